/*
 * Loads typefaces from the app's font assets on first request and caches them in a static map
 * keyed by the int constants. obtainTypeface checks the cache, calls createTypeface on a miss and
 * stores the result, so later calls return the same object. Unknown keys load the regular face but
 * are cached under their own key.
 */
package co.obradex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

public class FontManager {
    public static final int SOURCESANSPRO_LIGHT = 0;
    public static final int SOURCESANSPRO_REGULAR = 1;
    public static final int SOURCESANSPRO_BOLD = 2;
    public static final int SOURCESANSPRO_SEMIBOLD = 3;
    public static final int FUTURA_MEDIUM = 4;
    public static final int LS_THICK = 5;

    /**
     * Initial capacity 6 matches the six constants; entries stay for the life of the process.
     */
    private static final SparseArray<Typeface> mTypefaces = new SparseArray<Typeface>(6);

    public static Typeface obtainTypeface(Context context, int typefaceValue) {
        Typeface typeface = mTypefaces.get(typefaceValue);
        if (typeface == null) {
            typeface = createTypeface(context, typefaceValue);
            // A key of 9, for example, gets its own cached copy of the regular face.
            mTypefaces.put(typefaceValue, typeface);
        }
        return typeface;
    }

    private static Typeface createTypeface(Context context, int typefaceValue) {
        Typeface typeface;
        switch (typefaceValue) {
            case SOURCESANSPRO_LIGHT:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Light.otf");
                break;
            case SOURCESANSPRO_REGULAR:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Regular.otf");
                break;
            case SOURCESANSPRO_BOLD:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Bold.otf");
                break;
            case SOURCESANSPRO_SEMIBOLD:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Semibold.otf");
                break;
            case FUTURA_MEDIUM:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/futura-md-bt_481.ttf");
                break;
            case LS_THICK:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ls_thick_v1.ttf");
                break;
            default:
                // Any value outside the constants falls back to the regular face.
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Regular.otf");
                break;
        }
        return typeface;
    }
}
