/*
 * Holds one Main result, fixed at construction and returned by getResult, with no setter.
 */
package co.obradex.events;

import co.obradex.gsonObjects.Main;

public class SkyCoreResult {
    private Main result;

    public SkyCoreResult(Main result) {
        this.result = result;
    }

    public Main getResult() {
        return result;
    }
}
