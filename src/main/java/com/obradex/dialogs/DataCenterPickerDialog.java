/*
 * Shows a list of data centers in an alert dialog and passes the entry the user taps to a
 * registered listener. The list comes in through newInstance as a parcelable argument and is
 * copied into dataCenters in onCreate. onSaveInstanceState writes it back under the same key, so a
 * recreated dialog reads it from there instead. The adapter and the click handler both index that
 * one list by position, so row positions and list indexes match. Entries whose isAvailable() is
 * false are drawn faded and disabled, and taps on them are ignored.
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

public class DataCenterPickerDialog extends DialogFragment {

    /**
     * Filled once in onCreate; after that the adapter and the click handler only read it by
     * position.
     */
    private ArrayList<DataCenter> dataCenters = new ArrayList<>();

    /**
     * Not written to the saved state, so after the dialog is recreated it stays null until set
     * again, and taps then do nothing.
     */
    private DataCenterPickerDialog.OnDataCenterSelectionListener onDataCenterSelectionListener;

    public void setOnDataCenterSelectionListener(OnDataCenterSelectionListener onDataCenterSelectionListener) {
        this.onDataCenterSelectionListener = onDataCenterSelectionListener;
    }

    public static DataCenterPickerDialog newInstance(ArrayList<DataCenter> dataCenters) {
        DataCenterPickerDialog planPickerDialog = new DataCenterPickerDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("dataCenters", dataCenters);
        planPickerDialog.setArguments(bundle);
        return planPickerDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<DataCenter> list;

        // Saved state is read first because it holds the copy written by onSaveInstanceState;
        // otherwise the list comes from the arguments set by newInstance.
        if(savedInstanceState !=null)
            list = savedInstanceState.getParcelableArrayList("dataCenters");
        else
            list = getArguments().getParcelableArrayList("dataCenters");

        // A missing list leaves dataCenters empty, which gives a dialog with no rows.
        if(list!=null)
            dataCenters.addAll(list);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog_Light);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_data_center_picker, null);
        builder.setView(view);

        ListView mDataCenterListView = (ListView)view.findViewById(R.id.list_data_center);
        mDataCenterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataCenter dataCenter = dataCenters.get(position);
                // Taps on unavailable entries are dropped, which matches their disabled look in
                // getView; the dialog itself is sent along with the entry.
                if(dataCenter.isAvailable() && onDataCenterSelectionListener!=null)
                    onDataCenterSelectionListener.onDataCenterSelected(DataCenterPickerDialog.this, dataCenters.get(position));
            }
        });

        DataCenterAdapter dataCenterAdapter = new DataCenterAdapter();
        mDataCenterListView.setAdapter(dataCenterAdapter);

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("dataCenters", dataCenters);
        super.onSaveInstanceState(outState);
    }

    class DataCenterAdapter extends BaseAdapter{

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
            // Rows have no id of their own, so the position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // when a row is first inflated.
            if(convertView==null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_dialog_data_center_picker, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder)convertView.getTag();

            DataCenter dataCenter = (DataCenter) getItem(position);

            viewHolder.mTvTitle.setText(dataCenter.getLocalizedName());
            viewHolder.mTvTitle.setEnabled(dataCenter.isAvailable());
            // Available entries are fully opaque, and unavailable ones drop to 0.3f, so they show
            // at 30% opacity.
            viewHolder.mTvTitle.setAlpha(dataCenter.isAvailable()?1.0f:0.3f);

            return convertView;
        }
    }

    static class ViewHolder {
        AppCompatTextView mTvTitle;

        ViewHolder(View view) {
           mTvTitle = (AppCompatTextView)view.findViewById(R.id.tv_title);
        }
    }

    public interface OnDataCenterSelectionListener{
        public void onDataCenterSelected(DialogFragment dialogFragment, DataCenter dataCenter);
    }
}
