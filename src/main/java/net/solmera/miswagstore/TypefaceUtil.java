package net.solmera.miswagstore;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class TypefaceUtil {

    /**
     * Using reflection to override default typeface
     * @param context to work with assets
     * @param defaultFontNameToOverride for example "monospace"
     * @param customFontFileNameInAssets file name of the font from assets
     */
    public static void overrideFont(Context context, String defaultFontNameToOverride,
                                    String customFontFileNameInAssets) {
        try {
            
          final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);

          // getDeclaredField is case-sensitive, so the name must match a static field declared on
          // Typeface exactly.
          final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
          defaultFontTypefaceField.setAccessible(true);
          // Passing null as the target works only because the field is static; views created
          // afterwards pick up the replacement.
          defaultFontTypefaceField.set(null, customFontTypeface);
          
        } catch (Exception e) {
          // A missing asset, unknown field or denied access only logs, and the default typeface
          // stays unchanged.
          Log.e("TypefaceUtil", "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride);
        }
    }
}
