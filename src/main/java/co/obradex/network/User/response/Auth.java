/*
 * Gson model of an auth token block: access and refresh tokens, expiry, user id, datacenter, email
 * and username. Gson fills the private fields through their @SerializedName keys. The setters let
 * callers build or update an instance by hand.
 */
package co.obradex.network.User.response;

import com.google.gson.annotations.SerializedName;

public class Auth {

    /**
     * Read as a float, so a fractional expiry from the server is kept; its unit is whatever the
     * server sends.
     */
    @SerializedName("access_token_expires_in")
    private float expiration;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("access_token")
    private String accessToken;

    /**
     * A plain string here, unlike the DataCenter object that ObraDexData decodes from the same key
     * name.
     */
    @SerializedName("datacenter")
    private String datacenter;

    @SerializedName("email")
    private String email;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("username")
    private String username;

    public float getExpiration() {
        return expiration;
    }

    public int getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDatacenter() {
        return datacenter;
    }

    public String getEmail() {
        return email;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUsername() {
        return username;
    }

    public void setAccessToken(String accessToken) {this.accessToken = accessToken;}

    public void setDatacenter(String datacenter){this.datacenter = datacenter;}

    public void setEmail(String email){this.email = email;}

    public void setExpiration(float expiration) {this.expiration = expiration;}

    public void setUserId(int userId) {this.userId = userId;}

    public void setRefreshToken(String refreshToken) {this.refreshToken = refreshToken;}

    public void setUsername(String username) {this.username = username;}

}
