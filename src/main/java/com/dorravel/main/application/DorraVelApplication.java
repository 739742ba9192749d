/*
 * Prepares process-wide state once the app starts. It stores the instance for static access,
 * initializes the utility helpers, and initializes WearableManager with the bundled wearable
 * config. It then starts MainService if it is not yet enabled. If notification access is already
 * granted, it re-registers the notification listener.
 */
package com.dorravel.main.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import common.base.app.util.ContextUtils;
import common.base.app.util.InitUtils;

import com.dorravel.main.R;
import com.dorravel.app.notification.NotificationReceiver18;
import com.dorravel.main.service.MainService;
import com.mediatek.wearable.WearableManager;

public class DorraVelApplication extends Application {

    private final static String TAG = DorraVelApplication.class.getSimpleName();
    /**
     * Null until onCreate runs, so getInstance returns null before the Application is created.
     */
    private static DorraVelApplication instance = null;

    public static DorraVelApplication getInstance() {

        return instance;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {

        super.onCreate();
        Log.d(TAG, "onCreate(), DorraVelApplication create!");

        // Set before the init calls below, so getInstance already returns this object while they
        // run.
        instance = this;

        ContextUtils.init(this);
        InitUtils.init();

        boolean isSuccess;
        isSuccess = WearableManager.getInstance().init(
                Boolean.valueOf(true),
                this.getApplicationContext(),
                "we had",
                R.xml.wearable_config);

        // The init result is only logged; a failed init does not stop startup.
        Log.d(TAG, "WearableManager init " + isSuccess);

        // An enabled service is not sent another start intent.
        if (!MainService.isEnabled()){
            Log.i(TAG, "start MainService!");
            this.getApplicationContext().startService(new Intent(this.getApplicationContext(), MainService.class));
        }

        // If the notification listener is granted, toggle its component off and on again so it gets rebound
        String strListener = Settings.Secure.getString(this.getContentResolver(), "enabled_notification_listeners");
        Log.i(TAG, "strListener = " + strListener);
        if (strListener != null) {
            // Plain substring match against the setting's colon-separated list of flattened
            // component names.
            if (strListener.contains("com.dorravel.main/com.dorravel.app.notification.NotificationReceiver18")) {
                ComponentName componentName = new ComponentName(this, NotificationReceiver18.class);
                PackageManager pm = this.getPackageManager();
                // Disable must come before enable so the listener ends up enabled; DONT_KILL_APP
                // keeps this process alive across both changes.
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
                Log.i(TAG,"setComponentEnabledSetting");
            }
        }

    }
}
