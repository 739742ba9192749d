package app.core.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.mediatek.wearable.WearableManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

import app.common.util.AppState;
import app.common.util.GBStatic;
import app.core.util.AppContext;

/**
 * The phone's side of the course-map push to a watch on the wearable link. It loads a course file
 * into the transfer's state (its opening, header, data parts and trailer), starts the push of the
 * next file of a several-file transfer (CCIDDownloadService_2), and hands the watch's
 * acknowledgement of each write ("PUT,2,OK" in the device data broadcast) on to the running
 * transfer: as the step broadcast ACTION_CCID_DOWNLOAD while a several-file push runs, else to
 * AppState.putListener while a single-file transfer runs, as GB_BluetoothLeService does on the
 * VOICE link.
 *
 * <p>The writes are text commands like the app's others, placeholders of the watch's protocol:
 * "PUT,1,&lt;file&gt;" opens a file, "PUT,2,&lt;size&gt;" announces its size, the data follows in at
 * most {@link #PARTS} writes, and "PUT,3,&lt;size&gt;" closes it.
 */
public class BleClient extends BroadcastReceiver {

    private static final String TAG = BleClient.class.getSimpleName();
    public static final String OPEN = "PUT,1,";
    public static final String HEADER = "PUT,2,";
    public static final String TRAILER = "PUT,3,";
    public static final String ACKNOWLEDGED = "PUT,2,OK";
    /** The single-file transfer's progress counts twentieths of the file. */
    public static final int PARTS = 20;

    private static BleClient instance;

    /** The one client; it listens for the watch's answers from its first use on. */
    public static synchronized BleClient getInstance() {
        if (instance == null) {
            instance = new BleClient();
            ContextCompat.registerReceiver(AppContext.context, instance,
                    new IntentFilter("com.example.bluetooth.le.ACTION_DATA_AVAILABLE"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        return instance;
    }

    /** The data in at most PARTS writes, each as "[b0, b1, ...]", the form the transfers parse. */
    public static String[] toChunks(byte[] data) {
        int parts = Math.max(1, Math.min(PARTS, data.length));
        int size = Math.max(1, (data.length + parts - 1) / parts);
        String[] chunks = new String[(data.length + size - 1) / size];
        for (int i = 0; i < chunks.length; i++) {
            chunks[i] = Arrays.toString(Arrays.copyOfRange(data, i * size, Math.min(data.length, (i + 1) * size)));
        }
        return chunks;
    }

    /** Loads file index of the several-file transfer: 0 the club's GBC file, then each course's DEC file. */
    public void prepare(int index) throws IOException {
        String file = GBStatic.tertiaryFolder + (index == 0 ? ".gbc" : "_" + index + ".dec");
        byte[] data = Files.readAllBytes(new File(AppContext.storagePath, GBStatic.userFolder + "/SerDownFile/" + file).toPath());
        GBStatic.CCIDFileName = OPEN + file;
        GBStatic.Speed_CCIDFileName = HEADER + data.length;
        GBStatic.CCID_Numbers = toChunks(data);
        GBStatic.CCID_FileSize = TRAILER + data.length;
        GBStatic.fileSize = data.length;
        GBStatic.CCID_WriteFlagCount = 0;
        GBStatic.CCID_fileFlagCount = 0;
    }

    /** The next file of the several-file transfer: its data is loaded and it is opened on the watch. */
    public void startPushDownload() {
        try {
            prepare(GBStatic.mTempCSCount);
            BluetoothGatt gatt = WearableManager.getInstance().getBluetoothGatt();
            BluetoothGattCharacteristic characteristic = gatt.getService(UUID.fromString(BleConstants.SERVICE_UUID))
                    .getCharacteristic(UUID.fromString(BleConstants.CHARACTERISTIC_UUID));
            characteristic.setValue(GBStatic.CCIDFileName);
            gatt.writeCharacteristic(characteristic);
        } catch (IOException | RuntimeException e) {
            // Nothing more is written, so the transfer's 20 s watchdog ends it as failed.
            Log.w(TAG, "push of file " + GBStatic.mTempCSCount + ": " + e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACKNOWLEDGED.equals(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"))) {
            return;
        }
        if (GBStatic.CCID_StartDownloadNextFile) {
            context.sendBroadcast(new Intent("com.example.bluetooth.le.ACTION_CCID_DOWNLOAD").setPackage(context.getPackageName()));
        } else if (AppState.transferring && AppState.putListener != null) {
            AppState.putListener.onPutComplete();
        }
    }
}
