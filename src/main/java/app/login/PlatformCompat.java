/*
 * Static wrappers that each make a single platform call with no checks of their own. Callers must
 * make sure the running API level supports each call before using them.
 */
package app.login;

import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.webkit.WebView;

/**
 * Calls to platform APIs that newer Android versions added.
 */
public final class PlatformCompat {
    /**
     * There is no version check here; calling on a platform without setPhy fails at run time.
     */
    public static void applyPhy(ScanSettings.Builder scanSettingsBuilder, int phy) {
        scanSettingsBuilder.setPhy(phy);
    }

    public static void startForegroundServiceCompat(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    public static void clipOutRectCompat(Canvas canvas, RectF rectF) {
        canvas.clipOutRect(rectF);
    }

    public static void setRendererPriority(WebView webView) {
        // Requests important renderer priority. Passing true lets the priority drop while the
        // WebView is not visible.
        webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, true);
    }
}
