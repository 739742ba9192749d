/*
 * Starts the device library once and checks its jobs in order: the foreground notification, a scan
 * filtered by device type, and connection tracking. Each step relies on the repository state the
 * previous one left. After GBRepository.Companion.start, the main looper is idled so the service
 * can post its channel and notification, which changeNotification then rewrites. Three devices are
 * put in range, and a registered Callback collects scanned devices into a shared list. waitFor
 * pumps the main looper until scan or connection events have landed.
 */
package com.valtatix.devicelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.valtatix.devicelib.core.R;
import com.valtatix.devicelib.core.device.BaseDevice;
import com.valtatix.devicelib.core.device.LaserDevice;
import com.valtatix.devicelib.core.device.WearableDevice;
import com.valtatix.devicelib.core.service.DorraVelDeviceService;
import com.valtatix.devicelib.core.support.bluetooth.BluetoothStatus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInLaser;
import standin.StandInWatch;

/**
 * GBRepository keeps process-wide state (its context and lazily built scanner and adapter), so its
 * jobs are checked in one test, which tolerates that the app already started it in this sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GBRepositoryTest {
    @Test
    public void startRunsTheForegroundServiceAndScanWrapsListedDevices() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        GBRepository.Companion.start(app);
        // Idling lets the service start and post its notification before the notification manager
        // is queried.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel(DorraVelDeviceService.CHANNEL_ID));
        Notification notification = shadowOf(nm).getNotification(DorraVelDeviceService.NOTIFICATION_ID);
        assertEquals(R.drawable.ic_dorravel, notification.getSmallIcon().getResId());
        assertEquals(0x7f0800c4, com.dorravel.main.R.drawable.ic_dorravel);
        // the bound MainBinder refreshes the notification at once
        GBRepository.Companion.changeNotification(R.drawable.ic_dorravel, "Course", "Sending");
        notification = shadowOf(nm).getNotification(DorraVelDeviceService.NOTIFICATION_ID);
        assertEquals("Course", shadowOf(notification).getContentTitle());

        StandInWatch watch = StandInWatch.inRange(app);
        StandInLaser laser = StandInLaser.inRange(app);
        // A third device whose advertised name, W13, maps to no listed model, so no scan should
        // report it.
        StandInWatch.inRange(app, "W13");
        // Scan results may be added from another thread while the test thread reads the list, so
        // the list is synchronized.
        List<BaseDevice> found = Collections.synchronizedList(new ArrayList<>());
        GBRepository.Callback callback = new GBRepository.Callback() {
            @Override
            public void onScanResult(no.nordicsemi.android.support.v18.scanner.ScanResult result, BaseDevice device) {
                found.add(device);
            }
        };
        GBRepository.Companion.addCallback(callback);

        // A watch scan lists the listed watch model alone, not the laser nor an unlisted model.
        assertEquals(BluetoothStatus.BLUETOOTH_ON, GBRepository.Companion.startScan(GBRepository.DEVICE_TYPE_WEARABLE));
        waitFor(() -> !found.isEmpty());
        GBRepository.Companion.stopScan();
        // Only results delivered before stopScan are counted here, so exactly one means neither
        // the laser nor the W13 watch came through the wearable filter.
        assertEquals(1, found.size());
        WearableDevice device = (WearableDevice) found.get(0);
        assertEquals(watch.address(), device.getAddress());
        assertEquals("aim W11", device.getName());

        found.clear();
        GBRepository.Companion.startScan(GBRepository.DEVICE_TYPE_ALL);
        // With all types, the watch and the laser are both expected, so the wait is for two
        // results. The check below then only needs the laser to be among them.
        waitFor(() -> found.size() == 2);
        GBRepository.Companion.stopScan();
        GBRepository.Companion.removeCallback(callback);
        assertTrue(found.stream().anyMatch(it -> it instanceof LaserDevice && it.getAddress().equals(laser.device().getAddress())));

        // a wrapped device counts as connected only between ready and a disconnect
        assertNull(GBRepository.Companion.getConnectedDevice(device.getAddress()));
        device.connect();
        waitFor(() -> GBRepository.Companion.getConnectedDevice(device.getAddress()) == device);
        assertTrue(GBRepository.Companion.getAllConnectedDevice().contains(device));
        // Taking the watch out of range drops the link, and the repository must then forget the
        // device again.
        watch.outOfRange();
        waitFor(() -> GBRepository.Companion.getConnectedDevice(device.getAddress()) == null);
    }

    // Runs the main looper, where the scanner and the BLE library deliver, until the condition holds.
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 300 rounds of 100 ms of looper time, about 30 s of simulated time.
        // A condition that never holds then fails the assertion below instead of hanging the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep lets work on other threads post to the looper before the next
            // round.
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
