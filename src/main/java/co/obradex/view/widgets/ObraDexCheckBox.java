/*
 * Checkbox that applies a FontManager typeface and the liquidTextColor colour, skipping both in
 * the layout editor preview when inflated from XML.
 */
package co.obradex.view.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import co.obradex.R;
import co.obradex.utils.FontManager;

public class ObraDexCheckBox extends AppCompatCheckBox {

    public static final String TAG = ObraDexCheckBox.class.getSimpleName();

    public ObraDexCheckBox(Context context) {
        super(context);
        // Code-only construction uses style 1, while XML inflation without the attribute defaults
        // to style 3, so the two paths can give different fonts.
        setTypeface(FontManager.obtainTypeface(context, 1));
        setTextColor(ContextCompat.getColor(getContext(), R.color.liquidTextColor));
    }

    public ObraDexCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public ObraDexCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs){
        if(!isInEditMode()) {
            final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ObraDexTextView);
            final int typefaceStyle = styledAttributes.getInt(0, 3);
            styledAttributes.recycle();

            setTypeface(FontManager.obtainTypeface(context, typefaceStyle));
            // Applied after the super constructor, so it replaces any android:textColor given in
            // the layout.
            setTextColor(ContextCompat.getColor(getContext(), R.color.liquidTextColor));
        }
    }
}
