package co.obradex.Models;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens (type 0) or closes (type 1) a view downwards over the given milliseconds, by growing or
 * shrinking its height; a closed view ends GONE.
 */
public class ExpandCollapseVerticalAnimation extends Animation {

    private final View view;
    private final boolean expand;
    private final int height;

    public ExpandCollapseVerticalAnimation(View view, int duration, int type) {
        this.view = view;
        this.expand = type == 0;
        setDuration(duration);
        int width = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        height = view.getMeasuredHeight();
        if (expand) {
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float shown = expand ? interpolatedTime : 1f - interpolatedTime;
        if (interpolatedTime == 1f) {
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (!expand) view.setVisibility(View.GONE);
        } else {
            view.getLayoutParams().height = (int) (height * shown);
        }
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
