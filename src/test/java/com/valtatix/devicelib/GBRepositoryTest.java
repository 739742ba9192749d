package com.valtatix.devicelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import com.valtatix.devicelib.core.R;
import com.valtatix.devicelib.core.device.BaseDevice;
import com.valtatix.devicelib.core.device.LaserDevice;
import com.valtatix.devicelib.core.device.WearableDevice;
import com.valtatix.devicelib.core.service.DorraVelDeviceService;
import com.valtatix.devicelib.core.support.bluetooth.BluetoothStatus;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * GBRepository keeps process-wide state (its context and lazily built scanner and adapter), so its
 * jobs are checked in one test, which tolerates that the app already started it in this sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GBRepositoryTest {
    private static final int ALL_MATCHES = android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES;

    @Test
    public void startRunsTheForegroundServiceAndScanWrapsListedDevices() {
        Application app = RuntimeEnvironment.getApplication();
        GBRepository.Companion.start(app);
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

        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // the app's own start in an earlier test of this sandbox fixed the adapter whose state it reports
        shadowOf(repositoryAdapter()).setEnabled(true);
        List<BaseDevice> found = new ArrayList<>();
        GBRepository.Callback callback = new GBRepository.Callback() {
            @Override
            public void onScanResult(no.nordicsemi.android.support.v18.scanner.ScanResult result, BaseDevice device) {
                found.add(device);
            }
        };
        GBRepository.Companion.addCallback(callback);

        assertEquals(BluetoothStatus.BLUETOOTH_ON, GBRepository.Companion.startScan(GBRepository.DEVICE_TYPE_WEARABLE));
        ScanCallback host = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        host.onScanResult(ALL_MATCHES, result(adapter, "00:11:22:33:44:01", "W11P"));
        host.onScanResult(ALL_MATCHES, result(adapter, "00:11:22:33:44:02", "DORRAVEL aim L20"));
        host.onScanResult(ALL_MATCHES, result(adapter, "00:11:22:33:44:03", "W13"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, found.size());
        WearableDevice watch = (WearableDevice) found.get(0);
        assertEquals("aim W11", watch.getName());
        GBRepository.Companion.stopScan();

        GBRepository.Companion.startScan(GBRepository.DEVICE_TYPE_ALL);
        host = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        host.onScanResult(ALL_MATCHES, result(adapter, "00:11:22:33:44:02", "DORRAVEL aim L20"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(found.get(1) instanceof LaserDevice);
        GBRepository.Companion.stopScan();
        GBRepository.Companion.removeCallback(callback);

        // a wrapped device counts as connected only between ready and a disconnect
        assertNull(GBRepository.Companion.getConnectedDevice(watch.getAddress()));
        watch.onGattReady();
        assertEquals(watch, GBRepository.Companion.getConnectedDevice(watch.getAddress()));
        assertEquals(List.of(watch), GBRepository.Companion.getAllConnectedDevice());
        watch.onDisconnectedGatt();
        assertNull(GBRepository.Companion.getConnectedDevice(watch.getAddress()));
    }

    @SuppressWarnings("unchecked")
    private static BluetoothAdapter repositoryAdapter() {
        try {
            Field field = GBRepository.class.getDeclaredField("bluetoothAdapter$delegate");
            field.setAccessible(true);
            return ((kotlin.Lazy<BluetoothAdapter>) field.get(null)).getValue();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // An advertisement with the complete local name, as the watch and the laser send it
    private static ScanResult result(BluetoothAdapter adapter, String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[text.length + 2];
        record[0] = (byte) (text.length + 1);
        record[1] = 0x09;
        System.arraycopy(text, 0, record, 2, text.length);
        return new ScanResult(device, ScanRecord.parseFromBytes(record), -60, 0L);
    }
}
