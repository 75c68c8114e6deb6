/*
 * Lists data centers with their name and ping time and lets the user pick one other than the
 * current one. Each row compares its code with the user's current data center to label its button
 * Current or Select. Clicking Select on a row that is not current records that row's position and
 * code, reports the code to the listener and rebinds all rows. After the rebind, the chosen row
 * swaps its button for a check mark and every other row shows its button. update() clears that
 * choice.
 */
package co.obradex.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.ObraDex;
import co.obradex.Models.ObraDexButton;
import co.obradex.Models.ObraDexTextView;
import co.obradex.R;
import co.obradex.interfaces.DataCenterAdapterListner;
import co.obradex.network.skyauth.responses.parts.DataCenter;

import java.util.ArrayList;
import java.util.Locale;

public class DataCenterAdapter extends RecyclerView.Adapter<DataCenterAdapter.DataCenterViewHolder> {

    private ArrayList<DataCenter> dataCenters;
    private Context context;
    private DataCenterAdapterListner dataCenterListner;
    /**
     * Holds the code of the last picked row, which getDataCenterCode reads back. It keeps its
     * initial value until a row that is not current is picked.
     */
    private String dataCenterCode = "";
    /**
     * Adapter position of the picked row. The value -1 matches no row, so no check mark is shown.
     */
    private int selectedPosition = -1;

    /**
     * @param _context     Context
     * @param _dataCenters List of Data centers
     */
    public DataCenterAdapter(Context _context, ArrayList<DataCenter> _dataCenters) {
        this.context = _context;
        this.dataCenters = _dataCenters;
    }

    public String getDataCenterCode() {
        return dataCenterCode;
    }

    public void setListner(DataCenterAdapterListner _dataCenterListner) {
        this.dataCenterListner = _dataCenterListner;
    }

    @Override
    public DataCenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_data_center, parent, false);
        return new DataCenterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DataCenterViewHolder holder, int position) {
        DataCenter dataCenter = dataCenters.get(holder.getAdapterPosition());

        holder.mTvDataCenterName.setText(dataCenter.getName());

        // The ping is printed with an ms suffix, so 42 becomes 42ms.
        holder.mTvPingTime.setText(String.format(Locale.getDefault(), "%dms", dataCenter.getPingTime()));

        // Codes are compared ignoring case. This line needs the user's data center to be set while
        // binding.
        final boolean currentDatacenter = ObraDex.getInstance().getUser_2().getDataCenter().getCode().equalsIgnoreCase(dataCenter.getCode());
        //If the item is the current datacenter we show Current button text.
        if (currentDatacenter) {
            holder.mBtnSelect.setText("Current");
            holder.mBtnSelect.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else { //else we show Select button text.
            holder.mBtnSelect.setText("Select");
            holder.mBtnSelect.setTextColor(ContextCompat.getColor(context, R.color.ls_white));
        }

        // Position alone decides the check mark, whatever the Current or Select label, so only the
        // picked row hides its button.
        if (position == selectedPosition) {
            hideSelectButton(holder.mBtnSelect);
            showCheckMark(holder.mIvCheckMark);
        } else {
            showSelectButton(holder.mBtnSelect);
            hideCheckMark(holder.mIvCheckMark);
        }

        holder.mBtnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //If the clicked item is the user's current datacenter we do nothing.
                //If the clicked item is not equal current datacenter, we change it.
                if (ObraDex.getInstance().getUser_2().getDataCenter() != null && !currentDatacenter) {
                    selectedPosition = position;
                    dataCenterCode = dataCenter.getCode();
                    dataCenterListner.onChangeDataCenter(dataCenterCode);
                    // Every row must be rebound so that the previously picked row gets its button
                    // back and loses its check mark.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataCenters.size();
    }

    /**
     * Clears the pick so every row shows its button again. dataCenterCode still holds the last
     * picked code.
     */
    public void update() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    private void showCheckMark(AppCompatImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
    }

    private void hideCheckMark(AppCompatImageView imageView) {
        imageView.setVisibility(View.GONE);
    }

    private void hideSelectButton(ObraDexButton btn) {
        btn.setVisibility(View.GONE);
    }

    private void showSelectButton(ObraDexButton btn) {
        btn.setVisibility(View.VISIBLE);
    }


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
