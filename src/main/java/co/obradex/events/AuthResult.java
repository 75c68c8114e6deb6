/*
 * Holds a single Main result, fixed at construction and read through getResult.
 */
package co.obradex.events;

import co.obradex.gsonObjects.Main;

public class AuthResult {
    private Main result;

    public AuthResult(Main result) {
        this.result = result;
    }

    public Main getResult() {
        return result;
    }
}
