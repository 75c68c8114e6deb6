/*
 * Only videoId is mapped; Gson skips any other key of the id object.
 */
package co.obradex.gsonObjects.youtube;

import com.google.gson.annotations.SerializedName;

/**
 * The "id" of a YouTube list item.
 */
public class YoutubeID {

    @SerializedName("videoId")
    private String videoId;

    public String getVideoId() {
        return videoId;
    }
}
