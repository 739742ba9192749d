package com.dorravel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.dorravel.application.BTNotificationApplication;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import app.common.util.AppState;

/**
 * The host's part for the older phone app's services in tests: the application started in a new
 * process (NewProcess), the MainService it starts created as Android creates a started service, a
 * screen in front.
 */
public final class PhoneAppHost {
    private PhoneAppHost() {
    }

    /**
     * The older phone app's application as it starts in a new process: the static state and the
     * singletons a test before left are as a new process has them, then the application starts.
     */
    public static class NewProcess extends BTNotificationApplication {
        @Override
        public void onCreate() {
            try {
                freshProcess();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    /** The MainService the application started, created as Android creates a started service. */
    static MainService start(Application app) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(MainService.class, started).create().get();
    }

    /** A screen of the app in front, as the app's screens set it on resume. */
    static Activity screenInFront() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AppState.currentActivity = screen;
        return screen;
    }

    /** The actions of the broadcasts the app sends from now on, in order. */
    static List<Intent> broadcasts(Context context, String... actions) {
        List<Intent> seen = Collections.synchronizedList(new ArrayList<>());
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                seen.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        return seen;
    }

    /** Runs the main looper on, as time passes, until the condition holds (at most a minute). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    // Static state as a new process has it: AppState's members at their initial values, no singletons.
    public static void freshProcess() throws ReflectiveOperationException {
        for (Field field : AppState.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() != Handler.class) {
                field.set(null, field.getType().isPrimitive() ? Array.get(Array.newInstance(field.getType(), 1), 0) : null);
            }
        }
        AppState.readBuffer = "";
        AppState.deviceAddresses = new ArrayList<>();
        AppState.deviceNames = new ArrayList<>();
        MainService.instance = null;
        MainService.serviceRunning = false;
        CCIDDownloadService_2.retryCount = 0;
        for (String name : new String[]{"app.core.ble.BleClient", "com.dorravel.app.notification.AppList",
                "com.dorravel.app.notification.BlockList", "com.dorravel.app.notification.IgnoreList",
                "com.dorravel.app.applist.AppManager"}) {
            Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
