/*
 * Checks that a course request the watch sends as the text "REQ,1,<course>" brings that course's
 * map file to a VOICE3 watch, and how the transfer ends when the link holds or fails. The setup
 * starts StandInServer and connects the watch through MainService. It also fills in the AppState
 * fields a signed-in user and an authorized watch would have. Each test then watches broadcasts
 * and AppState fields, and compares the bytes the watch holds with the same file fetched from the
 * server. The app's NewProcess application resets AppState for every test, so no test sees
 * another's state.
 */
package com.dorravel.services;

import static com.dorravel.services.PhoneAppHost.broadcasts;
import static com.dorravel.services.PhoneAppHost.screenInFront;
import static com.dorravel.services.PhoneAppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.valtatix.serverlib.support.network.ServerAddress;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.common.util.AppState;
import standin.StandInServer;
import standin.StandInWatch;

/**
 * The watch's course request and the single-file course-map transfer (CCIDDownloadService) to a
 * VOICE watch, against the stand-in server and the stand-in watch. The user is signed in and the
 * watch authorized (the stand-in server refuses every authorization), so the tests begin behind it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneAppHost.NewProcess.class)
public class CourseMapTransferTest {
    /**
     * The action of the broadcasts whose "AUTO_UPDATE_DATA" extra marks the transfer's start with
     * "1" and its finish with "2", as read through describe.
     */
    private static final String AUTO_UPDATE = "com.dorravel.services.ACTION_GATT_AUTO_UPDATE";

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInWatch watch;
    private String server;

    @Before
    public void connectTheAuthorizedWatch() throws Exception {
        // The server is started and its address set before the service starts, because the watch's
        // request and courseFile both fetch from that base address.
        server = StandInServer.start();
        ServerAddress.base = server;
        // Bluetooth connect and scan permissions are granted before the service connects, so the
        // connection in this setup is not refused for them.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        MainService service = PhoneAppHost.start(app);
        // The watch's name "VOICE3" matches the model set below, so the watch is connected as a
        // VOICE watch.
        watch = StandInWatch.inRange(app, "VOICE3");
        screenInFront();
        // These AppState fields stand for the signed-in user and the authorized watch. The user id
        // and serial come back as request parts in the last test.
        AppState.deviceModel = "VOICE3";
        AppState.deviceAddress = watch.address();
        AppState.userId = "golfer";
        AppState.currentSerial = "WX9D0D-0100-0165";
        service.connectSelectedDevice();
        // The setup waits for discovered GATT services as well as the connection, so the requests
        // each test sends reach a finished link.
        waitFor(() -> AppState.connected && AppState.bleService.getSupportedGattServices() != null);
    }

    @After
    public void stopTheServer() {
        // The static address is cleared so no later test reaches this test's stopped server
        // through it.
        ServerAddress.base = null;
        StandInServer.stop();
    }

    @Test
    public void theWatchsCourseRequestBringsTheCourseMapToTheWatch() throws Exception {
        // The receiver is registered before the request so that none of the three expected
        // broadcasts is missed.
        List<Intent> seen = broadcasts(app, AUTO_UPDATE, "com.dorravel.ACTION_MAP_DOWNLOADING_END");
        watch.tell("REQ,1,20001");
        waitFor(() -> seen.size() == 3);

        // The watch must hold the server's xg7 file byte for byte, stored under the course number
        // with an .xg7 name.
        assertArrayEquals(courseFile("xg7/20001.xg7"), watch.files().get("20001.xg7"));
        // The end broadcast comes between the start marker "1" and the finish marker "2".
        assertEquals(List.of(AUTO_UPDATE + " 1", "com.dorravel.ACTION_MAP_DOWNLOADING_END", AUTO_UPDATE + " 2"), describe(seen));
        assertFalse(AppState.mapDownloading);
    }

    @Test
    public void theTransferShowsItsProgressToTheScreenThatAskedForIt() throws Exception {
        // The receiver reads the static AppState.progressPercent when each broadcast arrives, so
        // it records the value the transfer set just before sending.
        List<Integer> percents = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                percents.add(AppState.progressPercent);
            }
        }, new IntentFilter("com.dorravel.ACTION_MAP_DOWNLOADING_WORKING_OLD"), Context.RECEIVER_NOT_EXPORTED);
        List<Intent> ended = broadcasts(app, "com.dorravel.ACTION_MAP_DOWNLOADING_END");
        watch.tell("REQ,1,20001");
        waitFor(() -> !ended.isEmpty());

        // The file's length from the server is the byte count the final progress text should show
        // on both sides.
        int size = courseFile("xg7/20001.xg7").length;
        // The percentages must end at 100, never fall, and come in more than ten steps, so the
        // progress is reported across many chunks and not only at the end.
        assertEquals(100, (int) percents.get(percents.size() - 1));
        for (int i = 1; i < percents.size(); i++) {
            assertTrue(percents.toString(), percents.get(i) >= percents.get(i - 1));
        }
        assertTrue(percents.toString(), percents.size() > 10);
        // For a 5000-byte file, for example, the text would end "(5000 / 5000)".
        assertEquals("Transferring the course data\n(" + size + " / " + size + ")", AppState.progressText);
    }

    @Test
    public void aTransferTheWatchStopsAnsweringFailsAfter20Seconds() throws Exception {
        List<Intent> seen = broadcasts(app, AUTO_UPDATE, "com.dorravel.ACTION_MAP_DOWNLOADING_END_FAIL");
        watch.tell("REQ,1,20001");
        // The test waits until the third chunk, so the watch goes silent partway through the
        // transfer and not before it starts.
        waitFor(() -> AppState.chunkIndex >= 3);
        watch.outOfRange();
        // waitFor runs at most 600 steps of 100 ms of looper time, which is 60 seconds, so a
        // 20-second timeout is reached inside it.
        waitFor(() -> seen.size() == 3);

        assertEquals(List.of(AUTO_UPDATE + " 1", "com.dorravel.ACTION_MAP_DOWNLOADING_END_FAIL", AUTO_UPDATE + " 2"), describe(seen));
        assertEquals("Transfer error.", ShadowToast.getTextOfLatestToast());
        // The file flag, the chunk index and the total size are all back at 0 after the failure.
        assertEquals(List.of(0, 0, 0), List.of(AppState.fileFlagCount, AppState.chunkIndex, AppState.totalSize));
        assertFalse(AppState.mapDownloading);
        // The failed transfer leaves no file on the watch.
        assertTrue(watch.files().isEmpty());
    }

    @Test
    public void aCourseRequestWaitsWhileRequestsAreOffOrATransferRuns_andAnUnknownCourseStartsNone() throws Exception {
        // With requests turned off, and then with a transfer marked as running, the same request
        // is dropped: requestValue stays null after a second of looper time each.
        AppState.autoUpdateAllowed = false;
        watch.tell("REQ,1,20001");
        idle();
        AppState.autoUpdateAllowed = true;
        AppState.transferring = true;
        watch.tell("REQ,1,20001");
        idle();
        assertNull(AppState.requestValue);

        AppState.transferring = false;
        // An unknown course is still searched for. The request carries the user id, the watch
        // serial, the region "2" and "search".
        watch.tell("REQ,1,99999");
        waitFor(() -> "99999".equals(AppState.lastRequestValue));
        assertEquals(List.of("golfer", "WX9D0D-0100-0165", "2", "search"), List.of(AppState.lastRequestPart1,
                AppState.lastRequestPart2, AppState.lastRequestPart3, AppState.lastRequestPart4));
        // The sleep gives any background work time to finish. Then neither a download flag nor a
        // download service is set.
        Thread.sleep(500);
        idle();
        assertFalse(AppState.mapDownloading);
        assertNull(AppState.ccidService);
    }

    /**
     * The expected bytes come from the same server path the app downloads from, so no file
     * contents are written into the test.
     */
    private byte[] courseFile(String path) throws Exception {
        try (InputStream in = new URL(server + "/G3Manager/AutoUpdate/" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Each broadcast becomes its action, followed by a space and the data extra when there is one.
     * For example, a start broadcast becomes AUTO_UPDATE + " 1".
     */
    private static List<String> describe(List<Intent> intents) {
        List<String> described = new ArrayList<>();
        for (Intent intent : intents) {
            String data = intent.getStringExtra("com.dorravel.services.AUTO_UPDATE_DATA");
            described.add(intent.getAction() + (data == null ? "" : " " + data));
        }
        return described;
    }

    /**
     * This moves the main looper one second of looper time on with no condition to wait for. The
     * tests use it when nothing is expected to happen.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
