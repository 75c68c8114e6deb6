/*
 * Record as Gson maps it: numeric id and user id, a nested SkyParams under "params", and string
 * fields for timestamps, URLs, metadata, name and uuid. Every field has a plain getter and setter
 * with no validation or parsing, so the values stay exactly as the JSON gave them.
 */
package co.obradex.network.skycore.responses.parts;

import com.google.gson.annotations.SerializedName;

public class SkyCore {
    /**
     * Ids are long; a missing key leaves 0.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("user_id")
    private long user_id;
    /**
     * Nested object holding rows, user apps and the user section; it is null when the key is
     * absent.
     */
    @SerializedName("params")
    private SkyParams skyParams;
    /**
     * Timestamps are kept as raw strings, so any date parsing must happen in callers.
     */
    @SerializedName("created_at")
    private String created_at;
    @SerializedName("expires_at")
    private String expires_at;
    @SerializedName("fail_url")
    private String fail_url;
    @SerializedName("meta_data")
    private String meta_data;
    @SerializedName("name")
    private String name;
    /**
     * The JSON key "success_url" maps onto this field, and the getter and setter repeat the
     * field's spelling.
     */
    @SerializedName("success_url")
    private String succes_url;
    @SerializedName("updated_at")
    private String updated_at;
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
