/*
 * Immutable pair set once in the constructor; check logo against -1 before using it as a drawable
 * id.
 */
package co.obradex.model;

/**
 * An app the SkyComputer can launch, as listed on the choose-app screen. logo is a drawable
 * resource id, or -1 for the plain desktop, which has no logo.
 */
public class Application {

    private String name;
    private int logo;

    public Application(String name, int logo) {
        this.name = name;
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public int getLogo() {
        return logo;
    }
}
