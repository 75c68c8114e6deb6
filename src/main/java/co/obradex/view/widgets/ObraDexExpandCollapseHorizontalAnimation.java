/*
 * Animation that changes a view's layout width on each frame rather than transforming its drawing,
 * so the views around it reflow as it expands or collapses. The constructor records the width to
 * animate between and, for an expand, zeroes the width and shows the view at once.
 * applyTransformation then sets the width for each interpolated time and requests layout, ending
 * on the exact end width.
 */
package co.obradex.view.widgets;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the view's layout width. Type 0 grows it from 0 to its starting width; any other type
 * shrinks it to 0 and then hides it.
 */
public class ObraDexExpandCollapseHorizontalAnimation extends Animation 
{
    
    private View mAnimatedView;
    /**
     * Full width taken from the layout params: the target of an expand and the start of a
     * collapse.
     */
    private int mEndHeight;
    private int mType;

    public ObraDexExpandCollapseHorizontalAnimation(View view, int duration, int type) {
        
        setDuration(duration);
        mAnimatedView = view;
        // Captured once, so the view must already have a fixed pixel width in its layout params.
        mEndHeight = mAnimatedView.getLayoutParams().width;
        mType = type;
        if(mType == 0)
        {
            // The view is shrunk and shown as soon as this is constructed, before the animation
            // starts.
            mAnimatedView.getLayoutParams().width = 0;
            mAnimatedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) { 
        super.applyTransformation(interpolatedTime, t);
        if(interpolatedTime < 1.0f)
        {
            if(mType == 0)
                mAnimatedView.getLayoutParams().width = (int) (mEndHeight * interpolatedTime);
            else
                mAnimatedView.getLayoutParams().width = mEndHeight - (int) (mEndHeight * interpolatedTime); 
                
            // Changing the params alone does not resize the view; requestLayout makes the new
            // width take effect this frame.
            mAnimatedView.requestLayout();
        } else      
        {
            if(mType == 0)
            {
                mAnimatedView.getLayoutParams().width = mEndHeight;
                mAnimatedView.requestLayout();
            } else 
            {
                mAnimatedView.getLayoutParams().width = 0;
                mAnimatedView.setVisibility(View.GONE);
                mAnimatedView.requestLayout();
                // The full width is restored after GONE so a later expand can capture it again.
                mAnimatedView.getLayoutParams().width = mEndHeight;
            }
        }
    }
}
