/*
 * The constructor takes the view's layout height as the target. For an expand it also sets that
 * height to 0 and shows the view before the first frame. Each frame writes a new height into the
 * same layout params and requests layout. The last frame is handled on its own: an expand gets the
 * exact target, and a collapse gets height 0 and GONE.
 */
package co.obradex.Models;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the view's layout height, as ObraDexExpandCollapseHorizontalAnimation does its width.
 * Type 0 grows it from 0 to its starting height; any other type shrinks it to 0 and then hides it.
 */
public class ExpandCollapseVerticalAnimation extends Animation {

    private View mAnimatedView;
    private int mEndHeight;
    private int mType;

    public ExpandCollapseVerticalAnimation(View view, int duration, int type) {
        setDuration(duration);
        mAnimatedView = view;
        // Needs a fixed pixel height in the layout params, since the run scales this number
        // directly.
        mEndHeight = mAnimatedView.getLayoutParams().height;
        mType = type;
        if (mType == 0) {
            mAnimatedView.getLayoutParams().height = 0;
            mAnimatedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            // Truncated to int: with a target of 200 and time 0.25, grown is 50, which gives 50
            // for an expand and 150 for a collapse.
            int grown = (int) (mEndHeight * interpolatedTime);
            mAnimatedView.getLayoutParams().height = mType == 0 ? grown : mEndHeight - grown;
        } else if (mType == 0) {
            mAnimatedView.getLayoutParams().height = mEndHeight;
        } else {
            mAnimatedView.getLayoutParams().height = 0;
            mAnimatedView.setVisibility(View.GONE);
            mAnimatedView.requestLayout();
            // The full height is restored after GONE so a later expand can capture it again.
            mAnimatedView.getLayoutParams().height = mEndHeight;
            return;
        }
        mAnimatedView.requestLayout();
    }
}
