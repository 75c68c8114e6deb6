/*
 * Edit text styled with a FontManager typeface and liquidTextColor. Built from code it gets style
 * 1 and the text colour only; inflated from XML it reads the style from the ObraDexTextView
 * attribute, default 1, and also sets the grey hint colour, a background tint and single-line
 * mode, all skipped in the layout editor preview.
 */
package co.obradex.view.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import co.obradex.R;
import co.obradex.utils.FontManager;

public class ObraDexEditText extends AppCompatEditText {

    public static final String TAG = ObraDexEditText.class.getSimpleName();

    public ObraDexEditText(Context context) {
        super(context);
        setTypeface(FontManager.obtainTypeface(context, 1));
        setTextColor(ContextCompat.getColor(getContext(), R.color.liquidTextColor));
    }

    public ObraDexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public ObraDexEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        if(!isInEditMode()) {
            final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ObraDexTextView);
            final int typefaceStyle = styledAttributes.getInt(0, 1);
            styledAttributes.recycle();

            setTypeface(FontManager.obtainTypeface(context, typefaceStyle));
            setHintTextColor(ContextCompat.getColor(getContext(), R.color.liquidTextGrey));
            setTextColor(ContextCompat.getColor(getContext(), R.color.liquidTextColor));
            // SRC_ATOP tints the background drawable's visible pixels, such as the underline, with
            // liquidGrey while keeping its shape.
            getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.liquidGrey), PorterDuff.Mode.SRC_ATOP);
            // Keeps input to one line, so Enter does not insert a newline.
            setSingleLine(true);
        }
    }
}
