package com.dorravel.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorravel.services.MainService;
import com.dorravel.services.PhoneAppHost;
import com.gun0912.tedpermission.provider.TedPermissionProvider;
import com.valtatix.serverlib.support.network.ServerAddress;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.core.util.AppUtils;
import common.core.app.AppSetup;
import standin.StandInServer;

/**
 * The host's part for the older phone app's screens in tests: the state holder as a new process has
 * it after the application's start, the MainService the application starts created as Android
 * creates a started service, and the stand-in server behind the one server setting.
 */
final class PhoneAppStart {
    private PhoneAppStart() {
    }

    static MainService start(Application app) throws Exception {
        PhoneAppHost.freshProcess();
        // the permission library's context, which its provider sets at a process start
        TedPermissionProvider.context = app;
        AppSetup.init(app);
        AppUtils.init();
        ServerAddress.base = StandInServer.start();
        app.startService(new Intent(app, MainService.class));
        return Robolectric.buildService(MainService.class, shadowOf(app).getNextStartedService()).create().get();
    }

    static void stop() {
        StandInServer.stop();
        ServerAddress.base = null;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        PhoneAppHost.waitFor(condition);
    }

    /**
     * The user adds a watch: the device picker the screen started scans, the row of the given model
     * is tapped, and the picker closes as Android closes a finished screen.
     */
    static void pickWatch(Activity screen, String model) throws InterruptedException {
        ActivityController<DeviceScanActivity> picker =
                Robolectric.buildActivity(DeviceScanActivity.class, shadowOf(screen).getNextStartedActivity());
        shadowOf(screen.getApplication()).grantPermissions(picker.get().getRequiredPermissions());
        picker.setup().get().findViewById(R.id.scanBtn).performClick();
        RecyclerView list = picker.get().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.device_name);
            if (label.getText().toString().startsWith(model)) {
                list.getChildAt(i).performClick();
            }
        }
        assertTrue(picker.get().isFinishing());
        picker.pause().stop().destroy();
    }

    /** A tap a moment after the last one (the login screen refuses taps within a second of each other). */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(1000);
        view.performClick();
    }
}
