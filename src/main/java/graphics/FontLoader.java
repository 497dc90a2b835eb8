package graphics;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the app's fonts from the assets once and hands out the same Typeface after that:
 * 0 is the regular face, 1 the bold one.
 */
public final class FontLoader {

    private static final String[] FONT_ASSETS = {"fonts/Roboto-Regular.ttf", "fonts/Roboto-Bold.ttf"};
    private static final Typeface[] fonts = new Typeface[FONT_ASSETS.length];

    private FontLoader() {
    }

    public static synchronized Typeface getFont(Context context, int style) {
        if (fonts[style] == null) {
            fonts[style] = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_ASSETS[style]);
        }
        return fonts[style];
    }
}
