/*
 * Stand-in for the Wear support library's WearableActivity (android.support.wearable.activity), which
 * no registry here serves. This host has no ambient (always-on) mode, so setAmbientEnabled() only
 * records the request.
 */
package android.support.wearable.activity;

import android.app.Activity;

public class WearableActivity extends Activity {
    private boolean ambientEnabled;

    public final void setAmbientEnabled() {
        ambientEnabled = true;
    }
}
