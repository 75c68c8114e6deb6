/*
 * Plain data holder that Gson fills from a JSON object with keys such as created_at, expires_at,
 * params and uuid. Timestamps and URLs stay as raw strings, with no parsing or checking. The
 * nested params object maps to SkyParams, which in turn holds rows, a SkyUser and a User_Apps
 * object. Each field has a getter and a setter that read or replace it as-is, so instances can
 * also be built or changed by hand.
 */
package co.obradex.network.User.response;

import com.google.gson.annotations.SerializedName;

public class SkyCore {
    /**
     * The timestamps are kept as the exact strings the server sends; no date type or format is
     * applied here.
     */
    @SerializedName("created_at")
    private String created_at;
    @SerializedName("expires_at")
    private String expires_at;
    @SerializedName("fail_url")
    private String fail_url;
    /**
     * id and user_id are long primitives, so a missing key leaves them at 0 rather than null.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("meta_data")
    private String meta_data;
    @SerializedName("name")
    private String name;
    @SerializedName("params")
    private SkyParams skyParams;
    /**
     * The annotation binds the key success_url, so the field name succes_url and its accessors can
     * be renamed without changing what Gson reads.
     */
    @SerializedName("success_url")
    private String succes_url;
    @SerializedName("updated_at")
    private String updated_at;
    @SerializedName("user_id")
    private long user_id;
    @SerializedName("uuid")
    private String uuid;

    public long getId() {
        return id;
    }

    public long getUser_id() {
        return user_id;
    }

    public SkyParams getSkyParams() {
        return skyParams;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getExpires_at() {
        return expires_at;
    }

    public String getFail_url() {
        return fail_url;
    }

    public String getMeta_data() {
        return meta_data;
    }

    public String getName() {
        return name;
    }

    public String getSucces_url() {
        return succes_url;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getUuid() {
        return uuid;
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

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
