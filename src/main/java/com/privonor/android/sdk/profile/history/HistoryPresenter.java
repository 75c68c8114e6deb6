/*
 * Presents paged operation history. subscribe runs loadData, which fetches utils and the current
 * page together and replaces the shown list; later loadOperations calls fetch the current page and
 * append it, but only after that first load has completed. mCurrentPage advances on each
 * successful completion, so the page requested depends on how many loads finished before. loadData
 * and loadOperations share one CompositeSubscription and each clears it first, and unsubscribe
 * clears it too; loadUtils runs outside that set.
 */
package com.privonor.android.sdk.profile.history;

import android.support.annotation.NonNull;

import com.privonor.android.sdk.data.model.XOperation;
import com.privonor.android.sdk.data.model.utils.XUtils;
import com.privonor.android.sdk.data.source.PrivonorRepository;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HistoryPresenter implements HistoryContract.Presenter {
    private final PrivonorRepository mRepository;
    private final HistoryContract.View mHistoryView;
    private CompositeSubscription mSubscriptions;
    /**
     * True until loadData completes once; while true, loadOperations does nothing.
     */
    private boolean mIsFirstLoad = true;
    /**
     * Starts at 0, so the first request is page 0; after it completes the counter is 1, and the
     * next loadOperations asks for page 1 and leaves it at 2.
     */
    private int mCurrentPage = 0;

    public HistoryPresenter(@NonNull PrivonorRepository repository,
                            @NonNull HistoryContract.View historyView) {
        mRepository = repository;
        mHistoryView = historyView;
        mHistoryView.setPresenter(this);
        mSubscriptions = new CompositeSubscription();
    }

    private void incrementPage() {
        mCurrentPage++;
    }

    private void loadData() {
        mHistoryView.setLoadingIndicator(true);
        mSubscriptions.clear();

        // combineLatest emits only after both sources have emitted, then again whenever either
        // emits; an error from either source ends the stream in onError.
        Subscription subscription = Observable.combineLatest(
                mRepository.getUtils(),
                mRepository.getOperations(getCurrentPage()),
                new Func2<XUtils, List<XOperation>, Object[]>() {
                    @Override
                    public Object[] call(XUtils xUtils, List<XOperation> xOperations) {
                        return new Object[]{xUtils, xOperations};
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object[]>() {
                    @Override
                    public void onCompleted() {
                        // Advanced only on completion, so a failed load leaves the counter and the
                        // same page is requested next time.
                        incrementPage();
                        mHistoryView.setLoadingIndicator(false);
                        // From here on, scroll-driven loadOperations calls are accepted.
                        mIsFirstLoad = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mHistoryView.setLoadingIndicator(false);
                        mHistoryView.showNoOperations();
                    }

                    @Override
                    public void onNext(Object[] args) {
                        // Positions match the array built in the Func2 above: utils at index 0,
                        // operations at index 1.
                        XUtils x = (XUtils) args[0];
                        List<XOperation> operations = (List<XOperation>) args[1];
                        mHistoryView.showUtils(x);
                        // Replaces the list; the counter is not reset here, so a later subscribe
                        // requests whatever page the counter holds.
                        mHistoryView.showOperations(operations);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public void loadOperations() {
        // Calls made before the first load completes are dropped without touching the loading
        // indicator.
        if (!mIsFirstLoad) {
            mHistoryView.setLoadingIndicator(true);
            mSubscriptions.clear();
            Subscription subscription = mRepository.getOperations(getCurrentPage())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<XOperation>>() {
                        @Override
                        public void onCompleted() {
                            incrementPage();
                            mHistoryView.setLoadingIndicator(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The counter stays put, so the next scroll retries the same page.
                            mHistoryView.setLoadingIndicator(false);
                            mHistoryView.showNoOperations();
                        }

                        @Override
                        public void onNext(List<XOperation> operations) {
                            mHistoryView.showMoreOperations(operations);
                        }
                    });
            mSubscriptions.add(subscription);
        }
    }

    @Override
    public void loadUtils() {
        // Untracked, so unsubscribe does not cancel it.
        mRepository.getUtils()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<XUtils>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(XUtils x) {
                        mHistoryView.showUtils(x);
                    }
                });
    }

    @Override
    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    @Override
    public void subscribe() {
        loadData();
    }

    @Override
    public void unsubscribe() {
        // clear cancels pending requests but leaves the set usable for later adds, unlike
        // CompositeSubscription.unsubscribe.
        mSubscriptions.clear();
    }

}
