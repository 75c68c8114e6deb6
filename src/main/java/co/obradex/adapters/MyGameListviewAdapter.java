package co.obradex.adapters;

import android.content.Context;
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

import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.R;
import co.obradex.objects.Game;

import java.util.ArrayList;

public class MyGameListviewAdapter  extends ArrayAdapter<Game> implements View.OnTouchListener {

    private boolean clicked = false;
    private ArrayList<Game> mList;
    private View.OnTouchListener mTouchListener;
    private Context mContext;
    private GestureDetector mDetector;

    /**
     * mList stays null with this constructor, so getView and updateList need the list constructor.
     */
    public MyGameListviewAdapter(Context context, int resource) {
        super(context, resource);
    }

    public MyGameListviewAdapter(Context context, ArrayList<Game> list){
        super(context,0, list);

        // This is the same list given to super, so edits through updateList are what the adapter
        // counts and what getView reads by position.
        mList = list;
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_mygames, null);
        }

        //Get the data item
        Game game = mList.get( position );

        final ObraDexTextView mAddGame = ( ObraDexTextView ) convertView.findViewById(R.id.addGame);
        final ImageView mGameIcon = ( ImageView ) convertView.findViewById(R.id.gameIcon);


        return convertView;
    }

    //Update the list view
    public void updateList(ArrayList<Game> list){
        // Passing mList itself leaves it empty, since it is cleared before being copied from.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Close a message in the list view
     * So that there is one method to close the item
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
        // Width 0 so the weight decides it: 2 when collapsed, 1 when expanded.
        params.weight = 2.0f;
        mTextLayout.setLayoutParams(params);

        mTimeLayout.setVisibility(View.VISIBLE);

        mWatchLayout.setVisibility(View.GONE);
        mDismissLayout.setVisibility(View.GONE);


        // Unlike the message adapter, the slide animation is set after the layouts are hidden;
        // both layouts share one instance.
        Animation aniSlide = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right);
        mWatchLayout.setAnimation(aniSlide);
        mDismissLayout.setAnimation(aniSlide);

        // Reset so the next tap starts from the collapsed state.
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

        // Time is hidden while watch and dismiss show; closeMessage undoes all three.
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
