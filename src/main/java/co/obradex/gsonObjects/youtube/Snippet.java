/*
 * Read-only: Gson fills both fields, and publishedTime is the publishedAt key kept as the raw text
 * the API sends, not parsed.
 */
package co.obradex.gsonObjects.youtube;

import com.google.gson.annotations.SerializedName;

/**
 * The "snippet" of a YouTube list item: its title and when it was published.
 */
public class Snippet {

    @SerializedName("title")
    private String title;

    @SerializedName("publishedAt")
    private String publishedTime;

    public String getTitle() {
        return title;
    }

    public String getPublishedTime() {
        return publishedTime;
    }
}
