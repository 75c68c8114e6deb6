/*
 * Replaces one of Typeface's static default fonts, named by its field, with a font loaded from
 * assets, so that text using that default picks up the custom font.
 */
package co.obradex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class TypefaceUtil {
	
   public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
	   try {
		   Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);

		   Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
		   defaultFontTypefaceField.setAccessible(true);
		   // The field is static, so the target object passed is null.
		   defaultFontTypefaceField.set(null, customFontTypeface);
	   } catch (Exception e) {
		   Log.d("font matters : ","Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride);
	   }
   }

}
