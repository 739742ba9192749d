package app.core.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

import app.core.ble.BleConstants;

/**
 * The app-wide context, storage path and system intents, set by {@link common.core.app.AppSetup#init}
 * at start, and the device's GATT UUIDs as {@link UUID}s. The versions read the UUIDs through
 * this class as well as through {@link BleConstants} (AppContext.pedoServiceUuid,
 * GattUuids.serviceUuid), so it extends BleConstants and every UUID here is one of its
 * placeholders. The watch app names this class GattUuids.
 */
public class AppContext extends BleConstants {

    public static Context context;

    /** The app's files directory plus "DorraVel", the folder its downloaded files live under. */
    public static String storagePath;

    /** Opens the system's notification-access settings, where the listener is allowed. */
    public static final Intent notificationListenerIntent =
            new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);

    /** The model names the watch app's device list shows. */
    public static final String[] deviceNames =
            {"VOICE3", "VOICEX", "VOICE", "voice", "V10", "W10", "W11", "W11 Premium"};

    public static final UUID writeCharacteristicUuid = UUID.fromString(WRITE_CHARACTERISTIC_UUID);
    /** The find-me status characteristic (first byte 1). */
    public static final UUID notifyCharacteristicUuid = UUID.fromString(STATUS_CHARACTERISTIC_UUID);
    public static final UUID statusCharUuid = notifyCharacteristicUuid;
    /** The characteristic the watch's text answers and packets arrive on. */
    public static final UUID dataCharUuid = UUID.fromString(READ_CHARACTERISTIC_UUID);
    /** The two characteristics whose notifications are turned on: status, then data. */
    public static final UUID uuidFirst = statusCharUuid;
    public static final UUID uuidSecond = dataCharUuid;
    public static final UUID NOTIFY_UUID = statusCharUuid;
    public static final UUID NOTIFY_UUID_2 = dataCharUuid;
    /** The commands go out on the write characteristic; the answer is read out of the read one. */
    public static final UUID pedoServiceUuid = UUID.fromString(SERVICE_UUID);
    public static final UUID pedoWriteCharUuid = writeCharacteristicUuid;
    public static final UUID pedoReadCharUuid = UUID.fromString(PEDO_READ_CHARACTERISTIC_UUID);
    public static final UUID sensorServiceUuid = UUID.fromString(SENSOR_SERVICE_UUID);
    public static final UUID sensorCharUuid = UUID.fromString(SENSOR_CHARACTERISTIC_UUID);
}
