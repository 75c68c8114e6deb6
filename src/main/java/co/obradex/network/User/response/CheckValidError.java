/*
 * Read-only: user holds the message for the username key and email the one for the email key; test
 * each getter for null to find which fields failed.
 */
package co.obradex.network.User.response;

import com.google.gson.annotations.SerializedName;

/**
 * The "errors" object of a 400 check_valid answer: one message per rejected field, keyed like the
 * request's fields. A field that passed stays null.
 */
public class CheckValidError {

    @SerializedName("username")
    private String user;

    @SerializedName("email")
    private String email;

    public String getUser() {
        return user;
    }

    public String getEmail() {
        return email;
    }
}
