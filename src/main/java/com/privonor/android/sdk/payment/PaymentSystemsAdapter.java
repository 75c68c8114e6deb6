/*
 * Filterable RecyclerView adapter for the payment-system list. mItems holds the full list and
 * mItemsToShow the rows currently shown; the two are the same list until a filter result replaces
 * the shown rows. The filter searches mItemsMap, which replaceData rebuilds from mItems by name.
 * Each row stores its system id as a view tag, and one shared click listener reads it back and
 * reports it.
 */
package com.privonor.android.sdk.payment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.privonor.android.sdk.R;
import com.privonor.android.sdk.data.model.paymentsys.XPaymentSystemBase;
import com.privonor.android.sdk.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PaymentSystemsAdapter extends RecyclerView.Adapter<PaymentSystemsAdapter.VHPaymentSystem> implements Filterable {
    private LayoutInflater mInflater;
    private PaymentMethodInteractionListener mListener;
    private List<XPaymentSystemBase> mItems, mItemsToShow;
    /**
     * Keyed by name, so items sharing a name collapse to the last one. It stays null until
     * prepareMap first runs.
     */
    private Map<String, XPaymentSystemBase> mItemsMap;

    PaymentSystemsAdapter(Context context, List<XPaymentSystemBase> items, PaymentMethodInteractionListener listener) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mItems = items;
        this.mItemsToShow = mItems;
        this.mListener = listener;
    }

    /**
     * Restores the full list without re-running the filter.
     */
    public void getDefault() {
        mItemsToShow = mItems;
        notifyDataSetChanged();
    }

    void replaceData(List<XPaymentSystemBase> items) {
        this.mItems = items;
        this.mItemsToShow = mItems;
        prepareMap();
        notifyDataSetChanged();
    }

    /**
     * The filter reads this map, so replaceData must have run before filtering can match anything.
     */
    public void prepareMap() {
        if (mItemsMap == null)
            mItemsMap = new HashMap<>();
        for (XPaymentSystemBase item : mItems)
            mItemsMap.put(item.getName(), item);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive substring test on the name and an exact test on
                // the id. For example, "12" matches id 12 but not 123 unless the name contains
                // "12". Result order follows HashMap iteration, not the list order.
                String str = constraint.toString().toLowerCase();
                FilterResults results = new FilterResults();

                ArrayList<XPaymentSystemBase> values = new ArrayList<>();
                for (XPaymentSystemBase item : mItemsMap.values()) {
                    String name = item.getName().toLowerCase();
                    String id = Integer.toString(item.getId()).toLowerCase();
                    if (name.contains(str) || id.equals(str))
                        values.add(item);
                }

                results.count = values.size();
                results.values = values;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter delivers results on the UI thread, so the shown list can be replaced and
                // the adapter notified here.
                mItemsToShow = (List<XPaymentSystemBase>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    XPaymentSystemBase getItem(int position) {
        return mItemsToShow.get(position);
    }

    @Override
    public int getItemCount() {
        return mItemsToShow.size();
    }

    @Override
    public void onBindViewHolder(final VHPaymentSystem holder, int position) {
        XPaymentSystemBase item = getItem(position);

        ImageLoader.getInstance().loadImage(holder.imageView, item.getImageUrl());
        holder.tvTitle.setText(item.getName());

        // The id is stored as an Integer tag; the shared listener casts it back, so the tag must
        // always be an Integer.
        holder.itemView.setTag(item.getId());
        holder.itemView.setOnClickListener(mOnClickListener);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int systemId = (Integer) v.getTag();
            mListener.onPaymentMethodSelected(systemId);
        }
    };

    @Override
    public VHPaymentSystem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.privonor_item_payment_method, parent, false);
        return new VHPaymentSystem(view);
    }

    class VHPaymentSystem extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView imageView;

        VHPaymentSystem(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }

    interface PaymentMethodInteractionListener {
        void onPaymentMethodSelected(int systemId);
    }
}
