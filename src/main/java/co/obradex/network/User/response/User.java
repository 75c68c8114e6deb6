/*
 * Read-only holder that Gson fills by key; nothing is parsed, so terms and date_of_birth stay the
 * server's text and no format is checked.
 */
package co.obradex.network.User.response;

import com.google.gson.annotations.SerializedName;

/**
 * The "user" object of the sign-in data. Strings stay null and flags false when their keys are
 * absent.
 */
public class User {

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    /**
     * Link text as sent; null when the key is absent.
     */
    @SerializedName("avatar_link")
    private String avatarLink;

    /**
     * Version of the terms the user accepted, e.g. "20180531".
     */
    @SerializedName("terms")
    private String terms;

    /**
     * Primitive: a missing key reads as false, so the user counts as not opted in.
     */
    @SerializedName("email_opt_in")
    private boolean emailOptIn;

    /**
     * Also false when missing, so an absent flag means not banned.
     */
    @SerializedName("banned")
    private boolean banned;

    /**
     * Sent at sign-up as date_of_birth.
     */
    @SerializedName("date_of_birth")
    private String dob;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAvatarLink() {
        return avatarLink;
    }

    public String getTerms() {
        return terms;
    }

    public boolean isEmailOptIn() {
        return emailOptIn;
    }

    public boolean isBanned() {
        return banned;
    }

    public String getDob() {
        return dob;
    }
}
