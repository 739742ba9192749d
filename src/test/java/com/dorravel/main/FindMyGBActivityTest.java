/*
 * Robolectric tests for FindMyGBActivity, the device-list screen, with "golfer" signed in, a W11
 * StandInWatch in range, location and Bluetooth scan/connect granted, and GPS on. Helpers store
 * the watch in the per-user device list, build the screen from its intent and wait for its list
 * fragment, select the watch until its serial shows, and return the class of the next started
 * activity. Tests cover selecting, adding, refusing, deleting, disconnecting and auto-connecting
 * watches, checking WearableManager or MainService state, AppState fields, preferences, toasts and
 * started screens. Several refusals make the screen start itself again, which started() detects.
 */
package com.dorravel.main;

import static com.dorravel.main.PhoneAppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravel.application.BTNotificationApplication;
import com.dorravel.services.MainService;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.mediatek.wearable.WearableManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.common.util.AppState;
import standin.StandInWatch;

/**
 * The older phone app's Find My GB for a signed-in user, started by its intent, against the stand-in
 * server (which refuses every device authorization) and the stand-in watch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BTNotificationApplication.class)
public class FindMyGBActivityTest {
    /**
     * Granted only in the auto-connect test, so that the permission library's screen finds every
     * permission it checks already granted.
     */
    private static final String[] LIBRARY_PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.VIBRATE,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_SYNC_SETTINGS,
            Manifest.permission.READ_SYNC_SETTINGS, Manifest.permission.RECEIVE_BOOT_COMPLETED};

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInWatch watch;

    @Before
    public void signedIn() throws Exception {
        PhoneAppStart.start(app);
        app.getSharedPreferences("LogIn_Setting", Context.MODE_PRIVATE).edit().putString("LogIn_ID", "golfer").commit();
        watch = StandInWatch.inRange(app, "W11");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        PhoneAppStart.stop();
    }

    /** The user's device list as the app stores it: the add-device entry, then the watch under its model. */
    private void registered(String model, StandInWatch registeredWatch) {
        // The file name is "device_info" plus the login ID. Entry 0 is add-device and entry 1 the
        // watch, so Device_size is 2.
        app.getSharedPreferences("device_infogolfer", Context.MODE_PRIVATE).edit()
                .putString("Device_name0", "ADD Device").putString("Device_name1", model)
                .putString("Device_address1", registeredWatch.address()).putInt("Device_size", 2).commit();
    }

    private FindMyGBActivity open() throws InterruptedException {
        return open(Robolectric.buildActivity(FindMyGBActivity.class, new Intent(app, FindMyGBActivity.class)).setup());
    }

    /**
     * Takes the controller so that a test can later pause and resume the same instance. It waits
     * until the list fragment's view exists.
     */
    private static FindMyGBActivity open(ActivityController<FindMyGBActivity> controller) throws InterruptedException {
        FindMyGBActivity screen = controller.get();
        waitFor(() -> deviceList(screen) != null);
        return screen;
    }

    private static ListView deviceList(FindMyGBActivity screen) {
        androidx.fragment.app.Fragment list = screen.getSupportFragmentManager().findFragmentById(R.id.fid_my_gb_content_fragment);
        // Returns null while the fragment is not attached yet, which is what open's wait polls for
        // and what the deletion test checks before counting.
        return list == null ? null : (ListView) list.getView();
    }

    private static String started(FindMyGBActivity screen) throws InterruptedException {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // Waits for a start, then removes it, so a following call sees only later starts.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /** Selects the registered watch and waits until its panel shows the serial the watch gave. */
    private static void selectAndConnect(FindMyGBActivity screen) throws InterruptedException {
        deviceList(screen).performItemClick(null, 1, 1);
        TextView serial = screen.findViewById(R.id.device_address_text2);
        waitFor(() -> serial.getText().length() > 0);
    }

    @Test
    public void aRegisteredWatchIsSelectedConnectedAndShownWithItsSerial() throws Exception {
        registered("W11", watch);
        FindMyGBActivity screen = open();
        assertEquals(2, deviceList(screen).getCount());

        selectAndConnect(screen);
        assertTrue(WearableManager.getInstance().isAvailable());
        assertEquals(watch.address(), WearableManager.getInstance().getRemoteDevice().getAddress());
        assertEquals("GB11P0-0042-0001", ((TextView) screen.findViewById(R.id.device_address_text2)).getText().toString());
        String address = watch.address().substring(0, 5).replace(":", "");
        assertEquals("W11(" + address + ")", ((TextView) screen.findViewById(R.id.device_name_text2)).getText().toString());
        assertEquals("W11", app.getSharedPreferences("AUTO_BLE_CONNECT", Context.MODE_PRIVATE).getString("AUTO_CONNECT_TYPE", null));
    }

    @Test
    public void aWatchAddedThroughTheScanIsRefusedAuthorizationAndLetGo() throws Exception {
        FindMyGBActivity screen = open();
        assertEquals(1, deviceList(screen).getCount());
        // Clears starts left over from opening the screen, so the wait below matches only the scan
        // screen started by the add-device click.
        shadowOf(screen).clearNextStartedActivities();
        deviceList(screen).performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        PhoneAppStart.pickWatch(screen, "W11");
        waitFor(() -> ShadowToast.showedToast(screen.getString(R.string.Invalid_Serial_Number_word)));
        waitFor(() -> !WearableManager.getInstance().isAvailable());
        // The authorization was refused with code "20";
        // eachRefusalCodeShowsItsMessageAndEndsTheSession maps that code to
        // Invalid_Serial_Number_word.
        assertEquals("20", AppState.authResult);
        // After the refusal the screen starts a new FindMyGBActivity.
        assertEquals(FindMyGBActivity.class.getName(), started(screen));
        // The device list still holds only the add-device entry, so the refused watch was not
        // stored.
        assertEquals(1, app.getSharedPreferences("device_infogolfer", Context.MODE_PRIVATE).getInt("Device_size", 1));
    }

    @Test
    public void aTruncatedSerialFromTheWatchIsRefusedAsInvalidAndTheScreenStartsAgain() throws Exception {
        registered("W11", watch);
        FindMyGBActivity screen = open();
        selectAndConnect(screen);
        shadowOf(screen).clearNextStartedActivities();

        // the watch answers the serial request cut short
        watch.tell("GET,7,GB11P");
        // The short serial is treated like a refused one: the same toast and code "20", a restart
        // of the screen, and WearableManager no longer available.
        waitFor(() -> ShadowToast.showedToast(screen.getString(R.string.Invalid_Serial_Number_word)));
        assertEquals("20", AppState.authResult);
        assertEquals(FindMyGBActivity.class.getName(), started(screen));
        assertFalse(WearableManager.getInstance().isAvailable());
    }

    @Test
    public void eachRefusalCodeShowsItsMessageAndEndsTheSession() throws Exception {
        FindMyGBActivity screen = open();
        // Reads the screen's private result handler by reflection and sends it messages like an
        // authorization reply: a Bundle whose RESULT string is the code.
        Handler results = ReflectionHelpers.getField(screen, "resultHandler");
        // Each pair is a code and the name of its string resource. Codes 01, 02 and 03 all map to
        // Data_Error_word.
        for (List<String> codeAndMessage : List.of(List.of("20", "Invalid_Serial_Number_word"),
                List.of("30", "Device_registration_limit_word"), List.of("31", "Device_user_limit_word"),
                List.of("01", "Data_Error_word"), List.of("02", "Data_Error_word"), List.of("03", "Data_Error_word"))) {
            // Cleared before each code, so the wait below needs this message's handling to set it
            // again.
            AppState.authFailed = false;
            Bundle result = new Bundle();
            result.putString("RESULT", codeAndMessage.get(0));
            Message message = results.obtainMessage();
            message.setData(result);
            results.sendMessage(message);
            waitFor(() -> AppState.authFailed);
            // Turns the resource name into its id at runtime. The code is passed as the assertion
            // message, so a failure names the code it came from.
            int text = screen.getResources().getIdentifier(codeAndMessage.get(1), "string", screen.getPackageName());
            assertEquals(codeAndMessage.get(0), screen.getString(text), ShadowToast.getTextOfLatestToast());
            assertEquals(codeAndMessage.get(0), AppState.authResult);
        }
    }

    @Test
    public void aWatchIsDeletedAfterItsConfirmation() throws Exception {
        registered("W11", watch);
        FindMyGBActivity screen = open();
        ListView list = deviceList(screen);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        // This screen uses the platform AlertDialog, so ShadowAlertDialog finds it and its
        // positive button is clicked directly.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(screen.getString(R.string.Device_delete_text_word),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> screen.getString(R.string.Successfully_deleted_word).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, app.getSharedPreferences("device_infogolfer", Context.MODE_PRIVATE).getInt("Device_size", 0));
        // Checks for null first, because the list fragment can be missing while the list is
        // rebuilt after the deletion.
        waitFor(() -> deviceList(screen) != null && deviceList(screen).getCount() == 1);
    }

    @Test
    public void theMenusDisconnectLetsTheWatchGoAndStartsTheScreenAgain() throws Exception {
        registered("W11", watch);
        FindMyGBActivity screen = open();
        selectAndConnect(screen);
        shadowOf(screen).clearNextStartedActivities();

        // Robolectric fires the options-menu disconnect item as if it had been tapped.
        shadowOf(screen).clickMenuItem(R.id.action_disconnect);
        waitFor(() -> !WearableManager.getInstance().isAvailable());
        assertEquals(FindMyGBActivity.class.getName(), started(screen));
        // The disconnect lets the watch go, starts a new FindMyGBActivity, and finishes this one.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSavedWatchConnectsByItselfOnceThePermissionsAreGranted() throws Exception {
        registered("W11", watch);
        app.getSharedPreferences("AUTO_BLE_CONNECT", Context.MODE_PRIVATE).edit().putBoolean("AUTO_CONNECT", true)
                .putString("AUTO_CONNECT_TYPE", "W11").putInt("AUTO_DEVICE_ADDRESS", 1).commit();
        AppState.autoConnectRequested = true;
        shadowOf(app).grantPermissions(LIBRARY_PERMISSIONS);
        ActivityController<FindMyGBActivity> controller = Robolectric.buildActivity(FindMyGBActivity.class,
                new Intent(app, FindMyGBActivity.class)).setup();
        FindMyGBActivity screen = open(controller);
        // Not connected yet: the saved watch connects only after the permission screen and a
        // resume.
        assertFalse(WearableManager.getInstance().isAvailable());

        // the permission library's screen finds them granted; the next resume connects the saved watch
        Robolectric.buildActivity(TedPermissionActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        // The resume after the permission screen runs the auto-connect to position 1, the saved
        // W11. That connection clears AppState.autoConnectRequested.
        controller.pause().resume();
        waitFor(() -> WearableManager.getInstance().isAvailable());
        assertEquals(watch.address(), WearableManager.getInstance().getRemoteDevice().getAddress());
        assertFalse(AppState.autoConnectRequested);
    }

    @Test
    public void withoutLocationPermissionASelectionAsksForItInsteadOfScanning() throws Exception {
        registered("W11", watch);
        // With coarse location denied, opening the screen starts the permission library's screen,
        // and selecting the watch starts it again instead of scanning.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        FindMyGBActivity screen = open();
        assertEquals(TedPermissionActivity.class.getName(), started(screen));

        deviceList(screen).performItemClick(null, 1, 1);
        assertEquals(TedPermissionActivity.class.getName(), started(screen));
        // The selection was not recorded and nothing connected.
        assertEquals(0, AppState.selectedDevice);
        assertFalse(WearableManager.getInstance().isAvailable());
    }

    @Test
    public void aVoiceWatchIsConnectedThroughTheGattService() throws Exception {
        StandInWatch voice = StandInWatch.inRange(app, "VOICE3");
        registered("VOICE", voice);
        ActivityController<FindMyGBActivity> controller = Robolectric.buildActivity(FindMyGBActivity.class,
                new Intent(app, FindMyGBActivity.class)).setup();
        FindMyGBActivity screen = open(controller);

        deviceList(screen).performItemClick(null, 1, 1);
        // A VOICE watch connects through MainService and AppState's address, model and leService
        // fields, while WearableManager stays unavailable.
        waitFor(() -> MainService.getInstance().isConnected());
        assertEquals(voice.address(), AppState.deviceAddress);
        assertEquals("VOICE", AppState.deviceModel);
        assertTrue(AppState.leService != null);
        assertFalse(WearableManager.getInstance().isAvailable());
        // back on the screen, its disconnect button is offered for the connected watch
        controller.pause().resume();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.top_scan).getVisibility());
    }
}
