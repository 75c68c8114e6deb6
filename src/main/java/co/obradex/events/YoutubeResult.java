/*
 * Wraps one YoutubeList value, fixed at construction with no setter and returned by
 * getYoutubeList.
 */
package co.obradex.events;

import co.obradex.gsonObjects.youtube.YoutubeList;

public class YoutubeResult {
    private YoutubeList youtubeList;

    public YoutubeResult(YoutubeList youtubeList) {
        this.youtubeList = youtubeList;
    }

    public YoutubeList getYoutubeList() {
        return youtubeList;
    }
}
