package app.core.ble;

import android.content.IntentFilter;

/**
 * The device's GATT UUIDs as text, and the filter for the device broadcasts the services send.
 *
 * <p>Stand-in values: the watch's own GATT layout is not in the code. The UUIDs are placeholders
 * on the model of the program's WearableBleManager (service 0000fee0, its read characteristic
 * 0000fee1, its write characteristic 0000fee2), so both older versions and the program meet the
 * same stand-in watch. Names that mean one characteristic share one value: every "service" name
 * is the service, every "characteristic" or "write characteristic" name the write characteristic
 * the text commands go to, every "read" or "notify" name the characteristic the watch answers on.
 */
public class BleConstants {

    /** Placeholder: the watch's service. */
    public static final String SERVICE_UUID = "0000fee0-0000-1000-8000-00805f9b34fb";
    /** Placeholder: the characteristic the text commands (GET,7, VXPCB,...) are written to. */
    public static final String WRITE_CHARACTERISTIC_UUID = "0000fee2-0000-1000-8000-00805f9b34fb";
    /** Placeholder: the characteristic the watch answers and sends its packets on. */
    public static final String READ_CHARACTERISTIC_UUID = "0000fee1-0000-1000-8000-00805f9b34fb";
    /**
     * Placeholder: the characteristic the phone app's GATT service reads each answer out of after
     * its command (the pedometer's "read" characteristic).
     */
    public static final String PEDO_READ_CHARACTERISTIC_UUID = "0000fee4-0000-1000-8000-00805f9b34fb";
    /** Placeholder: the characteristic whose first byte 1 reports the find-me button. */
    public static final String STATUS_CHARACTERISTIC_UUID = "0000fee3-0000-1000-8000-00805f9b34fb";
    /** Placeholder: a sensor service and characteristic, which no code here writes to. */
    public static final String SENSOR_SERVICE_UUID = "0000fef0-0000-1000-8000-00805f9b34fb";
    public static final String SENSOR_CHARACTERISTIC_UUID = "0000fef1-0000-1000-8000-00805f9b34fb";

    /** Bluetooth's client characteristic configuration descriptor. */
    public static final String DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    public static final String CHARACTERISTIC_UUID = WRITE_CHARACTERISTIC_UUID;
    public static final String NOTIFY_CHARACTERISTIC_UUID = READ_CHARACTERISTIC_UUID;
    public static final String serviceUuid = SERVICE_UUID;
    public static final String characteristicUuid = WRITE_CHARACTERISTIC_UUID;
    /** The course-map transfer's three UUIDs: service, write and read characteristic. */
    public static final String PRIMARY_UUID = SERVICE_UUID;
    public static final String SECONDARY_UUID = WRITE_CHARACTERISTIC_UUID;
    public static final String TERTIARY_UUID = READ_CHARACTERISTIC_UUID;

    /**
     * Every device broadcast the services send: the GATT state and data actions, the course-map
     * request and the automatic-update signal. Each receiver acts on its own actions only.
     */
    public static IntentFilter getReceiverFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTING");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTING");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_RECONNECTING");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        filter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE_FOR_GREENVIEW");
        filter.addAction("com.example.bluetooth.le.ACTION_CCID_DOWNLOAD");
        filter.addAction("com.dorravel.services.ACTION_GATT_AUTO_UPDATE");
        return filter;
    }

    /** {@link #getReceiverFilter()}, as the course-map transfer names it. */
    public static IntentFilter createReceiverFilter() {
        return getReceiverFilter();
    }
}
