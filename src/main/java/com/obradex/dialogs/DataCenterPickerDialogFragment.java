/*
 * Lets the user pick a data center from a list in an alert dialog and reports selectable picks to
 * a listener. The list travels in the fragment arguments under "dataCenters", is copied into a
 * field in onCreate, and is written back to the saved state so it survives recreation. The inner
 * adapter reads the same field to draw each row. Rows show the name and ping time, look faded when
 * not selectable and are disabled when not available. Picking a row does not dismiss the dialog;
 * the listener gets the fragment so it can do that.
 */
package com.obradex.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import co.obradex.R;

import com.obradex.rest.models.DataCenter;

import java.util.ArrayList;
import java.util.Locale;

public class DataCenterPickerDialogFragment extends DialogFragment {

    /**
     * Starts empty and is filled only in onCreate. The adapter and the click handler both index
     * into it, so click positions match the rows shown.
     */
    private ArrayList<DataCenter> dataCenters = new ArrayList<>();
    private OnDataCenterSelectionListener onDataCenterSelectionListener;

    public static DataCenterPickerDialogFragment newInstance(ArrayList<DataCenter> dataCenters) {
        DataCenterPickerDialogFragment dialog = new DataCenterPickerDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("dataCenters", dataCenters);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle cacheData = null;
        ArrayList<DataCenter> dataCenters = null;
        // Saved state takes priority over arguments, so after recreation the list saved in
        // onSaveInstanceState is used instead of the one passed to newInstance.
        if (savedInstanceState != null) {
            cacheData = savedInstanceState;
            dataCenters = cacheData.getParcelableArrayList("dataCenters");
        } else {
            cacheData = getArguments();
            dataCenters = cacheData.getParcelableArrayList("dataCenters");
        }
        if (dataCenters != null) {
            // If no list is found, the field stays empty and the dialog shows no rows.
            this.dataCenters.addAll(dataCenters);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog_Light);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_data_center_picker, null);
        builder.setView(view);

        ListView listView = (ListView) view.findViewById(R.id.list_data_center);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on non-selectable rows are ignored, even though those rows stay clickable
                // and only look faded.
                if (dataCenters.get(position).isSelectable()) {
                    if (onDataCenterSelectionListener != null) {
                        onDataCenterSelectionListener.onDataCenterSelected(DataCenterPickerDialogFragment.this, dataCenters.get(position));
                    }
                }
            }
        });
        listView.setAdapter(new DataCenterAdapter());
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same key that onCreate reads, which is what lets the list survive recreation.
        outState.putParcelableArrayList("dataCenters", dataCenters);
        super.onSaveInstanceState(outState);
    }

    public void setOnDataCenterSelectionListener(OnDataCenterSelectionListener onDataCenterSelectionListener) {
        this.onDataCenterSelectionListener = onDataCenterSelectionListener;
    }

    public interface OnDataCenterSelectionListener {
        void onDataCenterSelected(DialogFragment dialog, DataCenter dataCenter);
    }

    class DataCenterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataCenters.size();
        }

        @Override
        public Object getItem(int position) {
            return dataCenters.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions; the click handler also works by position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a new row only when no recycled one is given. The found text view is kept
            // in a ViewHolder tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_dialog_data_center_picker, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DataCenter dataCenter = (DataCenter) getItem(position);
            holder.mTvTitle.setEnabled(dataCenter.isAvailable());
            // Only the first two rows get the plain label; from position 2 on, the label adds
            // "(Too Far)". For example, a name Alpha with ping 42 gives "Alpha (42ms)" at row 1
            // and "Alpha (42ms) (Too Far)" at row 2. The %d format needs an integral ping value,
            // or formatting throws.
            if (position == 0 || position == 1) {

                holder.mTvTitle.setText(String.format(Locale.getDefault(), "%s (%dms)", dataCenter.getLocalizedName(), dataCenter.getPingTime()));

            } else {

                holder.mTvTitle.setText(String.format(Locale.getDefault(), "%s (%dms) (Too Far)", dataCenter.getLocalizedName(), dataCenter.getPingTime()));
            }

            if (dataCenter.isSelectable()) {
                holder.mTvTitle.setAlpha(1);
            } else {
                holder.mTvTitle.setAlpha(0.3f);
            }
            return convertView;
        }
    }

    static class ViewHolder {
        AppCompatTextView mTvTitle;

        ViewHolder(View view) {
            mTvTitle = (AppCompatTextView) view.findViewById(R.id.tv_title);
        }
    }
}
