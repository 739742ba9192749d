/*
 * Tests the watch app's screens one at a time with no watch in range, under Robolectric with the
 * "watch" qualifier. Each screen is driven through the static DeviceState fields it reads and
 * through the broadcasts it listens for. setUp clears DeviceState to model V10 with nothing
 * reported; a test then sets the fields it needs and sends the green-view broadcast so the open
 * screens redraw. resetDeviceState, idle, nextStarted and text are also used statically by
 * WatchAppDeviceTest, so changing them affects both classes. The green view redraws on its
 * refreshThread, which refresh() joins before it idles the main looper.
 */
package com.dorravel.main.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorravel.main.R;
import com.dorravel.main.application.DorraVelApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import core.base.app.util.ShotMapper;
import core.bluetooth.app.state.DeviceState;

/** The watch app's screens, each started by its intent under the watch app's application, as on a watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DorraVelApplication.class, qualifiers = "watch")
public class WatchAppScreensTest {
    /**
     * Action that broadcastGreenViewData sends to make open screens redraw from DeviceState.
     */
    static final String GREEN_VIEW_DATA = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE_FOR_GREENVIEW";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resetDeviceState();
    }

    /** The watch app's state is static: each test starts from a watch that has told nothing yet. */
    static void resetDeviceState() {
        // V10 is the default model; the link, the stored service and GATT, the green data arrays,
        // the hole figures and the layout and restore modes are set back.
        DeviceState.deviceModel = "V10";
        DeviceState.connected = false;
        DeviceState.autoReconnect = false;
        DeviceState.bluetoothGatt = null;
        DeviceState.service = null;
        DeviceState.greenViewData = null;
        DeviceState.targetData = null;
        DeviceState.holeNumber = 0;
        DeviceState.par = 0;
        DeviceState.distance = 0;
        DeviceState.frontDistance = 0;
        DeviceState.centerDistance = 0;
        DeviceState.backDistance = 0;
        DeviceState.distanceUnit = 0;
        DeviceState.slope = 0;
        DeviceState.onGreen = 0;
        DeviceState.shotFinished = 0;
        DeviceState.layoutMode = 0;
        DeviceState.restoreMode = 0;
    }

    static void idle() {
        // Runs only the tasks due now, without moving the looper clock; delayed work needs
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String nextStarted(Activity activity) {
        // Taking the next started intent removes it, so a second call returns null unless another
        // screen was started; returns the class name, or null if nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private void broadcastGreenViewData() {
        app.sendBroadcast(new Intent(GREEN_VIEW_DATA).putExtra("com.example.bluetooth.le.GreenView_DATA", "1"));
        // Idled so the receivers have run before the caller asserts.
        idle();
    }

    @Test
    public void introFallsBackToThePickerWithoutAutoReconnectAfterTwoSeconds() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // With no saved auto-connect, nothing opens before two seconds have passed, then the
        // picker opens and the intro closes.
        assertNull(nextStarted(intro));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(DeviceScanActivity.class.getName(), nextStarted(intro));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void introAutoReconnectFallsBackToThePickerWhenBluetoothIsOffOrTheWatchStaysAway() {
        app.getSharedPreferences("AutoConnectFlag", Context.MODE_PRIVATE).edit()
                .putBoolean("AUTO_CONNECT", true)
                .putString("AUTO_CONNECT_TYPE", "VOICEX(AABB)")
                .putString("AUTO_DEVICE_ADDRESS", "AA:BB:CC:DD:EE:01").commit();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();

        // With BLE scanning unavailable and the adapter off, a saved watch cannot be searched for,
        // so the picker opens at once.
        shadowOf(adapter).setBleScanAlwaysAvailable(false);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        IntroActivity offline = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(DeviceScanActivity.class.getName(), nextStarted(offline));

        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        IntroActivity waiting = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // With Bluetooth on, the intro registers exactly one scan callback and waits: nothing at 9
        // seconds, the picker at 10, and the scan is stopped once it gives up.
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(nextStarted(waiting));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(DeviceScanActivity.class.getName(), nextStarted(waiting));
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void pickerOpenedWhileBluetoothIsOffClosesWithoutCrashing() {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setBleScanAlwaysAvailable(false);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        // Passes if the picker goes through its whole lifecycle with Bluetooth off without
        // throwing.
        Robolectric.buildActivity(DeviceScanActivity.class).setup().pause().stop().destroy();
    }

    @Test
    public void greenViewLabelsItsDistancesInTheWatchUnitCappedAt999() throws InterruptedException {
        DeviceState.deviceModel = "W10";
        GreenViewActivity green = Robolectric.buildActivity(GreenViewActivity.class).setup().get();
        // Nothing in the watch app writes the hole's distances (their producer is missing): set here.
        DeviceState.holeNumber = 5;
        DeviceState.par = 3;
        // distanceUnit 1 labels yards with "Y", and 0 labels metres with "M".
        DeviceState.distanceUnit = 1;
        DeviceState.frontDistance = 120;
        DeviceState.centerDistance = 135;
        // Back distance 1003 is over 999, and all three distances are expected to read 999, not
        // just the back one.
        DeviceState.backDistance = 1003;
        DeviceState.slope = 3;
        refresh(green);
        assertEquals(View.VISIBLE, green.findViewById(R.id.greenview_big_number_layout).getVisibility());
        assertEquals("Y", text(green, R.id.yard_meter_txt));
        assertEquals(Arrays.asList("999", "999", "999"), Arrays.asList(text(green, R.id.front_distance_txt),
                text(green, R.id.center_distance_txt), text(green, R.id.back_distance_txt)));
        // The hole is padded to two digits, and a positive slope gets a plus sign: 5 shows as
        // "05", 3 as "+3".
        assertEquals("05", text(green, R.id.hole_num_txt));
        assertEquals("+3", text(green, R.id.slope_txt));

        DeviceState.distanceUnit = 0;
        DeviceState.backDistance = 150;
        DeviceState.slope = -2;
        refresh(green);
        assertEquals("M", text(green, R.id.yard_meter_txt));
        assertEquals(Arrays.asList("120", "135", "150"), Arrays.asList(text(green, R.id.front_distance_txt),
                text(green, R.id.center_distance_txt), text(green, R.id.back_distance_txt)));
        assertEquals("-2", text(green, R.id.slope_txt));
    }

    private void refresh(GreenViewActivity green) throws InterruptedException {
        broadcastGreenViewData();
        // Joined with no null check, so if the broadcast did not start a refresh thread this
        // throws NullPointerException.
        green.refreshThread.join();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void shotMapperFindsTheFrontAndBackOfTheGreenBehindThePin() {
        ShotMapper mapper = ShotMapper.getInstance();
        int[] xs = {10, 30, 50, 30, 0, 0};
        int[] ys = {60, 40, 60, 100, 0, 0};
        // Of the six points, only the first four (the count argument) are kept as the outline.
        mapper.setGreenData("VOICEX", xs, ys, xs.length, 4);
        assertArrayEquals(new int[]{10, 30, 50, 30}, mapper.getXs());
        assertArrayEquals(new int[]{60, 40, 60, 100}, mapper.getYs());
        // A pin at x 20 crosses edge (10,60)-(30,40) at y 50 and edge (30,100)-(10,60) at y 80,
        // giving front 50 and back 80; at x 30 the outline's own points give 40 and 100.
        assertArrayEquals(new int[]{50, 80}, mapper.getPinRange(mapper.getXs(), mapper.getYs(), 20));
        assertArrayEquals(new int[]{40, 100}, mapper.getPinRange(mapper.getXs(), mapper.getYs(), 30));
        // A pin beside the green: the outline point nearest across.
        assertArrayEquals(new int[]{60, 60}, mapper.getPinRange(mapper.getXs(), mapper.getYs(), 58));
    }

    @Test
    public void mainMenuOpensExitAndShotDistanceAndSaysWhatTheModelLacks() {
        DeviceState.deviceModel = "VOICE";
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // With layoutMode 0, VOICE shows the one-green layout; layoutMode 1 plus a broadcast
        // switches to the two-green layout.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.OneGreen_Layout).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.TwoGreen_Layout).getVisibility());
        DeviceState.layoutMode = 1;
        broadcastGreenViewData();
        assertEquals(View.GONE, menu.findViewById(R.id.OneGreen_Layout).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.TwoGreen_Layout).getVisibility());

        menu.findViewById(R.id.menu_unit_btn).performClick();
        // On VOICE, the unit button only toasts that the device does not support it, while the
        // shot-distance button opens its screen and closes the menu.
        assertEquals(app.getString(R.string.Device_Not_Supported_word), ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.menu_shot_distance_btn).performClick();
        assertEquals(ShotDistanceActivity.class.getName(), nextStarted(menu));
        assertTrue(menu.isFinishing());

        MainMenuActivity again = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        again.findViewById(R.id.menu_back_btn).performClick();
        Intent exit = shadowOf(again).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // Back opens ExitActivity with StoryRootName "Back", which the exit screen shows as the
        // Menu_Back_word title.
        assertEquals("Back", exit.getStringExtra("StoryRootName"));

        DeviceState.deviceModel = "W10";
        MainMenuActivity watchModel = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // The earlier toast had the same text, so it is cleared to prove that this click toasted
        // again.
        ShadowToast.reset();
        watchModel.findViewById(R.id.menu_shot_distance_btn).performClick();
        assertNull(nextStarted(watchModel));
        assertEquals(app.getString(R.string.Device_Not_Supported_word), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitGoesBackByClosingTheScreensOpenedSinceTheGreenViewAndCancelOnlyClosesItself() {
        ShotDistanceActivity opened = Robolectric.buildActivity(ShotDistanceActivity.class).setup().get();
        Intent back = new Intent(app, ExitActivity.class).putExtra("StoryRootName", "Back");
        ExitActivity cancelled = Robolectric.buildActivity(ExitActivity.class, back).setup().get();
        assertEquals(app.getString(R.string.Menu_Back_word),
                ((TextView) cancelled.findViewById(R.id.exit_title_name)).getText().toString());
        // Cancel closes only the exit screen and leaves ShotDistanceActivity open.
        cancelled.findViewById(R.id.exit_cancel_btn).performClick();
        assertTrue(cancelled.isFinishing());
        assertFalse(opened.isFinishing());

        ExitActivity confirmed = Robolectric.buildActivity(ExitActivity.class, back).setup().get();
        // Confirm closes the exit screen and also the shot-distance screen opened before it.
        confirmed.findViewById(R.id.exit_check_btn).performClick();
        assertTrue(confirmed.isFinishing());
        assertTrue(opened.isFinishing());
    }

    @Test
    public void reconnectingClosesWhenTheLinkIsBack() {
        ReconnectingActivity waiting = Robolectric.buildActivity(ReconnectingActivity.class).setup().get();
        assertFalse(waiting.isFinishing());
        // A GATT-connected broadcast sets DeviceState.connected and closes the waiting screen.
        app.sendBroadcast(new Intent("com.example.bluetooth.le.ACTION_GATT_CONNECTED"));
        idle();
        assertTrue(waiting.isFinishing());
        assertTrue(DeviceState.connected);

        ReconnectingActivity late = Robolectric.buildActivity(ReconnectingActivity.class).setup().get();
        // Opened while already connected, the screen closes at once.
        assertTrue(late.isFinishing());
    }

    @Test
    public void shotDistanceShowsTheDistanceCoveredSinceItOpenedUntilTheHoleChanges() {
        DeviceState.holeNumber = 3;
        DeviceState.par = 4;
        DeviceState.distance = 150;
        ShotDistanceActivity shot = Robolectric.buildActivity(ShotDistanceActivity.class).setup().get();
        // Opening the screen vibrates.
        assertTrue(shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        DeviceState.distance = 120;
        broadcastGreenViewData();
        // The distance is measured from the value at opening: 150 minus 120 shows "30".
        assertEquals("30", ((TextView) shot.findViewById(R.id.shot_distance_txt)).getText().toString());
        assertEquals("4", ((TextView) shot.findViewById(R.id.par_num_txt)).getText().toString());
        assertEquals("3", ((TextView) shot.findViewById(R.id.hole_num_txt)).getText().toString());
        assertFalse(shot.isFinishing());

        DeviceState.holeNumber = 4;
        // A change of hole, from 3 to 4, closes the screen.
        broadcastGreenViewData();
        assertTrue(shot.isFinishing());
    }

    @Test
    public void unitStoresMeterOrYard() {
        UnitActivity unit = Robolectric.buildActivity(UnitActivity.class).setup().get();
        RadioButton meter = unit.findViewById(R.id.unit_meter);
        RadioButton yard = unit.findViewById(R.id.unit_yard);
        assertTrue(meter.isChecked());

        yard.performClick();
        assertTrue(yard.isChecked());
        assertFalse(meter.isChecked());
        // The defaults passed here are the opposite of the expected value, so each check proves
        // that a value was written: yard stores false, meter stores true.
        assertFalse(app.getSharedPreferences("WEAR_PEDO_YARD_METER", Context.MODE_PRIVATE).getBoolean("YARD_METER", true));

        meter.performClick();
        assertTrue(app.getSharedPreferences("WEAR_PEDO_YARD_METER", Context.MODE_PRIVATE).getBoolean("YARD_METER", false));
        // A newly opened screen reads the stored choice back and checks meter.
        assertTrue(Robolectric.buildActivity(UnitActivity.class).setup().get()
                .<RadioButton>findViewById(R.id.unit_meter).isChecked());
    }
}
