/*
 * Shows one subscription's details screen in three cards: subscription details, payment method and
 * payment history. The presenter fills the cards through the View contract's show and hide
 * methods, and click listeners pass user actions back to the presenter. The adapters are created
 * in onCreate with empty lists and bound to their RecyclerViews in onCreateView, and the presenter
 * later swaps in real rows. setPresenter must run before onResume, because the lifecycle methods
 * and listeners call mPresenter directly. mBtnRenew serves both renew and unhold, so whichever of
 * showRenew or showUnHoldBtn runs last decides its text and listener.
 */
package com.privonor.android.sdk.profile.managesubscriptions.subscriptiondetails;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.privonor.android.sdk.R;
import com.privonor.android.sdk.data.model.sellable.XCharges;
import com.privonor.android.sdk.data.model.utils.XUtils;
import com.privonor.android.sdk.util.IntentHelper;
import com.privonor.android.sdk.util.SnackbarBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionDetailsFragment extends Fragment implements SubscriptionDetailsContract.View {

    /**
     * Holds String[] rows for the subscription details card, while mPaymentmethodDetailsAdapter is
     * a second instance of the same adapter type for the payment method card.
     */
    private SubscriptionDetailsAdapter mSubscriptionsDetailsAdapter;
    private PaymentHistoryAdapter mPaymentHistoryAdapter;
    private SubscriptionDetailsAdapter mPaymentmethodDetailsAdapter;

    private SubscriptionDetailsContract.Presenter mPresenter;
    /**
     * Holds the dialog created by the latest setLoadingIndicator(true) call, which
     * setLoadingIndicator(false) dismisses.
     */
    ProgressDialog progress;

    /**
     * Shared by two actions: showRenew binds the renew listener and showUnHoldBtn binds the unhold
     * listener, and both hideRenew and hideUnHoldBtn hide this same button.
     */
    private Button mBtnRenew;

    private TextView mTvSubDetailsTitle;
    private TextView mTvPaymentMethodTitle;
    private TextView mTvPaymentHistoryTitle;

    private TextView mTvUnhold;
    private TextView mTvChangePlan;
    private TextView mTvHoldOrCancel;
    private TextView mTvDeletePayment;

    private TextView mTvDate;
    private TextView mTvPaymentMethod;
    private TextView mTvAmount;

    private View mCardDetails;
    private View mCardMethod;
    private View mCardHistory;

    /**
     * Reads the internal and external plan ids that showChangePlan stored as view tags under the
     * privonor_id and privonor_ext_id keys, so a click is valid only after showChangePlan has set
     * both.
     */
    View.OnClickListener mOnChangePlanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            long id = (long) view.getTag(R.string.privonor_id);
            String idExternal = (String) view.getTag(R.string.privonor_ext_id);
            mPresenter.changePlan(id, idExternal);
        }
    };

    View.OnClickListener mOnRenewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes 0 as changeAccount, whereas the payment card's add action passes 1. The
            // presenter forwards the value to showRenewUI, which stores it under "change_account".
            mPresenter.renew(0);
        }
    };

    View.OnClickListener mOnUnHoldClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPresenter.unHoldSubscription();
        }
    };

    public static SubscriptionDetailsFragment newInstance() {
        return new SubscriptionDetailsFragment();
    }

    @Override
    public void hideChangePlan() {
        mTvChangePlan.setVisibility(View.GONE);
    }

    @Override
    public void hideHoldOrCancel() {
        mTvHoldOrCancel.setVisibility(View.GONE);
    }

    @Override
    public void hidePaymentAccountDetails() {
        mCardMethod.setVisibility(View.GONE);
    }

    @Override
    public void hidePaymentHistory() {
        mCardHistory.setVisibility(View.GONE);
    }

    @Override
    public void hideRenew() {
        mBtnRenew.setVisibility(View.GONE);
    }

    @Override
    public void hideUnHold() {
        mTvUnhold.setVisibility(View.GONE);
    }

    /**
     * Targets mBtnRenew, the same button that hideRenew hides, because showUnHoldBtn reuses it for
     * the unhold action.
     */
    @Override
    public void hideUnHoldBtn() {
        mBtnRenew.setVisibility(View.GONE);
    }

    /**
     * The adapters are built here with empty lists, before any view exists, so they belong to the
     * fragment instance and can be re-attached whenever onCreateView builds a new view hierarchy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSubscriptionsDetailsAdapter = new SubscriptionDetailsAdapter(
                getActivity(),
                new ArrayList<String[]>(0)
        );

        mPaymentmethodDetailsAdapter = new SubscriptionDetailsAdapter(
                getActivity(),
                new ArrayList<String[]>(0)
        );

        mPaymentHistoryAdapter = new PaymentHistoryAdapter(
                getActivity(),
                new ArrayList<XCharges>(0)
        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.privonor_fragment_subscription_details, container, false);


        mCardDetails = root.findViewById(R.id.cardDetails);
        mCardMethod = root.findViewById(R.id.cardMethod);
        mCardHistory = root.findViewById(R.id.cardHistory);

        mTvSubDetailsTitle = (TextView) root.findViewById(R.id.tvSubDetails);
        mTvPaymentMethodTitle = (TextView) root.findViewById(R.id.tvPaymentDetails);
        mTvPaymentHistoryTitle = (TextView) root.findViewById(R.id.tvPaymentHistory);

        mTvUnhold = (TextView) root.findViewById(R.id.tvUnhold);
        mTvHoldOrCancel = (TextView) root.findViewById(R.id.tvHoldOrCancel);
        mTvChangePlan = (TextView) root.findViewById(R.id.tvChangePlan);

        mTvDeletePayment = (TextView) root.findViewById(R.id.tvDeletePayment);
        mTvDate = (TextView) root.findViewById(R.id.tvDate);
        mTvPaymentMethod = (TextView) root.findViewById(R.id.tvMethod);
        mTvAmount = (TextView) root.findViewById(R.id.tvAmount);

        mBtnRenew = (Button) root.findViewById(R.id.btnRenew);
        // Renew is the default action; showUnHoldBtn may later replace this listener with the
        // unhold one.
        mBtnRenew.setOnClickListener(mOnRenewClickListener);

        mTvUnhold.setOnClickListener(mOnUnHoldClickListener);
        mTvChangePlan.setOnClickListener(mOnChangePlanClickListener);

        RecyclerView rvSubDetails = (RecyclerView) root.findViewById(R.id.rvSubDetails);
        RecyclerView rvPaymentDetails = (RecyclerView) root.findViewById(R.id.rvPaymentDetails);
        RecyclerView rvPaymentHistory = (RecyclerView) root.findViewById(R.id.rvPaymentHistory);

        rvSubDetails.setAdapter(mSubscriptionsDetailsAdapter);
        rvPaymentDetails.setAdapter(mPaymentmethodDetailsAdapter);
        rvPaymentHistory.setAdapter(mPaymentHistoryAdapter);

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the presenter's running Rx subscriptions, so no result reaches this view while
        // the fragment is paused.
        mPresenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Triggers a fresh load on every resume, so the details are refetched after returning from
        // the change-plan or saved-methods screens.
        mPresenter.subscribe();
    }

    /**
     * Public hook that reloads the same way onResume does, through the presenter's subscribe().
     */
    public void reload() {
        mPresenter.subscribe();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            // Shows a progress dialog with an empty title and message, and replaces the reference
            // on each call with true.
            progress = ProgressDialog.show(getActivity(), "", "");
        } else {
            progress.dismiss();
        }
    }

    @Override
    public void setPresenter(SubscriptionDetailsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showChangePlan(long id, String idExt, String planName) {
        // These tags are what mOnChangePlanClickListener reads back when the link is tapped.
        mTvChangePlan.setTag(R.string.privonor_id, id);
        mTvChangePlan.setTag(R.string.privonor_ext_id, idExt);
        mTvChangePlan.setVisibility(View.VISIBLE);
        mTvChangePlan.setText(planName);
    }

    @Override
    public void showChangePlanUI(long id, String idExt) {
        IntentHelper.openSubscriptions(getActivity(), id, idExt);
    }

    /**
     * Opens the hold-or-cancel dialog with the subscription's next-charge text and the three
     * capability flags chosen by the presenter.
     */
    void showDialog(
            String nextCharge,
            boolean isHoldPossible,
            boolean isCancelOnRenew,
            boolean isCancelPossible
    ) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Removes any fragment already tagged "dialog" in the same transaction, so repeated taps
        // never stack two dialogs.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding to the back stack lets the back key dismiss the dialog and undo this transaction.
        ft.addToBackStack(null);

        DialogFragment dialog = HoldOrCancelDialog.newInstance(
                nextCharge,
                isHoldPossible,
                isCancelOnRenew,
                isCancelPossible
        );
        // Sets this fragment as the dialog's target with request code 111, so the dialog can reach
        // it through getTargetFragment().
        dialog.setTargetFragment(this, 111);
        dialog.show(ft, "dialog");
    }

    @Override
    public void showHoldOrCancel(
            String label,
            final boolean isHoldPossible,
            final boolean isCancelOnRenewPossible,
            final boolean isCancelPossible,
            final String nextCharge
    ) {
        mTvHoldOrCancel.setVisibility(View.VISIBLE);
        mTvHoldOrCancel.setText(label);

        Map<String, String> t = XUtils.getInstance().getTranslations();
        final String errorDate = t.get("user_hold_subscription_date_error");
        final String pageTitle = t.get("user_hold_subscription_page_title");
        final String holdTitle = t.get("user_hold_subscription_title");

        // The anonymous listener captures the final parameters, and each call to this method
        // replaces the previous listener with the new values.
        mTvHoldOrCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 showDialog(
                         nextCharge,
                         isHoldPossible,
                         isCancelOnRenewPossible,
                         isCancelPossible
                 );
            }
        });
    }

    @Override
    public void showPaymentAccountDetails(
            boolean isActive,
            String title,
            String action,
            List<String[]> details
    ) {
        mCardMethod.setVisibility(View.VISIBLE);

        mTvPaymentMethodTitle.setText(title);
        mTvDeletePayment.setText(action);
        mPaymentmethodDetailsAdapter.replaceData(details);
        // isActive picks the action: true unlinks the current payment account, and false calls
        // renew(1), which opens the saved-methods screen with change_account set to 1.
        if (isActive) {
            mTvDeletePayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.unlinkPaymentAccount();
                }
            });
        } else {
            mTvDeletePayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.renew(1);
                }
            });
        }
    }

    @Override
    public void showPaymentHistory(
            String title,
            String date,
            String method,
            String amount,
            List<XCharges> models
    ) {
        // date, method and amount are column header labels shown above the charge rows.
        mCardHistory.setVisibility(View.VISIBLE);

        mTvPaymentHistoryTitle.setText(title);
        mTvDate.setText(date);
        mTvPaymentMethod.setText(method);
        mTvAmount.setText(amount);

        mPaymentHistoryAdapter.replaceData(models);
    }

    @Override
    public void showRenew(String label) {
        mBtnRenew.setVisibility(View.VISIBLE);
        mBtnRenew.setText(label);
        mBtnRenew.setOnClickListener(mOnRenewClickListener);
    }

    @Override
    public void showRenewUI(int changeAccount, long subscriptionId, String paymentId, String type) {
        // Builds a map of four entries (capacity 4) that carries the change flag, subscription id,
        // payment account id and account type to the saved-methods screen.
        HashMap<String, Object> settings = new HashMap<>(4);
        settings.put("change_account", changeAccount);
        settings.put("id_recurrent_subscription", subscriptionId);
        settings.put("id_payment_account", paymentId);
        settings.put("type_payment_account", type);

        IntentHelper.openSavedMethods(getActivity(), true, settings);
    }

    @Override
    public void showSubscriptionDetails(String title, List<String[]> models) {
        mCardDetails.setVisibility(View.VISIBLE);

        mTvSubDetailsTitle.setText(title);
        mSubscriptionsDetailsAdapter.replaceData(models);
    }

    @Override
    public void showUnHold(String label) {
        mTvUnhold.setVisibility(View.VISIBLE);
        mTvUnhold.setText(label);
    }

    @Override
    public void showUnHoldBtn(String label) {
        mBtnRenew.setVisibility(View.VISIBLE);
        mBtnRenew.setText(label);
        mBtnRenew.setOnClickListener(mOnUnHoldClickListener);
    }

    @Override
    public void showUnHoldSubscriptionStatus(boolean success, String message) {
        // Uses the purple brand color on success and the error color on failure. The snackbar
        // stays until dismissed and is shown at the top of the fragment's view.
        int defaultColor = ContextCompat.getColor(getActivity(), R.color.privonor_purple_m);
        int colorSnackBar = success ? defaultColor : ContextCompat.getColor(getActivity(), R.color.privonor_error);

        new SnackbarBuilder(getView())
                .setMsg(message)
                .setDuration(Snackbar.LENGTH_INDEFINITE)
                .setGravity(Gravity.TOP)
                .setTextColor(Color.WHITE)
                .setBackgroundColor(colorSnackBar)
                .build()
                .show();
    }
}
