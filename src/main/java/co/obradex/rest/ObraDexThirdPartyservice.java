/*
 * Declares asynchronous GET calls for an RSS feed and a YouTube Data API v3 search; both resolve
 * against the single endpoint that RestClient fixes when it first builds this service.
 */
package co.obradex.rest;

import co.obradex.events.RssResult;
import co.obradex.gsonObjects.youtube.YoutubeList;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface ObraDexThirdPartyservice {

    @GET("/feed")
    void getRssFeed(Callback<RssResult> callback);

    /**
     * Every query value, including maxResults, is passed as text.
     */
    @GET("/youtube/v3/search")
    void getRecentYoutubeVideos(@Query("key") String apiKey,
                               @Query("channelId") String channelId,
                               @Query("part") String part,
                               @Query("order") String order,
                               @Query("maxResults") String maxResults,
                               Callback<YoutubeList> callback);
}
