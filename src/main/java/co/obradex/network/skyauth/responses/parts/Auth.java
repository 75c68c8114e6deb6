/*
 * Holds the token and identity block that Gson parses from a sign-in reply's "auth" object. It
 * covers access and refresh tokens, token lifetime, datacenter, email, user id and username, each
 * behind a plain getter and setter.
 */
package co.obradex.network.skyauth.responses.parts;

import com.google.gson.annotations.SerializedName;

public class Auth
{
    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("datacenter")
    private String datacenter;

    @SerializedName("email")
    private String email;

    /**
     * Keeps the number as sent under access_token_expires_in, and stays 0 when the key is missing.
     */
    @SerializedName("access_token_expires_in")
    private float expiration;

    @SerializedName("refresh_token")
    private String refreshToken;

    /**
     * Parsed as an int and left at 0 when the key is missing.
     */
    @SerializedName("user_id")
    private int userId;

    @SerializedName("username")
    private String username;

    /**
     * The no-arg constructor lets Gson create the object before setting fields by reflection.
     */
    public Auth() {
    }

    public float getExpiration() {
        return expiration;
    }

    public int getUserId() {
        return userId;
    }

    public String getAccessToken ()
    {
        return accessToken;
    }

    public String getDatacenter() {
        return datacenter;
    }

    public String getEmail() {
        return email;
    }

    public String getRefreshToken ()
    {
        return refreshToken;
    }

    public String getUsername() {
        return username;
    }

    public void setAccessToken (String accessToken)
    {
        this.accessToken = accessToken;
    }

    public void setDatacenter(String datacenter) {
        this.datacenter = datacenter;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpiration(float expiration) {
        this.expiration = expiration;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setRefreshToken (String refreshToken)
    {
        this.refreshToken = refreshToken;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
