/*
 * A progress bar made indeterminate in its constructor, so it spins without any progress value
 * being set.
 */
package com.obradex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner shown while a list loads.
 */
public class LoadingIndicatorView extends ProgressBar {

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
