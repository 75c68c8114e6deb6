/*
 * Shows one row per billing record from the supplied list, filling product name, credits, amount,
 * date and a refund marker. The list is read directly, and no copy is kept, so changes to it show
 * up only after the caller notifies the adapter.
 */
package co.obradex.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.R;
import co.obradex.network.User.response.BillingHistory;
import co.obradex.view.widgets.ObraDexTextView;

import java.util.List;

public class BillingHistoryAdapter extends RecyclerView.Adapter<BillingHistoryAdapter.ViewHolder> {

    private Context mContext;
    private List<BillingHistory> mList;

    public BillingHistoryAdapter(Context mContext, List<BillingHistory> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_billing_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // The row is read at the holder's adapter position rather than the position argument. The
        // two are the same during a normal bind.
        int adapterPosition = viewHolder.getAdapterPosition();
        BillingHistory billingHistory = mList.get((int) (adapterPosition));

        // TextUtils.isEmpty is true for both null and "", so either case falls back to the
        // description.
        if (TextUtils.isEmpty(billingHistory.getInternalName())) {
            viewHolder.tvProductType.setText(billingHistory.getDescription());
        } else {
            viewHolder.tvProductType.setText(billingHistory.getInternalName());
        }
        viewHolder.tvSkyCredits.setText(billingHistory.getSkyCredits());
        // The currency and amount are joined by one space, so currency "USD" and amount "9.99"
        // show as "USD 9.99".
        viewHolder.tvAmount.setText(String.format("%s %s", billingHistory.getCurrency(), billingHistory.getPaymentAmount()));
        viewHolder.tvDate.setText(billingHistory.getDate());
        // INVISIBLE rather than GONE keeps the marker's space, so rows stay aligned whether or not
        // they are refunded. Both branches are needed because holders are recycled and would
        // otherwise keep the last state.
        if (!billingHistory.isRefunded())
            viewHolder.tvRefundStatus.setVisibility(View.INVISIBLE);
        else
            viewHolder.tvRefundStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the five text views so binding does not search the row's views again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ObraDexTextView tvProductType;
        ObraDexTextView tvSkyCredits;
        ObraDexTextView tvAmount;
        ObraDexTextView tvDate;
        ObraDexTextView tvRefundStatus;

        ViewHolder(View v) {
            super(v);
            tvProductType = (ObraDexTextView) v.findViewById(R.id.tv_product_type);
            tvSkyCredits = (ObraDexTextView) v.findViewById(R.id.tv_sky_credits);
            tvAmount = (ObraDexTextView) v.findViewById(R.id.tv_billing_amount);
            tvDate = (ObraDexTextView) v.findViewById(R.id.tv_billing_date);
            tvRefundStatus = (ObraDexTextView) v.findViewById(R.id.tv_billing_refund_status);
        }
    }
}
