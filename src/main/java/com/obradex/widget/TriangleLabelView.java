/*
 * Fills the upper-right half of the view, cut along the diagonal from top-left to bottom-right,
 * and draws two centered white lines of text on it; each setter triggers a redraw.
 */
package com.obradex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A corner triangle that carries two lines of text (a label over a price).
 */
public class TriangleLabelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private String primaryText = "";
    private String secondaryText = "";

    public TriangleLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrimaryText(String text) {
        primaryText = text;
        invalidate();
    }

    public void setSecondaryText(String text) {
        secondaryText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The path is reused, so reset clears the triangle from the previous draw.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w, h);
        path.close();
        paint.setColor(Color.rgb(255, 140, 0));
        canvas.drawPath(path, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text size is a sixth of the height, the first baseline sits at 30% of the height and the
        // second one text size lower: height 120 gives size 20 and baselines at 36 and 56, both
        // centered at 70% of the width.
        paint.setTextSize(h / 6f);
        canvas.drawText(primaryText, w * 0.7f, h * 0.3f, paint);
        canvas.drawText(secondaryText, w * 0.7f, h * 0.3f + paint.getTextSize(), paint);
    }
}
