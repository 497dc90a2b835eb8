package com.belrario;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public final class FontUtils {

    /**
     * Replaces the static Typeface field with the given name via reflection.
     */
    protected static void overrideTypefaceField(String field,Typeface newTypeface) {
        try {
            // getDeclaredField sees only fields declared on Typeface itself. An unknown name is
            // only logged, and the default font stays in place.
            final Field staticField = Typeface.class.getDeclaredField(field);
            staticField.setAccessible(true);
            // The target is null because the field is static; every later read of that Typeface
            // constant gets the custom font.
            staticField.set(null, newTypeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method replaces the named default typeface with the customFont asset.
     */
    public static void overrideFontFromAsset(Context context, String DEFAULT, String customFont) {
        // A missing asset is not caught here; only the reflection errors are caught below.
        Typeface customFontTypeFace = Typeface.createFromAsset(context.getAssets(), customFont);
        overrideTypefaceField(DEFAULT, customFontTypeFace);
    }
}
