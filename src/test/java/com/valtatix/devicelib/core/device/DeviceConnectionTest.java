/*
 * Checks that a club-file transfer to a watch that fails never later reports the club as done. A
 * WearableDevice is wrapped around a watch in range that was never connected, and its callbacks
 * append to events. The club's three files are created empty in a cache folder named after the
 * club id. onDownloadCompleted is then called directly, as the download step would call it, and
 * afterwards a late onFileWriteDone for one file is fed in.
 */
package com.valtatix.devicelib.core.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInWatch;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceConnectionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The assertions follow each call directly, so these callbacks are expected to run before the
     * call returns, and a plain list suffices.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void aFailedClubTransferNeverReportsTheClubDone() throws Exception {
        // a watch in range that was never connected
        WearableDevice watch = new WearableDevice(app, StandInWatch.inRange(app, "W10").device());
        watch.addCallback(new WearableDevice.Callback() {
            @Override public void onMapFileDownloadCompleted(String ccid, String ccName, int count) { events.add("downloaded " + count); }
            @Override public void onFileWriteSuccess(String ccid, String ccName, String fileName) { events.add("written " + fileName); }
            @Override public void onFileWriteFailed(String ccid, String ccName) { events.add("failed " + ccid); }
            @Override public void onFileWriteDone(String ccid, String ccName) { events.add("done " + ccid); }
        });
        watch.updateCCFiles("123");
        File folder = new File(app.getCacheDir(), "123");
        folder.mkdirs();
        // Empty files are enough, because the download callback reports a file count, 3 here, and
        // not file contents.
        for (String name : new String[]{"123.gbc", "123_cb_4M.bin", "123_1.dec"}) {
            new FileOutputStream(new File(folder, name)).close();
        }

        // no watch is connected, so the transfer fails
        watch.onDownloadCompleted("123", "Club", folder.getPath());
        assertEquals("downloaded 3", events.get(0));
        assertTrue(events.contains("failed 123"));
        // a write that still completes afterwards ends no transfer
        watch.onFileWriteDone("123", "Club", "123.gbc");
        assertEquals("written 123.gbc", events.get(events.size() - 1));
        assertFalse(events.contains("done 123"));
    }
}
