/*
 * Carries one validity flag, fixed at construction and read through isValid.
 */
package co.obradex.events;

public class ValidEmail {
    private boolean isValid;

    public ValidEmail(boolean isValid) {
        this.isValid = isValid;
    }

    public boolean isValid() {
        return isValid;
    }
}
