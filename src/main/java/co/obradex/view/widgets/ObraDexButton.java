/*
 * Button that applies a FontManager typeface and the liquidTextColor colour. Built from code it
 * uses style 3; inflated from XML it reads the style from the shared ObraDexTextView attribute,
 * also defaulting to 3. In the layout editor preview, XML-built buttons skip this styling
 * entirely.
 */
package co.obradex.view.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import co.obradex.R;
import co.obradex.utils.FontManager;

public class ObraDexButton extends AppCompatButton {

    public static final String TAG = ObraDexButton.class.getSimpleName();

    public ObraDexButton(Context context) {
        super(context);
        setTypeface(FontManager.obtainTypeface(context, 3));
        setTextColor(ContextCompat.getColor(getContext(), R.color.liquidTextColor));
    }

    public ObraDexButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public ObraDexButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs){
        if(!isInEditMode()) {
            // Shares the ObraDexTextView styleable. Index 0 is the typeface style. It is
            // recycled once the int is read.
            final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ObraDexTextView);
            final int typefaceStyle = styledAttributes.getInt(0, 3);
            styledAttributes.recycle();

            setTypeface(FontManager.obtainTypeface(context, typefaceStyle));
            // Set after the super constructor has applied the XML attributes, so any
            // android:textColor in the layout is replaced.
            setTextColor(ContextCompat.getColor(getContext(), R.color.liquidTextColor));
        }
    }
}
