/*
 * Lists data centers with their ping times and lets the user pick one to switch to. The user's
 * current data center is labelled "Current" in the accent colour. Tapping Select on another row
 * stores that row's code, tells the listener, and redraws the list so the chosen row shows a check
 * mark in place of its button. The adapter holds selectedPosition and dataCenterCode, which
 * getDataCenterCode exposes to the caller.
 */
package co.obradex.view.adapters;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.R;
import co.obradex.interfaces.DataCenterAdapterListner;
import co.obradex.model.DataCenter;
import co.obradex.view.activity.BaseActivity;
import co.obradex.view.widgets.ObraDexButton;
import co.obradex.view.widgets.ObraDexTextView;

import java.util.ArrayList;
import java.util.Locale;

public class DataCenterAdapter extends RecyclerView.Adapter<DataCenterAdapter.DataCenterViewHolder> {

    /**
     * Stays "" until the user selects a row, so callers can read "" as no choice made.
     */
    private String dataCenterCode = "";
    private BaseActivity activity;
    private ArrayList<DataCenter> dataCenters;
    private DataCenterAdapterListner dataCenterListner;
    /**
     * -1 matches no row, so no check mark shows until a selection is made.
     */
    private int selectedPosition = -1;

    public DataCenterAdapter(BaseActivity activity, ArrayList<DataCenter> dataCenters) {
        this.activity = activity;
        this.dataCenters = dataCenters;
    }

    public String getDataCenterCode() {
        return dataCenterCode;
    }

    public void setListner(DataCenterAdapterListner dataCenterListner) {
        this.dataCenterListner = dataCenterListner;
    }

    @NonNull
    @Override
    public DataCenterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_data_center, parent, false);
        return new DataCenterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DataCenterViewHolder holder, int position) {
        int securedPosition = holder.getAdapterPosition();
        DataCenter dataCenter = dataCenters.get((int) (securedPosition));
        holder.mTvDataCenterName.setText(dataCenter.name);
        // Adds a plain "ms" suffix, so a ping of 42 shows as "42ms".
        holder.mTvPingTime.setText(String.format(Locale.getDefault(), "%dms", dataCenter.ping));

        String userDataCenterCode = activity.getUserViewModel().getUser().dataCenterCode;
        // The match ignores case, and a null user code means no row is treated as current.
        boolean isUserDataCenter = userDataCenterCode != null && userDataCenterCode.equalsIgnoreCase(dataCenter.code);

        if (isUserDataCenter) {
            holder.mBtnSelect.setText("Current");
            holder.mBtnSelect.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
        } else {
            holder.mBtnSelect.setText("Select");
            holder.mBtnSelect.setTextColor(ContextCompat.getColor(activity, R.color.colorTextWhite));
        }

        // At most one row at a time shows the check mark in place of its button, since
        // selectedPosition holds a single index.
        if (position == selectedPosition) {
            hideSelectButton(holder.mBtnSelect);
            showCheckMark(holder.mIvCheckMark);
        } else {
            showSelectButton(holder.mBtnSelect);
            hideCheckMark(holder.mIvCheckMark);
        }

        // setListner must be called before any click reaches here, because the listener is called
        // without a null check.
        holder.mBtnSelect.setOnClickListener(v -> {

            // Selection is only allowed when the user already has a data center and this row is
            // not it, so tapping "Current" does nothing.
            if (activity.getUserViewModel().getUser().dataCenterCode != null && !isUserDataCenter) {
                selectedPosition = position;
                dataCenterCode = dataCenter.code;
                dataCenterListner.onChangeDataCenter(dataCenterCode);
                // Every row is rebound so the previously selected row gets its button back and the
                // new row shows the check mark.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataCenters.size();
    }

    private void showCheckMark(AppCompatImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
    }

    private void hideCheckMark(AppCompatImageView imageView) {
        imageView.setVisibility(View.GONE);
    }

    private void hideSelectButton(ObraDexButton button) {
        button.setVisibility(View.GONE);
    }

    private void showSelectButton(ObraDexButton button) {
        button.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the name, ping, button and check-mark views, which are found once per row view.
     */
    static class DataCenterViewHolder extends RecyclerView.ViewHolder {

        private ObraDexTextView mTvDataCenterName;
        private ObraDexTextView mTvPingTime;
        private ObraDexButton mBtnSelect;
        private AppCompatImageView mIvCheckMark;

        public DataCenterViewHolder(View itemView) {
            super(itemView);
            mTvDataCenterName = itemView.findViewById(R.id.tv_datacenter_name);
            mTvPingTime = itemView.findViewById(R.id.tv_ping_time);
            mBtnSelect = itemView.findViewById(R.id.btn_select);
            mIvCheckMark = itemView.findViewById(R.id.iv_check_mark);
        }
    }
}
