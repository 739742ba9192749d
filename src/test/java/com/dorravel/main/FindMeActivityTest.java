package com.dorravel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dorravel.services.MainService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.common.util.AppState;
import app.core.util.AppUtils;
import common.core.app.AppSetup;
import standin.StandInWatch;

/**
 * The older phone app's Find Me, started by its intent, with the stand-in watch connected as the app
 * connects a VOICE watch. The start its application makes (AppSetup, AppUtils, MainService) is done
 * here until that application is in the build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FindMeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInWatch watch;

    @Before
    public void connectTheWatch() throws InterruptedException {
        AppSetup.init(app);
        AppUtils.init();
        AppState.mapDownloading = false;
        AppState.connected = false;
        AppState.bluetoothGatt = null;
        AppState.bleService = null;
        // the main screen, which opens Find Me, in front
        AppState.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        MainService service = Robolectric.buildService(MainService.class).create().get();
        watch = StandInWatch.inRange(app, "VOICE3");
        AppState.deviceModel = "VOICE";
        AppState.deviceAddress = watch.address();
        service.connectSelectedDevice();
        waitFor(() -> AppState.connected && AppState.bluetoothGatt != null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private FindMeActivity start() {
        return Robolectric.buildActivity(FindMeActivity.class, new Intent(app, FindMeActivity.class)).setup().get();
    }

    @Test
    public void startRingsTheWatch_stopEndsIt_andBackEndsItAsItCloses() throws InterruptedException {
        FindMeActivity screen = start();
        TextView button = screen.findViewById(R.id.findbtn);
        TextView status = screen.findViewById(R.id.findtext);

        button.performClick();
        waitFor(watch::isFindingMe);
        assertEquals(List.of("STOP", "Your device is ringing."), List.of(button.getText().toString(), status.getText().toString()));
        button.performClick();
        waitFor(() -> !watch.isFindingMe());
        assertEquals("START", button.getText().toString());

        button.performClick();
        waitFor(watch::isFindingMe);
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        waitFor(() -> !watch.isFindingMe());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void whileAMapDownloadRunsStartIsRefusedAndNothingIsSent() throws InterruptedException {
        FindMeActivity screen = start();
        TextView button = screen.findViewById(R.id.findbtn);
        AppState.mapDownloading = true;

        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("A course map is being downloaded automatically.", ShadowToast.getTextOfLatestToast());
        assertEquals("START", button.getText().toString());
        assertFalse(watch.isFindingMe());
    }
}
