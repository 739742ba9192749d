/*
 * Drives a StandInLaser through the device library's public calls. Each test scans for lasers via
 * GBRepository, connects the LaserDevice it finds, and then checks readings, setting replies, the
 * last-connected record, the sleep-time top-up, and the older DorraVelLaserDeviceService binder
 * path. The @Before method puts a fresh laser in range for each test. The @After method
 * disconnects whatever device connectedLaser stored, so no link outlives its test. connectedLaser
 * registers a callback that appends to the shared events list, and it treats the connection as
 * usable once the status reports a keymap. waitFor pumps the main looper in bounded rounds so that
 * asynchronous BLE traffic is delivered.
 */
package com.valtatix.devicelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.valtatix.devicelib.core.device.BaseDevice;
import com.valtatix.devicelib.core.device.LaserDevice;
import com.valtatix.devicelib.core.service.DorraVelDeviceService;
import com.valtatix.devicelib.core.service.DorraVelLaserDeviceService;
import com.valtatix.devicelib.core.support.datastore.DeviceLibStatusDataStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import no.nordicsemi.android.support.v18.scanner.ScanResult;
import standin.StandInLaser;

/** The stand-in laser through the device library's public calls, as the program starts the library. */
@RunWith(RobolectricTestRunner.class)
public class LaserTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks may be added from another thread, so the list is synchronized. Tests compare it as
     * an ordered list, so the order of delivery matters.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private StandInLaser laser;
    private LaserDevice device;

    @Before
    public void inRange() {
        laser = StandInLaser.inRange(app);
    }

    @After
    public void disconnect() {
        // The older-service test never calls connectedLaser, so the field stays null there and
        // nothing is disconnected.
        if (device != null) {
            device.disconnect();
        }
    }

    // Runs the main looper, where the BLE library and the laser talk, until the condition holds.
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop is bounded at 300 rounds of 100 ms of looper time plus 10 ms of real time, so a
        // condition that never holds fails instead of hanging.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    // Scans for lasers until the stand-in is found, then connects it.
    private LaserDevice connectedLaser(boolean keepConnection) throws InterruptedException {
        List<BaseDevice> found = Collections.synchronizedList(new ArrayList<>());
        GBRepository.Callback scan = new GBRepository.Callback() {
            @Override
            public void onScanResult(ScanResult result, BaseDevice device) {
                found.add(device);
            }
        };
        GBRepository.Companion.addCallback(scan);
        GBRepository.Companion.startScan(GBRepository.DEVICE_TYPE_LASER);
        waitFor(() -> !found.isEmpty());
        // Stopping the scan and removing the callback before connecting keeps later results out of
        // this list and keeps this callback out of the repository's shared callback set.
        GBRepository.Companion.stopScan();
        GBRepository.Companion.removeCallback(scan);
        device = (LaserDevice) found.get(0);
        // The callback is registered before connect, so "ready" is the first entry recorded in
        // events.
        device.addCallback(new LaserDevice.Callback() {
            @Override public void onGattReady(BaseDevice device) { events.add("ready"); }
            @Override public void onResponseGbValue(String value) { events.add("GB " + value); }
            @Override public void onResponseSlopeValue(String value) { events.add("SLOPE " + value); }
        });
        // keepConnection is set before connect; the sleep-time test depends on it being in effect
        // once the link is up.
        device.setKeepConnection(keepConnection);
        device.connect();
        // The test treats a non-null keymap as the point where the library has finished its setup
        // exchange with the laser.
        waitFor(() -> device.getCurrentDeviceStatus().getKeymapType() != null);
        return device;
    }

    @Test
    public void aScannedLaserConnectsThroughTheLibraryAndHandsOnItsReadings() throws InterruptedException {
        LaserDevice device = connectedLaser(false);
        // Devices reached through GBRepository are bound to the newer DorraVelDeviceService, not
        // the older laser service tested at the end.
        assertTrue(device.getDeviceBinder() instanceof DorraVelDeviceService.DeviceBinder);
        assertEquals(Integer.valueOf(LaserDevice.KEYMAP_A), device.getCurrentDeviceStatus().getKeymapType());
        // One shot yields a distance and a slope as two separate callbacks after "ready", so three
        // events are expected in all.
        laser.shoot(152, 3);
        waitFor(() -> events.size() == 3);
        assertEquals(List.of("ready", "GB 152", "SLOPE 3"), events);
    }

    @Test
    public void aReadyLaserIsKeptAsTheLastAndReplayedToALateListener() throws InterruptedException {
        LaserDevice device = connectedLaser(false);
        // Reaching ready is enough for the laser's address to be persisted as the last connected
        // laser.
        assertEquals(laser.device().getAddress(), DeviceLibStatusDataStore.getInstance(app).getLastConnectedLaserDeviceAddress());
        List<String> late = Collections.synchronizedList(new ArrayList<>());
        // This callback is added after the device is already ready. Per the asserted list, it is
        // first replayed "connected" and "ready", then receives the availability change and the
        // disconnect.
        device.addCallback(new LaserDevice.Callback() {
            @Override public void onConnectedGatt(BaseDevice device) { late.add("connected"); }
            @Override public void onGattReady(BaseDevice device) { late.add("ready"); }
            @Override public void onChangeDeviceStatus(LaserDevice.DeviceStatus status) { late.add("available " + status.isAvailable()); }
            @Override public void onDisconnectedGatt(BaseDevice device) { late.add("disconnected"); }
        });
        device.disconnect();
        waitFor(() -> late.contains("disconnected"));
        assertEquals(List.of("connected", "ready", "available false", "disconnected"), late);
    }

    @Test
    public void settingRepliesUpdateTheStatusAndSlopeOffLeavesOnlyTheDistance() throws InterruptedException {
        LaserDevice device = connectedLaser(false);
        device.requestChangeUnit(LaserDevice.UNIT_Y);
        device.requestChangeSlopeStatus(LaserDevice.SLOPE_OFF);
        // The status object is read once and then polled, so it must be the same instance the
        // library updates as each setting reply arrives.
        LaserDevice.DeviceStatus status = device.getCurrentDeviceStatus();
        waitFor(() -> Integer.valueOf(LaserDevice.UNIT_Y).equals(status.getUnitType())
                && Integer.valueOf(LaserDevice.SLOPE_OFF).equals(status.getSlopeStatusType()));
        // With slope off, a shot carrying slope 5 should produce only the distance event, as the
        // next assertion checks.
        laser.shoot(140, 5);
        waitFor(() -> events.contains("GB 140"));
        assertEquals(List.of("ready", "GB 140"), events);
    }

    @Test
    public void aLaserKeptConnectedHasItsSleepTimeToppedUpTo20Seconds() throws InterruptedException {
        connectedLaser(true);
        // untilSleep is read from the laser itself; waitFor gives the library time to send the
        // top-up that brings it to 20000.
        waitFor(() -> laser.untilSleep() == 20000);
    }

    @Test
    public void theOlderServiceConnectsTheLaserAndParsesItsReplies() throws InterruptedException {
        // A one-element array lets the anonymous ServiceConnection hand the binder back to the
        // test.
        DorraVelLaserDeviceService.DeviceBinder[] binder = new DorraVelLaserDeviceService.DeviceBinder[1];
        ServiceConnection connection = new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder service) { binder[0] = (DorraVelLaserDeviceService.DeviceBinder) service; }
            @Override public void onServiceDisconnected(ComponentName name) { }
        };
        // BIND_AUTO_CREATE creates the older service if needed. onServiceConnected arrives through
        // the looper, hence the wait that follows.
        app.bindService(new Intent(app, DorraVelLaserDeviceService.class), connection, Context.BIND_AUTO_CREATE);
        waitFor(() -> binder[0] != null);
        binder[0].connectGatt(laser.device(), new DorraVelLaserDeviceService.Callback() {
            @Override public void onGattReady() { events.add("ready"); }
            @Override public void onDisconnectedGatt() { events.add("disconnected"); }
            @Override public void onResponseUnit(int unit) { events.add("unit " + unit); }
            @Override public void onResponseGbValue(String value) { events.add("GB " + value); }
            @Override public void onResponseSlopeValue(String value) { events.add("SLOPE " + value); }
        });
        waitFor(() -> events.contains("ready"));
        binder[0].requestWhatUnit(laser.device());
        // The reply codes 1 and 2 are checked as the laser sends them: first the initial unit,
        // then the unit after requestUnitY.
        waitFor(() -> events.contains("unit 1"));
        binder[0].requestUnitY(laser.device());
        waitFor(() -> events.contains("unit 2"));
        laser.shoot(98, 1);
        waitFor(() -> events.contains("SLOPE 1"));
        // All five events arrive in request order: ready, the two unit replies, then the distance
        // and slope of the single shot.
        assertEquals(List.of("ready", "unit 1", "unit 2", "GB 98", "SLOPE 1"), events);
        // connecting the laser again goes through the manager it already has, while it is linked
        // and after a disconnect
        for (String again : List.of("ready again", "ready after a disconnect")) {
            // Each round registers a fresh callback whose ready text is the loop string, so each
            // round waits for its own readiness and not an earlier one.
            binder[0].connectGatt(laser.device(), new DorraVelLaserDeviceService.Callback() {
                @Override public void onGattReady() { events.add(again); }
                @Override public void onDisconnectedGatt() { events.add("disconnected"); }
            });
            waitFor(() -> events.contains(again));
            // The disconnect at the end of the first round is what makes the second round a
            // connect after a disconnect.
            binder[0].disconnectGatt(laser.device());
            // the link goes down while the looper runs
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
        }
        app.unbindService(connection);
    }
}
