/*
 * Represents one entry of an items array, with etag, kind, a YoutubeID and a Snippet decoded by
 * Gson, plus an int type that has no @SerializedName and is handled through setType and getType.
 */
package co.obradex.gsonObjects.youtube;

import com.google.gson.annotations.SerializedName;

public class YoutubeItem {

    @SerializedName("etag")
    private String etag;
    @SerializedName("id")
    private YoutubeID id;
    @SerializedName("kind")
    private String kind;
    @SerializedName("snippet")
    private Snippet snippet;
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public Snippet getSnippet() {
        return this.snippet;
    }

    public String getKind() {
        return this.kind;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setId(YoutubeID id) {
        this.id = id;
    }

    public void setSnippet(Snippet snippet) {
        this.snippet = snippet;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getEtag() {
        return this.etag;
    }

    public YoutubeID getId() {
        return this.id;
    }

    /**
     * Adds nothing over Object.toString, so it yields the class name and hash code, not the field
     * values.
     */
    public String toString() {
        return super.toString();
    }
}
