/*
 * Holds the access token, refresh token, data center, email, expiry, user id and username that
 * Gson reads from a JSON object. Each private field is bound to a snake_case key by
 * @SerializedName, so the Java names can differ from the names in the JSON. The getters and
 * setters read and write the fields with no checks, so a missing key leaves a String null and a
 * number at 0.
 */
package co.obradex.gsonObjects;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused, FieldCanBeLocal")
public class Auth {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("datacenter")
    private String datacenter;
    @SerializedName("email")
    private String email;
    /**
     * Declared as a float, so both 3600 and 3600.5 in the JSON parse; getExpiration returns the
     * value unchanged.
     */
    @SerializedName("access_token_expires_in")
    private float expiration;
    @SerializedName("refresh_token")
    private String refreshToken;
    /**
     * Read into an int, so a JSON user_id above 2147483647 fails to parse instead of being stored.
     */
    @SerializedName("user_id")
    private int userId;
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

    public void setAccessToken(String accessToken) {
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

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
