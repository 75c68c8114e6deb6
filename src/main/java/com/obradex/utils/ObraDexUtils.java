/*
 * Helpers for the app version, random tip numbers, the status bar height, email checks, and
 * opening pages in the browser or in a given WebView.
 */
package com.obradex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Patterns;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Random;

import co.obradex.utils.GeneralUtils;

public class ObraDexUtils {

    /**
     * Computed once, when the class is first loaded.
     */
    public static final String DEVICE_ID = GeneralUtils.getDeviceId();

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty version name instead of an exception.
            return "";
        }
    }

    /** A number from min up to, not including, max. */
    public static int getRandomTipNumber(int min, int max) {
        // Math.max keeps the bound for nextInt at 1 or more: (3, 8) gives a number from 3 to 7,
        // and a max at or below min always gives min.
        return min + new Random().nextInt(Math.max(1, max - min));
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The platform's dimen is looked up by name; when it is missing the height is 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Opens the page in the device's browser: the app has no web view screen of its own. */
    public static void launchWebViewActivity(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void startWebView(Activity activity, WebView webView, String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
