/*
 * Holds one co.obradex.model.Package, fixed at construction and returned by getaPackage, with no
 * setter.
 */
package co.obradex.events;

public class PowerPackChosen {
    private co.obradex.model.Package aPackage;

    public PowerPackChosen(co.obradex.model.Package aPackage) {
        this.aPackage = aPackage;
    }

    public co.obradex.model.Package getaPackage() {
        return aPackage;
    }
}
