/*
 * Shows the operation history in a RecyclerView with pull-to-refresh and scroll-triggered paging.
 * The presenter is subscribed in onResume and unsubscribed in onPause, and a pull-to-refresh runs
 * the same pair. When the user scrolls down to the last item and no load is running, the fragment
 * asks the presenter for the next page. The isLoadingComplete flag is driven by the presenter's
 * setLoadingIndicator calls, so those calls also gate paging. The adapter starts empty and is
 * filled through the show methods.
 */
package com.privonor.android.sdk.profile.history;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privonor.android.sdk.R;
import com.privonor.android.sdk.data.model.XOperation;
import com.privonor.android.sdk.data.model.utils.XUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryFragment extends Fragment implements HistoryContract.View {
    private HistoryContract.Presenter mPresenter;
    private OperationsAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * True when no load is running; the scroll listener sets it false and setLoadingIndicator
     * keeps it in step with the presenter.
     */
    private boolean isLoadingComplete = true;

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment with empty data, so the same adapter is reattached when the
        // view is rebuilt.
        mAdapter = new OperationsAdapter(getContext(), new ArrayList<XOperation>(), new HashMap<String, String>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.privonor_fragment_history, container, false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        recyclerView.addOnScrollListener(mOnScrollListener);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.privonor_purple_m));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cancels requests in flight and runs the presenter's full load from the start.
                mPresenter.unsubscribe();
                mPresenter.subscribe();
            }
        });
        return root;
    }

    /**
     * Fires a page load once the last item is on screen; for example, 10 visible children with the
     * first at position 40 and 50 items total gives 50 >= 50, so a load starts.
     */
    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        int visibleItemCount, totalItemCount, pastVisiblesItems;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Upward scrolls and layout passes with dy of 0 never start a load.
            if (dy > 0) //check for scroll down
            {
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                if (isLoadingComplete && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    // Cleared before the call so later scroll events in the same gesture cannot
                    // start a second request.
                    isLoadingComplete = false;
                    mPresenter.loadOperations();
                }
            }
        }
    };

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
        // Updated before the null check so the paging flag stays right even when the view is gone.
        isLoadingComplete = !active;
        if (getView() == null) {
            return;
        }
        final SwipeRefreshLayout srl = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        // Posting queues setRefreshing on the view's message queue, after pending work such as
        // layout, instead of running it inline.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(active);
            }
        });
    }

    @Override
    public void setPresenter(HistoryContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showMoreOperations(List<XOperation> operations) {
        mAdapter.appendData(operations);
    }

    @Override
    public void showNoOperations() {
    }

    @Override
    public void showOperations(List<XOperation> operations) {
        mAdapter.replaceData(operations);
    }

    @Override
    public void showUtils(XUtils x) {
        // The name is set before translations because replaceTranslations triggers the redraw that
        // picks up both values.
        mAdapter.setVirtualCurrencyName(x.getProjectCurrency());
        mAdapter.replaceTranslations(x.getTranslations());
    }

}
