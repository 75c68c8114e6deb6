/*
 * Renders operations into RecyclerView rows. Each row is bound from one XOperation, with the
 * description resolved through the current translations map and the balance formatted with the
 * virtual currency name. The presenter's results arrive either as a replacement list or as an
 * appended page, and each change redraws the whole list with notifyDataSetChanged.
 */
package com.privonor.android.sdk.profile.history;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privonor.android.sdk.R;
import com.privonor.android.sdk.data.model.XOperation;

import java.util.List;
import java.util.Map;

class OperationsAdapter extends RecyclerView.Adapter<OperationsAdapter.VHOperation> {
    private List<XOperation> mOperations;
    private Map<String, String> mTranslations;
    private LayoutInflater mInflater;
    /**
     * Stays empty until setVirtualCurrencyName is called, so balances bound earlier use an empty
     * name.
     */
    private String mVirtualCurrencyName = "";

    /**
     * Keeps the given list itself, so later appends go into the caller's list.
     */
    OperationsAdapter(Context context, List<XOperation> operations, Map<String, String> translations) {
        mOperations = operations;
        mTranslations = translations;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private XOperation getItem(int position) {
        return mOperations.get(position);
    }

    void appendData(List<XOperation> items) {
        // Adds into whichever list was last supplied by the constructor or replaceData.
        mOperations.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mOperations.size();
    }

    @Override
    public void onBindViewHolder(VHOperation holder, int position) {
        XOperation item = getItem(position);
        holder.tvTransactionId.setText(item.getTransactionId());
        holder.tvDate.setText(item.getDate());
        holder.tvDescription.setText(item.getDescription(mTranslations));
        holder.tvPurchase.setText(item.getItems());
        holder.tvBalance.setText(item.getBalance(mVirtualCurrencyName));
        holder.tvPrice.setText(item.getPrice());
    }

    @Override
    public VHOperation onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.privonor_item_operation, parent, false);
        return new VHOperation(itemView);
    }

    void replaceData(List<XOperation> items) {
        // Keeps a reference to the caller's list; later appends grow that same list.
        mOperations = items;
        notifyDataSetChanged();
    }

    void replaceTranslations(Map<String, String> translations) {
        mTranslations = translations;
        notifyDataSetChanged();
    }

    /**
     * No notify call, so the new name shows only when rows are next bound.
     */
    void setVirtualCurrencyName(String virtualCurrencyName) {
        mVirtualCurrencyName = virtualCurrencyName;
    }

    /**
     * Looks up the row's text views once so each later bind reuses them.
     */
    class VHOperation extends RecyclerView.ViewHolder {
        private TextView tvTransactionId, tvDate, tvPurchase, tvDescription, tvBalance, tvPrice;

        VHOperation(View itemView) {
            super(itemView);
            tvTransactionId = (TextView) itemView.findViewById(R.id.tvTransactionId);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvPurchase = (TextView) itemView.findViewById(R.id.tvPurchase);
            tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
            tvBalance = (TextView) itemView.findViewById(R.id.tvBalance);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
        }
    }
}
