/*
 * Immutable once built: the constructor stores the code and the server's message, there are no
 * setters, and a code other than the two is kept as given.
 */
package co.obradex.events;

/**
 * A sign-up field the server refused: type 1001 is the email, 1002 the username.
 */
public class SignUpErrorEvent {
    private int errorType;
    private String errorMsg;

    public SignUpErrorEvent(int errorType, String errorMsg) {
        this.errorType = errorType;
        this.errorMsg = errorMsg;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
