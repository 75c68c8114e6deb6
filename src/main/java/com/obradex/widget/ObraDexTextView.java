/*
 * A text view that picks a Raleway typeface from an XML attribute and loads the font files through
 * FontCache.
 */
package com.obradex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import co.obradex.R;

import com.obradex.utils.FontCache;

/**
 * Applies a Raleway typeface chosen by the first ObraDexTextView attribute. It is also applied
 * with null attrs, when created from code.
 */
public class ObraDexTextView extends AppCompatTextView {
    public static final String TAG = ObraDexTextView.class.getSimpleName();

    public ObraDexTextView(Context context) {
        super(context);
        init(null);
    }

    public ObraDexTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ObraDexTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if(!isInEditMode()) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ObraDexTextView);
            // Index 0 is the first ObraDexTextView attribute; when it is unset, or attrs is null,
            // medium is used.
            int textStyle = array.getInt(0, RALEWAY_MEDIUM);

            switch (textStyle) {

                case RALEWAY_BOLD:
                    setTypeface(FontCache.getTypeface(getContext(), "fonts/Raleway_Bold.ttf"));
                    break;

                case RALEWAY_MEDIUM:
                // Any value other than RALEWAY_BOLD falls through to the medium font, not only
                // RALEWAY_MEDIUM.
                default:
                    setTypeface(FontCache.getTypeface(getContext(), "fonts/Raleway_Medium.ttf"));
                    break;

            }

            // The TypedArray must be recycled after reading so that it can be reused.
            array.recycle();
        }
    }

    /**
     * These are the integer values that init compares with the attribute.
     */
    public static final int RALEWAY_MEDIUM = 5;
    public static final int RALEWAY_BOLD = 6;
}
