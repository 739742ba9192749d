/*
 * Robolectric tests drive the DorraVel main screen for a user signed in as "golfer", with a W10
 * StandInWatch in range. setUp grants location and Bluetooth permissions, turns GPS on and marks
 * the app's notification listener as enabled, so a test only meets the permission, GPS or
 * notification prompts when it undoes one of these. Helpers store the device list in the per-user
 * preferences, open the activity and wait for its list fragment, and select the stored watch until
 * its serial shows. Tests click drawer entries, list items or dialog buttons, then check started
 * intents, toasts, preferences and the WearableManager or MainService connection state; tearDown
 * calls PhoneAppStart.stop after each test.
 */
package com.dorravel.main;

import static com.dorravel.main.PhoneAppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorravel.application.BTNotificationApplication;
import com.dorravel.services.MainService;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.mediatek.wearable.WearableManager;
import com.valtatix.serverlib.support.network.ServerAddress;

import java.text.SimpleDateFormat;
import java.util.Date;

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

import app.common.util.AppState;
import standin.StandInServer;
import standin.StandInWatch;

/**
 * The older phone app's main screen for a signed-in user, against the stand-in server and the
 * stand-in watch (a W10, which the app reaches through the MediaTek SDK).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BTNotificationApplication.class)
public class DorraVelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new W10 is put in range for each test; registered() stores its address as device entry 1.
     */
    private StandInWatch watch;

    @Before
    public void setUp() throws Exception {
        // The login ID written next marks "golfer" as the signed-in user, and the same ID is the
        // suffix of the "device_info" preferences file that registered writes.
        PhoneAppStart.start(app);
        app.getSharedPreferences("LogIn_Setting", Context.MODE_PRIVATE).edit().putString("LogIn_ID", "golfer").commit();
        watch = StandInWatch.inRange(app, "W10");
        // With location and Bluetooth scan/connect granted, opening the screen does not stop at
        // the permission library's screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // GPS stays on so the Android_OS_required_word dialog does not appear;
        // withGpsOffItAsksToTurnItOn turns it off to get that dialog.
        gps(true);
        // Lists the app's notification listener component as enabled;
        // withoutNotificationAccessItAsksForIt blanks this setting to get the access prompt.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.dorravel.main/com.dorravel.app.notification.NotificationReceiver18");
    }

    @After
    public void tearDown() {
        PhoneAppStart.stop();
    }

    /**
     * Switches only the GPS provider on Robolectric's LocationManager shadow; the main screen's
     * GPS check reads this state.
     */
    private void gps(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** The user's device list as the main screen stores it: the add-device entry, then the watch. */
    private void registered() {
        registered("W10", watch);
    }

    /**
     * Entry 0 is always the add-device item and entry 1 the watch, so Device_size is 2. Tests
     * click position 1 to select the watch and position 0 to add one. The file name is
     * "device_info" plus the login ID, which gives the "device_infogolfer" that the deletion test
     * reads back.
     */
    private void registered(String model, StandInWatch registeredWatch) {
        app.getSharedPreferences("device_info" + "golfer", Context.MODE_PRIVATE).edit()
                .putString("Device_name0", "ADD Device").putString("Device_name1", model)
                .putString("Device_address1", registeredWatch.address()).putInt("Device_size", 2).commit();
    }

    /** The main screen once the user has selected the registered watch and its serial shows. */
    private DorraVel selected(String model, StandInWatch registeredWatch) throws InterruptedException {
        registered(model, registeredWatch);
        DorraVel main = open();
        // Position 1 is the watch, because position 0 is add-device. The serial label fills only
        // after the watch has answered, so the wait below also shows that the connection is up.
        deviceList(main).performItemClick(null, 1, 1);
        TextView serial = main.findViewById(R.id.device_address_text2);
        waitFor(() -> serial.getText().length() > 0);
        return main;
    }

    private DorraVel open() throws InterruptedException {
        // setup runs create, start and resume. The wait that follows polls until the content
        // fragment's view exists, because deviceList casts that view without a null check.
        DorraVel main = Robolectric.buildActivity(DorraVel.class).setup().get();
        waitFor(() -> main.findViewById(R.id.fid_my_gb_content_fragment) instanceof View);
        return main;
    }

    private static ListView deviceList(DorraVel main) {
        // The fragment's root view is the ListView itself, so this works only after open has seen
        // the fragment.
        return (ListView) main.getSupportFragmentManager().findFragmentById(R.id.fid_my_gb_content_fragment).getView();
    }

    /** The text of the latest dialog's message. */
    private static String dialogMessage() {
        return String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }

    /** Presses the latest dialog's positive button. */
    private static void ok() {
        // The latest dialog can be either an AppCompat AlertDialog or a platform AlertDialog, so
        // the positive button is looked up through whichever class it is. Any other Dialog type
        // would fail the cast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        button.performClick();
    }

    private static String nextScreen(DorraVel main) throws InterruptedException {
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        // An explicit intent gives its class name. An implicit one gives its action, a space and
        // its data, so a settings intent with no data reads "<action> null", which is what the GPS
        // and notification tests expect.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        DorraVel main = open();
        // Both drawer starts are recorded at once, so no wait is needed. getNextStartedActivity
        // also removes each intent, so each assertion sees only the start that follows its click.
        main.findViewById(R.id.menu_dorravel_find_my_gb).performClick();
        assertEquals("com.dorravel.main.FindMyGBActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.dorravel_settings).performClick();
        assertEquals("com.dorravel.main.SettingsActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the device screens wait for a connected device
        main.findViewById(R.id.menu_dorravel_find_me).performClick();
        // No activity started: Find Me is refused because no device is connected, and only a toast
        // appears.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.Device_Not_Connected_word), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticeShowsUntilHiddenForToday() throws Exception {
        DorraVel main = open();
        assertEquals(View.VISIBLE, main.findViewById(R.id.webview_box).getVisibility());
        assertEquals(ServerAddress.base + "/app/notice.asp", shadowOf((WebView) main.findViewById(R.id.dorravel_webView)).getLastLoadedUrl());
        // The hide-for-today button closes the notice and saves today's date, formatted
        // yyyy-MM-dd, under "notice" in the login preferences.
        main.findViewById(R.id.webview_day_close).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.webview_box).getVisibility());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                app.getSharedPreferences("LogIn_Setting", Context.MODE_PRIVATE).getString("notice", null));
        // A second main screen on the same day reads that date and keeps the notice box GONE.
        assertEquals(View.GONE, open().findViewById(R.id.webview_box).getVisibility());
    }

    @Test
    public void selectingADeviceConnectsItAndReadsItsSerial() throws Exception {
        DorraVel main = selected("W10", watch);
        TextView serial = main.findViewById(R.id.device_address_text2);
        // A W10 connects through WearableManager, so its availability shows the connection.
        assertTrue(WearableManager.getInstance().isAvailable());
        assertEquals("GB11P0-0042-0001", serial.getText().toString());
        // The name label is the model, then the first five characters of the address with colons
        // removed. For an address starting "AB:CD:" this gives "ABCD", so the label reads
        // "W10(ABCD)".
        String address = watch.address().substring(0, 5).replace(":", "");
        assertEquals("W10(" + address + ")", ((TextView) main.findViewById(R.id.device_name_text2)).getText().toString());
    }

    @Test
    public void theCourseManagerOpensFromTheDrawerForTheSignedInUser() throws Exception {
        DorraVel main = selected("W10", watch);
        main.findViewById(R.id.menu_dorravel_course_manager).performClick();
        CourseManagerActivity manager = Robolectric.buildActivity(CourseManagerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> manager.findViewById(R.id.container) != null);
        // Creating the course manager leaves the signed-in ID in AppState.requestId.
        assertEquals("golfer", AppState.requestId);
    }

    @Test
    public void aSelectedVoiceWatchGivesItsNameAndSerial() throws Exception {
        // A VOICE3 is stored under the model "VOICE". It connects through MainService.getInstance2
        // rather than WearableManager, and its label says "VOICEX" instead of the stored model
        // name.
        StandInWatch voice = StandInWatch.inRange(app, "VOICE3");
        DorraVel main = selected("VOICE", voice);
        TextView serial = main.findViewById(R.id.device_address_text2);
        assertTrue(MainService.getInstance2().isConnected());
        assertEquals("GB11P0-0042-0001", serial.getText().toString());
        String address = voice.address().substring(0, 5).replace(":", "");
        assertEquals("VOICEX(" + address + ")", ((TextView) main.findViewById(R.id.device_name_text2)).getText().toString());
    }

    @Test
    public void theSelectedVoiceWatchsCourseRequestBringsItsCourseMap() throws Exception {
        StandInWatch voice = StandInWatch.inRange(app, "VOICE3");
        selected("VOICE", voice);
        // The watch sends the course request line. The test passes only once the watch's file
        // store holds "20001.xg7", so the wait is the assertion.
        voice.tell("REQ,1,20001");
        waitFor(() -> voice.files().containsKey("20001.xg7"));
    }

    @Test
    public void addDevicePicksANewWatchThatIsRefusedAuthorizationAndLetGo() throws Exception {
        DorraVel main = open();
        // Position 0, add-device, opens DeviceScanActivity. pickWatch then returns the W10 as the
        // scan result, and AppState.pendingDevice holds it while it is authorized.
        deviceList(main).performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(DeviceScanActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
        PhoneAppStart.pickWatch(main, "W10");
        assertEquals(watch.device(), AppState.pendingDevice);
        waitFor(() -> WearableManager.getInstance().isAvailable());
        // the serial read sends the authorization, which the stand-in server refuses
        waitFor(() -> ShadowToast.showedToast(main.getString(R.string.Invalid_Serial_Number_word)));
        waitFor(() -> !WearableManager.getInstance().isAvailable());
        // A count of 1 leaves only the add-device entry: the refused watch was never saved.
        assertEquals(1, deviceList(main).getCount());
    }

    @Test
    public void aVoiceWatchAddedAgainIsAskedForItsAuthorizationAgain() throws Exception {
        StandInWatch.inRange(app, "VOICE3");
        DorraVel main = open();
        // Two rounds show that a second add of the same watch connects, is refused and is let go
        // again. The toast reset makes the second round's wait need a new refusal toast.
        for (int time = 1; time <= 2; time++) {
            ShadowToast.reset();
            deviceList(main).performItemClick(null, 0, 0);
            PhoneAppStart.pickWatch(main, "VOICE");
            waitFor(() -> MainService.getInstance2().isConnected());
            waitFor(() -> ShadowToast.showedToast(main.getString(R.string.Invalid_Serial_Number_word)));
            waitFor(() -> !MainService.getInstance2().isConnected());
        }
    }

    @Test
    public void deletingADeviceRemovesItFromTheList() throws Exception {
        registered();
        DorraVel main = open();
        ListView list = deviceList(main);
        // Calls the long-click listener directly on position 1, the watch. It asks for
        // confirmation before deleting.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(main.getString(R.string.Device_delete_text_word), dialogMessage());
        ok();
        waitFor(() -> main.getString(R.string.Successfully_deleted_word).equals(ShadowToast.getTextOfLatestToast()));
        // Device_size drops from 2 to 1 once the watch entry is removed.
        assertEquals(1, app.getSharedPreferences("device_infogolfer", Context.MODE_PRIVATE).getInt("Device_size", 0));
        waitFor(() -> deviceList(main).getCount() == 1);
    }

    @Test
    public void theSavedDeviceConnectsByItselfOnceAllowed() throws Exception {
        registered();
        // Auto-connect is on, for model W10, at device-list position 1. Together with
        // AppState.autoConnectRequested this lets the screen connect without a click.
        app.getSharedPreferences("AUTO_BLE_CONNECT", Context.MODE_PRIVATE).edit().putBoolean("AUTO_CONNECT", true)
                .putString("AUTO_CONNECT_TYPE", "W10").putInt("AUTO_DEVICE_ADDRESS", 1).commit();
        AppState.autoConnectRequested = true;
        // The permission library checks these too; granting them all lets its screen pass without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.VIBRATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_SYNC_SETTINGS, Manifest.permission.READ_SYNC_SETTINGS, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        ActivityController<DorraVel> controller = Robolectric.buildActivity(DorraVel.class).setup();
        // setup alone does not connect, because the permission check has not yet run.
        assertFalse(WearableManager.getInstance().isAvailable());
        // the cast entry asks for the permissions (the library's own screen checks them); the next
        // resume connects the saved device
        controller.get().findViewById(R.id.menu_dorravel_cast).performClick();
        // Builds the library's permission activity from the intent the cast entry started. The
        // pause and resume that follow make the main screen connect the saved watch.
        Robolectric.buildActivity(TedPermissionActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup();
        controller.pause().resume();
        waitFor(() -> WearableManager.getInstance().isAvailable());
        assertEquals(watch.address(), WearableManager.getInstance().getRemoteDevice().getAddress());
    }

    @Test
    public void withoutNotificationAccessItAsksForIt() throws Exception {
        // An empty listener list means the app's listener is not enabled, so opening the screen
        // shows the access prompt.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        DorraVel main = open();
        assertEquals(main.getString(R.string.notificationlistener_prompt_content_word), dialogMessage());
        ok();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS + " null", nextScreen(main));
    }

    @Test
    public void anotherServerVersionForcesTheUpdate() throws Exception {
        // The server reports 9.9.9, which differs from the app's version. The main screen then
        // forces an update: OK opens the store page for its package and finishes the screen.
        StandInServer.setLatestVersion("9.9.9");
        DorraVel main = open();
        // Waits until the latest dialog is an AppCompat AlertDialog, which the version check shows
        // once its answer has arrived.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(main.getString(R.string.latest_software_update_word), dialogMessage());
        ok();
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=" + main.getPackageName(), nextScreen(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void withGpsOffItAsksToTurnItOn() throws Exception {
        gps(false);
        DorraVel main = open();
        assertEquals(main.getString(R.string.Android_OS_required_word), dialogMessage());
        ok();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS + " null", nextScreen(main));
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        DorraVel main = open();
        main.findViewById(R.id.menu_dorravel_logout).performClick();
        assertEquals(main.getString(R.string.settings_logout), dialogMessage());
        ok();
        assertEquals(LoginActivity.class.getName(), nextScreen(main));
        // The getter's default is true, so this passes only if logout wrote Check_Status as false.
        assertFalse(app.getSharedPreferences("LogIn_Setting", Context.MODE_PRIVATE).getBoolean("Check_Status", true));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTwiceLeavesAndANewStartReadsTheWatchAgain() throws Exception {
        registered();
        ActivityController<DorraVel> first = Robolectric.buildActivity(DorraVel.class).setup();
        DorraVel main = first.get();
        // The first back press only shows the guide toast and keeps the screen. The second press
        // finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.Back_key_Guide), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        // The first activity is fully destroyed before the new start, so the second main screen
        // does not share it.
        first.pause().stop().destroy();

        // Android keeps the process: the next start begins at the splash again
        Robolectric.buildActivity(IntroActivity.class).setup();
        DorraVel again = open();
        deviceList(again).performItemClick(null, 1, 1);
        TextView serial = again.findViewById(R.id.device_address_text2);
        waitFor(() -> serial.getText().length() > 0);
    }
}
