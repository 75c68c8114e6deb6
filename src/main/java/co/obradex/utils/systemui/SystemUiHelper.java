/*
 * Declares the pieces the system-UI helpers share: the visibility listener interface, and an
 * abstract base that stores the activity, level, flags and listener for subclasses that implement
 * show and hide. The base itself only forwards visibility changes to the listener.
 */
package co.obradex.utils.systemui;

import android.app.Activity;

/**
 * Home of the system-UI helpers: the base that SystemUiHelperImplJB and SystemUiHelperImplKK extend
 * and the listener they report a change of visibility to.
 */
public final class SystemUiHelper {

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    abstract static class SystemUiHelperImpl {
        final Activity mActivity;
        final int mLevel;
        final int mFlags;
        final OnVisibilityChangeListener mOnVisibilityChangeListener;

        SystemUiHelperImpl(Activity activity, int level, int flags,
                OnVisibilityChangeListener onVisibilityChangeListener) {
            mActivity = activity;
            mLevel = level;
            mFlags = flags;
            mOnVisibilityChangeListener = onVisibilityChangeListener;
        }

        abstract void show();

        abstract void hide();

        /**
         * Subclasses report visibility changes through this method; with no listener, the change
         * is dropped without effect.
         */
        void setIsShowing(boolean isShowing) {
            if (mOnVisibilityChangeListener != null) {
                mOnVisibilityChangeListener.onVisibilityChange(isShowing);
            }
        }
    }
}
