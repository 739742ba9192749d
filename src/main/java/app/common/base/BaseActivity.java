package app.common.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.core.init.AppInitializer;

/**
 * The phone app's base screen (its files named it from three packages). Every screen built on it
 * joins {@link AppInitializer}'s stack while it exists, so exit, logout and the main screen's
 * second Back close it with the others.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set while the shown device-progress dialog was cancelled by the user (the main screen), so
     * later ticks do not show it again.
     */
    protected boolean waiting;

    /** Set while a device-progress dialog is open (Find My GB), so no second one opens. */
    public static boolean dialogActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        AppInitializer.getInstance().unregister(this);
        super.onDestroy();
    }
}
