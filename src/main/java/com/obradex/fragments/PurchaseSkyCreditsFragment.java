/*
 * Lets the user pick a number of sky credits in steps of 10 and buy them through the hosting
 * activity's shop. The price per credit is chosen from the user's plan when the view is created.
 * The arrows then change skyCredit and refresh the switcher and the total, and the payment button
 * sends the chosen count. skyCredit lives on the fragment rather than the view, so a recreated
 * view shows the last choice. The same screen also links to the plan upgrade fragment.
 */
package com.obradex.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.obradex.R;

import com.obradex.CloudDesktopChooserActivityNew;
import com.obradex.utils.NetworkUtils;
import co.obradex.utils.ToastUtils;

public class PurchaseSkyCreditsFragment extends BaseFragment {
    /**
     * These bound skyCredit. The arrow handlers compare with != and move by 10, so both bounds
     * must be multiples of 10 reachable from the start value.
     */
    public static final int MIN_SKY_CREDIT = 10;
    public static final int MAX_AVAILABLE_SKY_CREDIT = 100;

    @Bind(R.id.tv_price_per_sky_credit)
    AppCompatTextView mTvPricePerSkyCredit;

    @Bind(R.id.btn_select_payment_method)
    AppCompatButton mBtnSelectPaymentMethod;
    @Bind(R.id.textSwitcher)
    TextSwitcher mTextSwitcher;
    @Bind(R.id.tv_total_price_for_skycredit)
    AppCompatTextView mTvTotalPriceForSkycredit;

    /**
     * Starts at the minimum and changes only by 10 at a time inside the bounds, so it always lies
     * between 10 and 100.
     */
    private int skyCredit = MIN_SKY_CREDIT;
    private float pricePerSkyCredit;
    private CloudDesktopChooserActivityNew activity;

    public PurchaseSkyCreditsFragment() {
    }

    public static PurchaseSkyCreditsFragment newInstance() {
        PurchaseSkyCreditsFragment fragment = new PurchaseSkyCreditsFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (CloudDesktopChooserActivityNew) context;
    }

    @OnClick({R.id.btn_back, R.id.tv_upgrade_plan, R.id.btn_select_payment_method})
    public void onClick(View view) {
        // This local shadows the field set in onAttach; both refer to the hosting activity.
        CloudDesktopChooserActivityNew activity = (CloudDesktopChooserActivityNew)getActivity();
        switch (view.getId()){
            case R.id.btn_back:
                activity.onBackPressed();
                break;
            case R.id.tv_upgrade_plan:
                PlanUpgradeFragment planUpgradeFragment = PlanUpgradeFragment.newInstance();
                // Swaps this screen for the plan list through the activity, under the tag
                // "plan_upgrade_fragment".
                activity.replaceFragment(getActivity(), planUpgradeFragment, "plan_upgrade_fragment");
                break;
            case R.id.btn_select_payment_method:
                // Checks the connection before opening the shop with the item kind "skycredits"
                // and the current count as text, for example "40".
                if (!NetworkUtils.isInternetAvailable(activity))
                    ToastUtils.showToastShort(getActivity(), getString(R.string.alert_no_internet_connection));
                else activity.openPrivonorShop(activity.preferences.getUserID(), "skycredits", String.valueOf(skyCredit), activity.preferences.getToken());
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.iv_next)
    public void onClickNext(View view) {
        // At 100 a tap does nothing; from 90 it moves to 100 and refreshes both the switcher and
        // the total.
        if (skyCredit != MAX_AVAILABLE_SKY_CREDIT) {
            skyCredit = skyCredit + 10;
            mTextSwitcher.setText(String.valueOf(skyCredit));
            // The format receives the total as a float and the count as an int; for example, 20
            // credits at 0.5 give a total of 10.0.
            mTvTotalPriceForSkycredit.setText(String.format(getString(R.string.label_tv_total_for_skycredit), pricePerSkyCredit * skyCredit, skyCredit));
        }
    }

    @OnClick(R.id.iv_prev)
    public void onClickPrevious(View view) {
        // At 10 a tap does nothing, so the count never drops below the minimum.
        if (skyCredit != MIN_SKY_CREDIT) {
            skyCredit = skyCredit - 10;
            mTextSwitcher.setText(String.valueOf(skyCredit));
            mTvTotalPriceForSkycredit.setText(String.format(getString(R.string.label_tv_total_for_skycredit), pricePerSkyCredit * skyCredit, skyCredit));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_purchase_sky_credits, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The Gamer plan pays 0.3 per credit and any other plan pays 0.5, so the starting total
        // for 10 credits is about 3 or 5.
        if(activity.getUserPlan().equalsIgnoreCase("Gamer"))
           pricePerSkyCredit = 0.3f;
        else pricePerSkyCredit = 0.5f;
        mTvPricePerSkyCredit.setText(String.format(getString(R.string.label_tv_price_per_skycredit), pricePerSkyCredit));
        mTvTotalPriceForSkycredit.setText(String.format(getString(R.string.label_tv_total_for_skycredit), pricePerSkyCredit * skyCredit, skyCredit));

        // The factory must be set before setCurrentText, because the switcher needs its child
        // TextViews to show text; the fades apply only to the later setText calls from the arrows.
        mTextSwitcher.setFactory(mFactory);
        Animation in = AnimationUtils.loadAnimation(getContext(),
                android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(getContext(),
                android.R.anim.fade_out);
        mTextSwitcher.setInAnimation(in);
        mTextSwitcher.setOutAnimation(out);
        mTextSwitcher.setCurrentText(String.valueOf(skyCredit));
    }

    /**
     * Builds each child TextView of the switcher: centered, size 20 and white. It calls
     * getActivity() and is invoked from setFactory during onViewCreated, while the fragment is
     * attached.
     */
    private ViewSwitcher.ViewFactory mFactory =
            new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    TextView t = new TextView(getActivity());
                    t.setGravity(Gravity.CENTER);
                    t.setTextSize(20);
                    t.setTextColor(Color.WHITE);
                    return t;
                }
            };
}
