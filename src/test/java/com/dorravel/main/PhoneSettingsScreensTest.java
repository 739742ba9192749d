/*
 * Builds the settings, legal, version and notification-list screens in Robolectric over the server
 * from PhoneAppStart. It checks what they show, what they store in SharedPreferences and which
 * screens they start. start builds a screen through setup, records its controller in opened for
 * tearDown, and idles the main looper. row finds the clickable view showing a given text, and
 * pageOpenedBy builds the screen a row starts and returns its WebView URL. Tests set AppState
 * fields such as connected, mapDownloading and countryCode before opening a screen, because the
 * screens act on them.
 */
package com.dorravel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.dorravel.main.PhoneAppStart.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.util.AppState;

import com.dorravel.app.notification.BlockList;
import com.mediatek.wearable.WearableManager;
import com.dorravel.application.BTNotificationApplication;

import com.valtatix.serverlib.support.network.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.StandInWatch;

/** The older phone app's settings, legal and version screens, each started by its intent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BTNotificationApplication.class)
public class PhoneSettingsScreensTest {
    private Application app;
    /**
     * Controllers built by start, kept so tearDown can pause, stop and destroy each one. A test
     * that tears one down early removes it from here first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhoneAppStart.start(app);
        // Every test starts with country code "2"; the patent check sets "1" before tapping the
        // patent row, and the page it gets depends on that value.
        AppState.countryCode = "2";
    }

    @After
    public void tearDown() {
        // the settings screens keep one receiver between their resume and pause
        for (ActivityController<?> controller : opened) {
            // Screens built without start, such as VersionActivity, LegalActivity and the pages
            // from pageOpenedBy, are not in the list and are not torn down here.
            controller.pause().stop().destroy();
        }
        PhoneAppStart.stop();
    }

    @Test
    public void theVersionScreenShowsTheInstalledVersionAndOffersAnUpdateWhenTheServerHasAnother() throws InterruptedException {
        // With the server publishing the installed version the status says it is the latest; with
        // "2.1.5" it offers the update.
        assertEquals(app.getString(R.string.This_is_the_latest_version_word), versionStatus(StandInServer.APP_VERSION));
        assertEquals(app.getString(R.string.Software_Update_Available_word), versionStatus("2.1.5"));
    }

    @Test
    public void theOpenSourcePageShowsTheBundledDocumentAndAGuideWhileOffline() throws Exception {
        LegalActivity legal = Robolectric.buildActivity(LegalActivity.class, new Intent(app, LegalActivity.class)).setup().get();
        WebView page = legal.findViewById(R.id.WebView1);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(new String(app.getAssets().open(url.replace("file:///android_asset/", "")).readAllBytes()).contains("Apache License 2.0"));
        assertEquals(View.VISIBLE, page.getVisibility());

        // With no active network, a newly built LegalActivity hides the WebView and shows the
        // guide layout in its place.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        legal = Robolectric.buildActivity(LegalActivity.class, new Intent(app, LegalActivity.class)).setup().get();
        assertEquals(View.INVISIBLE, legal.findViewById(R.id.WebView1).getVisibility());
        assertEquals(View.VISIBLE, legal.findViewById(R.id.NotWebPageGuideLayout).getVisibility());
    }

    @Test
    public void logoutIsRefusedWhileAWatchIsConnectedOrAMapDownloadsAndOtherwiseSignsOut() {
        // Both preferences are set so the effect of logout is visible: Check_Status is cleared and
        // the AUTO_BLE_CONNECT file emptied only by a logout that goes through.
        app.getSharedPreferences("LogIn_Setting", Context.MODE_PRIVATE).edit().putBoolean("Check_Status", true).commit();
        app.getSharedPreferences("AUTO_BLE_CONNECT", Context.MODE_PRIVATE).edit().putBoolean("AUTO_CONNECT", true).commit();
        // a watch already connected when the screen opens, before any status broadcast
        AppState.connected = true;
        // Refused with Device_Connected_word, and the saved login is left in place.
        SettingsActivity settings = start(SettingsActivity.class);
        assertEquals(app.getString(R.string.Device_Connected_word), logout(settings));
        assertTrue(app.getSharedPreferences("LogIn_Setting", Context.MODE_PRIVATE).getBoolean("Check_Status", false));
        // idle delivers the broadcast to the screen's receiver; a connected broadcast keeps logout
        // refused.
        app.sendBroadcast(new Intent("com.dorravel.ACTIOM_SATE_CONNECTED"));
        idle();
        assertEquals(app.getString(R.string.Device_Connected_word), logout(settings));

        AppState.connected = false;
        // The watch is now disconnected but a map download is under way: logout is refused with
        // its own toast and no login screen is started.
        AppState.mapDownloading = true;
        app.sendBroadcast(new Intent("com.dorravel.ACTIOM_SATE_DISCONNECTED"));
        idle();
        assertEquals(app.getString(R.string.Auto_map_is_downloading_word), logout(settings));
        assertNull(shadowOf(settings).getNextStartedActivity());

        // Only once both flags are clear does confirming logout start the login screen and clear
        // both preference files.
        AppState.mapDownloading = false;
        assertEquals(app.getString(R.string.Logout_word), logout(settings));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(app.getSharedPreferences("LogIn_Setting", Context.MODE_PRIVATE).getBoolean("Check_Status", true));
        assertTrue(app.getSharedPreferences("AUTO_BLE_CONNECT", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void theGreenSideIsSentToTheWatchOnlyWhenTheWatchOffersIt() throws InterruptedException {
        // Before any watch is connected or greenSettingAvailable is set, the green row is GONE.
        SettingsActivity without = start(SettingsActivity.class);
        assertEquals(View.GONE, without.findViewById(R.id.settings_green).getVisibility());
        // Torn down now and dropped from opened, so tearDown does not run its lifecycle a second
        // time.
        opened.remove(0).pause().stop().destroy();

        StandInWatch watch = StandInWatch.inRange(app, "W10");
        // Connects a watch built with "W10" through the wearable manager, then opens the screen
        // again with greenSettingAvailable set.
        AppState.currentActivity = without;
        WearableManager.getInstance().setRemoteDevice(watch.device());
        WearableManager.getInstance().connect();
        waitFor(() -> WearableManager.getInstance().isAvailable());
        AppState.greenSettingAvailable = true;
        SettingsActivity settings = start(SettingsActivity.class);
        settings.findViewById(R.id.settings_green).performClick();
        AlertDialog sides = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the item at position 1 and confirms; the watch then receives "VXPCB,D3" and the
        // left image shows the pressed check.
        sides.getListView().performItemClick(null, 1, 1);
        sides.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(() -> watch.commands().contains("VXPCB,D3"));
        assertEquals(R.drawable.ic_check_press, shadowOf(((ImageView) settings.findViewById(R.id.settings_img_left)).getDrawable()).getCreatedFromResId());
        // tearDown does not destroy the wearable manager, so this test does it itself.
        WearableManager.getInstance().destroy();
    }

    @Test
    public void theSettingsScreenStoresTheDistanceUnitAndTheAutomaticUpdate() {
        SettingsActivity settings = start(SettingsActivity.class);
        settings.findViewById(R.id.settings_distance_unit).performClick();
        AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 stores YARD_METER as false and marks the yards image; PedometerActivityTest
        // shows that false turns the distances into miles.
        units.getListView().performItemClick(null, 0, 0);
        units.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(app.getSharedPreferences("PEDO_YARD_METER", Context.MODE_PRIVATE).getBoolean("YARD_METER", true));
        assertEquals(R.drawable.ic_check_press, shadowOf(((ImageView) settings.findViewById(R.id.settings_img_yards)).getDrawable()).getCreatedFromResId());

        ((android.widget.Switch) settings.findViewById(R.id.settings_update)).setChecked(true);
        assertTrue(app.getSharedPreferences("AUTO_UPDATE_ALLOW", Context.MODE_PRIVATE).getBoolean("AUTO_UPDATE", false));
        assertTrue(AppState.autoUpdateAllowed);
        settings.findViewById(R.id.settings_app_info).performClick();
        assertEquals(VersionActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logout confirmed: the toast it gives. */
    private String logout(Activity settings) {
        settings.findViewById(R.id.settings_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms, then idles so the work the confirm posted runs before the toast is read.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theSettingsListOpensTheLegalPagesFromTheServerAndTheVersionScreen() throws Exception {
        SettingPreference settings = start(SettingPreference.class);
        assertEquals(base() + "/app/privacy.asp", pageOpenedBy(settings, R.string.Privacy_Policy_word));
        assertEquals(base() + "/app/eula.asp", pageOpenedBy(settings, R.string.EULA_word));
        // Set before the patent row is tapped, because the patent page chosen depends on the
        // country code.
        AppState.countryCode = "1";
        assertEquals(base() + "/common/patent/index_kr.asp", pageOpenedBy(settings, R.string.Patent_word));
        row(settings, R.string.Open_Source_Libraries_word).performClick();
        assertEquals(LegalActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        row(settings, R.string.Version_word).performClick();
        assertEquals(VersionActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSettingsListStoresTheChosenDistanceUnit() {
        SettingPreference settings = start(SettingPreference.class);
        // The unit row is found by its current text, Meter_word. After the change the list
        // restarts itself through a new intent, and the rebuilt list must have a row reading
        // YARD_word.
        row(settings, R.string.Meter_word).performClick();
        AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
        units.getListView().performItemClick(null, 0, 0);
        units.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(false, app.getSharedPreferences("PEDO_YARD_METER", Context.MODE_PRIVATE).getBoolean("YARD_METER", true));
        // the list comes back at once showing the new unit
        Intent again = shadowOf(settings).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingPreference.class, again).setup().get();
        idle();
        // The check here is row's own assertNotNull; the returned view is not used.
        row(settings, R.string.YARD_word);
    }

    @Test
    public void theSettingsListKeepsTheSavedUnitWhenOkIsPressedWithoutAChoice() {
        // The unit is saved as true beforehand; pressing OK with no item picked leaves it true.
        app.getSharedPreferences("PEDO_YARD_METER", Context.MODE_PRIVATE).edit().putBoolean("YARD_METER", true).commit();
        SettingPreference settings = start(SettingPreference.class);
        row(settings, R.string.Meter_word).performClick();
        AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
        units.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(app.getSharedPreferences("PEDO_YARD_METER", Context.MODE_PRIVATE).getBoolean("YARD_METER", false));
    }

    @Test
    public void theNotificationListTicksTheAppsWhoseNotificationsGoToTheWatchAndBlocksAnUntickedOne() {
        // A launcher activity for a made-up package gives the notification list one app to show.
        // It starts ticked, so its notifications are not blocked, and clicking it adds its package
        // to BlockList.
        ComponentName messenger = new ComponentName("org.example.messenger", "org.example.messenger.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(messenger);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(messenger,
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        SettingPreference settings = start(SettingPreference.class);
        row(settings, R.string.Notifications_word).performClick();
        NotificationAppListActivity apps = Robolectric.buildActivity(NotificationAppListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = apps.findViewById(R.id.notification_app_list);
        assertEquals(1, list.getCount());
        assertTrue(list.isItemChecked(0));
        shadowOf(list).performItemClick(0);
        assertTrue(BlockList.getInstance().getBlockList().contains("org.example.messenger"));
    }

    private <T extends Activity> T start(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent(app, screen)).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** The web page the settings row with this title opens. */
    private String pageOpenedBy(Activity settings, int title) throws Exception {
        row(settings, title).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        // The class comes from the intent's component name, so whichever activity a row starts is
        // built without the test naming it.
        Class<? extends Activity> screen = Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class);
        Activity page = Robolectric.buildActivity(screen, opened).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.WebView1)).getLastLoadedUrl();
    }

    /** The tappable row that shows this text. */
    private View row(Activity screen, int text) {
        // Searches the whole window from the decor view, with the text as the failure message when
        // nothing shows it. It then climbs parents from the TextView until one has a click
        // listener, since the listener may sit on a row container rather than on the text.
        View row = find(screen.getWindow().getDecorView(), app.getString(text));
        assertNotNull(app.getString(text), row);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Depth-first search in child order: returns the first TextView whose text equals the string
     * exactly, or null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Read at call time, because start sets ServerAddress.base for each test and stop clears it.
     */
    private static String base() {
        return ServerAddress.base;
    }

    /**
     * Runs the tasks already due on the main looper without moving its clock, so posted dialog and
     * broadcast work runs before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The version screen's status line with the server publishing this version. */
    private String versionStatus(String serverVersion) throws InterruptedException {
        // The version is published before the screen is built, since the status line depends on
        // the server's answer; the wait ends once that line is non-empty.
        StandInServer.setLatestVersion(serverVersion);
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class, new Intent(app, VersionActivity.class)).setup().get();
        TextView current = version.findViewById(R.id.app_version_info);
        assertEquals(app.getString(R.string.Current_Version_word) + StandInServer.APP_VERSION, current.getText().toString());
        TextView status = version.findViewById(R.id.app_version_info_2);
        waitFor(() -> status.length() > 0);
        return status.getText().toString();
    }
}
