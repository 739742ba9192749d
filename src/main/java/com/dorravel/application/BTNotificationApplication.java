/*
 * Application subclass that sets up the process when it starts. onCreate does this in order: it
 * stores itself as the static instance, loads typefaces into FontManager, and installs a crash
 * handler for all threads. It then initialises the helper libraries and WearableManager, starts
 * MainService, and re-toggles the notification listener component. exit() is the manual shutdown
 * path: it cancels notifications, clears the AppState flags, deletes the "notice" and "message"
 * channels, calls AppInitializer.finishAll, and tears down the wearable and GATT links. The crash
 * handler uses the same AppState notification fields but ends by relaunching IntroActivity and
 * killing the process.
 */
package com.dorravel.application;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import app.core.util.AppUtils;
import app.core.init.AppInitializer;
import app.core.util.AppContext;
import common.core.app.AppSetup;
import app.common.util.AppState;
import common.ui.font.FontManager;

import com.dorravel.app.notification.GBNotificationManager;
import com.dorravel.app.notification.NotificationReceiver18;
import com.dorravel.main.IntroActivity;
import com.dorravel.main.R;
import com.dorravel.services.MainService;
import com.mediatek.wearable.WearableManager;

@SuppressLint("Registered")
public class BTNotificationApplication extends Application {

    private static final String TAG = BTNotificationApplication.class.getSimpleName();

    private AppInitializer actManager = AppInitializer.getInstance();

    /**
     * Assigned only in onCreate, so getInstance returns null to anything that runs before the
     * framework creates the Application.
     */
    private static BTNotificationApplication sInstance = null;
    private Thread.UncaughtExceptionHandler unCatchExceptionHandler;
    boolean sw = true;
    public static BTNotificationApplication getInstance() {
        return sInstance;
    }

    /**
     * Each notification cancel is guarded because either AppState manager may still be null, for
     * example if no notification was ever set up.
     */
    public void exit() {

        if (AppState.notificationManager != null )
            AppState.notificationManager.cancel(R.string.app_name);

        if (AppState.alertNotificationManager != null)
            AppState.alertNotificationManager.cancel(1);

        AppState.appRunning = false;
        AppState.geofenceActive = false;
        GBNotificationManager.deleteChannel(AppContext.context, "notice");
        GBNotificationManager.deleteChannel(AppContext.context, "message");
        actManager.finishAll();
        AppState.bluetoothActive = false;

        // Teardown runs only when the manager reports itself available. It disconnects, forgets
        // the remote device and stops scanning, in that order.
        if (WearableManager.getInstance().isAvailable()) {
            WearableManager.getInstance().disconnect();
            WearableManager.getInstance().setRemoteDevice(null);
            WearableManager.getInstance().scanDevice(false);
        }

        // The GATT service is stopped only while MainService.getInstance2 reports a connection.
        if (MainService.getInstance2().isConnected())
            MainService.getInstance2().stopGattService();

    }

    public Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
        return unCatchExceptionHandler;
    }

    @SuppressLint({"ObsoleteSdkInt", "WrongConstant"})
    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate(), BTNoticationApplication create!");

        int sdkVersion = Build.VERSION.SDK_INT;

        Log.d(TAG, "onCreate(), SDK level = " + sdkVersion);
        super.onCreate();

        sw = true;
        // Level 18 is the first API level with Bluetooth LE. The feature check is only logged and
        // does not change startup.
        if (18 <= sdkVersion) {
            Log.d(TAG, "onCreate(), LE support = " + getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE));
        }

        // Set before services are started below, so code they run can already reach this instance
        // through getInstance.
        sInstance = this;
        FontManager fm = FontManager.getInstance();
        // Primary and secondary both load the bold file, and heavy loads the extra-bold file.
        fm.setPrimary(FontManager.loadTypeface(this, "fonts/NanumSquareB.ttf"));
        fm.setSecondary(FontManager.loadTypeface(this, "fonts/NanumSquareB.ttf"));
        fm.setHeavy(FontManager.loadTypeface(this, "fonts/NanumSquareEB.ttf"));

        // Kept in a field so getUncaughtExceptionHandler can return the same object that is
        // installed as the default for threads without their own handler.
        unCatchExceptionHandler = new UncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(unCatchExceptionHandler);

        AppSetup.init(this);
        AppUtils.init();
        boolean res = false;
        // The result is only logged, so a failed init does not stop the rest of startup.
        res = WearableManager.getInstance().init(true, getApplicationContext(), "we had", R.xml.wearable_config);
        Log.d(TAG, "WearableManager init " + res);
        // 서비스 기동
        if (!MainService.isRunning()) {
            Log.i(TAG, "start MainService!");
            // The isRunning check avoids sending another start command to a service that is
            // already running.
            getApplicationContext().startService(new Intent(getApplicationContext(), MainService.class));
        }

        // Flattened component names of the granted listeners. This is null when the setting is
        // absent, hence the null check before contains.
        String strListener = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        Log.i(TAG, "strListener = " + strListener);
        if (strListener != null && strListener.contains("com.dorravel.main/com.dorravel.app.notification.NotificationReceiver18")) {
            ComponentName thisComp = new ComponentName(this, NotificationReceiver18.class);
            PackageManager p = getPackageManager();
            // Disabling and then re-enabling the listener runs only when access is already
            // granted. The flag 1 is PackageManager.DONT_KILL_APP, so the component change does
            // not kill this process.
            p.setComponentEnabledSetting(thisComp, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
            p.setComponentEnabledSetting(thisComp, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 1);
            Log.i(TAG, "setComponentEnabledSetting");
        }

    }


    /**
     * Inner (non-static) class, so it can call the Application's getApplicationContext,
     * startActivity and getSystemService.
     */
    public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            if (AppState.notificationManager != null)
                AppState.notificationManager.cancel(R.string.app_name);

            if (AppState.alertNotificationManager != null) {
                AppState.alertNotificationManager.cancel(1);
                // appRunning is cleared only inside this branch.
                AppState.appRunning = false;
            }

            Intent mIntent = new Intent(getApplicationContext(), IntroActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // Application context, not from an Activity.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);

            // One-shot, immutable intent for IntroActivity that the alarm below fires.
            PendingIntent pi = PendingIntent.getActivity(
                    getApplicationContext(), 192837,
                    new Intent(getApplicationContext(), IntroActivity.class),
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
            if (mgr != null) {
                // Wakes the device and fires 15000 ms after the crash on the elapsed-realtime
                // clock. For example, a crash at 100000 ms fires at 115000 ms, after this process
                // is gone.
                mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pi);
            }

            // The handler never returns or passes the exception on. It kills its own process and
            // exits with status 10.
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }

}
