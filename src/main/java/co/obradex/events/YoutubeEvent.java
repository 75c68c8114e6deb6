/*
 * Event carrying a YoutubeListResponse, stored as given and returned by the getter as the same
 * reference.
 */
package co.obradex.events;

import co.obradex.network.skyThirdParty.responses.YoutubeListResponse;

public class YoutubeEvent {
    private YoutubeListResponse youtubeList;

    public YoutubeEvent(YoutubeListResponse youtubeList) {
        this.youtubeList = youtubeList;
    }

    public YoutubeListResponse getYoutubeList() {
        return youtubeList;
    }

}
