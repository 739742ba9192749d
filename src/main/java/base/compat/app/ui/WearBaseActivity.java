package base.compat.app.ui;

import android.support.wearable.activity.WearableActivity;

/**
 * The watch app's base screen. Its files call it WearBaseActivity, ScreenActivity or BaseActivity
 * (the last two are empty subclasses) and name its one setup step applyScreenSettings, setUpWindow
 * or initScreen; the watch's home screen, a WearableActivity itself, takes the same step as
 * setAmbientEnabled.
 */
public class WearBaseActivity extends WearableActivity {

    /** Lets the screen stay on in the watch's ambient mode. */
    protected void setUpWindow() {
        setAmbientEnabled();
    }

    protected void applyScreenSettings() {
        setUpWindow();
    }

    protected void initScreen() {
        setUpWindow();
    }
}
