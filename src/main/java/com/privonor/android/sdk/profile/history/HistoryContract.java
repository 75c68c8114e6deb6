/*
 * Defines how the history screen and its presenter talk: the presenter reports loading state,
 * pushes operations either as a replacement list or as an appended page, and supplies translations
 * and currency data through showUtils.
 */
package com.privonor.android.sdk.profile.history;

import com.privonor.android.sdk.BasePresenter;
import com.privonor.android.sdk.BaseView;
import com.privonor.android.sdk.data.model.XOperation;
import com.privonor.android.sdk.data.model.utils.XUtils;

import java.util.List;

interface HistoryContract {
    interface View extends BaseView<Presenter> {
        void setLoadingIndicator(boolean active);

        /**
         * Appends a further page, unlike showOperations, which replaces the whole list.
         */
        void showMoreOperations(List<XOperation> operations);

        void showNoOperations();

        void showOperations(List<XOperation> operations);

        void showUtils(XUtils x);
    }

    interface Presenter extends BasePresenter {
        /**
         * Returns the page the next request will ask for.
         */
        int getCurrentPage();

        void loadOperations();

        void loadUtils();

        void setCurrentPage(int page);
    }
}
