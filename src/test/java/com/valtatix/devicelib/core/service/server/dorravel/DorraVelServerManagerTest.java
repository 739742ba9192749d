/*
 * Checks which course files DorraVelServerManager requests for each watch model, and when a club's
 * download counts as complete. requestedFiles builds a manager with empty callbacks and reaches
 * its four private, lazily built Volley queues by reflection. It then records the path of each
 * request as it is queued, so no request needs an answer. isAllCompleted is checked by flipping
 * the per-file flags of one CCFilesInfo.
 */
package com.valtatix.devicelib.core.service.server.dorravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.valtatix.serverlib.source.response.gbsmart.CcidSearchResponse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DorraVelServerManagerTest {

    @Test
    public void eachWatchModelDownloadsItsOwnCourseFiles() throws Exception {
        // With two courses, the model decides the set. aim V10 gets only the gbc file. aim W12
        // adds the bin and one dec per course (_1 and _2). VOICE gets only the xg7.
        assertEquals(List.of("gbc/123.gbc"), requestedFiles("aim V10"));
        assertEquals(List.of("gbc/123.gbc", "slope/slope_mobile/L2_5/123_cb_4M.bin", "w10/dec/123_1.dec", "w10/dec/123_2.dec"),
                requestedFiles("aim W12"));
        assertEquals(List.of("xg7/123.xg7"), requestedFiles("VOICE"));
    }

    @Test
    public void downloadIsCompleteOnlyWhenEveryRequestedFileIs() {
        DorraVelServerManager.CCFilesInfo info = new DorraVelServerManager.CCFilesInfo("123", "Club", "/tmp");
        info.setXg7Completed(true);
        info.setGbcCompleted(true);
        info.isDecCompletedMap().put(1, true);
        info.isDecCompletedMap().put(2, false);
        // xg7 and gbc are done, but both bin and dec 2 are still pending, so the download is
        // incomplete.
        assertFalse(info.isAllCompleted());
        info.setBinCompleted(true);
        // Even with bin done, a single false dec entry keeps the download incomplete.
        assertFalse(info.isAllCompleted());
        info.isDecCompletedMap().put(2, true);
        assertTrue(info.isAllCompleted());
    }

    // Course files queued for one club (country 2, state 5, two courses), as paths under AutoUpdate/
    @SuppressWarnings("unchecked")
    private static List<String> requestedFiles(String model) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DorraVelServerManager manager = new DorraVelServerManager(app, new DorraVelServerManager.Callback() {
            @Override public void onDownloadCompleted(String ccid, String ccName, String location) { }
            @Override public void onDownloadError() { }
            @Override public void onSearchCC(CcidSearchResponse result) { }
            @Override public void onSearchCCError() { }
        });
        List<String> files = new ArrayList<>();
        for (String name : new String[]{"xg7ServerQueue", "gbcServerQueue", "binServerQueue", "decServerQueue"}) {
            Field field = DorraVelServerManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // The queues are Kotlin Lazy fields; getValue builds a queue if it has not been built
            // yet, so the listener is attached before requestCCFiles adds anything.
            RequestQueue queue = ((Lazy<RequestQueue>) field.get(manager)).getValue();
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    // Only the part after AutoUpdate/ is kept, so the server host and base path do
                    // not affect the expected lists.
                    files.add(Uri.parse(request.getUrl()).getPath().replaceFirst(".*/AutoUpdate/", ""));
                }
            });
        }
        // The list is read right after this call without waiting for responses, so the requests
        // must be queued during the call itself.
        manager.requestCCFiles(model, "2", "5", "123", "Club", 2, app.getCacheDir().getPath());
        return files;
    }
}
