/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
 * registry serves: loads a video's thumbnail into a YouTubeThumbnailView.
 */
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {

    enum ErrorReason {
        NETWORK_ERROR
    }

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView thumbnailView, String videoId);

        void onThumbnailError(YouTubeThumbnailView thumbnailView, ErrorReason errorReason);
    }

    void setVideo(String videoId);

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);
}
