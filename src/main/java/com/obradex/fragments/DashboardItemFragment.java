/*
 * Shows one tile of a dashboard grid, chosen by an integer index passed in through newInstance.
 * onCreate reads the index from the arguments and onCreateView binds the layout's views with
 * ButterKnife. onViewCreated then uses the index to show either a logo image or a labelled icon,
 * and tags the clickable layout with the same index. A click on that layout goes through
 * onItemClick, which reads the tag back and hands the view and index to the listener the host sets
 * with setOnDashboardItemClickListener.
 */
package com.obradex.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.obradex.R;

import co.obradex.interfaces.OnDashboardItemClickListener;

public class DashboardItemFragment extends Fragment {

    /**
     * Defaults to 0 when the fragment has no arguments, so a bare constructor call yields the
     * first tile.
     */
    private int index;

    @Bind(R.id.iv_dashboard_item)
    AppCompatImageView ivDashboardItem;

    @Bind(R.id.tv_dashboard_item)
    AppCompatTextView tvDashboardItem;

    @Bind(R.id.tv_recommend)
    AppCompatTextView tvRecommend;

    @Bind(R.id.rl_dashboard_item_view)
    RelativeLayout rlDashboardItemView;

    @Bind(R.id.view_shadow)
    View viewShadow;

    @Bind(R.id.rl_check_view)
    RelativeLayout rlCheckView;

    /**
     * Set by the host; while it is null, clicks on the tile are ignored.
     */
    OnDashboardItemClickListener onDashboardItemClickListener;

    public DashboardItemFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param index index of the items to be created.
     * @return A new instance of fragment DashboardItemFragment.
     */
    public static DashboardItemFragment newInstance(int index) {
        DashboardItemFragment fragment = new DashboardItemFragment();
        Bundle args = new Bundle();
        // Kept in the arguments rather than only in a field, so the value survives the system
        // re-creating the fragment through the empty constructor.
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These getters return the bound views, which are null before onCreateView and again after
     * onDestroyView unbinds them.
     */
    public RelativeLayout getCheckView() {
        return rlCheckView;
    }

    public RelativeLayout getDashboardItemView() {
        return rlDashboardItemView;
    }

    public OnDashboardItemClickListener getOnDashboardItemClickListener() {
        return onDashboardItemClickListener;
    }

    public View getViewShadow() {
        return viewShadow;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard_item, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Call from the Views which has this listener.
     *
     * @param view the clicked view, tagged with its item index.
     */
    public void onItemClick(View view) {
        if (onDashboardItemClickListener != null) {
            // The tag is the Integer set in onViewCreated. This local index shadows the field, so
            // the reported number is whatever tag the clicked view carries.
            int index = (Integer) view.getTag();
            onDashboardItemClickListener.onDashboardItemClick(view, index);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The click listener is attached before the switch, so the tile is clickable whatever its
        // index.
        rlDashboardItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view);
            }
        });
        // Cases 0 and 1 show only an image logo, and case 0 also shows the recommend label. Cases
        // 2 to 7 switch to text mode and set a label with a top icon. For any other index no case
        // runs, so the views keep their layout defaults and the tile gets no tag.
        switch (index) {
            case 0:
                rlDashboardItemView.setTag(0);
                tvRecommend.setVisibility(View.VISIBLE);
                ivDashboardItem.setVisibility(View.VISIBLE);
                tvDashboardItem.setVisibility(View.GONE);
                ivDashboardItem.setImageResource(R.drawable.steam_logo);
                break;
            case 1:
                rlDashboardItemView.setTag(1);
                tvRecommend.setVisibility(View.GONE);
                ivDashboardItem.setVisibility(View.VISIBLE);
                tvDashboardItem.setVisibility(View.GONE);
                ivDashboardItem.setImageResource(R.drawable.windows_logo);
                break;
            case 2:
                rlDashboardItemView.setTag(2);
                hideDashboardItemTextWithImages();
                tvDashboardItem.setText(getString(R.string.fragment_title_phone_settings));
                // The icon goes in the top slot of the left, top, right, bottom arguments, which
                // places it above the text.
                tvDashboardItem.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_phone_android_white_48dp, 0, 0);
                break;
            case 3:
                rlDashboardItemView.setTag(3);
                hideDashboardItemTextWithImages();
                tvDashboardItem.setText(getString(R.string.fragment_title_controller_settings));
                tvDashboardItem.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_controller_white_48dp, 0, 0);
                break;
            case 4:
                hideDashboardItemTextWithImages();
                tvDashboardItem.setText(getString(R.string.label_tv_skycomputer));
                rlDashboardItemView.setTag(4);
                tvDashboardItem.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_storage_white_48dp, 0, 0);
                break;
            case 5:
                rlDashboardItemView.setTag(5);
                hideDashboardItemTextWithImages();
                tvDashboardItem.setText(getString(R.string.label_tv_account));
                tvDashboardItem.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_account_circle_white_48dp, 0, 0);
                break;
            case 6:
                hideDashboardItemTextWithImages();
                rlDashboardItemView.setTag(6);
                tvDashboardItem.setText(getString(R.string.label_tv_help));
                tvDashboardItem.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_help_white_48dp, 0, 0);
                break;
            case 7:
                hideDashboardItemTextWithImages();
                rlDashboardItemView.setTag(7);
                tvDashboardItem.setText(getString(R.string.label_btn_logout));
                tvDashboardItem.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_exit_to_app_white_48dp, 0, 0);
                break;
        }
    }

    /**
     * @param onDashboardItemClickListener implement this listener from activity.
     */
    public void setOnDashboardItemClickListener(OnDashboardItemClickListener onDashboardItemClickListener) {
        this.onDashboardItemClickListener = onDashboardItemClickListener;
    }

    /**
     * Switches the tile to text mode: it hides the image and the recommend label and shows the
     * text view, which each text case then fills.
     */
    private void hideDashboardItemTextWithImages() {
        ivDashboardItem.setVisibility(View.GONE);
        tvRecommend.setVisibility(View.GONE);
        tvDashboardItem.setVisibility(View.VISIBLE);
    }
}
