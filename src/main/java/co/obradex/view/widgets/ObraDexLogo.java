/*
 * Text view that always shows app_name in capitals, centred, at size 37 with FontManager style 5
 * and liquidTextColor; attrs is passed to init but not read.
 */
package co.obradex.view.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import co.obradex.R;
import co.obradex.utils.FontManager;

public class ObraDexLogo extends AppCompatTextView {

    public static final String TAG = ObraDexTextView.class.getSimpleName();


    public ObraDexLogo(Context context) {
        super(context);
        init(null);
    }

    public ObraDexLogo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ObraDexLogo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        if(!isInEditMode()) {
            setTypeface(FontManager.obtainTypeface(getContext(), 5));
            setTextColor(ContextCompat.getColor(getContext(), R.color.liquidTextColor));
            // Runs after the super constructor, so any text given in XML is replaced by the app
            // name.
            setText(R.string.app_name);
            setAllCaps(true);
            setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
            // The single-argument setTextSize uses sp units.
            setTextSize(37);
        }
    }
}
