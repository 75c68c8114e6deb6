// Stand-in: the Microsoft Live SDK's sign-in error (see LiveAuthClient).
package com.microsoft.live;

public class LiveAuthException extends RuntimeException {

    public LiveAuthException(String error) {
        super(error);
    }

    public String getError() {
        return getMessage();
    }
}
