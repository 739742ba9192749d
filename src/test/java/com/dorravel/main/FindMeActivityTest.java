/*
 * Tests FindMeActivity's start/stop button with a VOICE3 StandInWatch that is already connected
 * over GATT. The @Before method sets AppState's current activity, model and address, asks
 * MainService to connect, and waits until AppState reports a connection and a GATT handle. Each
 * test builds the screen from its intent, presses the button, and idles the main looper so the
 * watch's reply is processed. It then checks the watch's ringing state, the button and status
 * texts, and any toast.
 */
package com.dorravel.main;

import static com.dorravel.main.PhoneAppStart.waitFor;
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

import com.dorravel.application.BTNotificationApplication;
import com.dorravel.services.MainService;

import org.junit.After;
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

import app.common.util.AppState;
import standin.StandInWatch;

/** The older phone app's Find Me, started by its intent, with the stand-in watch connected as the app connects a VOICE watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BTNotificationApplication.class)
public class FindMeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInWatch watch;

    @Before
    public void connectTheWatch() throws Exception {
        // PhoneAppStart.start returns the running MainService, which connects the selected watch
        // below.
        MainService service = PhoneAppStart.start(app);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        watch = StandInWatch.inRange(app, "VOICE3");
        // the main screen, which opens Find Me, in front
        AppState.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        AppState.deviceModel = "VOICE";
        AppState.deviceAddress = watch.address();
        service.connectSelectedDevice();
        // Both conditions are needed: the Find Me commands go over AppState.bluetoothGatt, and
        // AppState.connected is checked again at the end of the first test.
        waitFor(() -> AppState.connected && AppState.bluetoothGatt != null);
    }

    @After
    public void tearDown() {
        PhoneAppStart.stop();
    }

    private FindMeActivity start() {
        return Robolectric.buildActivity(FindMeActivity.class, new Intent(app, FindMeActivity.class)).setup().get();
    }

    // A press, and the moment the watch takes to answer it.
    private static void press(TextView button) {
        button.performClick();
        // Moves the paused main looper on by a second, which runs the posted work that carries the
        // watch's reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void startRingsTheWatch_stopEndsIt_andBackEndsItAsItCloses() {
        FindMeActivity screen = start();
        TextView button = screen.findViewById(R.id.findbtn);
        TextView status = screen.findViewById(R.id.findtext);

        // The presses toggle: the first rings the watch and shows STOP, and the second ends the
        // ringing and shows START again.
        press(button);
        assertTrue(watch.isFindingMe());
        assertEquals(List.of("STOP", "Your device is ringing."), List.of(button.getText().toString(), status.getText().toString()));
        press(button);
        assertFalse(watch.isFindingMe());
        assertEquals("START", button.getText().toString());

        press(button);
        // onKeyDown returns true because it handled the back key itself. While ringing, it stops
        // the watch before finishing, and the two idle seconds let that stop reach the watch.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(watch.isFindingMe());
        assertTrue(screen.isFinishing());
        // the watch answered each command, so the app kept it
        assertTrue(AppState.connected);
    }

    @Test
    public void theWatchsButtonStopsTheRingingAndTheScreenGoesBackToStart() throws InterruptedException {
        FindMeActivity screen = start();
        TextView button = screen.findViewById(R.id.findbtn);
        press(button);
        assertTrue(watch.isFindingMe());

        // The watch reports its own button press. The screen resets to START without any click;
        // the wait covers the reply arriving on the main looper.
        watch.pressButton();
        waitFor(() -> "START".equals(button.getText().toString()));
        assertFalse(watch.isFindingMe());
        press(button);
        assertTrue(watch.isFindingMe());
    }

    @Test
    public void whileAMapDownloadRunsStartIsRefusedAndNothingIsSent() throws InterruptedException {
        FindMeActivity screen = start();
        TextView button = screen.findViewById(R.id.findbtn);
        // The flag is set after the screen has started and before the press, so the check runs
        // when the button is clicked. The click is refused with a toast, START stays, and nothing
        // reaches the watch.
        AppState.mapDownloading = true;

        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("A course map is being downloaded automatically.", ShadowToast.getTextOfLatestToast());
        assertEquals("START", button.getText().toString());
        assertFalse(watch.isFindingMe());
    }
}
