/*
 * Puts a label and a hidden spinner at the centre of one frame, so swapping them leaves the
 * button's size alone. All constructors lead to init, which reads the first label from the layout,
 * adds both children and gives the frame a default look. setLoading swaps the label and spinner,
 * setButtonText changes the label, and setEnabled dims the whole button.
 */
package co.obradex.view.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import co.obradex.R;
import co.obradex.utils.FontManager;

/**
 * Button that swaps its label for a spinner while a request runs. The label and spinner are built
 * here, so a layout only names the class; android:text gives the first label.
 */
public class ObraDexLoadingButton extends FrameLayout {

    private ObraDexTextView textView;
    private ProgressBar spinner;

    public ObraDexLoadingButton(Context context) {
        this(context, null);
    }

    public ObraDexLoadingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObraDexLoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Reads only android:text. The one-argument constructor passes no attributes, so getText
        // gives null and the label starts empty.
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence text = a.getText(0);
        a.recycle();

        textView = new ObraDexTextView(context);
        textView.setTypeface(FontManager.obtainTypeface(context, FontManager.SOURCESANSPRO_SEMIBOLD));
        textView.setTextColor(ContextCompat.getColor(context, R.color.colorTextWhite));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setAllCaps(true);
        textView.setText(text);
        // This is added first, so the spinner added later is drawn above it in the same centre
        // spot.
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        // Same white tint as the spinner of PreparingExperienceDialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = ContextCompat.getColor(context, R.color.colorTextWhite);
            // A single empty state set matches every state, so the spinner is white whether it is
            // pressed, focused or neither.
            spinner.setIndeterminateTintList(new ColorStateList(new int[][]{new int[0]}, new int[]{color}));
        }
        spinner.setVisibility(View.GONE);
        // Converts 24dp to pixels for this screen, for example 48px at a density of 2.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        addView(spinner, new LayoutParams(size, size, Gravity.CENTER));

        // A layout without its own background still looks like a button.
        if (getBackground() == null) {
            // This runs after the super constructor has applied the layout's attributes, so a
            // background set there is kept.
            setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
        // 12dp is the padding on all sides and a quarter of the minimum height, so the button is
        // at least 48dp tall. At density 3 that gives 36px of padding and 144px of height.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setMinimumHeight(padding * 4);
        setPadding(padding, padding, padding, padding);
        // A FrameLayout is not clickable by default; this lets it take taps and key focus.
        setClickable(true);
        setFocusable(true);
    }

    /**
     * While loading the spinner replaces the label and clicks are ignored, so a request is not sent
     * twice.
     */
    public void setLoading(boolean loading) {
        spinner.setVisibility(loading ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the label's space, unlike GONE, so the wrap-content button keeps its
        // size while the smaller spinner shows.
        textView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        setClickable(!loading);
    }

    /**
     * drawableRes is shown left of the text; 0 shows none.
     */
    public void setButtonText(String text, int drawableRes) {
        textView.setText(text);
        // Sets only the left drawable at its own size, and clears any top, right or bottom
        // drawable.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The frame does not pass its enabled state to its children, so the label is set by hand.
        textView.setEnabled(enabled);
        // A disabled button is dimmed, as the framework does for its own buttons.
        setAlpha(enabled ? 1f : 0.5f);
    }
}
