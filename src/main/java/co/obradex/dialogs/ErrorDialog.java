/*
 * Shows an error dialog while allowing at most one on screen at a time, tracked through a static
 * reference. show() claims the slot or throws if it is taken; pressing OK or detaching from the
 * window releases it. OK can optionally send the user back to sign-in first.
 */
package co.obradex.dialogs;

import android.content.Context;
import android.view.View;

import co.obradex.R;
import co.obradex.view.dialog.DefaultDialog;
import co.obradex.view.activity.SignInActivity;
import co.obradex.objects.ActivityManager;

import timber.log.Timber;

public class ErrorDialog extends DefaultDialog {

    /**
     * Shared by every instance; non-null means an error dialog is showing, so callers should check
     * isDisplayed() before show().
     */
    static DefaultDialog mCurrentErrorDialog = null;

    public static boolean isDisplayed() {
        return mCurrentErrorDialog != null;
    }

    public ErrorDialog(Context context,
                       CharSequence titleString,
                       CharSequence textString,
                       final boolean backToSignIn) {
        super(context, titleString, textString, "", context.getString(R.string.OK));
        setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in is started only when requested and not already the current activity, so
                // it is not stacked on top of itself.
                if (backToSignIn &&
                        !(ActivityManager.getCurrentActivity() instanceof SignInActivity)) {
                    ActivityManager.startNewActivity(SignInActivity.class);
                }
                mCurrentErrorDialog = null;
                dismiss();
            }
        });
    }

    /**
     * A second show() while the slot is held logs and throws instead of stacking dialogs.
     */
    @Override
    public void show() {
        if (this.mCurrentErrorDialog == null) {
            this.mCurrentErrorDialog = this;
            super.show();
        } else {
            Timber.e("Error dialog is already displayed!");
            throw new RuntimeException("Error dialog is already displayed!");
        }
    }

    /**
     * The slot is cleared only while it still points at this instance, so a reference held by
     * another dialog is never wiped.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared however the dialog goes away (button, back press or its activity finishing).
        if (mCurrentErrorDialog == this) {
            mCurrentErrorDialog = null;
        }
    }

}
