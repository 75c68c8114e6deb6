/*
 * Controls status and navigation bar visibility on Jelly Bean and later through decor-view system
 * UI flags, with the level deciding how much is hidden. show and hide only request flags. The
 * visibility listener registered in the constructor reports the actual state back, and only that
 * callback updates the showing state and, at level 0, the action bar.
 */
package co.obradex.utils.systemui;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class SystemUiHelperImplJB extends SystemUiHelper.SystemUiHelperImpl
        implements View.OnSystemUiVisibilityChangeListener {
    final View mDecorView;

    SystemUiHelperImplJB(Activity activity, int level, int flags,
            SystemUiHelper.OnVisibilityChangeListener visibilityChangeListener) {
        super(activity, level, flags, visibilityChangeListener);
        mDecorView = activity.getWindow().getDecorView();
        // Registering here means state updates also arrive when the system itself reveals the
        // bars, not only after show or hide.
        mDecorView.setOnSystemUiVisibilityChangeListener(this);
    }

    /**
     * Level 0 yields 0, which clears every flag. Level 1 lays content out behind the status bar,
     * and level 2 and above also behind the navigation bar, so the layout stays the same size
     * whether or not the bars are showing.
     */
    protected int createShowFlags() {
        int vis = 0;
        if (mLevel >= 1) {
            vis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (mLevel >= 2) {
                vis |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
        }
        return vis;
    }

    protected int createHideFlags() {
        // Low profile is always set, so level 0 only dims the bars. Level 2 gives low profile,
        // hide navigation, layout stable, layout fullscreen, fullscreen and layout hide
        // navigation.
        int vis = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        // From level 2 on the navigation bar is hidden as well
        if (mLevel >= 2) {
            vis |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (mLevel >= 1) {
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (mLevel >= 2) {
                vis |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
        }
        return vis;
    }

    protected void onSystemUiShown() {
        // At level 0 the bars are only dimmed, so the action bar is shown and hidden alongside
        // them; higher levels leave it untouched.
        if (mLevel == 0) {
            ActionBar actionBar = mActivity.getActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
        setIsShowing(true);
    }

    protected void onSystemUiHidden() {
        if (mLevel == 0) {
            ActionBar actionBar = mActivity.getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        setIsShowing(false);
    }

    @Override
    void show() {
        mDecorView.setSystemUiVisibility(createShowFlags());
    }

    @Override
    void hide() {
        mDecorView.setSystemUiVisibility(createHideFlags());
    }

    @Override
    public final void onSystemUiVisibilityChange(int vis) {
        // If the level's test flag is set, the UI counts as hidden; otherwise it counts as shown.
        if ((vis & createTestFlags()) != 0) {
            onSystemUiHidden();
        } else {
            onSystemUiShown();
        }
    }

    protected int createTestFlags() {
        // Below level 2 low profile is the only hide flag that the show flags never include, so it
        // serves as the marker; from level 2 the hide-navigation flag is checked.
        return mLevel < 2
                ? View.SYSTEM_UI_FLAG_LOW_PROFILE
                : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }

}
