package com.dorravel.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dorravel.services.MainService;
import com.gun0912.tedpermission.provider.TedPermissionProvider;
import com.valtatix.serverlib.support.network.ServerAddress;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import app.common.util.AppState;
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
        for (Field field : AppState.class.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() != Handler.class) {
                field.set(null, field.getType().isPrimitive() ? Array.get(Array.newInstance(field.getType(), 1), 0) : null);
            }
        }
        AppState.deviceNames = new ArrayList<>();
        AppState.deviceAddresses = new ArrayList<>();
        AppState.readBuffer = "";
        Field instance = MainService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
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

    /** Runs the main looper on, as time passes, until the condition holds (at most a minute). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** A tap a moment after the last one (the login screen refuses taps within a second of each other). */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(1000);
        view.performClick();
    }
}
