package co.obradex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.widget.TextView;

import co.obradex.ObraDex;
import co.obradex.database.MessageDatabase;
import co.obradex.objects.MessageNotification;
import co.obradex.view.dialog.UpdateAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import timber.log.Timber;

/**
 * Static helpers that read the application context from ObraDex.getInstance(), so most of them
 * need the application object to exist first.
 */
public class GeneralUtils {

    private static final String versionHash = "ANDROID-0.0.63-bdad0ff";

    public static float clamp(float v, float min, float max) {
        // The lower bound is applied first and the upper bound last, so if min > max the result is
        // always max. Example: clamp(1.5, 0, 1) = 1.
        return Math.min(max, Math.max(min, v));
    }

    /**
     * This is read once, when the class is first loaded, and cached for the life of the process.
     */
    private static final String deviceID = Settings.Secure.getString(ObraDex.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

    public static boolean isValidEmail(String target) {
        // matches() tests the whole string, so an address with leading or trailing spaces fails.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) ObraDex.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. The match is on the fully qualified
        // class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if the device is currently running in tablet size (>= 3 is tablet)
     */
    public static boolean isTablet() {
        // The mask keeps only the size bits. Both LARGE and XLARGE count as tablet.
        int screenSize = ObraDex.getInstance().getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Enable full screen/immersive mode.
     */
    @SuppressLint("InlinedApi")
    public static void fullScreenMode(Context mContext) {

        // Get the root view of this activity.
        View decorView = ((Activity) mContext).getWindow().getDecorView();

        // The sticky immersive flags need API 19. Older devices fall back to window flags, and
        // requestWindowFeature must run before the content view is set.
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            ((Activity) mContext).requestWindowFeature(Window.FEATURE_NO_TITLE);
            ((Activity) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    /**
     * get real height of screen, even if screen is landscape
     */
    public static int getHeight(Activity mContext) {
        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // In landscape this returns widthPixels, otherwise heightPixels. For a 1920x1080 display
        // held landscape, the result is 1920.
        int width = metrics.heightPixels;
        int height = metrics.widthPixels;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return height;
        }
        return width;
    }

    /**
     * get real width of screen, even if screen is landscape
     */
    public static int getWidth(Activity mContext) {
        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // In landscape this returns heightPixels, otherwise widthPixels. For a 1920x1080 display
        // held landscape, the result is 1080.
        int width = metrics.heightPixels;
        int height = metrics.widthPixels;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return width;
        }
        return height;

    }

    /**
     * set height of view to its measured height at full screen width
     */
    public static void setHeightForWrapContent(Activity mContext, View view) {
        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screen_width = metrics.widthPixels;

        int widthSize = screen_width;
        // The width is fixed at the screen width and the height is left unbounded, so the measured
        // height is the view's natural height at that width.
        int widthMode = View.MeasureSpec.EXACTLY;
        int heightMode = View.MeasureSpec.UNSPECIFIED;

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize, widthMode);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, heightMode);

        view.measure(widthMeasureSpec, heightMeasureSpec);

        int measuredHeight = view.getMeasuredHeight();
        // The view must already have LayoutParams. The new height is applied on the next layout
        // pass.
        view.getLayoutParams().height = measuredHeight;
    }

    /**
     * set width of view to its measured width at full screen height
     */
    public static void setWidthForWrapContent(Activity mContext, View view) {
        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screen_height = metrics.heightPixels;

        int width = screen_height;
        int widthMode = View.MeasureSpec.UNSPECIFIED;
        // The height is fixed at the screen height and the width is left unbounded, so the
        // measured width is the view's natural width at that height.
        int heightMode = View.MeasureSpec.EXACTLY;

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, widthMode);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, heightMode);

        view.measure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = view.getMeasuredWidth();
        view.getLayoutParams().width = measuredWidth;
    }

    /**
     * Typeface 1 is used at rest and typeface 2 while pressed. Action 0 is ACTION_DOWN and action
     * 1 is ACTION_UP.
     */
    public static void setTextSelector(final TextView mText) {
        mText.setTypeface(FontManager.obtainTypeface(mText.getContext(), 1));

        mText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0:
                        mText.setTypeface(FontManager.obtainTypeface(mText.getContext(), 2));
                        break;
                    case 1:
                        mText.setTypeface(FontManager.obtainTypeface(mText.getContext(), 1));
                        break;
                }
                // Returning false leaves the touch unconsumed, so click handling on the view still
                // runs.
                return false;
            }
        });
    }

    /**
     * Each line keeps a trailing '\n'. If the read fails, the result is null.
     */
    public static CharSequence readTextFile(Context context, int resId, boolean htmlFormat) {
        InputStream inputStream = context.getResources().openRawResource(resId);
        CharSequence v = null;

        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            while ((line = buffreader.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }

            if (!htmlFormat) {
                v = sb.toString();
            } else {
                v = convertHTML(sb.toString());
            }

        } catch (IOException e) {
            return v;
        }
        return v;
    }

    /** A raw resource's text, as the older callers read their data files. */
    public static String readfile(Context context, int resId) {
        return readTextFile(context, resId, false).toString();
    }

    public static CharSequence convertHTML(String html) {
        // On API 24 and above, compact mode is used. Older releases only have the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(html);
        }
    }

    public static String getVersionHash() {
        return versionHash;
    }

    public static String getDeviceId() {
        return deviceID;
    }

    /**
     * Lines are joined with no separator, so line breaks are dropped. The readers are closed only
     * when the read succeeds.
     */
    public static String convertInputStreamToString(InputStream inputStream) throws IOException {


        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        StringBuilder sb = new StringBuilder();
        String line = "";

        while ((line = buffreader.readLine()) != null) {
            sb.append(line);
        }

        buffreader.close();
        inputreader.close();

        return sb.toString();
    }

    public static String convertSkyCreditsToString(int i) {
        // The US locale with a ',' separator gives the same output on every device. Example:
        // 1234567 becomes "1,234,567".
        NumberFormat myFormat = NumberFormat.getInstance(Locale.US);
        DecimalFormat formatter = (DecimalFormat) myFormat;
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();

        symbols.setGroupingSeparator(',');
        formatter.setDecimalFormatSymbols(symbols);

        return formatter.format(i);
    }

    public static int dpToPixels(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Android apps on Chrome OS run in ARC, which declares this system feature.
     */
    public static boolean isChromebook(Context context) {
        return context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
    }

    public static boolean isAndroidTV(Context context) {
        return ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Where on-screen controller presets (preset-N.skycontrol) are kept. On external storage, so
     * HomeActivity creates it once the storage permission is granted.
     */
    public static String getAppDirectory() {
        return Environment.getExternalStorageDirectory() + File.separator + "ObraDex";
    }

    /**
     * Whether a mouse BACK button is sent as a button of its own. Samsung devices report the
     * right button as BACK, so there it is sent as the right button instead.
     */
    public static boolean addBackButton() {
        return !"samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSamsungS8orS8Plus() {
        return Build.MODEL.startsWith("SM-G950") || Build.MODEL.startsWith("SM-G955");
    }

    public static boolean isSamsungS9orS9Plus() {
        return Build.MODEL.startsWith("SM-G960") || Build.MODEL.startsWith("SM-G965");
    }

    /**
     * Shows the update dialog when the installed package is older than the version this code
     * reports to the servers in its version hash (ANDROID-x.y.z-hash), which the servers refuse
     * once a newer one is required. No store is asked.
     */
    public static void checkNewAppVersion(Activity activity) {
        String installed;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        String[] parts = versionHash.split("-");
        if (installed == null || parts.length < 2)
            return;
        Timber.d("installed version " + installed + ", reported version " + parts[1]);
        if (compareVersions(installed, parts[1]) < 0 && !activity.isFinishing()) {
            UpdateAlertDialog dialog = new UpdateAlertDialog(activity);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Compares dotted versions part by part as numbers; a part that is not a number counts as 0.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parseVersionPart(pa[i]) : 0;
            int vb = i < pb.length ? parseVersionPart(pb[i]) : 0;
            if (va != vb)
                return va < vb ? -1 : 1;
        }
        return 0;
    }

    private static int parseVersionPart(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The device id and version hash are fixed for the process (getDeviceId, getVersionHash), so
     * the older callers' fetch has nothing left to store.
     */
    public static void getDeviceUUIDandVersionHash(FragmentActivity activity, ObraDexPreferences prefs) {
        Timber.v("device id " + prefs.getDeviceId() + ", version hash " + prefs.getVersionHash());
    }

    public static void checkPrefsForDeviceIdEmail(Context context, ObraDexPreferences prefs) {
        Timber.v("device id " + prefs.getDeviceId() + ", email " + prefs.getEmail());
    }

    /** The older dialogs' log out: the signed-in user's own. */
    public static void logOut(Context context) {
        ObraDex.getInstance().getUser_2().logout();
    }

    /** The message's ad counts as seen: the message is stored as opened. */
    public static void watchAd(Context context, MessageNotification message) {
        message.setOpened(true);
        new MessageDatabase(context).updateMessage(message);
    }
}
