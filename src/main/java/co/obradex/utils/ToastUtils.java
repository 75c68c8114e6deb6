/*
 * Shows user-facing messages: toasts through a single static slot, and dialogs for errors. Every
 * toast path ends in showToast(Toast), which cancels whatever currentToast holds before storing
 * and showing the new toast. showDefaultNetworkError and showErrorDialog choose between a dialog
 * and a toast by the kind of error. The static field is read and written without synchronization.
 */
package co.obradex.utils;

import android.content.Context;
import android.widget.Toast;

import co.obradex.ObraDex;
import co.obradex.dialogs.ErrorDialog;
import co.obradex.network.NetworkError;
import co.obradex.view.dialog.Error500Dialog;
import co.obradex.view.dialog.NoConnectionDialog;

/**
 * One toast at a time: a new toast replaces the one still on screen instead of queueing behind
 * it, so quick repeated errors do not keep the screen busy for long after.
 */
public class ToastUtils {

    /**
     * Null only until the first toast; from then on it always holds the last toast shown and is
     * never cleared.
     */
    private static Toast currentToast;

    public static void showToast(Context context, String message) {
        showToast(Toast.makeText(context, message, Toast.LENGTH_SHORT));
    }

    /**
     * For a toast the caller places or styles itself before it is shown.
     */
    public static void showToast(Toast toast) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = toast;
        currentToast.show();
    }

    public static void showToastShort(Context context, String message) {
        showToast(context, message);
    }

    /**
     * Takes a CharSequence rather than a String, so styled text keeps its spans.
     */
    public static void showToastLong(Context context, CharSequence message) {
        showToast(Toast.makeText(context, message, Toast.LENGTH_LONG));
    }

    /**
     * The older screens' error dialog, over the newest activity; one at a time (ErrorDialog
     * refuses a second). backToSignIn opens sign-in on OK.
     */
    public static void showErrorDialog(String title, CharSequence message, boolean backToSignIn) {
        // The displayed check comes first, so a call while an ErrorDialog is up is silently
        // dropped, message and all.
        if (!ErrorDialog.isDisplayed()) {
            new ErrorDialog(ObraDex.getCurrentActivity(), title, message, backToSignIn).show();
        }
    }

    /**
     * Builds the toast without showing it. Pass it to showToast(Toast) so it joins the
     * one-at-a-time replacement.
     */
    public static Toast createToastLong(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_LONG);
    }

    /**
     * The fallback for a failed request that the screen does not handle itself: the no-connection
     * dialog when the server could not be reached, the server's message when it sent one, and the
     * generic server-error dialog otherwise. The context must be an activity, as the dialogs need
     * a window.
     */
    public static void showDefaultNetworkError(Context context, NetworkError error, String message) {
        // Connection errors take precedence even when a message is present. An empty message
        // counts as no message, so it falls through to Error500Dialog.
        if (error == NetworkError.CONNECTION_ERROR) {
            new NoConnectionDialog(context).show();
        } else if (message != null && !message.isEmpty()) {
            showToast(context, message);
        } else {
            new Error500Dialog(context).show();
        }
    }
}
