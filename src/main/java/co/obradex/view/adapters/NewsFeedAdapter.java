/*
 * Binds a list of FeedMessage items to news cards in a RecyclerView. onCreateViewHolder inflates
 * the card layout into an ItemViewHolder, and onBindViewHolder passes each message to populate.
 * populate sets the title, loads the image through Glide and wires a tap that opens the message
 * link with an ACTION_VIEW intent through the activity. In landscape, binding also resizes the
 * card: fixed dp heights on tablet-flagged resources, and width and height derived from the screen
 * width otherwise.
 */
package co.obradex.view.adapters;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import co.obradex.R;
import co.obradex.model.FeedMessage;
import co.obradex.utils.GeneralUtils;
import co.obradex.view.activity.BaseActivity;
import co.obradex.view.widgets.ObraDexTextView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * NewsFeedAdapter is the adapter class used for populating news feed cards.
 */
public class NewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Assigned straight from the constructor argument with no copy, so the adapter shows whatever
     * the caller's list holds when it rebinds.
     */
    private ArrayList<FeedMessage> mList;
    private BaseActivity activity;

    public NewsFeedAdapter(BaseActivity activity, ArrayList<FeedMessage> parsedList) {
        this.activity = activity;
        this.mList = parsedList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.cardview_news, parent, false);
        RecyclerView.ViewHolder vh = new ItemViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FeedMessage parsedFeed = mList.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.populate(parsedFeed, activity);

        // Resizing happens only in landscape; in portrait the layout params keep whatever the
        // inflated card layout set.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            boolean useScalableUI = activity.getResources().getBoolean(R.bool.is_tablet);
            if (useScalableUI) {
                // Tablet-flagged resources keep the layout width and fix only the height: 200dp on
                // a Chromebook and 120dp otherwise.
                if (GeneralUtils.isChromebook(activity)) {
                    itemHolder.itemView.getLayoutParams().height = (int) GeneralUtils.dpToPixels(activity, 200);
                } else {
                    itemHolder.itemView.getLayoutParams().height = (int) GeneralUtils.dpToPixels(activity, 120);
                }
            } else {
                // Phones in landscape size the card from screen width minus 100px. For example, a
                // width of 1380 gives v = 1280, so the card is 512 wide and 320 tall, a 1.6:1
                // shape.
                double v = (double) (GeneralUtils.getWidth(activity) - 100);
                itemHolder.itemView.getLayoutParams().width = (int) (v / 2.5);
                itemHolder.itemView.getLayoutParams().height = (int) (v / 4);
            }
        }
    }

    /**
     * getDate will return text having date format of specified dateFormat
     *
     * @param date       is the time in milli second
     * @param dateFormat is the format of date which you want to return
     * @return full date format
     */
    private String getDate(long date, String dateFormat) {
        // Builds a new SimpleDateFormat on each call, formatting the millisecond time in the
        // device's default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(date);
        String date1 = simpleDateFormat.format(calendar1.getTime());
        return date1;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the views found once per inflated card, so binding only sets content and does no view
     * lookups.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        /* Getting UI references */
        private ObraDexTextView mTitle;
        protected ImageView mIcon;
        protected CardView mCard;

        /**
         * ItemViewHolder constructor method to initialize UI references
         *
         * @param itemView the inflated news card view
         */
        protected ItemViewHolder(View itemView) {
            super(itemView);

            mTitle = (ObraDexTextView) itemView.findViewById(R.id.title);
            mIcon = (ImageView) itemView.findViewById(R.id.newsIcon);
            mCard = (CardView) itemView.findViewById(R.id.cardviewNewsFeed);
        }

        /**
         * Runs on every bind, so a recycled card has its title, image and click target replaced
         * with the current message's data.
         */
        public void populate(FeedMessage parsedFeed, BaseActivity activity) {
            mTitle.setText(parsedFeed.title);
            // A message without an image URL gets a bundled drawable instead. Because Glide still
            // loads it into the same view, a recycled card never keeps the previous message's
            // picture.
            if (parsedFeed.image != null) {
                Glide.with(activity).load(parsedFeed.image).asBitmap().into(mIcon);
            } else {
                Glide.with(activity).load(R.drawable.overwatch_gameplay).asBitmap().into(mIcon);
            }
            // The lambda captures this bind's parsedFeed. A tap parses its link into a Uri and
            // hands the intent to the activity's startNewActivity.
            mCard.setOnClickListener(view -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(parsedFeed.link));
                activity.startNewActivity(intent);
            });
        }
    }
}
