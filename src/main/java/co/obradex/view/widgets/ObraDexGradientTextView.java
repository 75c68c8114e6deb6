/*
 * Sets a horizontal LinearGradient shader on the text paint whenever the view's size changes, so
 * each glyph is colored by its x position across the view. It adds nothing else to
 * ObraDexTextView.
 */
package co.obradex.view.widgets;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import co.obradex.R;

/**
 * Text view whose text is painted with a left-to-right gradient from yellow to the accent color,
 * used for plan names and prices: both stand out on the dark background.
 */
public class ObraDexGradientTextView extends ObraDexTextView {

    public ObraDexGradientTextView(Context context) {
        super(context);
    }

    public ObraDexGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObraDexGradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader spans the view's width, so it is rebuilt whenever the width changes.
        getPaint().setShader(new LinearGradient(0, 0, w, 0,
                ContextCompat.getColor(getContext(), R.color.colorYellow),
                ContextCompat.getColor(getContext(), R.color.colorAccent),
                Shader.TileMode.CLAMP));
    }
}
