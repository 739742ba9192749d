package com.dorravel.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dorravel.services.MainService;
import com.dorravel.services.PhoneAppHost;
import com.gun0912.tedpermission.provider.TedPermissionProvider;
import com.valtatix.serverlib.support.network.ServerAddress;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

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

    /** A tap a moment after the last one (the login screen refuses taps within a second of each other). */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(1000);
        view.performClick();
    }
}
