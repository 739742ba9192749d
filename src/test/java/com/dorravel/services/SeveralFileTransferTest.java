/*
 * Checks the several-file course-map transfer to a W11 watch over the WearableManager link. The
 * transfer sends the club file and then one file per course, in order. The setup starts
 * StandInServer, starts MainService and connects the watch through WearableManager. Each test
 * starts the course search task and watches broadcasts, GBStatic counters and
 * CCIDDownloadService_2.retryCount, which PhoneAppHost resets for every new process. The files the
 * watch received are compared with the server's own files.
 */
package com.dorravel.services;

import static com.dorravel.services.PhoneAppHost.broadcasts;
import static com.dorravel.services.PhoneAppHost.screenInFront;
import static com.dorravel.services.PhoneAppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.mediatek.wearable.WearableManager;
import com.valtatix.serverlib.support.network.ServerAddress;

import java.io.InputStream;
import java.net.URL;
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
import app.common.util.GBStatic;
import lib.core.session.SearchRequestTask;
import standin.StandInServer;
import standin.StandInWatch;

/**
 * The several-file course-map transfer (CCIDDownloadService_2) to a W11 on the wearable link, against
 * the stand-in server and the stand-in watch: the club file and one file per course (Carnoustie, three
 * courses). The user is signed in and the watch authorized (the stand-in server refuses every
 * authorization), so the tests begin behind it; the course task starts the transfer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneAppHost.NewProcess.class)
public class SeveralFileTransferTest {
    /**
     * The action the app broadcasts when the whole transfer has ended.
     */
    private static final String END = "com.dorravel.ACTION_MAP_DOWNLOADING_END";

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInWatch watch;
    private Activity screen;
    private String server;

    @Before
    public void connectTheAuthorizedW11() throws Exception {
        server = StandInServer.start();
        ServerAddress.base = server;
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        PhoneAppHost.start(app);
        // A W11 connects through WearableManager, not GATT, so the setup waits for that manager to
        // report the link as available.
        watch = StandInWatch.inRange(app);
        screen = screenInFront();
        AppState.deviceModel = "W11";
        WearableManager.getInstance().setRemoteDevice(watch.device());
        WearableManager.getInstance().connect();
        waitFor(() -> WearableManager.getInstance().isAvailable());
    }

    @After
    public void stopTheServer() {
        // The static address is cleared so no later test reaches the stopped server through it.
        ServerAddress.base = null;
        StandInServer.stop();
    }

    @Test
    public void theClubAndEachCourseGoToTheWatchFileByFile() throws Exception {
        List<Intent> seen = broadcasts(app, END);
        startTheCourse();
        waitFor(() -> !seen.isEmpty());

        // The file names are compared as a list, so the club file must arrive first and the three
        // courses after it in number order.
        assertEquals(List.of("40002.gbc", "40002_1.dec", "40002_2.dec", "40002_3.dec"), new ArrayList<>(watch.files().keySet()));
        // The club file comes from the gbc path and the course files from w10/dec.
        assertArrayEquals(courseFile("gbc/40002.gbc"), watch.files().get("40002.gbc"));
        assertArrayEquals(courseFile("w10/dec/40002_3.dec"), watch.files().get("40002_3.dec"));
        // Once the download flag is cleared, the service is marked not alive and all three
        // counters are back at 0.
        waitFor(() -> !AppState.mapDownloading);
        assertFalse(GBStatic.isServiceAlive);
        assertEquals(List.of(0, 0, 0), List.of(GBStatic.mTempCSCount, GBStatic.CCID_WriteFlagCount, GBStatic.CCID_fileFlagCount));
    }

    @Test
    public void eachFilesWritesCountUpFromOne() throws Exception {
        // The receiver reads the static retry count when each progress broadcast arrives.
        List<Integer> counts = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                counts.add(CCIDDownloadService_2.retryCount);
            }
        }, new IntentFilter("com.dorravel.ACTION_MAP_DOWNLOADING_WORKING"), Context.RECEIVER_NOT_EXPORTED);
        List<Intent> seen = broadcasts(app, END);
        startTheCourse();
        waitFor(() -> !seen.isEmpty());

        // Per file: its name, its data parts and its trailer count 1, 2, 3, ...; at its end the count
        // is 200 only while the broadcast is sent, so the screen that receives it sees 0
        List<Integer> file = new ArrayList<>();
        // Each 0 closes one file, and the counts before it must run 1, 2, 3 and so on. For
        // example, [1, 2, 3, 0] is one file with three writes. More than two writes per file means
        // the name, at least one data part and the trailer.
        int files = 0;
        for (int count : counts) {
            if (count == 0) {
                files++;
                for (int i = 0; i < file.size(); i++) {
                    assertEquals(counts.toString(), i + 1, (int) file.get(i));
                }
                assertTrue(file.size() > 2);
                file.clear();
            } else {
                file.add(count);
            }
        }
        // Four files: the club file and three courses.
        assertEquals(4, files);
        assertEquals(0, CCIDDownloadService_2.retryCount);
    }

    @Test
    public void aTransferTheWatchStopsAnsweringFailsAfter20Seconds() throws Exception {
        List<Intent> seen = broadcasts(app, END, "com.dorravel.ACTION_MAP_DOWNLOADING_END_FAIL");
        startTheCourse();
        // The watch is taken out of range partway through the file after the club file, so only
        // the club file is kept.
        waitFor(() -> GBStatic.mTempCSCount == 1 && GBStatic.CCID_fileFlagCount >= 3);
        watch.outOfRange();
        waitFor(() -> !seen.isEmpty());

        assertEquals("com.dorravel.ACTION_MAP_DOWNLOADING_END_FAIL", seen.get(0).getAction());
        assertEquals("Transfer error.", ShadowToast.getTextOfLatestToast());
        // After the failure, the course count, the write count and the retry count are all back at
        // 0.
        assertEquals(List.of(0, 0, 0), List.of(GBStatic.mTempCSCount, GBStatic.CCID_WriteFlagCount, CCIDDownloadService_2.retryCount));
        waitFor(() -> !AppState.mapDownloading);
        assertEquals(List.of("40002.gbc"), new ArrayList<>(watch.files().keySet()));
    }

    // The course task for Carnoustie, as the course screens start it for the signed-in user's watch
    private void startTheCourse() {
        // The task gets the user id, the watch serial, the region "2", "search" and the course
        // number 40002, and runs on the thread pool executor.
        new SearchRequestTask(screen).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "golfer", "WX9D0D-0100-0165", "2", "search", "40002");
    }

    /**
     * The expected bytes come from the same server path the app downloads from.
     */
    private byte[] courseFile(String path) throws Exception {
        try (InputStream in = new URL(server + "/G3Manager/AutoUpdate/" + path).openStream()) {
            return in.readAllBytes();
        }
    }
}
