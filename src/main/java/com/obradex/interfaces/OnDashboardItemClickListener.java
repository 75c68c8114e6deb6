/*
 * Click callback that passes the anchor view and the clicked item's position.
 */
package com.obradex.interfaces;

import android.view.View;

public interface OnDashboardItemClickListener {
    void onDashboardItemClick(View anchor, int position);
}
