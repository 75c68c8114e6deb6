package co.obradex.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.R;
import co.obradex.utils.GeneralUtils;
import co.obradex.objects.MessageNotification;

import java.util.ArrayList;

/**
 * This is a message adapter for the Listview
 */
public class MessageListViewAdapter extends ArrayAdapter<MessageNotification> implements View.OnTouchListener{

    /**
     * One flag for the whole adapter, not one per row: after any row is expanded, the next tap on
     * any row goes to closeMessage with that row's views.
     */
    private boolean clicked = false;
    private ArrayList<MessageNotification> mList;
    private View.OnTouchListener mTouchListener;
    private Context mContext;
    private GestureDetector mDetector;

    /**
     * This constructor leaves mList and mContext null, so updateList only works after the list
     * constructor.
     */
    public MessageListViewAdapter(Context context, int resource) {
        super(context, resource);
    }

    public MessageListViewAdapter(Context context, ArrayList<MessageNotification> list){
        super(context,0, list);

        // mList is the same list handed to super, so edits made through updateList change what
        // getItem returns.
        mList = list;
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row keeps the state the previous item left. Each branch below therefore sets
        // the image and all three typefaces, and the listeners are set again on every call to bind
        // this position's item.
        if(convertView == null){

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_message, null);

        }

        // Get the data item for this position
        final MessageNotification messageNotification = getItem(position);

        // Lookup view for data population
        final ImageView isOpenedImageView = (ImageView)convertView.findViewById(R.id.isOpened);
        final ObraDexTextView fromTextView = (ObraDexTextView)convertView.findViewById(R.id.from);
        final ObraDexTextView contentTextView = (ObraDexTextView)convertView.findViewById(R.id.content);
        final ObraDexTextView timeTextView = (ObraDexTextView)convertView.findViewById(R.id.time);
        final LinearLayout mTextLayout = (LinearLayout)convertView.findViewById(R.id.messageTextLayout);
        final LinearLayout mTimeLayout = (LinearLayout)convertView.findViewById(R.id.timeLayout);
        final LinearLayout mWatchLayout = (LinearLayout)convertView.findViewById(R.id.watchLayout);
        final LinearLayout mDismissLayout = (LinearLayout)convertView.findViewById(R.id.dismissLayout);

        // A recycled row may have been left expanded, so bind it collapsed as closeMessage leaves it.
        final LinearLayout.LayoutParams collapsedParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        collapsedParams.weight = 2.0f;
        mTextLayout.setLayoutParams(collapsedParams);
        mTimeLayout.setVisibility(View.VISIBLE);
        mWatchLayout.setVisibility(View.GONE);
        mDismissLayout.setVisibility(View.GONE);

        //Opened notifications use the opened image and normal text, unopened ones are shown in bold
        if(messageNotification.getIsOpened()){
            isOpenedImageView.setImageResource(R.drawable.ad_only_4x);
            fromTextView.setTypeface(Typeface.DEFAULT);
            contentTextView.setTypeface(Typeface.DEFAULT);
            timeTextView.setTypeface(Typeface.DEFAULT);
        }else{
            isOpenedImageView.setImageResource(R.drawable.no_msg_or_ad_4x);
            fromTextView.setTypeface(Typeface.DEFAULT_BOLD);
            contentTextView.setTypeface(Typeface.DEFAULT_BOLD);
            timeTextView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        //Populate the data into the template view using the data object
        timeTextView.setText(DateUtils.getRelativeTimeSpanString(messageNotification.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        fromTextView.setText(messageNotification.getFrom());
        contentTextView.setText(messageNotification.getSubject());

        //On clickListener to toggle the view status (Close/Open)
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //if the layout is clicked and clicked value is true, then close the item. Otherwise open the item
                if(clicked){
                    closeMessage(mTextLayout, mTimeLayout, mWatchLayout, mDismissLayout);
                }else{
                    //If the message is already opened, show a toast instead.
                    if(!messageNotification.getIsOpened()){
                        openMessage(mTextLayout, mTimeLayout, mWatchLayout, mDismissLayout);
                    }else{
                        Toast.makeText(getContext(), "You have already opened this ad", Toast.LENGTH_LONG).show();
                    }
                    // Set even when only the toast was shown, so the next tap collapses instead of
                    // showing the toast again.
                    clicked = true;
                }

            }
        });

        //On clickListener when watching the Ad
        mWatchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsing after watchAd also resets clicked, so the next tap on a row expands
                // again.
                GeneralUtils.watchAd(
                        getContext(),
                        messageNotification);

                closeMessage(mTextLayout, mTimeLayout, mWatchLayout, mDismissLayout);
            }
        });

        //On ClickListener when dismissing the Ad
        mDismissLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss only collapses the row; the message's opened flag and its stored row are
                // left as they are.
                closeMessage(mTextLayout, mTimeLayout, mWatchLayout, mDismissLayout);
            }
        });

        //Return the completed view to render on screen
        return convertView;
    }

    //Update the list view
    public void updateList(ArrayList<MessageNotification> list){
        // Passing mList itself empties it, since clear runs before addAll copies from the same
        // list.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Close a message in the list view
     *
     * @param mTextLayout - The TextView Element
     * @param mTimeLayout - The TimerView Element
     * @param mWatchLayout - The Watch Layout Element
     * @param mDismissLayout - The Dismiss Layout Element
     *
     */
    private void closeMessage(LinearLayout mTextLayout, LinearLayout mTimeLayout, LinearLayout mWatchLayout, LinearLayout mDismissLayout){
        //Configuring layout
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width 0 lets the weight set the width. Collapsed, the text takes weight 2; expanded, it
        // takes weight 1, leaving room for the watch and dismiss layouts.
        params.weight = 2.0f;
        Animation aniSlide = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right);
        mTextLayout.setLayoutParams(params);

        mTimeLayout.setVisibility(View.VISIBLE);

        // Both layouts share one Animation instance loaded from slide_right; openMessage uses
        // slide_left.
        mDismissLayout.setAnimation(aniSlide);
        mWatchLayout.setAnimation(aniSlide);
        mWatchLayout.setVisibility(View.GONE);
        mDismissLayout.setVisibility(View.GONE);

        // Cleared here so every path that collapses a row, including watch and dismiss, makes the
        // next tap expand.
        clicked = false;
    }

    /**
     * Opens a message in the list view
     *
     * @param mTextLayout - The TextView Element
     * @param mTimeLayout - The TimerView Element
     * @param mWatchLayout - The Watch Layout Element
     * @param mDismissLayout - The Dismiss Layout Element
     *
     */
    private void openMessage(LinearLayout mTextLayout, LinearLayout mTimeLayout, LinearLayout mWatchLayout, LinearLayout mDismissLayout){
        //Configuring layout
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        mTextLayout.setLayoutParams(params);

        // Time is hidden while the watch and dismiss layouts take its place; closeMessage reverses
        // each of these three.
        mTimeLayout.setVisibility(View.GONE);
        mWatchLayout.setVisibility(View.VISIBLE);
        mDismissLayout.setVisibility(View.VISIBLE);

        Animation aniSlide = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left);

        mWatchLayout.setAnimation(aniSlide);
        mDismissLayout.setAnimation(aniSlide);
    }

    @Override
    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
    }

    @Override
    public boolean onTouch( View view, MotionEvent motionEvent ) {
        return mDetector.onTouchEvent( motionEvent );
    }
}
