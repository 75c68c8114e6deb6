/*
 * Image view that measures itself as a square whenever at least one side is bounded. If both sides
 * are exact, or both unspecified, it measures as a normal image view. Otherwise it takes the
 * bounded side, or the smaller of two bounded sides, and measures itself as a fixed square of that
 * length.
 */
package co.obradex.view.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ObraDexSquareImageView extends AppCompatImageView {
    public ObraDexSquareImageView(Context context) {
        super(context);
    }

    public ObraDexSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObraDexSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Both exact keeps the caller's size even if it is not square. Both unspecified gives no
        // side length to use.
        if ((widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY)
                ||
                (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED)){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Every mode pair that gets past the early return has at least one side that is exact or
        // at most, so sideLength is always set. Example: width AT_MOST 300 with height EXACTLY 200
        // gives 200, and the view measures 200x200.
        int sideLength = -1;
        // Check to see if either or both were set to 'AT_MOST'
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY)
            sideLength = width;
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.EXACTLY)
            sideLength = (sideLength > -1) ? Math.min(height, sideLength) : height;

        // One or more needs to be explicit (un-specified won't hit this conditional)
        if (sideLength > -1)
            super.onMeasure(MeasureSpec.makeMeasureSpec(sideLength, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(sideLength, MeasureSpec.EXACTLY));
    }

}
