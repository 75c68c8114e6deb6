/*
 * Password field that masks input and limits typed text to ASCII letters, digits and a fixed set
 * of punctuation. Every constructor installs the filter first; the XML constructors then add a
 * FontManager typeface, hint and text colours, a grey background tint and single-line mode, except
 * in the layout editor preview.
 */
package co.obradex.view.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;

import co.obradex.R;
import co.obradex.utils.FontManager;

public class ObraDexEditPassword extends AppCompatEditText {

    public static final String TAG = ObraDexEditPassword.class.getSimpleName();

    public ObraDexEditPassword(Context context) {
        super(context);
        addInputFilter();
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setTypeface(FontManager.obtainTypeface(context, 1));
        setTextColor(ContextCompat.getColor(getContext(), R.color.liquidTextColor));
    }

    public ObraDexEditPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        addInputFilter();
        parseAttributes(context, attrs);
    }

    public ObraDexEditPassword(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addInputFilter();
        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        if(!isInEditMode()) {
            final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ObraDexTextView);
            final int typefaceStyle = styledAttributes.getInt(0, 1);
            styledAttributes.recycle();

            setHintTextColor(ContextCompat.getColor(getContext(), R.color.liquidTextGrey));
            setTextColor(ContextCompat.getColor(getContext(), R.color.liquidTextColor));

            getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.liquidGrey), PorterDuff.Mode.SRC_ATOP);
            setSingleLine(true);
            // Set after setSingleLine, which installs its own transformation, so the password
            // masking is the one left in place.
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            setTypeface(FontManager.obtainTypeface(context, typefaceStyle));
        }
    }

    private void addInputFilter() {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
                // Tests the whole source text against the allowed set; any character outside it,
                // such as a space, rejects the insertion by returning empty text. Typing "a" keeps
                // it, pasting "a b" inserts nothing, and a deletion still works since its source
                // is already empty.
                if (!src.toString().matches( "[a-zA-Z0-9\\@\\!\\$\\&\\#\\<\\>\\_\\+\\-\\(\\)\\/\\*\\{\\}\\]\\[\\~\\%\\|\\=\\?\\.\\,\\^\\:\\;\\'\\\"\\'\\\\]+" )) {
                    return "";
                }
                return src;
            }
        };
        // Replaces the whole filter array, so a filter set earlier, such as one from
        // android:maxLength, no longer applies.
        setFilters(new InputFilter[] { filter });
    }

}
