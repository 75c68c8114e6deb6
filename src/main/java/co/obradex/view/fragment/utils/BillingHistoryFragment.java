/*
 * Shows the user's billing history as a vertical list that is filled once the view model delivers
 * its billing data. onViewCreated configures the RecyclerView and its padding, and
 * onActivityCreated then attaches an adapter over a list that the observer later fills in place.
 * Before display, each entry's description and amount strings are split into separate fields, and
 * the list is sorted newest first. onStart and onDestroyView swap the toolbar between the back
 * arrow and the drawer indicator and set the matching title.
 */
package co.obradex.view.fragment.utils;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import co.obradex.R;
import co.obradex.network.User.response.BillingHistory;
import co.obradex.network.User.response.BillingHistoryResponse;
import co.obradex.utils.GeneralUtils;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.adapters.BillingHistoryAdapter;
import co.obradex.view.fragment.BaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class BillingHistoryFragment extends BaseFragment {
    private ProgressBar progressBar;
    private RecyclerView recyclerView;

    public static BillingHistoryFragment newInstance() {
        return new BillingHistoryFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getContext() instanceof HomeActivity) {
            ((HomeActivity) getContext()).showBackArrowIndicator();
        }
        setTitle(getString(R.string.title_billing_history));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_billing_history, container, false);
        // The view returned from attachToSwipeBack, not the bare inflated layout, becomes this
        // fragment's root view.
        return attachToSwipeBack(view);
    }

    @Override
    public void onDestroyView() {
        ((HomeActivity) getActivity()).showDrawerIndicator();
        setTitle(getString(R.string.user_payment_billing));
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_billing_history);
        progressBar = view.findViewById(R.id.progressBar);

        // Item changes do not resize the RecyclerView itself, so it can skip full relayouts when
        // the adapter is notified.
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider_horizontal));
        recyclerView.addItemDecoration(dividerItemDecoration);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        // Applies the padding for the current orientation once here; onConfigurationChanged
        // reapplies it after rotations.
        updateUiForOrientationChange();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This same list instance is given to the adapter and later appended to by the observer,
        // which then calls notifyDataSetChanged instead of building a new adapter.
        List<BillingHistory> billingHistories = new ArrayList<>();
        BillingHistoryAdapter adapter = new BillingHistoryAdapter(getActivity(), billingHistories);
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.VISIBLE);

        // Entries accumulate: every SUCCESS emission appends to whatever the list already holds.
        // Any state other than SUCCESS or FAIL leaves the spinner visible.
        userViewModel.getBillingHistory().observe(this, response -> {
            switch (response.state) {
                case SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    BillingHistoryResponse data = response.response;
                    billingHistories.addAll(data.getBillingHistory());
                    // Fields are split before sorting, and the sort reads only the date, so the
                    // resulting order does not depend on this step.
                    processString(billingHistories);
                    sortByTime(billingHistories);
                    adapter.notifyDataSetChanged();
                    break;
                case FAIL:
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        });
    }

    private void sortByTime(List<BillingHistory> billingHistories) {
        // Only the day is parsed, so entries on the same day compare equal and keep their relative
        // order, because Collections.sort is stable. Comparing o2 to o1 puts a later day ahead of
        // an earlier one. An unparseable date makes that pair compare equal instead of failing the
        // sort.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Collections.sort(billingHistories, (o1, o2) -> {
            try {
                return sdf.parse(o2.getDate()).compareTo(sdf.parse(o1.getDate()));
            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }
        });
    }

    // Splits the raw description and payment amount strings into their separate fields
    private void processString(List<BillingHistory> billingHistories) {
        for (BillingHistory item : billingHistories) {
            String string = item.getDescription();
            if (!TextUtils.isEmpty(string)) {
                // With "Top-up of 500 SkyCredits" the text becomes "Top-up of 500 ", which splits
                // into ["Top-up","of","500"], giving description "Top-up" and credits "500".
                string = string.replace("SkyCredits", "");
                String[] parts = string.split("\\s+");
                item.setDescription(parts[0]);
                item.setSkyCredits(parts[2]);
            }

            String amount = item.getPaymentAmount();
            if (!TextUtils.isEmpty(amount)) {
                // With "9.99 USD" this yields amount "9.99" and currency "USD". Null or empty
                // amounts are left untouched.
                String[] parts = amount.split("\\s+");
                item.setPaymentAmount(parts[0]);
                item.setCurrency(parts[1]);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateUiForOrientationChange();
    }

    /**
     * Padding in dp: portrait tablet 72 sides and 48 top, portrait phone 24 sides. Landscape
     * tablet 200 sides and 12 top, landscape phone 48 sides. The values are converted to pixels
     * and require the fragment's view to exist.
     */
    public void updateUiForOrientationChange() {
        int horizontalPadding = 0;
        int topPadding = 0;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (getResources().getBoolean(R.bool.is_tablet)) {
                horizontalPadding = GeneralUtils.dpToPixels(getBaseActivity(), 72);
                topPadding = GeneralUtils.dpToPixels(getBaseActivity(), 48);
            } else {
                horizontalPadding = GeneralUtils.dpToPixels(getBaseActivity(), 24);
            }
        } else {
            if (getResources().getBoolean(R.bool.is_tablet)) {
                horizontalPadding = GeneralUtils.dpToPixels(getBaseActivity(), 200);
                topPadding = GeneralUtils.dpToPixels(getBaseActivity(), 12);
            } else {
                horizontalPadding = GeneralUtils.dpToPixels(getBaseActivity(), 48);
            }
        }
        getView().findViewById(R.id.rv_billing_history).setPadding(horizontalPadding, topPadding, horizontalPadding, 0);
    }
}
