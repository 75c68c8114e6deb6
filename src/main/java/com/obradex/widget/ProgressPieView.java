/*
 * Draws a dark gray disc and over it a white wedge that runs clockwise from the top, sized by
 * progress over max; each setter triggers a redraw.
 */
package com.obradex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pie that fills clockwise from the top with progress out of max.
 */
public class ProgressPieView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress;

    public ProgressPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The pie fits inside the padding, so it becomes an oval when the padded area isn't
        // square.
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        paint.setColor(Color.DKGRAY);
        canvas.drawOval(bounds, paint);
        paint.setColor(Color.WHITE);
        // The 360f keeps the math in float: progress 25 of max 100 sweeps 90 degrees, from the top
        // to the right side, and a max of 0 or less draws no wedge.
        canvas.drawArc(bounds, -90, max > 0 ? 360f * progress / max : 0, true, paint);
    }
}
