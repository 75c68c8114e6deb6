/*
 * Applies a FontManager typeface to a TextView, chosen by a style number: style 1 when built from
 * code alone, or the value at index 0 of the ObraDexTextView styleable when inflated from XML,
 * again defaulting to 1 when that attribute is absent.
 */
package co.obradex.Models;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import co.obradex.R;

public class ObraDexTextView extends AppCompatTextView {

    public ObraDexTextView(Context context) {
        super(context);
        setTypeface(FontManager.obtainTypeface(context, 1));
    }

    public ObraDexTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public ObraDexTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ObraDexTextView);
        // Read before recycle, since a recycled TypedArray must not be used again.
        final int typefaceStyle = styledAttributes.getInt(0, 1);

        styledAttributes.recycle();

        setTypeface(FontManager.obtainTypeface(context, typefaceStyle));
    }
}
