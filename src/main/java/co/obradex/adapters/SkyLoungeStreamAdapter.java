package co.obradex.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.R;
import co.obradex.objects.Stream;

import java.util.ArrayList;

/**
 * For viewing skylounge streams.
 */
public class SkyLoungeStreamAdapter extends RecyclerView.Adapter<SkyLoungeStreamAdapter.ViewHolder> {

    /**
     * Held by reference, so changes to the caller's list show only after a notify call.
     */
    private ArrayList<Stream> mList;
    private Context mContext;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        //UI Elements for holding the card view info items
        protected CardView mCard;
        protected TextView title;
        protected TextView desciption;
        protected TextView viewers;
        private RelativeLayout mLayout;

        /**
         * Constructor for setting up ViewHolders
         *
         * @param v - The view
         *
         */
        protected ViewHolder(View v) {
            super(v);

            mCard = ( CardView ) v.findViewById( R.id.cardviewStream );
            // Looked up as ObraDexTextView but held as TextView; the layout must use that type
            // for these ids or the cast throws.
            title = ( ObraDexTextView) v.findViewById(R.id.streamTitle);
            desciption = (ObraDexTextView) v.findViewById(R.id.streamDesciption);
            viewers = (ObraDexTextView) v.findViewById(R.id.manyViewers);
            mLayout = (RelativeLayout) v.findViewById(R.id.streamLayout);
        }

    }

    /**
     * Constructor for a skylounge stream adapter
     *
     * @param context - The context of the application that is using this adapter
     * @param list - The streams to be shown in the RecyclerView
     *
     */
    public SkyLoungeStreamAdapter(Context context, ArrayList<Stream> list){
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent but not attached, so layout params come from the parent and
        // RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_skylounge_stream, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder( ViewHolder viewHolder, int position) {

        //With an empty list a single empty card is shown
        if (mList.isEmpty()) {
            // The placeholder card keeps whatever text its layout or an earlier bind left.
            return;
        }

        Stream stream = mList.get(position);

        viewHolder.title.setText(stream.getTitle());
        viewHolder.desciption.setText(stream.getDescription());
        viewHolder.viewers.setText(stream.getViewers());
    }

    @Override
    public int getItemCount() {
        // Never less than 1: no streams gives one placeholder card, and 3 streams give 3 cards.
        return mList.size() > 0 ? mList.size() : 1;
    }
}
