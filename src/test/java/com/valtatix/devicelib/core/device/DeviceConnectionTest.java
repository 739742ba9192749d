package com.valtatix.devicelib.core.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;

import com.valtatix.devicelib.core.support.datastore.DeviceLibStatusDataStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceConnectionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @Test
    public void readyLaserIsSavedAsLastAndReplayedToLateListeners() {
        LaserDevice laser = new LaserDevice(app, device("00:11:22:33:44:20", "DORRAVEL aim L20"));
        laser.onConnectedGatt();
        assertFalse(laser.isConnectedGatt());
        laser.onGattReady();
        assertTrue(laser.isConnectedGatt());
        assertEquals("00:11:22:33:44:20", DeviceLibStatusDataStore.getInstance(app).getLastConnectedLaserDeviceAddress());

        laser.addCallback(new LaserDevice.Callback() {
            @Override public void onConnectedGatt(BaseDevice device) { events.add("connected"); }
            @Override public void onGattReady(BaseDevice device) { events.add("ready"); }
            @Override public void onChangeDeviceStatus(LaserDevice.DeviceStatus status) { events.add("available " + status.isAvailable()); }
            @Override public void onDisconnectedGatt(BaseDevice device) { events.add("disconnected"); }
        });
        laser.onDisconnectedGatt();
        laser.onDisconnectedGatt();
        assertEquals(List.of("connected", "ready", "available false", "disconnected", "disconnected"), events);
    }

    @Test
    public void aFailedClubTransferNeverReportsTheClubDone() throws Exception {
        WearableDevice watch = new WearableDevice(app, device("00:11:22:33:44:10", "W10"));
        watch.addCallback(new WearableDevice.Callback() {
            @Override public void onMapFileDownloadCompleted(String ccid, String ccName, int count) { events.add("downloaded " + count); }
            @Override public void onFileWriteSuccess(String ccid, String ccName, String fileName) { events.add("written " + fileName); }
            @Override public void onFileWriteFailed(String ccid, String ccName) { events.add("failed " + ccid); }
            @Override public void onFileWriteDone(String ccid, String ccName) { events.add("done " + ccid); }
        });
        watch.updateCCFiles("123");
        File folder = new File(app.getCacheDir(), "123");
        folder.mkdirs();
        for (String name : new String[]{"123.gbc", "123_cb_4M.bin", "123_1.dec"}) {
            new FileOutputStream(new File(folder, name)).close();
        }

        // no watch is connected, so the transfer fails
        watch.onDownloadCompleted("123", "Club", folder.getPath());
        assertEquals("downloaded 3", events.get(0));
        assertTrue(events.contains("failed 123"));
        // a write that still completes afterwards ends no transfer
        watch.onFileWriteDone("123", "Club", "123.gbc");
        assertEquals("written 123.gbc", events.get(events.size() - 1));
        assertFalse(events.contains("done 123"));
    }

    private BluetoothDevice device(String address, String name) {
        BluetoothDevice device = app.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }
}
