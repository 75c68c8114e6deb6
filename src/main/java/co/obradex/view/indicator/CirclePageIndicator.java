/*
 * Draws one dot per page of an attached ViewPager and listens for page changes to know which dot
 * to fill. setViewPager moves the listener registration and triggers a remeasure and redraw;
 * onMeasure sizes the view for the dot row, and onDraw centres the row in the padded area. With no
 * pager or adapter the count is 0, so the view measures to its padding plus one pixel and draws
 * nothing.
 */
package co.obradex.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import co.obradex.R;

/**
 * Row of circles under a ViewPager, one per page, centred in the view. The current page's circle
 * is filled; the others are drawn faded.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 4dp converted to pixels once at construction, for example 12px at a density of 3.
     */
    private float radius;
    private ViewPager viewPager;
    /**
     * Synced from the pager in setViewPager and in onPageSelected.
     */
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(ContextCompat.getColor(context, R.color.colorTextWhite30));
        currentPaint.setStyle(Paint.Style.FILL);
        currentPaint.setColor(ContextCompat.getColor(context, R.color.colorTextWhite));
    }

    /**
     * Follows the pager from now on; it must already have its adapter, which gives the page count.
     */
    public void setViewPager(ViewPager viewPager) {
        // Unregisters from the previous pager, so only the new pager drives this view.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // requestLayout is needed because the width depends on the page count, which may differ
        // for the new pager.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        // The count is read fresh on every measure and draw.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wide enough for every circle with one radius of gap between them, and one circle high.
        int count = getCount();
        // For example, with count 3, radius 12 and no padding: 3*24 + 2*12 + 1 gives 97px wide,
        // and 24 + 1 gives 25px high. Math.max keeps the gap term at 0 when the count is 0.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) return;

        float step = 3 * radius;
        float rowWidth = count * 2 * radius + (count - 1) * radius;
        // left is the centre of the first dot. For example, with width 120, no padding, radius 12
        // and count 3, rowWidth is 96, so left = 12 + 12 = 24 and the dots sit at 24, 60 and 96.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
        // The vertical centre of the area inside the padding.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // If currentPage is outside 0..count-1, no dot is filled.
            canvas.drawCircle(left + i * step, cy, radius, i == currentPage ? currentPaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
