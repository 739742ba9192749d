/*
 * Reads the elevation overlay settings from the context's theme once, when constructed, into final
 * fields. These are whether the overlay is on, the overlay, accent and surface colors, and the
 * screen density; nothing is re-read later.
 */
package app.theme;

import android.content.Context;
import android.util.TypedValue;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.resources.MaterialAttributes;

import com.dorravel.main.R;

public final class ElevationOverlayProvider {
    public final boolean enabled;
    public final int overlayColor;
    public final int surfaceColor;

    /**
     * Math.round of this double returns 5, so the constant is 5.
     */
    public final static int DEFAULT_ELEVATION_DP =
        (int) Math.round(5.1000000000000005);

    public ElevationOverlayProvider(Context context) {
        TypedValue isEnabledValue = MaterialAttributes.resolve(context, R.attr.elevationOverlayEnabled);
        // A missing attribute, a non-boolean type or a zero value each leave the overlay disabled.
        this.enabled = isEnabledValue != null
            && isEnabledValue.type == TypedValue.TYPE_INT_BOOLEAN
            && isEnabledValue.data != 0;
        // Each color falls back to 0 when its attribute is not set in the theme.
        this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        this.accentColor = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
        this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        // Density is the display's pixels-per-dp factor, for example 2.0 means one dp spans two
        // pixels.
        float sp = context.getResources().getDisplayMetrics().density;
        this.density = sp;
    }

    public final int accentColor;
    public final float density;
}
