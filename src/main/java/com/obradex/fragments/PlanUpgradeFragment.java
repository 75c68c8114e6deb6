/*
 * Shows the two subscription plans and lets the user open the hosting activity's shop for one of
 * them. onAttach keeps the context as CloudDesktopChooserActivityNew, which supplies the user ID,
 * the token, the current plan and the shop call. Views are bound in onCreateView, adjusted to the
 * current plan in onViewCreated and released in onDestroyView. Both plan buttons share one handler
 * that first checks for a connection.
 */
package com.obradex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.obradex.R;

import com.obradex.CloudDesktopChooserActivityNew;
import com.obradex.utils.NetworkUtils;
import co.obradex.utils.ToastUtils;
import com.obradex.widget.TriangleLabelView;

public class PlanUpgradeFragment extends Fragment {

    @Bind(R.id.btn_select_gamer_plan)
    AppCompatButton mBtnSelectGamerPlan;
    @Bind(R.id.btn_select_unlimited_monthly_plan)
    AppCompatButton mBtnSelectUnlimitedMonthlyPlan;
    @Bind(R.id.triangle_label_gamer)
    TriangleLabelView mTriangleLabelGamer;
    @Bind(R.id.triangle_label_unlimited)
    TriangleLabelView mTriangleLabelUnlimited;

    private CloudDesktopChooserActivityNew activity;

    public PlanUpgradeFragment() {
    }

    public static PlanUpgradeFragment newInstance() {
        PlanUpgradeFragment fragment = new PlanUpgradeFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means hosting this fragment in any other activity fails here with
        // ClassCastException, and every later call relies on this field being set.
        activity = (CloudDesktopChooserActivityNew) context;
    }

    @OnClick({R.id.btn_select_gamer_plan, R.id.btn_select_unlimited_monthly_plan})
    public void onClick(View view) {

        // Without a connection, only a short toast is shown and no shop is opened, whichever
        // button was pressed.
        if (!NetworkUtils.isInternetAvailable(activity))
            ToastUtils.showToastShort(getActivity(), getString(R.string.alert_no_internet_connection));
        else
            switch (view.getId()) {
                case R.id.btn_select_gamer_plan:
                    // Passes the user ID, the item kind "subscription", the plan name and the
                    // token, all read from the activity's preferences at click time.
                    activity.openPrivonorShop(activity.preferences.getUserID(), "subscription", "Gamer", activity.preferences.getToken());
                    break;
                case R.id.btn_select_unlimited_monthly_plan:
                    activity.openPrivonorShop(activity.preferences.getUserID(), "subscription", "Unlimited", activity.preferences.getToken());
                    break;
                default:
                    break;
            }
    }

    @OnClick(R.id.btn_back)
    public void onClickBack() {
        // Delegates to the activity so this button behaves the same as the system back key.
        getActivity().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_plan_upgrade, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields so the fragment, which can outlive its view, stops holding on to
        // it.
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The comparisons are case-insensitive and written as constant.equalsIgnoreCase, so a null
        // plan falls through to the else branch and shows both plans.
        String user_plan = activity.getUserPlan();
        if ("Gamer".equalsIgnoreCase(user_plan)) {
            // A Gamer user sees only the Unlimited button, and its label reads "Best" and "Plan"
            // to mark it as the step up.
            mBtnSelectGamerPlan.setVisibility(View.GONE);
            mTriangleLabelGamer.setVisibility(View.INVISIBLE);
            mTriangleLabelUnlimited.setVisibility(View.VISIBLE);
            mTriangleLabelUnlimited.setSecondaryText("Best");
            mTriangleLabelUnlimited.setPrimaryText("Plan");
        } else if ("Unlimited".equalsIgnoreCase(user_plan)) {
            // An Unlimited user gets no purchase buttons, and the Unlimited label is reused with
            // "Current" to mark the plan they already hold.
            mBtnSelectGamerPlan.setVisibility(View.GONE);
            mBtnSelectUnlimitedMonthlyPlan.setVisibility(View.GONE);
            mTriangleLabelGamer.setVisibility(View.INVISIBLE);
            mTriangleLabelUnlimited.setVisibility(View.VISIBLE);
            mTriangleLabelUnlimited.setSecondaryText("Current");
            mTriangleLabelUnlimited.setPrimaryText("Plan");
        } else {
            mBtnSelectGamerPlan.setVisibility(View.VISIBLE);
            mBtnSelectUnlimitedMonthlyPlan.setVisibility(View.VISIBLE);
            mTriangleLabelGamer.setVisibility(View.VISIBLE);
            mTriangleLabelUnlimited.setVisibility(View.INVISIBLE);
        }
    }
}
