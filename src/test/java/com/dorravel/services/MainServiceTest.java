/*
 * Checks that the application starts MainService, and that the service fills in the shared
 * AppState fields: it allows auto update, sets the region code, and creates the posted tasks. It
 * also checks the app list and the Korean region code.
 */
package com.dorravel.services;

import static com.dorravel.services.PhoneAppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorravel.app.notification.AppList;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.util.AppState;

@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneAppHost.NewProcess.class)
public class MainServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mainServiceStartsWithTheAppAndSetsUpWhatTheOtherPartsPost() throws Exception {
        MainService service = PhoneAppHost.start(app);

        // The service must be running and be the same object the static getInstance returns.
        assertTrue(MainService.isRunning());
        assertSame(service, MainService.getInstance());
        assertTrue(AppState.autoUpdateAllowed);
        // Without the Korean locale, the region code is "2".
        assertEquals("2", AppState.countryCode);
        for (Runnable posted : new Runnable[]{AppState.connectFailTask, AppState.connectFailTaskAlt, AppState.unbindBleTask,
                AppState.startCcidTask, AppState.startCcid2Task, AppState.pendingClearTask}) {
            assertNotNull(posted);
        }
        // The stop task and the end-of-download task must be the same object.
        assertSame(AppState.stopCcidTask, AppState.downloadEndRunnable);
        // The app list holds the SMS-result and low-battery entries from the start, the installed
        // apps once refreshed, numbered from 2 up to MaxApp
        Map<Object, Object> apps = AppList.getInstance().getAppList();
        waitFor(() -> apps.containsValue(app.getPackageName()));
        assertTrue(apps.containsValue(AppList.SMSRESULT_APPID));
        assertTrue(apps.containsValue(AppList.BATTERYLOW_APPID));
        // Entries numbered 2 to MaxApp plus the MaxApp key give a map of MaxApp entries. For
        // example, a MaxApp of 6 means five apps plus the key.
        assertEquals(apps.size() - 1, Integer.parseInt(apps.get("MaxApp").toString()) - 1);
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void aKoreanPhoneGetsTheKoreanRegion() throws Exception {
        PhoneAppHost.start(app);
        // The "ko-rKR" locale gives the region code "1".
        assertEquals("1", AppState.countryCode);
    }
}
