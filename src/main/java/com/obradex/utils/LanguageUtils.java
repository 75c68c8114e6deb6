/*
 * Maps the integer language constants to locale codes and lower-case English names, and applies a
 * chosen one as the app's locale.
 */
package com.obradex.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import timber.log.Timber;

public class LanguageUtils {
    private static final String  TAG = LanguageUtils.class.getSimpleName();

    /**
     * Accepted selector values; the methods below treat any other value as ENGLISH.
     */
    public static final int ENGLISH = 0;
    public static final int MANDARIN = 1;
    public static final int SPANISH = 2;
    public static final int KOREAN = 3;
    public static final int JAPANESE =4;
    public static final int GERMAN = 5;
    public static final int RUSSIAN = 6;

    /**
     * For example, GERMAN (5) gives "de", and values outside 0 to 6 give "en".
     */
    public static String getLanguageCode(int val) {
        switch (val) {
            case ENGLISH:
                return "en";
            case MANDARIN:
                return "zh_TW";
            case SPANISH:
                return "es";
            case KOREAN:
                return "ko";
            case JAPANESE:
                return "ja";
            case GERMAN:
                return "de";
            case RUSSIAN:
                return "ru";
        }
          return "en";
    }
    /**
     * Takes the same selector as getLanguageCode, with "english" as the fallback.
     */
    public static String getFullLanguageName(int val) {
        switch (val) {
            case ENGLISH:
                return "english";
            case MANDARIN:
                return "mandarin";
            case SPANISH:
                return "spanish";
            case KOREAN:
                return "korean";
            case JAPANESE:
                return "japanese";
            case GERMAN:
                return "german";
            case RUSSIAN:
                return "russian";
        }
        return "english";
    }

    /**
     * Sets the JVM default locale and pushes a Configuration carrying that locale into the given
     * context's resources.
     */
    public static void setAppLanguage(Context context, int appLocale) {

        Locale locale;
        // The one-argument Locale constructor would treat "zh_TW" as a single language code, not a
        // language plus region, so TRADITIONAL_CHINESE is used instead.
        if (appLocale == MANDARIN) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            locale = new Locale(getLanguageCode(appLocale));
        }

        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        Timber.e("App Language -> " + locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
