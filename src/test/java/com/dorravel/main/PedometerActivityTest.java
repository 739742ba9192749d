package com.dorravel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.dorravel.main.PhoneAppStart.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.common.util.AppState;
import app.core.util.AppContext;

import com.dorravel.application.BTNotificationApplication;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.mediatek.wearable.WearableManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import standin.StandInWatch;

/**
 * The older phone app's pedometer, opened by its intent with the stand-in watch connected through
 * the wearable link and the stand-in server: the watch keeps its step records of two days (the
 * 19th and, today for it, the 20th of May 2024) and the server holds none at first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BTNotificationApplication.class)
public class PedometerActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhoneAppStart.start(app);
        // the main screen in front with the watch connected and the user signed in, as it leaves them
        AppState.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        StandInWatch watch = StandInWatch.inRange(app);
        WearableManager.getInstance().setRemoteDevice(watch.device());
        WearableManager.getInstance().connect();
        waitFor(() -> WearableManager.getInstance().isAvailable());
        AppState.bluetoothGatt = WearableManager.getInstance().getBluetoothGatt();
        AppState.userId = "golfer";
        AppState.currentSerial = StandInWatch.SERIAL;
        AppState.mapDownloading = false;
    }

    @After
    public void tearDown() {
        WearableManager.getInstance().destroy();
        PhoneAppStart.stop();
    }

    @Test
    public void thePedometerShowsTodayUploadsTheWatchsStepsAndShowsAPastDayWithItsHourlyChart() throws InterruptedException {
        PedometerActivity pedometer = open(new Intent(app, PedometerActivity.class));
        waitFor(() -> text(pedometer, R.id.StepsTextView).equals("2000"));
        assertEquals(app.getString(R.string.TODAY_word), text(pedometer, R.id.DateTextView));
        assertEquals("1.50km", text(pedometer, R.id.DistanceTextView));
        assertEquals("75.0kcal", text(pedometer, R.id.CalorieTextView));

        // the records the server lacked went up in their month's file, which is then cleared, and
        // the screen starts afresh from the server
        Intent again = waitForRestart(pedometer);
        File month = new File(AppContext.storagePath + "/GBXMLFolder//golfer//" + StandInWatch.SERIAL + "/STEPS_golfer2405.xml");
        assertFalse(month.exists());
        PedometerActivity reloaded = open(again);
        // today's chart: each hour holds the count reached by then, carried on to midnight
        waitFor(() -> hour(reloaded, 24) == 2000);
        assertEquals(0, hour(reloaded, 8));
        assertEquals(1200, hour(reloaded, 9));
        assertEquals(2000, hour(reloaded, 10));

        // the day before, from the server
        reloaded.findViewById(R.id.prevbtn).performClick();
        waitFor(() -> text(reloaded, R.id.StepsTextView).equals("3000"));
        assertEquals("2024-05-19", text(reloaded, R.id.DateTextView));
        assertEquals("2.40km", text(reloaded, R.id.DistanceTextView));
        assertEquals("120.0kcal", text(reloaded, R.id.CalorieTextView));
        assertEquals(3000, hour(reloaded, 18));
    }

    @Test
    public void thePedometerShowsDistancesInMilesWhenYardsAreChosen() throws InterruptedException {
        app.getSharedPreferences("PEDO_YARD_METER", Context.MODE_PRIVATE).edit().putBoolean("YARD_METER", false).commit();
        PedometerActivity pedometer = open(new Intent(app, PedometerActivity.class));
        waitFor(() -> text(pedometer, R.id.StepsTextView).equals("2000"));
        // 15000 is 1.5 km, 0.93 mile
        assertEquals("0.93mile", text(pedometer, R.id.DistanceTextView));
    }

    private PedometerActivity open(Intent intent) {
        return Robolectric.buildActivity(PedometerActivity.class, intent).setup().get();
    }

    private static Intent waitForRestart(Activity pedometer) throws InterruptedException {
        waitFor(() -> shadowOf(pedometer).peekNextStartedActivity() != null);
        Intent started = shadowOf(pedometer).getNextStartedActivity();
        assertEquals(PedometerActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The chart's bar for this hour (1 to 24). */
    private static int hour(Activity screen, int hour) {
        BarChart chart = screen.findViewById(R.id.PedoChart);
        assertNotNull(chart.getData());
        return (int) ((BarDataSet) chart.getData().getDataSetByIndex(0)).getEntryForIndex(hour - 1).getY();
    }
}
