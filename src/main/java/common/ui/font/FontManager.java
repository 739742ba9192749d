package common.ui.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The phone app's fonts: the three it loads at start (primary, secondary, heavy) and every asset
 * font loaded by path, each read from the assets once.
 */
public class FontManager {

    private static final FontManager instance = new FontManager();
    private static final Map<String, Typeface> loaded = new HashMap<>();

    private Typeface primary;
    private Typeface secondary;
    private Typeface heavy;

    public static FontManager getInstance() {
        return instance;
    }

    /** The font at this path under the app's assets (e.g. "fonts/NanumSquareB.ttf"). */
    public static synchronized Typeface loadTypeface(Context context, String assetPath) {
        Typeface typeface = loaded.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            loaded.put(assetPath, typeface);
        }
        return typeface;
    }

    public void setPrimary(Typeface typeface) {
        primary = typeface;
    }

    public void setSecondary(Typeface typeface) {
        secondary = typeface;
    }

    public void setHeavy(Typeface typeface) {
        heavy = typeface;
    }

    public Typeface getPrimary() {
        return primary;
    }

    public Typeface getHeavy() {
        return heavy;
    }
}
