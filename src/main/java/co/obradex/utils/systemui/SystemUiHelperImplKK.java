/*
 * Extends the Jelly Bean helper for KitKat by adding immersive mode to the hide flags at level 3;
 * other levels and all show behaviour are inherited unchanged.
 */
package co.obradex.utils.systemui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.KITKAT)
class SystemUiHelperImplKK extends SystemUiHelperImplJB {
    SystemUiHelperImplKK(Activity activity, int level, int flags,
            SystemUiHelper.OnVisibilityChangeListener visibilityChangeListener) {
        super(activity, level, flags, visibilityChangeListener);
    }

    @Override
    protected int createHideFlags() {
        int vis = super.createHideFlags();
        // Level 3 uses immersive mode; flag bit 2 selects the sticky variant
        if (mLevel == 3) {
            // Level 3 with mFlags 2 adds IMMERSIVE_STICKY to the inherited flags, while mFlags 0
            // or 1 adds plain IMMERSIVE.
            vis |= ((mFlags & 2) != 0)
                    ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    : View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        return vis;
    }
}
