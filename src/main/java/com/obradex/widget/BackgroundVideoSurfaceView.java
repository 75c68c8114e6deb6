/*
 * A plain surface view that renders nothing of its own; stopRendering only hides it.
 */
package com.obradex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

/**
 * The surface behind the sign-up form; the tree has no video for it, so it shows plain.
 */
public class BackgroundVideoSurfaceView extends SurfaceView {

    public BackgroundVideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stopRendering() {
        // GONE also frees the space the view took in the layout.
        setVisibility(View.GONE);
    }
}
