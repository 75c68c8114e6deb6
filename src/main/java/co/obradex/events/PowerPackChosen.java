package co.obradex.events;

public class PowerPackChosen {
    private co.obradex.objects.Package aPackage;

    /**
     * Event carrying the chosen package; only the constructor sets it, no setter.
     */
    public PowerPackChosen(co.obradex.objects.Package aPackage) {
        this.aPackage = aPackage;
    }

    public co.obradex.objects.Package getaPackage() {
        return aPackage;
    }
}
