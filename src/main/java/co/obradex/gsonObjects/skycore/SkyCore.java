/*
 * Holds one record decoded by Gson, with each field bound to a JSON key through @SerializedName
 * and exposed by a plain getter and setter. The nested params object decodes into SkyParams, which
 * carries the row list, the SkyUser and User_Apps, so callers go through getSkyParams() to reach
 * user data. Timestamps and URLs stay raw strings with no parsing or checks. Any absent key leaves
 * its field null, or 0 for the two long ids.
 */
package co.obradex.gsonObjects.skycore;

import com.google.gson.annotations.SerializedName;

public class SkyCore {

    /**
     * Kept as the raw string from the payload, so any ordering or expiry check must parse it
     * first.
     */
    @SerializedName("created_at")
    private String created_at;
    @SerializedName("expires_at")
    private String expires_at;
    @SerializedName("fail_url")
    private String fail_url;
    @SerializedName("id")
    private long id;
    @SerializedName("meta_data")
    private String meta_data;
    @SerializedName("name")
    private String name;
    @SerializedName("params")
    private SkyParams skyParams;
    /**
     * The JSON key is success_url, while the field and its accessors are spelled succes_url, so
     * callers use getSucces_url and setSucces_url.
     */
    @SerializedName("success_url")
    private String succes_url;
    @SerializedName("updated_at")
    private String updated_at;
    @SerializedName("user_id")
    private long user_id;
    /**
     * Bound to the JSON key uuid, while the field and its accessors use the name uuuid.
     */
    @SerializedName("uuid")
    private String uuuid;

    public long getId() {
        return this.id;
    }

    public long getUser_id() {
        return this.user_id;
    }

    public SkyParams getSkyParams() {
        return this.skyParams;
    }

    public String getCreated_at() {
        return this.created_at;
    }

    public String getExpires_at() {
        return this.expires_at;
    }

    public String getFail_url() {
        return this.fail_url;
    }

    public String getMeta_data() {
        return this.meta_data;
    }

    public String getName() {
        return this.name;
    }

    public String getSucces_url() {
        return this.succes_url;
    }

    public String getUpdated_at() {
        return this.updated_at;
    }

    public String getUuuid() {
        return this.uuuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setExpires_at(String expires_at) {
        this.expires_at = expires_at;
    }

    public void setFail_url(String fail_url) {
        this.fail_url = fail_url;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMeta_data(String meta_data) {
        this.meta_data = meta_data;
    }

    public void setSkyParams(SkyParams skyParams) {
        this.skyParams = skyParams;
    }

    public void setSucces_url(String succes_url) {
        this.succes_url = succes_url;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setUuuid(String uuuid) {
        this.uuuid = uuuid;
    }
}
