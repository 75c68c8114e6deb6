/*
 * The view side of the payment-methods screen. One RecyclerView shows either saved methods or
 * payment systems by swapping between two adapters. Clicks, search, refresh and the switch label
 * are forwarded to the presenter, which answers through the show* and setLoadingIndicator
 * callbacks. onResume calls subscribe to start loading and onPause calls unsubscribe to cancel
 * pending loads. setPresenter must therefore have run before the fragment resumes.
 */
package com.privonor.android.sdk.payment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privonor.android.sdk.R;
import com.privonor.android.sdk.data.model.paymentsys.XPaymentSystemBase;
import com.privonor.android.sdk.data.model.paymentsys.XSavedMethod;
import com.privonor.android.sdk.util.IntentHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaymentMethodsFragment extends Fragment implements PaymentMethodsContract.View {
    SearchView mSearchView;
    TextView mNoData, mTvSwitch;
    RecyclerView mRecyclerView;

    private PaymentMethodsContract.Presenter mPresenter;
    private PaymentSystemsAdapter mRegularAdapterAdapter;
    private SavedMethodsAdapter mSavedAdapter;

    public static PaymentMethodsFragment newInstance() {
        return new PaymentMethodsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapters are built once here with empty lists and outlive view recreation. The
        // listener fields they receive are initialised when the fragment is constructed, before
        // onCreate, so they are non-null at this point.
        mSavedAdapter = new SavedMethodsAdapter(getActivity(), new ArrayList<>(), mSavedMethodInteractionListener);
        mRegularAdapterAdapter = new PaymentSystemsAdapter(getActivity(), new ArrayList<>(), mPaymentMethodInteractionListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.privonor_fragment_payment_methods, container, false);

        mSearchView = (SearchView) root.findViewById(R.id.searchView);
        mNoData = (TextView) root.findViewById(R.id.noData);
        mTvSwitch = (TextView) root.findViewById(R.id.tvSwitch);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);

        // The label is visible only beside saved methods. Tapping it loads the full payment-system
        // list, whose callback swaps in the regular adapter.
        mTvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadPaymentMethods();
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit is consumed without action because filtering already happens on every
                // text change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query restores the unfiltered list directly instead of running the
                // filter with "".
                if (!"".equals(newText))
                    mRegularAdapterAdapter.getFilter().filter(newText);
                else
                    mRegularAdapterAdapter.getDefault();
                return true;
            }
        });

        final SwipeRefreshLayout srl = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
        srl.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.privonor_purple_m));
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always reloads payment systems, even when saved methods were on
                // screen.
                mPresenter.loadPaymentMethods();
            }
        });

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    public void setLoadingIndicator(final boolean active) {
        // Presenter callbacks can arrive after the view is gone, so a missing view is ignored.
        // post defers setRefreshing to the view's message queue.
        if (getView() == null) return;
        final SwipeRefreshLayout srl = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(active);
            }
        });
    }

    @Override
    public void setPresenter(PaymentMethodsContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showDirectPaymentUI(int systemId) {
        IntentHelper.openDirectPayment(getActivity(), systemId);
    }

    @Override
    public void showDirectPaymentUI(int systemId, int savedId, String cardNumber) {
        IntentHelper.openDirectPayment(getActivity(), systemId, savedId, cardNumber);
    }

    @Override
    public void showNoPaymentMethods() {
        // Only reveals the message; the search bar and the current adapter are left as they were.
        mNoData.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPaymentMethods(List<XPaymentSystemBase> paymentMethods) {
        // Search is shown only for this list because the filter belongs to the payment-systems
        // adapter.
        mSearchView.setVisibility(View.VISIBLE);
        mTvSwitch.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        mRegularAdapterAdapter.replaceData(paymentMethods);
        mRecyclerView.setAdapter(mRegularAdapterAdapter);
    }

    @Override
    public void showTranslations(Map<String, String> translations) {
        mTvSwitch.setText(translations.get("savedmethod_other_label_mobile"));
        mNoData.setText(translations.get("payment_method_no_data"));
    }

    @Override
    public void showSavedMethods(List<XSavedMethod> savedMethods) {
        // The search bar is hidden here because the saved-methods adapter has no filter.
        mSearchView.setVisibility(View.GONE);
        mTvSwitch.setVisibility(View.VISIBLE);
        mSavedAdapter.replaceData(savedMethods);
        mRecyclerView.setAdapter(mSavedAdapter);
    }

    /**
     * Row selections go to the presenter, which calls back showDirectPaymentUI with the same
     * arguments.
     */
    SavedMethodsAdapter.SavedMethodsInteractionListener mSavedMethodInteractionListener = new SavedMethodsAdapter.SavedMethodsInteractionListener() {
        @Override
        public void onSelect(int systemId, int savedId, String cardNumber) {
            mPresenter.openDirectPayment(systemId, savedId, cardNumber);
        }
    };

    PaymentSystemsAdapter.PaymentMethodInteractionListener mPaymentMethodInteractionListener = new PaymentSystemsAdapter.PaymentMethodInteractionListener() {
        @Override
        public void onPaymentMethodSelected(int systemId) {
            mPresenter.openDirectPayment(systemId);
        }
    };
}
