/*
 * Drives the watch app's screens end to end against a StandInWatch named VOICEX that is placed in
 * range, under Robolectric with the "watch" resource qualifier. Each test starts from the static
 * DeviceState cleared by WatchAppScreensTest.resetDeviceState. Helpers then either bind a freshly
 * created BluetoothLeService for DorraVelActivity to find, or connect one straight into
 * DeviceState.service, as connected() does. The watch's answers reach the app through the main
 * looper, so each step that talks to the watch is followed by air(), and the green view's
 * background redraw is awaited with refreshed(). Touch helpers build MotionEvent sequences and
 * dispatch them to an activity, so its gesture handling sees taps and flings with set coordinates
 * and timings.
 */
package com.dorravel.main.activity;

import static com.dorravel.main.activity.WatchAppScreensTest.idle;
import static com.dorravel.main.activity.WatchAppScreensTest.nextStarted;
import static com.dorravel.main.activity.WatchAppScreensTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorravel.main.R;
import com.dorravel.main.application.DorraVelApplication;
import com.dorravel.main.service.BluetoothLeService;
import com.dorravel.main.service.MainService;
import com.mediatek.wearable.WearableManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import core.base.app.model.TargetItem;
import core.base.app.util.ShotMapper;
import core.bluetooth.app.state.DeviceState;
import standin.StandInWatch;

/** The watch app's jobs with the stand-in VOICE watch in range. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DorraVelApplication.class, qualifiers = "watch")
public class WatchAppDeviceTest {
    private Application app;
    /**
     * Put in range for every test; tests that need another model add a second watch beside it.
     */
    private StandInWatch watch;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // DeviceState is static and outlives each test, so it is cleared before any screen or
        // service reads it.
        WatchAppScreensTest.resetDeviceState();
        watch = StandInWatch.inRange(app, "VOICEX");
    }

    /** The watch app's GATT service, as the host binds it for the device home. */
    private BluetoothLeService bindableService() {
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        // The shadow application hands this binder to any bindService call for
        // BluetoothLeService's component, so the activity under test talks to this same instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        return service;
    }

    /** The service connected to the watch, as the device home leaves it for the later screens. */
    private void connected() {
        DeviceState.deviceModel = "VOICE";
        // Stored where the device home leaves it, so screens built afterwards reach the connected
        // watch through DeviceState.service.
        DeviceState.service = Robolectric.buildService(BluetoothLeService.class).create().get();
        DeviceState.service.initialize();
        DeviceState.service.connect(watch.address());
        air();
        // Fails early if the watch has not answered within the looper time that air() allows.
        assertTrue(DeviceState.connected);
    }

    /** Lets the air and the main looper run: the watch's answers, the broadcasts, the green view's refresh. */
    private static void air() {
        // Advances the main looper's clock 500 ms in five 100 ms steps and runs every task that
        // falls due on the way, including tasks posted by earlier ones.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * air() delivers the watch's data, join() waits for the green view's redraw thread if one has
     * been started, and the final idle() runs whatever that thread posted back to the main looper.
     */
    private static void refreshed(GreenViewActivity green) throws InterruptedException {
        air();
        if (green.refreshThread != null) {
            green.refreshThread.join();
        }
        idle();
    }

    /**
     * after is the offset in milliseconds from downTime to the event time; for example, touch(d,
     * ACTION_UP, 140, 140, 50) is stamped d + 50, and the meta state is 0.
     */
    private static MotionEvent touch(long downTime, int action, float x, float y, long after) {
        return MotionEvent.obtain(downTime, downTime + after, action, x, y, 0);
    }

    /**
     * Down and up at (140, 140), 50 ms apart and sharing one downTime, so the gesture reads as a
     * single short tap; unlike fling, no idle follows, and callers run air() themselves.
     */
    private static void tap(Activity activity) {
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 140, 140, 0));
        activity.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 140, 140, 50));
    }

    /**
     * A midpoint move at 10 ms and the release at 20 ms: fling(green, 220, 140, 60, 140) passes
     * (140, 140) and lifts at (60, 140), a 160-pixel leftward swipe; the trailing idle lets
     * handlers posted by the gesture run before the caller asserts.
     */
    private static void fling(Activity activity, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        activity.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 10));
        activity.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, toX, toY, 20));
        idle();
    }

    @Test
    public void introAutoReconnectsToTheSavedWatchWhenItAdvertises() {
        // These three AutoConnectFlag values match what the picker saves on a pick (see
        // devicePickerListsTheWatchAndOpensItsHome), so the intro finds a watch picked earlier.
        app.getSharedPreferences("AutoConnectFlag", Context.MODE_PRIVATE).edit()
                .putBoolean("AUTO_CONNECT", true)
                .putString("AUTO_CONNECT_TYPE", "VOICEX(C0FF)")
                .putString("AUTO_DEVICE_ADDRESS", watch.address()).commit();
        // Cleared, so the model check below proves that the intro itself set VOICE.
        DeviceState.deviceModel = null;

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        idle();
        Intent home = shadowOf(intro).getNextStartedActivity();
        assertEquals(DorraVelActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("VOICEX(C0FF)", home.getStringExtra("DEVICE_NAME"));
        assertEquals(watch.address(), home.getStringExtra("DEVICE_ADDRESS"));
        assertEquals("VOICE", DeviceState.deviceModel);
        assertTrue(intro.isFinishing());
    }

    /** The device picker after a tap on its scan button, its list laid out on the watch's screen. */
    private DeviceScanActivity scanned() {
        // Granted up front so the picker can scan without a permission prompt stopping it.
        shadowOf(app).grantPermissions(Manifest.permission.WAKE_LOCK, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.VIBRATE);
        DeviceScanActivity picker = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        picker.findViewById(R.id.scanBtn).performClick();
        idle();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // A RecyclerView creates its row views only once it has been measured and laid out, so
        // without this, row() would find no children.
        list.measure(View.MeasureSpec.makeMeasureSpec(280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 280, 280);
        return picker;
    }

    /** The picker's row that shows the given label. */
    private static View row(DeviceScanActivity picker, String label) {
        // Only rows that are laid out are searched; labels put the name and a bracketed code on
        // two lines, e.g. "VOICEX\n(C0FF)", and a label with no matching row fails the test with
        // its text.
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(((TextView) list.getChildAt(i).findViewById(R.id.device_name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void devicePickerListsTheWatchAndOpensItsHome() {
        DeviceScanActivity picker = scanned();
        // While a scan runs, the header shows the stop label.
        assertEquals(app.getString(R.string.ScanStop_word), text(picker, R.id.header_text_view));
        View row = row(picker, "VOICEX\n(C0FF)");

        row.performClick();
        Intent home = shadowOf(picker).getNextStartedActivity();
        assertEquals(DorraVelActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(watch.address(), home.getStringExtra("DEVICE_ADDRESS"));
        assertEquals("VOICE", DeviceState.deviceModel);
        // The pick also saves the watch for the intro's auto-reconnect, and the saved type drops
        // the line break from the row label: "VOICEX\n(C0FF)" becomes "VOICEX(C0FF)".
        SharedPreferences saved = app.getSharedPreferences("AutoConnectFlag", Context.MODE_PRIVATE);
        assertTrue(saved.getBoolean("AUTO_CONNECT", false));
        assertEquals("VOICEX(C0FF)", saved.getString("AUTO_CONNECT_TYPE", null));
        assertEquals(watch.address(), saved.getString("AUTO_DEVICE_ADDRESS", null));
    }

    @Test
    public void devicePickerHandsOnThePickedWatchsOwnName() {
        // Beside VOICEX, so the extra and the saved type must carry the picked W10's own name
        // rather than that of the first watch.
        StandInWatch w10 = StandInWatch.inRange(app, "W10");
        DeviceScanActivity picker = scanned();
        row(picker, "W10\n(C0FF)").performClick();
        Intent home = shadowOf(picker).getNextStartedActivity();
        assertEquals(w10.address(), home.getStringExtra("DEVICE_ADDRESS"));
        assertEquals("W10(C0FF)", home.getStringExtra("DEVICE_NAME"));
        assertEquals("W10(C0FF)", app.getSharedPreferences("AutoConnectFlag", Context.MODE_PRIVATE)
                .getString("AUTO_CONNECT_TYPE", null));
    }

    @Test
    public void deviceHomeConnectsTheVoiceWatchAndFindsIt() {
        DeviceState.deviceModel = "VOICE";
        // Bound before the activity is built, so the bind made during setup finds this service.
        bindableService();
        Intent intent = new Intent(app, DorraVelActivity.class)
                .putExtra("DEVICE_NAME", "VOICEX(C0FF)").putExtra("DEVICE_ADDRESS", watch.address());
        ActivityController<DorraVelActivity> controller = Robolectric.buildActivity(DorraVelActivity.class, intent).setup();
        DorraVelActivity home = controller.get();
        air();
        assertTrue(DeviceState.connected);
        assertEquals("VOICEX(C0FF)", text(home, R.id.main_Device_Name));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.main_Not_Connected).getVisibility());

        tap(home);
        Button find = home.findViewById(R.id.main_find_btn);
        find.performClick();
        air();
        // Find makes the watch search for the phone and turns the button into a stop; a press of
        // the watch's own button ends the search and restores the Find label.
        assertTrue(watch.isFindingMe());
        assertEquals(app.getString(R.string.ScanStop_word), find.getText().toString());
        watch.pressButton();
        air();
        assertEquals(app.getString(R.string.Find_word), find.getText().toString());

        find.performClick();
        // Pressed again and never answered, the search must end by itself within 30 seconds of
        // looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(watch.isFindingMe());
        assertEquals(app.getString(R.string.Find_word), find.getText().toString());

        home.findViewById(R.id.main_play_btn).performClick();
        assertEquals(GreenViewActivity.class.getName(), nextStarted(home));
        // After the trip to the green view, a pause and resume must keep the connected status and
        // the device name.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.main_Not_Connected).getVisibility());
        assertEquals("VOICEX(C0FF)", text(home, R.id.main_Device_Name));
    }

    @Test
    public void deviceHomeConnectsAWatchModelOverTheWearableLinkAndALongPressDropsIt() {
        StandInWatch w10 = StandInWatch.inRange(app, "W10");
        DeviceState.deviceModel = "W10";
        // For W10 the link is also checked through WearableManager's availability, which must
        // follow DeviceState.connected in both directions.
        Robolectric.buildService(MainService.class).create();
        Intent intent = new Intent(app, DorraVelActivity.class)
                .putExtra("DEVICE_NAME", "W10").putExtra("DEVICE_ADDRESS", w10.address());
        DorraVelActivity home = Robolectric.buildActivity(DorraVelActivity.class, intent).setup().get();
        air();
        assertTrue(DeviceState.connected);
        assertTrue(WearableManager.getInstance().isAvailable());
        assertEquals("W10", text(home, R.id.main_Device_Name));

        home.findViewById(R.id.main_find_me_btn).performLongClick();
        air();
        assertFalse(DeviceState.connected);
        assertFalse(WearableManager.getInstance().isAvailable());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_Not_Connected).getVisibility());
        // A long press on the watch image drops the link, shows the not-connected notice and
        // vibrates.
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void aPickedWatchLetGoByALongPressStaysLetGoButLostWithAutoConnectOnOpensReconnecting() {
        DeviceScanActivity picker = scanned();
        row(picker, "VOICEX\n(C0FF)").performClick();
        bindableService();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        DorraVelActivity home = Robolectric.buildActivity(DorraVelActivity.class, intent).setup().get();
        air();

        View watchImage = home.findViewById(R.id.main_find_me_btn);
        // A deliberate drop opens no screen; a second long press reconnects the same watch.
        watchImage.performLongClick();
        air();
        assertFalse(DeviceState.connected);
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_Not_Connected).getVisibility());
        assertNull(shadowOf(home).getNextStartedActivity());
        watchImage.performLongClick();
        air();
        assertTrue(DeviceState.connected);

        // Losing the watch while auto-connect is on (the pick turned it on) opens
        // ReconnectingActivity instead.
        watch.outOfRange();
        air();
        assertFalse(DeviceState.connected);
        assertEquals(ReconnectingActivity.class.getName(), nextStarted(home));
        assertEquals(app.getString(R.string.Not_Connected_word), text(home, R.id.main_Not_Connected));
    }

    @Test
    public void greenViewShowsTheWatchTargetsOnItsTargetPage() throws InterruptedException {
        connected();
        GreenViewActivity green = Robolectric.buildActivity(GreenViewActivity.class).setup().get();
        // The guide stays up until the first target data arrives.
        assertEquals(View.VISIBLE, green.findViewById(R.id.init_greenview_guide_layout).getVisibility());

        // As the later checks show, the first two numbers are par 4 and hole 7, and each array is
        // one target slot beginning with its distance.
        watch.sendTargets(4, 7, new int[]{125, 1, 3, 1}, new int[]{210, 2, 2, 3});
        refreshed(green);
        assertEquals(View.GONE, green.findViewById(R.id.init_greenview_guide_layout).getVisibility());
        assertEquals(View.VISIBLE, green.findViewById(R.id.greenview_dynamicview_layout).getVisibility());

        fling(green, 220, 140, 60, 140);
        assertEquals(View.VISIBLE, green.findViewById(R.id.greenview_targetview_layout).getVisibility());
        // The leftward fling opens the target page and asks the watch for data with VXPCB,P?.
        assertEquals("VXPCB,P?", watch.commands().get(watch.commands().size() - 1));
        // The second slot's distance is now 1020, to show the cap on the page.
        watch.sendTargets(4, 7, new int[]{125, 1, 3, 1}, new int[]{1020, 2, 2, 3});
        refreshed(green);
        // The hole number is padded to two digits: 7 shows as "07".
        assertEquals("07", text(green, R.id.targetview_hole_num_txt));
        assertEquals("4", text(green, R.id.targetview_par_num_txt));
        ListView targets = green.findViewById(R.id.target_list);
        assertEquals(View.VISIBLE, targets.getVisibility());
        // VOICE lists the last slot first; distances over 999 show as 999.
        TargetItem first = (TargetItem) targets.getAdapter().getItem(0);
        TargetItem second = (TargetItem) targets.getAdapter().getItem(1);
        assertEquals(Arrays.asList("right_end", "@drawable/img_water", "999"),
                Arrays.asList(first.getPositionKey(), first.getImageName(), first.getValue()));
        assertEquals(Arrays.asList("left_start", "@drawable/img_left_bunker", "125"),
                Arrays.asList(second.getPositionKey(), second.getImageName(), second.getValue()));
    }

    @Test
    public void greenViewDrawsTheWatchsOutlineWhenItsMapIsShownAgain() throws InterruptedException {
        connected();
        GreenViewActivity green = Robolectric.buildActivity(GreenViewActivity.class).setup().get();
        // The outline points are sent first; the two clicks below hide the map and then show it
        // again.
        watch.sendVoice(new byte[]{10, 30, 50, 30}, new byte[]{80, 60, 80, 100});
        watch.sendTargets(4, 7, new int[]{125, 1, 3, 1});
        refreshed(green);
        View mainPage = green.findViewById(R.id.greenview_main_layout);
        mainPage.performClick();
        mainPage.performClick();
        assertEquals(View.VISIBLE, green.findViewById(R.id.greenview_dynamicview_layout).getVisibility());

        watch.sendTargets(4, 7, new int[]{125, 1, 3, 1});
        // The refresh after the map reappears loads the outline into ShotMapper, point for point.
        refreshed(green);
        assertArrayEquals(new int[]{10, 30, 50, 30}, ShotMapper.getInstance().getXs());
        assertArrayEquals(new int[]{80, 60, 80, 100}, ShotMapper.getInstance().getYs());
    }

    @Test
    public void greenViewGesturesSendTheirCommandsToTheWatch() throws InterruptedException {
        connected();
        // With restoreMode 1, the single tap below must send VXPCB,L2 and nothing else.
        DeviceState.restoreMode = 1;
        GreenViewActivity green = Robolectric.buildActivity(GreenViewActivity.class).setup().get();
        tap(green);
        air();
        assertEquals(Arrays.asList("VXPCB,L2"), watch.commands());

        watch.sendTargets(4, 7, new int[]{125, 1, 3, 1});
        refreshed(green);
        // An upward fling (y 220 to 60) goes to the previous hole and sends VXPCB,D1; the downward
        // one goes to the next hole with VXPCB,U1.
        fling(green, 140, 220, 140, 60);
        assertEquals(app.getString(R.string.Change_Previous_Hole), ShadowToast.getTextOfLatestToast());
        fling(green, 140, 60, 140, 220);
        assertEquals(app.getString(R.string.Change_Next_Hole), ShadowToast.getTextOfLatestToast());
        // Left opens the target page with VXPCB,P?, and right sends VXPCB,R1 and hides that page
        // again, as the list and the GONE check below show.
        fling(green, 220, 140, 60, 140);
        fling(green, 60, 140, 220, 140);
        air();
        assertEquals(Arrays.asList("VXPCB,L2", "VXPCB,D1", "VXPCB,U1", "VXPCB,P?", "VXPCB,R1"), watch.commands());
        assertEquals(View.GONE, green.findViewById(R.id.greenview_targetview_layout).getVisibility());

        long down = SystemClock.uptimeMillis();
        // A press held for one second with no release opens the main menu.
        green.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 140, 140, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainMenuActivity.class.getName(), nextStarted(green));
    }

    @Test
    public void mainMenuGreenSwitchesTheVoiceWatchGreen() {
        connected();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.menu_green_btn).performClick();
        air();
        // On VOICE, the green button sends exactly VXPCB,D3, shows the casting toast and closes
        // the menu.
        assertEquals(Arrays.asList("VXPCB,D3"), watch.commands());
        assertEquals(app.getString(R.string.green_casting_wrod), ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void theWatchClosesTheScreensOpenedSinceTheGreenViewWithExit() {
        connected();
        GreenViewActivity green = Robolectric.buildActivity(GreenViewActivity.class).setup().get();
        ShotDistanceActivity shot = Robolectric.buildActivity(ShotDistanceActivity.class).setup().get();
        // The watch's exit must close both screens opened since the green view was built.
        watch.sendExit();
        air();
        assertTrue(green.isFinishing());
        assertTrue(shot.isFinishing());
    }

    @Test
    public void greenDataPacketFillsTheTargetSlotsAndCountsTheTargets() {
        connected();
        // Worked layout: index 0 is 0, then par 5 and hole 12, then the three 4-value slots, then
        // the count 2 (the all-zero slot is not counted), then four zeros, 20 values in all.
        watch.sendTargets(5, 12, new int[]{310, 2, 3, 105}, new int[]{0, 0, 0, 0}, new int[]{87, 1, 1, 27});
        air();
        assertArrayEquals(new int[]{0, 5, 12, 310, 2, 3, 105, 0, 0, 0, 0, 87, 1, 1, 27, 2, 0, 0, 0, 0},
                DeviceState.greenViewData);
        // Identity check: targetData must be the very same array as greenViewData, not a copy.
        assertTrue(DeviceState.targetData == DeviceState.greenViewData);
    }

    @Test
    public void voiceShotIsTakenOnlyAfterBothVoicePartsAndMarksNoImpact() {
        connected();
        DeviceState.speed = 0;
        // A shot that arrives before any voice outline leaves speed at 0.
        watch.sendShot(85, 12, -4, 6, 3, 10, 2, 300);
        air();
        assertEquals(0, DeviceState.speed);

        watch.sendVoice(new byte[]{1, 2}, new byte[]{3});
        // Once both the x and the y parts of the voice data have arrived, the same shot is stored
        // field by field in the order sent.
        watch.sendShot(85, 12, -4, 6, 3, 10, 2, 300);
        air();
        assertArrayEquals(new byte[]{1, 2}, DeviceState.greenX);
        assertArrayEquals(new byte[]{3}, DeviceState.greenY);
        assertEquals(Arrays.asList(85, 12, -4, 6, 3, 10, 2, 300), Arrays.asList(DeviceState.speed,
                DeviceState.vertical, DeviceState.horizontal, DeviceState.club, DeviceState.shotType,
                DeviceState.liePlane, DeviceState.impact, DeviceState.spin));

        // A horizontal value of 1000 is expected to make speed, vertical and horizontal all read
        // 999.
        watch.sendShot(85, 12, 1000, 6, 3, 10, 2, 300);
        air();
        assertEquals(Arrays.asList(999, 999, 999), Arrays.asList(DeviceState.speed, DeviceState.vertical, DeviceState.horizontal));
    }
}
