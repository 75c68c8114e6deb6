/*
 * Shows alert dialogs in one light alert style and returns at once, without waiting for an answer.
 * Plain alerts close from their single button, the callback alert can only end through OK, and the
 * update alert reuses the plain one. The language chooser lists the codes from 0 to
 * LanguageUtils.RUSSIAN and hands the pick back through LanguageDialog.
 */
package com.obradex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import co.obradex.R;

/**
 * The alerts of the old screens, on the app's light alert theme.
 */
public class DialogUtils {

    public interface DialogButtonCallback {
        void onClickPositiveButton();
    }

    public interface LanguageDialog {
        void onItemSelect(DialogInterface dialog, int which);
    }

    public static void showAlert(Context context, String message) {
        showAlert(context, message, context.getString(android.R.string.ok));
    }

    public static void showAlert(Context context, String message, String button) {
        // A null listener means the button only closes the dialog; because the dialog is
        // cancelable by default, back closes it too.
        new AlertDialog.Builder(context, R.style.AppTheme_AlertDialog_Light)
                .setMessage(message)
                .setPositiveButton(button, null)
                .show();
    }

    public static void showAlert(Context context, String message, final DialogButtonCallback callback) {
        // The dialog can't be cancelled, so the user can only leave through OK and the callback
        // always runs; callback must not be null.
        new AlertDialog.Builder(context, R.style.AppTheme_AlertDialog_Light)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onClickPositiveButton();
                    }
                })
                .show();
    }

    public static void showAppUpdateAlert(Context context) {
        showAppUpdateAlert(context.getString(R.string.alert_app_update), context);
    }

    /**
     * The server answered that this version is too old: the message, and nothing to do but update.
     */
    public static void showAppUpdateAlert(String message, Context context) {
        showAlert(context, message);
    }

    /**
     * The languages in LanguageUtils' order, the given one checked.
     */
    public static void showLanguageChooserDialog(Activity activity, int language, final LanguageDialog callback) {
        // There is one slot for each code from 0 to RUSSIAN, so the index of an item equals the
        // language code passed to the callback.
        String[] names = new String[LanguageUtils.RUSSIAN + 1];
        for (int i = 0; i < names.length; i++) {
            names[i] = LanguageUtils.getFullLanguageName(i);
        }
        new AlertDialog.Builder(activity, R.style.AppTheme_AlertDialog_Light)
                .setSingleChoiceItems(names, language, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog isn't dismissed here; the callback receives it and decides
                        // whether to close it.
                        callback.onItemSelect(dialog, which);
                    }
                })
                .show();
    }
}
