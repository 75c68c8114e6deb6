/*
 * Shows a list of feed messages as cards in a RecyclerView. Every row inflates the same card
 * layout and is wrapped in a ViewHolder2, whatever its view type. Binding passes the message at
 * that position and the adapter's context to ViewHolder2.populate. populate sets the title and
 * loads the image with Glide, and a card tap opens the message link. ViewHolder0 fills a video
 * card in three steps: it sets the title and upload date, loads a thumbnail through the player
 * library's initialize-then-load callbacks, and starts a standalone player when the card is
 * tapped.
 */
package co.obradex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.obradex.Models.ObraDexTextView;
import co.obradex.R;
import co.obradex.network.objects.FeedMessage;
import co.obradex.network.skyThirdParty.responses.youtube.YoutubeItem;
import co.obradex.objects.ActivityManager;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import timber.log.Timber;

public class NewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values. onCreateViewHolder never reads viewType, so these do not change which
     * holder a row gets.
     */
    public static final int TYPE_RSS = 2;
    public static final int TYPE_YOUTUBE = 0;
    private Context mContext;
    /**
     * The list is held as passed in. getItemCount and onBindViewHolder index into it, so following
     * RecyclerView rules, changes to it need a notify call.
     */
    private ArrayList<FeedMessage> mList;

    public NewsFeedAdapter(Context c, ArrayList<FeedMessage> l) {
        mContext = c;
        mList = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // attachToRoot is false because RecyclerView attaches item views itself. Passing the
        // parent still gives the card the parent's layout params.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.cardview_news, viewGroup, false);

        // Every row gets a ViewHolder2, which is what lets onBindViewHolder cast without checking.
        return new ViewHolder2(itemView);
    }

    /**
     * The cast to ViewHolder2 holds because onCreateViewHolder creates no other holder type. The
     * adapter's context is passed on for Glide and the click handler.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        ((ViewHolder2) viewHolder).populate(mList.get(position), mContext);
    }

    /**
     * Formats epoch milliseconds with the given pattern in the default locale and time zone. On a
     * device set to UTC, getDate(0, "d MMM yyyy") gives "1 Jan 1970".
     */
    private String getDate(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return sdf.format(cal.getTime());
    }

    @Override
    public int getItemCount() {
        // An empty list shows no cards.
        return mList.size();
    }

    /**
     * Holds the views of a video card and fills them from a YoutubeItem.
     */
    private static class ViewHolder0 extends RecyclerView.ViewHolder {

        protected CardView mCard;
        protected ObraDexTextView mUploadedTime;
        protected ObraDexTextView mTitle;
        protected ObraDexTextView mNewsSource;
        protected ImageView mNewsIcon;
        protected FrameLayout mYoutubeLayout;
        private RelativeLayout mTextLayout;
        private YouTubeThumbnailView youTubeThumbnailView;
        private ImageView mYoutubeIcon;

        protected ViewHolder0(View itemView) {
            super(itemView);

            mCard = (CardView) itemView.findViewById(R.id.cardviewNewsFeed);
            mUploadedTime = (ObraDexTextView) itemView.findViewById(R.id.uploadedTime);
            mTextLayout = (RelativeLayout) itemView.findViewById(R.id.textLayout);
            youTubeThumbnailView = (YouTubeThumbnailView) itemView.findViewById(R.id.youtube_thumbnail);
            mYoutubeIcon = (ImageView) itemView.findViewById(R.id.youtubeIcon);
            // Colour 0 is fully transparent ARGB, so the card shows through behind the text.
            mTextLayout.setBackgroundColor(0);
            mTitle = (ObraDexTextView) itemView.findViewById(R.id.title);
        }

        public void populate(final YoutubeItem youtubeItem, final Context mContext) {
            // Keeps the first ten characters of the published time, which is the year-month-day
            // part of an ISO-style timestamp. A string shorter than ten characters throws
            // StringIndexOutOfBoundsException.
            String uploadedTime = youtubeItem.getSnippet().getPublishedTime().substring(0, 10);
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy");
            mTitle.setText(youtubeItem.getSnippet().getTitle());
            mUploadedTime.setText(uploadedTime);

            // The thumbnail view becomes visible only once a thumbnail has loaded. A load error
            // leaves its visibility unchanged.
            final YouTubeThumbnailLoader.OnThumbnailLoadedListener onThumbnailLoadedListener = new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                @Override
                public void onThumbnailError(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                }
                @Override
                public void onThumbnailLoaded(YouTubeThumbnailView thumbnailView, String videoId) {
                    thumbnailView.setVisibility(View.VISIBLE);
                }
            };
            // Initialization is asynchronous. Only on success does the loader get the video id and
            // the loaded-listener, so a failed initialization shows no thumbnail.
            YouTubeThumbnailView.OnInitializedListener onInitializedListener = new YouTubeThumbnailView.OnInitializedListener() {

                @Override
                public void onInitializationFailure(YouTubeThumbnailView thumbnailView,
                                                    YouTubeInitializationResult result) {
                }

                @Override
                public void onInitializationSuccess(YouTubeThumbnailView thumbnailView,
                                                    YouTubeThumbnailLoader loader) {

                    loader.setVideo(youtubeItem.getId().getVideoId());
                    loader.setOnThumbnailLoadedListener(onThumbnailLoadedListener);
                }
            };
            // Runs on every populate and starts the callback chain above.
            youTubeThumbnailView.initialize("YOUR_YOUTUBE_API_KEY", onInitializedListener);

            // The listener is replaced on each populate, so a recycled card plays the video bound
            // to it last.
            mCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be an Activity, or this cast throws ClassCastException when
                    // the card is tapped.
                    Intent intent = YouTubeStandalonePlayer.createVideoIntent(
                            (Activity) mContext, "YOUR_YOUTUBE_API_KEY", youtubeItem.getId().getVideoId());
                    ActivityManager.startNewActivity(intent);
                }
            });

        }
    }

    /**
     * The holder used for every row. It binds the title and icon and opens the message link on a
     * tap.
     */
    private static class ViewHolder2 extends RecyclerView.ViewHolder {

        protected CardView mCard;
        private ObraDexTextView mTitle;
        private ObraDexTextView mDescription;
        protected ImageView mIcon;

        protected ViewHolder2(View itemView) {
            super(itemView);
            mTitle = (ObraDexTextView) itemView.findViewById(R.id.title);
            mIcon = (ImageView) itemView.findViewById(R.id.newsIcon);
            mCard = (CardView) itemView.findViewById(R.id.cardviewNewsFeed);
        }

        public void populate(final FeedMessage feedMessage, final Context context) {

            mTitle.setText(feedMessage.getTitle());

            // Logs the image link at verbose level through Timber.
            Timber.v("imagelinks:"+feedMessage.getImage());
            // A message with no image gets the bundled drawable instead. asBitmap has Glide decode
            // the image as a static bitmap.
            if(feedMessage.getImage()!= null) {
                Glide.with(context).load(feedMessage.getImage()).asBitmap().into(mIcon);
            } else {
                Glide.with(context).load(R.drawable.overwatch_gameplay).asBitmap().into(mIcon);
            }

            // The listener is set again on each bind, so a recycled card opens the link of the
            // message bound to it last.
            mCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(feedMessage.getLink()));
                    ActivityManager.startNewActivity(intent);
                }
            });
        }

    }
}
