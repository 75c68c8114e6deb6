/*
 * Puts one hook between a fragment's inflated root view and the view it hands back, so every
 * subclass goes through the same step.
 */
package co.obradex.view.widgets;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments. Fragments pass their inflated view through attachToSwipeBack; no
 * swipe-to-dismiss layout is wrapped around it, so the view comes back as it is and the fragment is
 * closed by the back button or its own controls.
 */
public class SwipeBackFragment extends Fragment {

    protected View attachToSwipeBack(View view) {
        return view;
    }
}
