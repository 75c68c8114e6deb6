/*
 * Stand-in for the CircleProgress library's ArcProgress view
 * (com.github.lzyzsd.circleprogress.ArcProgress), which no registry reached here serves (it is on
 * JitPack only): GL2JNIActivity shows the trial's remaining credits in it (layout id trial_timer)
 * and calls setProgress(int). It draws as the library does with its default look: an open arc of
 * 288 degrees, the finished part over the unfinished track, and the value with a "%" suffix in the
 * middle.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ArcProgress extends View {

    // The library's defaults; the program sets none of them.
    private static final int MAX = 100;
    private static final float ARC_ANGLE = 360 * 0.8f;
    private static final int FINISHED_COLOR = Color.WHITE;
    private static final int UNFINISHED_COLOR = Color.rgb(72, 106, 176);
    private static final int TEXT_COLOR = Color.rgb(66, 145, 241);
    private static final String SUFFIX_TEXT = "%";

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    private final float strokeWidth;
    private final float textSize;
    private final float suffixTextSize;
    private final float suffixTextPadding;
    private final int minSize;

    private int progress;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Unlike the library, this reads no styled attributes from attrs, so any arc settings in
        // the layout are ignored and these defaults always apply.
        strokeWidth = dimension(TypedValue.COMPLEX_UNIT_DIP, 4);
        textSize = dimension(TypedValue.COMPLEX_UNIT_SP, 40);
        suffixTextSize = dimension(TypedValue.COMPLEX_UNIT_SP, 15);
        suffixTextPadding = dimension(TypedValue.COMPLEX_UNIT_DIP, 4);
        minSize = (int) dimension(TypedValue.COMPLEX_UNIT_DIP, 100);

        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(strokeWidth);
        textPaint.setColor(TEXT_COLOR);
    }

    /**
     * Like the library, a value above the maximum wraps around (progress % max) instead of
     * filling the arc.
     */
    public void setProgress(int progress) {
        this.progress = progress > MAX ? progress % MAX : progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(minSize, widthMeasureSpec), resolveSize(minSize, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Inset by half the stroke so the round caps stay inside the view.
        float inset = strokeWidth / 2f;
        arcBounds.set(inset, inset, w - inset, h - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc is centred on the top (270 degrees), leaving its gap at the bottom.
        float startAngle = 270 - ARC_ANGLE / 2f;
        arcPaint.setColor(UNFINISHED_COLOR);
        canvas.drawArc(arcBounds, startAngle, ARC_ANGLE, false, arcPaint);
        if (progress > 0) {
            arcPaint.setColor(FINISHED_COLOR);
            canvas.drawArc(arcBounds, startAngle, progress / (float) MAX * ARC_ANGLE, false, arcPaint);
        }

        String text = String.valueOf(progress);
        textPaint.setTextSize(textSize);
        float textWidth = textPaint.measureText(text);
        float textHeight = textPaint.descent() + textPaint.ascent();
        float baseline = (getHeight() - textHeight) / 2f;
        canvas.drawText(text, (getWidth() - textWidth) / 2f, baseline, textPaint);

        // The suffix sits after the value, its top aligned with the value's top.
        textPaint.setTextSize(suffixTextSize);
        float suffixHeight = textPaint.descent() + textPaint.ascent();
        canvas.drawText(SUFFIX_TEXT, (getWidth() + textWidth) / 2f + suffixTextPadding,
                baseline + textHeight - suffixHeight, textPaint);
    }

    private float dimension(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }
}
