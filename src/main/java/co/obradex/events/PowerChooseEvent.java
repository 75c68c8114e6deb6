/*
 * Holds one co.obradex.model.Package, set by the constructor and replaceable afterwards through
 * setPack.
 */
package co.obradex.events;

public class PowerChooseEvent {
    private co.obradex.model.Package pack;

    public PowerChooseEvent(co.obradex.model.Package pack) {
        this.pack = pack;
    }

    public co.obradex.model.Package getPack() {
        return pack;
    }

    public void setPack(co.obradex.model.Package pack) {
        this.pack = pack;
    }
}
