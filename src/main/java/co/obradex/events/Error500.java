/*
 * Holds one error string passed in at construction and returned by getError.
 */
package co.obradex.events;

public class Error500 {
    String error;

    public Error500(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }


}
