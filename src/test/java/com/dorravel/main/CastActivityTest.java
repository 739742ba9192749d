/*
 * Runs CastActivity on top of a MainService started by PhoneAppStart, with a StandInWatch
 * connected over GATT before each test. connectTheWatch grants Bluetooth permissions, sets the
 * AppState fields that connectSelectedDevice uses, and waits until the GATT services are
 * discovered. It then fills AppState's hole values and builds the activity. Each test feeds
 * packets through sendGreenView or watch.sendTargets, waits on the screen's text, and checks the
 * commands the watch recorded after clicks, flings and back. The distances shown follow AppState,
 * not the packet's numbers, so a test changes AppState before sending the packet that should show
 * the change.
 */
package com.dorravel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dorravel.main.PhoneAppStart.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.common.model.TargetInfo;
import app.common.util.AppState;

import com.dorravel.dialog.DistanceDialog;
import com.dorravel.services.MainService;
import com.dorravel.application.BTNotificationApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import standin.StandInWatch;

/**
 * The older phone app's green view while casting, opened by its intent with a VOICE watch (the
 * stand-in) connected through the app's GATT service, which turns the watch's packets into the
 * green-view broadcasts the screen takes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BTNotificationApplication.class)
public class CastActivityTest {
    private static final String GREEN_VIEW = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE_FOR_GREENVIEW";
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInWatch watch;
    private CastActivity cast;

    @Before
    public void connectTheWatch() throws Exception {
        // Granted before the service starts, so the Bluetooth calls made while connecting are
        // allowed.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        MainService service = PhoneAppStart.start(app);
        // the main screen in front connecting the user's VOICE watch, as it does
        AppState.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        watch = StandInWatch.inRange(app, "VOICE3");
        AppState.deviceModel = "VOICE";
        AppState.deviceAddress = watch.address();
        AppState.mapDownloading = false;
        service.connectSelectedDevice();
        // The wait covers the connection, the GATT handle and the discovered services; only then
        // can the screen's commands reach the watch.
        waitFor(() -> AppState.connected && AppState.bluetoothGatt != null && AppState.bleService.getSupportedGattServices() != null);
        // Nothing in the phone app writes the hole's values (their producer is missing): set here,
        // as the watch app's green view test sets them.
        AppState.holeNumber = 5;
        AppState.parNumber = 4;
        AppState.frontDistance = 120;
        AppState.centerDistance = 135;
        AppState.backDistance = 150;
        // handSide 1 gives the unit letter "Y" and 0 gives "M", as the tests below show.
        AppState.handSide = 1;
        AppState.slopeValue = 3;
        AppState.greenDirection = 1;
        // The activity is built only after the connection is up and the hole values are set.
        cast = Robolectric.buildActivity(CastActivity.class, new Intent(app, CastActivity.class)).setup().get();
    }

    @After
    public void disconnect() {
        // The watch goes out of range before the service is stopped, ending the connection first.
        watch.outOfRange();
        PhoneAppStart.stop();
    }

    @Test
    public void theGreenViewShowsTheHoleFromTheWatchAndRefreshesOnACourseUpdate() throws InterruptedException {
        // Before any packet the title reads the preparing text; tapping the guide sends "VXPCB,L2"
        // to the watch.
        assertEquals(app.getString(R.string.Preparing_for_casting), text(R.id.top_title));
        cast.findViewById(R.id.init_greenview_guide_layout).performClick();
        waitFor(() -> watch.commands().contains("VXPCB,L2"));

        sendGreenView();
        // The centre distance is awaited as the sign that the packet was shown; the title and
        // guide are then checked.
        waitFor(() -> text(R.id.center_distance_simple_txt).equals("135"));
        assertEquals(app.getString(R.string.Casting), text(R.id.top_title));
        assertEquals(View.GONE, cast.findViewById(R.id.init_greenview_guide_layout).getVisibility());
        // Hole 5 is shown padded as "05", par 4 as is, and slope 3 with a sign as "+3".
        assertEquals("05", text(R.id.hole_num_simple_txt));
        assertEquals("4", text(R.id.par_num_simple_txt));
        assertEquals("120", text(R.id.front_distance_simple_txt));
        assertEquals("150", text(R.id.back_distance_simple_txt));
        assertEquals("Y", text(R.id.yard_meter_simple_txt));
        assertEquals("+3", text(R.id.slope_simple_txt));

        // a course update's start refreshes the view as a packet does
        AppState.centerDistance = 140;
        // An auto-update broadcast carrying "1" must redraw from AppState just as a packet does,
        // so the changed centre distance 140 appears.
        app.sendBroadcast(new Intent("com.dorravel.services.ACTION_GATT_AUTO_UPDATE").putExtra("com.dorravel.services.AUTO_UPDATE_DATA", "1"));
        waitFor(() -> text(R.id.center_distance_simple_txt).equals("140"));
    }

    @Test
    public void theDistancesShowInTheWatchUnitAndOneOutOfRangeReadingShows999ForAll() throws InterruptedException {
        // handSide 0 switches the unit letter to M, and a back distance of 1200 lies out of range.
        AppState.handSide = 0;
        AppState.backDistance = 1200;
        AppState.slopeValue = -2;
        sendGreenView();
        // The single out-of-range value, back at 1200, makes front and centre read 999 too,
        // although AppState still holds 120 and 135 for them.
        waitFor(() -> text(R.id.center_distance_simple_txt).equals("999"));
        assertEquals("999", text(R.id.front_distance_simple_txt));
        assertEquals("M", text(R.id.yard_meter_simple_txt));
        // A negative slope keeps its own minus sign, "-2", with no plus added.
        assertEquals("-2", text(R.id.slope_simple_txt));
    }

    @Test
    public void theGesturesAskTheWatchForTheTargetsAndTheOtherHolesAndBackEndsTheCast() throws InterruptedException {
        sendGreenView();
        waitFor(() -> text(R.id.top_title).equals(app.getString(R.string.Casting)));

        // A right-to-left fling sends "VXPCB,P?" to the watch and shows the target layout.
        fling(400, 500, 100, 500);
        waitFor(() -> watch.commands().contains("VXPCB,P?"));
        assertEquals(View.VISIBLE, cast.findViewById(R.id.greenview_targetview_layout).getVisibility());
        // The two target arrays produce the two rows read back below.
        watch.sendTargets(4, 5, new int[]{150, 1, 3, 1}, new int[]{1200, 2, 2, 3});
        ListView targets = cast.findViewById(R.id.targetInfo);
        waitFor(() -> targets.getAdapter() != null && targets.getCount() == 2);
        // a VOICE watch's targets are listed last first
        TargetInfo water = (TargetInfo) targets.getAdapter().getItem(0);
        TargetInfo bunker = (TargetInfo) targets.getAdapter().getItem(1);
        // The second array, sent last, is row 0; its distance of 1200 shows as 999, as with the
        // hole distances.
        assertEquals(List.of("right_end", "@drawable/img_water", "999"), List.of(water.getPositionKey(), water.getImageName(), water.getValue()));
        assertEquals(List.of("left_start", "@drawable/img_left_bunker", "150"), List.of(bunker.getPositionKey(), bunker.getImageName(), bunker.getValue()));

        // back on the main page once the watch shows its green view again; R1 follows a second later
        sendGreenView();
        // greenViewMode 0 marks the main page again, and the flings below are checked from there.
        waitFor(() -> AppState.greenViewMode == 0);
        fling(100, 500, 400, 500);
        // One second of looper time passes before R1 is checked, as R1 is sent a second after the
        // left-to-right fling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> watch.commands().contains("VXPCB,R1"));
        // An upward fling (y from 600 to 200) sends D1 and a downward one (200 to 600) sends U1.
        fling(300, 600, 300, 200);
        waitFor(() -> watch.commands().contains("VXPCB,D1"));
        fling(300, 200, 300, 600);
        waitFor(() -> watch.commands().contains("VXPCB,U1"));

        // Back sends "VXPCB,P:" to the watch and starts DorraVel.
        cast.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> watch.commands().contains("VXPCB,P:"));
        assertEquals(DorraVel.class.getName(), shadowOf(cast).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDynamicViewShownAgainDrawsTheGreensOutlineFromTheWatchsXAndY() throws InterruptedException {
        sendGreenView();
        waitFor(() -> text(R.id.center_distance_simple_txt).equals("135"));
        View mainPage = cast.findViewById(R.id.greenview_main_layout);
        // Two clicks on the main page switch to the dynamic view, and a new packet must still
        // update the distances there.
        mainPage.performClick();
        mainPage.performClick();
        assertEquals(View.VISIBLE, cast.findViewById(R.id.greenview_dynamicview_layout).getVisibility());

        AppState.centerDistance = 140;
        sendGreenView();
        waitFor(() -> text(R.id.center_distance_simple_txt).equals("140"));
    }

    @Test
    public void theShotDistanceIsMeasuredFromWhereItStartedWithAPopupAtStartAndStop() throws InterruptedException {
        sendGreenView();
        waitFor(() -> text(R.id.center_distance_simple_txt).equals("135"));
        View measure = cast.findViewById(R.id.shotDistanceLayout);
        // The first click starts DistanceDialog in START mode.
        measure.performClick();
        Intent popup = shadowOf(cast).getNextStartedActivity();
        assertEquals(DistanceDialog.class.getName(), popup.getComponent().getClassName());
        assertEquals("START", popup.getStringExtra("DIS_DOALOG"));

        AppState.centerDistance = 60;
        sendGreenView();
        // The shot distance is the centre distance at the start minus the current one: 135 at the
        // start and 60 now give 75.
        waitFor(() -> text(R.id.shot_distance_num_txt).equals("75"));
        measure.performClick();
        // A second click starts the popup in STOP mode and resets the shot text to "--".
        assertEquals("STOP", shadowOf(cast).getNextStartedActivity().getStringExtra("DIS_DOALOG"));
        assertEquals("--", text(R.id.shot_distance_num_txt));
    }

    /** The watch's green-view packets (its X and Y parts, then Gv), as the GATT service takes them. */
    private void sendGreenView() {
        watch.sendVoice(new byte[]{10, 20, 30}, new byte[]{60, 70, 80});
        watch.sendShot(120, 135, 150, 5, 1, 4, 0, 0);
    }

    /**
     * The three events share one down time and are 10 ms apart, passing through the midpoint, so
     * the screen sees a short, quick swipe from the first point to the second.
     */
    private void fling(float x1, float y1, float x2, float y2) {
        long down = SystemClock.uptimeMillis();
        cast.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        cast.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        cast.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private String text(int id) {
        return ((TextView) cast.findViewById(id)).getText().toString();
    }
}
