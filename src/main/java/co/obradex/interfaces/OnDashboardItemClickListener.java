package co.obradex.interfaces;

import android.view.View;

/**
 * OnDashboardItemClickListener is used to notify dashboard item clicks.
 */

public interface OnDashboardItemClickListener {

    /**
     * Passes both the clicked view and its position.
     */
    void onDashboardItemClick(View view, int position);

}
