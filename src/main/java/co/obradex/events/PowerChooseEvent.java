package co.obradex.events;

public class PowerChooseEvent {
    private co.obradex.objects.Package pack;

    /**
     * Event for a chosen package; unlike most events here, setPack can replace it.
     */
    public PowerChooseEvent(co.obradex.objects.Package pack) {
        this.pack = pack;
    }

    public co.obradex.objects.Package getPack() {
        return pack;
    }

    public void setPack(co.obradex.objects.Package pack) {
        this.pack = pack;
    }
}
