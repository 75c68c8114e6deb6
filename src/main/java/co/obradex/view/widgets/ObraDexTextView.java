package co.obradex.view.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import co.obradex.R;
import co.obradex.utils.FontManager;

/**
 * Text view whose typeface comes from FontManager; code 1 is used when the code constructor runs
 * or the attribute is absent.
 */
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
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ObraDexTextView);
        // Index 0 is the first attribute of the ObraDexTextView styleable. Only the int is kept,
        // so the array can be recycled before the typeface is applied.
        int typeface = a.getInt(0, 1);
        a.recycle();
        setTypeface(FontManager.obtainTypeface(context, typeface));
    }
}
