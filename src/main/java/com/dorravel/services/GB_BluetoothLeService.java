/*
 * Runs a bound Android service that opens a Bluetooth LE GATT link to one device, enables
 * notifications on the status and data characteristics once services are found, and turns every
 * notification, read or state change into fields of the shared static AppState plus intent
 * broadcasts. Callers run initialize, then connect; the connection callback then starts service
 * discovery, which enables notifications. A write to the pedo write characteristic starts a read
 * loop that collects text chunks into AppState.readBuffer until an empty read, then hands the
 * whole text to processCommand. Data packets prefixed X, then Y, then Gv must arrive in that
 * order.
 */
package com.dorravel.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import app.core.init.AppInitializer;
import lib.core.session.SearchRequestTask;
import app.core.util.AppContext;
import app.common.util.AppState;

import com.dorravel.app.notification.GBNotificationManager;
import com.dorravel.main.R;

import java.util.List;

public class GB_BluetoothLeService extends Service
{
    private static final String TAG = GB_BluetoothLeService.class.getSimpleName();
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set by connect and cleared by closeGatt; disconnect, setCharacteristicNotify and
     * getSupportedGattServices do nothing or return null while it is null.
     */
    private BluetoothGatt  bluetoothGatt;

    /**
     * Read and written only inside runnables posted to AppState.handler. The first non-empty chunk
     * after a reset raises this flag and is not appended to the buffer; later chunks are appended.
     */
    private boolean receivingData = false;
    /**
     * Only X and Y packets change this: an X packet sets 1 and a Y packet sets 2. A later X packet
     * sets it back to 1, so Gv packets are parsed only after an X then a Y, and each Gv is parsed
     * until the next X.
     */
    private int dataStage = 0; // 0 - Ready, 1 - XData received, 2 - YData received

    /**
     * Used only to call onExit when an "exit" packet arrives on the data characteristic.
     */
    private AppInitializer session;

    /**
     * Filled by captureRequestParams, then passed to SearchRequestTask and copied into the
     * AppState.lastRequestPart fields.
     */
    private String requestPart1 = "";
    private String requestPart2 = "";
    private String requestPart3 = "";
    private String requestPart4 = "";

    public GB_BluetoothLeService()
    {
        session = AppInitializer.getInstance();
    }

    /**
     * Sends an intent that carries only the action, with no extras.
     */
    private void broadcastAction(final String action)
    {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    // Implements callback methods for GATT events that the app cares about.  For example,
    // connection change and services discovered.
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback ()
    {
        // Acts on newState alone; status is not checked.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            switch (newState) {
                case BluetoothGatt.STATE_CONNECTING:
                    broadcastAction("com.example.bluetooth.le.ACTION_GATT_CONNECTING");
                    break;

                case BluetoothGatt.STATE_CONNECTED:
                    broadcastAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
                    // Uses the field set by connect rather than the gatt argument; the result
                    // arrives in onServicesDiscovered.
                    bluetoothGatt.discoverServices();
                    AppState.bluetoothGatt = gatt;
                    // Find My GB's name for the VOICE watch's link
                    AppState.leService = gatt;
                    break;

                case BluetoothGatt.STATE_DISCONNECTING:
                    broadcastAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTING");
                    break;

                case BluetoothGatt.STATE_DISCONNECTED:
                    broadcastAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");

                    // On disconnect, notifications and channels are removed and the transfer, the
                    // device-ready and the serial-posted flags are reset.
                    if( AppState.notificationManager != null ) AppState.notificationManager.cancel(R.string.app_name);
                    // Cancels notification id 1 on the secondary manager, while the primary
                    // manager cancels the app_name resource id.
                    if( AppState.secondaryNotificationManager != null) AppState.secondaryNotificationManager.cancel(1);

                    AppState.transferring = false;
                    AppState.deviceReady = false;
                    AppState.get7Posted = false;

                    GBNotificationManager.deleteChannel(AppContext.context, "notice");
                    GBNotificationManager.deleteChannel(AppContext.context, "message");

                    // One-shot: the flag is cleared before the reconnect runnable is posted with a
                    // 1000 ms delay, so a later disconnect posts it again only if the flag has
                    // been set again.
                    if( AppState.reconnectPending ) {
                        AppState.reconnectPending = false;
                        AppState.handler.postDelayed(AppState.reconnectRunnable, 1000);
                    }
                    break;
            }
        }


        // New services discovered
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            // Passes the service list obtained through AppState.bleService; on failure only a
            // warning is logged and no notifications are enabled.
            if( status == BluetoothGatt.GATT_SUCCESS) enableNotifications(AppState.bleService.getSupportedGattServices());
            else Log.w(TAG, "onServicesDiscovered received: " + status);
        }

        // The write status is not checked. A write to the pedo write characteristic starts the
        // read loop in onCharacteristicRead. A write to the sensor characteristic reads that same
        // characteristic back. The two checks are separate ifs.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status)
        {
            if( AppContext.pedoWriteCharUuid.equals(characteristic.getUuid()) ) {
                Log.i(TAG, "PEDO_Write : " + characteristic.getStringValue(0));

                BluetoothGattService pedoService = gatt.getService(AppContext.pedoServiceUuid);
                // Reads the pedo read characteristic, so the first chunk arrives in
                // onCharacteristicRead.
                BluetoothGattCharacteristic commWriteCharacteristic = pedoService.getCharacteristic(AppContext.pedoReadCharUuid);
                gatt.readCharacteristic(commWriteCharacteristic);
            }

            if( AppContext.sensorCharUuid.equals(characteristic.getUuid())) {
                BluetoothGattService mSensorService = gatt.getService(AppContext.sensorServiceUuid);
                BluetoothGattCharacteristic accra = mSensorService.getCharacteristic(AppContext.sensorCharUuid);
                gatt.readCharacteristic(accra);
            }
        }

        // Read loop. For example, chunks "GET", ",7,A" and then "" give this trace: the first only
        // sets receivingData, the second is appended, and the empty read posts processCommand with
        // the buffer. Both posts go to the same handler, so the appends run before the processing.
        // A failed status ends the loop silently.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status)
        {
            super.onCharacteristicRead(gatt, characteristic, status);

            // Decodes the value from offset 0 as a string. A null or empty value takes the else
            // branch below.
            final String str1 = characteristic.getStringValue(0);

            if (status == BluetoothGatt.GATT_SUCCESS) {

            if ( str1 != null && !str1.isEmpty() ) {
                if (AppContext.pedoReadCharUuid.equals(characteristic.getUuid())) {
                    AppState.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!receivingData) receivingData = true;
                            else AppState.readBuffer += str1;
                        }
                    });

                    try {
                        // Blocks this callback thread for 100 ms per chunk before the next read is
                        // requested.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    gatt.readCharacteristic(characteristic);
                }
            }
            else
            {
                // Runs for any characteristic whose successful read is empty, not only the pedo
                // read one. An empty buffer makes processCommand call onOtherDeviceConnecting.
                AppState.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        processCommand(AppState.readBuffer);
                        AppState.readBuffer = ""; receivingData = false;
                    }
                });

            }

            }
        }

        // Characteristic notification
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications from both enabled characteristics end up here.
            handleCharacteristicData("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
        }
    };

    /**
     * Dispatches on the characteristic UUID. For the data characteristic every prefix test is a
     * separate if, so one packet can match more than one of them. The intent created here is
     * reused by the Gv and Gx broadcasts.
     */
    private void handleCharacteristicData(final String action, final BluetoothGattCharacteristic characteristic)
    {
        final Intent intent = new Intent(action);

        final byte[] data = characteristic.getValue();
        final String str1 = characteristic.getStringValue(0);
        // Skips empty notifications before any UUID test.
        if (data == null || str1 == null) return;
        if (AppContext.statusCharUuid.equals(characteristic.getUuid()))
        {
            // Only a first byte of 0x01 triggers the status runnable, posted after 1 ms.
            if ( !str1.isEmpty() && str1.getBytes()[0] == 0x01 ) {
                AppState.handler.postDelayed(AppState.statusRunnable, 1);
            }
        }
        else if (AppContext.dataCharUuid.equals(characteristic.getUuid()))
        {
            // Needs an exact match. The transferring flag is checked when the runnable runs, not
            // when the packet arrives.
            if (str1.equals("PUT,2,OK")) {
                AppState.handler.post( new Runnable() {
                    @Override
                    public void run() {
                        if( AppState.transferring ) AppState.putListener.onPutComplete();
                    }
                });
            }

            // substring(6) drops "REQ,1" and one separator character. For example "REQ,1,abc"
            // gives "abc"; a packet of exactly six characters gives "".
            if (str1.startsWith("REQ,1") && str1.length() >= 6) {
                AppState.handler.post( new Runnable() {
                    @Override
                    public void run() {
                        // Requests are dropped while automatic update is off or while a transfer is active.
                        if (AppState.autoUpdateAllowed && !AppState.transferring) {
                            AppState.requestValue = str1.substring(6, str1.length());
                            // Also copies requestValue into AppState.currentRequestValue, which
                            // the task and lastRequestValue then use.
                            captureRequestParams();
                            // Runs on the shared thread pool, so several requests can run at once.
                            // Parameter order is the three AppState-derived parts, "search", then
                            // the request value.
                            new SearchRequestTask(AppState.currentActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    requestPart1, requestPart2, requestPart3, requestPart4, AppState.currentRequestValue);

                            // Records the parameters of the request just launched, after the task
                            // has been started.
                            AppState.lastRequestPart1 = requestPart1;
                            AppState.lastRequestPart2 = requestPart2;
                            AppState.lastRequestPart3 = requestPart3;
                            AppState.lastRequestPart4 = requestPart4;
                            AppState.lastRequestValue = AppState.currentRequestValue;
                        }
                    }
                });
            }

            if (str1.startsWith("X")) {
                AppState.greenViewMode = 0;
                // Keeps the payload after the one-byte prefix. For example, a 5-byte packet gives
                // 4 bytes. The prefix test ensures at least one byte, so the length is never
                // negative.
                AppState.xPacketData = new byte[data.length -1];
                System.arraycopy(data, 1, AppState.xPacketData, 0, AppState.xPacketData.length);

                dataStage = 1;
            }
            // A Y packet is ignored unless an X packet came first.
            if (str1.startsWith("Y")  &&  dataStage == 1) {
                AppState.greenViewMode = 0;
                AppState.yPacketData = new byte[data.length -1];
                System.arraycopy(data, 1, AppState.yPacketData, 0, AppState.yPacketData.length);

                dataStage = 2;

                AppState.greenViewReceived = true;
                AppState.greenViewChanged = true;
            }
            if (str1.startsWith("Gv") && dataStage == 2) {
                // The shot is read from a copy of this packet, not from the characteristic that a
                // newer packet may fill before the handler runs.
                final BluetoothGattCharacteristic shot = new BluetoothGattCharacteristic(characteristic.getUuid(),
                        characteristic.getProperties(), characteristic.getPermissions());
                // Cloning the byte array keeps the copy from sharing a buffer with the live
                // characteristic.
                shot.setValue(data.clone());
                // Posted to greenViewHandler rather than AppState.handler, so its order relative
                // to the other posted work depends on that handler.
                AppState.greenViewHandler.post(new Runnable() {
                    // This field shadows the outer parameter, so every read below uses the copy.
                    private final BluetoothGattCharacteristic characteristic = shot;
                    @Override
                    public void run() {
                        try {
                            AppState.greenViewReceived = true;
                            AppState.greenViewMode = 0;

                            int word2, word4, word6, word14, index, nibbleLow, nibbleHigh, bits, bit, byte16, byte17, byte18, byte19;
                            byte flags;
                            int REPEATS_OFFSET = 6;

                            // Values above 999 are replaced by 999 and the previous flags are kept.
                            if( characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, REPEATS_OFFSET) > 999 ) {
                                word2 = 999; word4 = 999; word6 = 999;
                                flags = AppState.greenFlags;
                            }
                            else {
                                word2 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 2);
                                word4 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 4);
                                word6 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, REPEATS_OFFSET);

                                // Both reads are 16 bits wide and overlap at offset 12. After the
                                // cast to byte only the low 8 bits remain, and these are the byte
                                // at offset 11. For example, bytes 0x34 and 0x12 at offsets 11 and
                                // 12 give flags 0x34.
                                int byte0 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 11);
                                int byte1 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 12);
                                flags = (byte) ( (byte1 & 0xff) << 8 | (byte0) );
                            }

                            // Takes the top five bits of byte 8 and adds one. For example, 0xA3
                            // gives 20, then 21, and the bits line below gives 3.
                            index = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 8) & 0xff) >> 3;
                            index++;

                            // Splits byte 9 into nibbles. For example, 0x5C gives low 12 and high
                            // 5.
                            nibbleLow = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9) & 0x0f;
                            nibbleHigh = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9) & 0xf0) >> 4;
                            bits = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 8) & 7;
                            // Takes bit 0 of byte 13 only.
                            bit = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 13) & 0x01;

                            // Unsigned little-endian 16-bit value. For example, bytes 0x10 and
                            // 0x02 give 0x0210, which is 528.
                            word14 = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 14)) | (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 15) << 8);

                            // Masking with 0xff turns the signed reads into values from 0 to 255.
                            byte16 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 16) & 0xff;
                            byte17 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 17) & 0xff;
                            byte18 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 18) & 0xff;
                            byte19 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 19) & 0xff;

                            // Never reached when a read runs past the packet end. There
                            // getIntValue returns null and unboxing throws into the catch below,
                            // so AppState keeps the values of the previous packet.
                            storeGreenViewValues(word2, word4, word6, flags, word14, index, nibbleLow, nibbleHigh, bits, bit, byte16, byte17, byte18, byte19);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The broadcast and the pending reset below run even when parsing threw.
                        intent.setAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE_FOR_GREENVIEW");
                        intent.putExtra("com.example.bluetooth.le.GreenView_DATA", String.valueOf(1));
                        sendBroadcast(intent);

                        AppState.greenViewPending = false;
                    }
                });
            }

            if ( str1.startsWith("exit") ) {
                // Any packet starting with "exit" calls onExit; the rest of the prefix tests still
                // run afterwards.
                session.onExit();
            }

            if (str1.startsWith("Gx")) {
                AppState.greenViewMode = 1;
                try {
                    // The array has 20 slots but only indices 0 to 15 are filled; the rest stay 0.
                    AppState.gxValues = new int[20];
                    // The cast screen reads the same target list as greenViewData.
                    AppState.greenViewData = AppState.gxValues;
                    int multiValue = 0;

                    // Keeps only the low nibble of byte 2.
                    AppState.gxValues[0] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2) & 0xf;
                    AppState.gxValues[1] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
                    // Byte 4 is read signed and shifted by one, so 0xFF gives 0.
                    AppState.gxValues[2] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 4) + 1;
                    AppState.gxValues[3] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 5);

                    // The three groups at offsets 5, 9 and 13 decode the same way. The next 16-bit
                    // word is split into bits 13 to 15, bits 0 to 2 and bits 6 to 12. For example,
                    // 0x6A45 gives 3, 5 and 41.
                    AppState.gxValues[4] = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 7) >> 13) & 7;
                    AppState.gxValues[5] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 7) & 7;
                    AppState.gxValues[6] = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 7) >> 6) & 0x7f;
                    if (AppState.gxValues[3] > 0) multiValue++;
                    AppState.gxValues[7] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 9);

                    AppState.gxValues[8] = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 11) >> 13) & 7;
                    AppState.gxValues[9] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 11) & 7;
                    AppState.gxValues[10] = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 11) >> 6) & 0x7f;
                    if (AppState.gxValues[7] > 0) multiValue++;

                    AppState.gxValues[11] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 13);
                    AppState.gxValues[12] = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 15) >> 13) & 7;
                    AppState.gxValues[13] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 15) & 7;
                    AppState.gxValues[14] = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 15) >> 6) & 0x7f;
                    if (AppState.gxValues[11] > 0) multiValue++;
                    // Counts how many of the three group values at indices 3, 7 and 11 are
                    // positive, so the result is from 0 to 3.
                    AppState.gxValues[15] = multiValue;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Sent even if decoding threw partway, so receivers can see a partly filled array.
                intent.setAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE_FOR_GREENVIEW");
                intent.putExtra("com.example.bluetooth.le.GreenView_DATA", String.valueOf(1));
                sendBroadcast(intent);
            }
        }

    }

    /**
     * Does nothing when there is no link, so repeated calls do nothing after the first.
     */
    public void closeGatt()
    {
        if (bluetoothGatt == null) return;
        bluetoothGatt.close(); bluetoothGatt = null;
    }

    /**
     * Hands in-process clients the running service instance so they can call its methods directly.
     */
    public class LocalBinder extends Binder
    {
        public GB_BluetoothLeService getService()
        {
            return GB_BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    /**
     * Releases the GATT link when a client unbinds.
     */
    @Override
    public boolean onUnbind(Intent intent)
    {
        closeGatt();
        return super.onUnbind(intent);
    }

    /**
     * Initialized with the instance fields at construction, so onBind never returns null.
     */
    private final IBinder binder = new LocalBinder();

    /**
     * The manager is looked up only once, but the adapter is fetched again on every call. A false
     * result means connect will refuse to run.
     */
    public boolean initialize()
    {
        if (bluetoothManager == null)
        {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null)
            {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null)
        {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * Returns true once connectGatt has started. Whether the link comes up is reported later
     * through gattCallback.
     */
    public boolean connect(final String address)
    {
        if ( bluetoothAdapter == null || address == null )
        {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null)
        {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }

        // Direct connection: autoConnect is false.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);

        // Stored before any connection result is known.
        AppState.mainDevice = device;
        Log.d(TAG, "Trying to create a new connection.");
        return true;
    }

    /**
     * Only requests the disconnect; the GATT object stays open until closeGatt, and the outcome
     * arrives in onConnectionStateChange.
     */
    public void disconnect()
    {
        if (bluetoothAdapter == null || bluetoothGatt == null)
        {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.disconnect();
    }

    /**
     * Enables local delivery of this characteristic's notifications to onCharacteristicChanged.
     */
    public void setCharacteristicNotify(BluetoothGattCharacteristic characteristic, boolean enabled)
    {
        if (bluetoothAdapter == null || bluetoothGatt == null)
        {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }

        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }

    /**
     * Enables notifications only on the status and data characteristics, through
     * AppState.bleService. A null list, as returned before connect, is ignored.
     */
    private void enableNotifications (List<BluetoothGattService> supportedGattServices)
    {
        if (supportedGattServices == null) return;

        for (BluetoothGattService gattService : supportedGattServices)
        {
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics)
            {
                if (gattCharacteristic.getUuid().equals(AppContext.statusCharUuid)) {
                    AppState.bleService.setCharacteristicNotify(gattCharacteristic, true);
                }
                if (gattCharacteristic.getUuid().equals(AppContext.dataCharUuid)) {
                    AppState.bleService.setCharacteristicNotify(gattCharacteristic, true);
                }
            }
        }
    }

    /**
     * Returns null when there is no GATT object.
     */
    public List<BluetoothGattService> getSupportedGattServices()
    {
        if (bluetoothGatt == null) return null;
        return bluetoothGatt.getServices();
    }

    /**
     * Fills the four request parts from AppState and the fixed "search" keyword. It also copies
     * requestValue, so callers must set AppState.requestValue first.
     */
    public void captureRequestParams()
    {
        requestPart1 = AppState.userId;
        requestPart2 = AppState.currentSerial;
        requestPart3 = AppState.countryCode;
        requestPart4 = "search";
        AppState.currentRequestValue = AppState.requestValue;
    }

    /**
     * Copies the decoded Gv fields into AppState in one step; callers only reach it when every
     * read succeeded.
     */
    private  void storeGreenViewValues(int word2, int word4, int word6, byte flags, int word14, int index, int nibbleLow,
                                       int nibbleHigh, int bits, int bit, int byte16, int byte17, int byte18, int byte19)
    {
        AppState.greenWord2 = word2;
        AppState.greenWord4 = word4;
        AppState.greenWord6 = word6;
        AppState.greenFlags = flags;
        AppState.greenWord14 = word14;

        AppState.greenIndex = index;
        AppState.greenNibbleLow = nibbleLow;
        AppState.greenNibbleHigh = nibbleHigh;
        AppState.greenBits = bits;
        AppState.greenBit = bit;
        AppState.greenByte16 = byte16;
        AppState.greenByte17 = byte17;
        AppState.greenByte18 = byte18;
        AppState.greenByte19 = byte19;
    }

        /**
         * Runs on AppState.handler with the text assembled by the read loop. An empty text reports
         * another device connecting. Otherwise the first five characters select the command, and
         * unknown or shorter texts are ignored.
         */
        public void processCommand(String data)
        {
            if (data.equals("")) MainService.getInstance2().onOtherDeviceConnecting();
            else {
                String info = data.length() >= 5 ? data.substring(0, 5) : data;
                switch (info) {
                    case "GET,7":
                        AppState.get7Checked = false;
                        AppState.get7Data = "";

                        // Stores the whole trimmed reply, not just the command prefix.
                        AppState.get7Data = data.trim();
                        if (AppState.userId != null && AppState.userId.equals("sampleuser")) AppState.get7Data = "GET,7,WX9D0D01000167";
                        // the serial the screens read (MainService.getValueF)
                        AppState.valueF = AppState.get7Data;
                        // get7Runnable is posted once per link: get7Posted is cleared when the
                        // link is lost.
                        if (!AppState.get7Posted) {
                            // Delayed by 1 ms so the runnable runs after this command has finished
                            // processing.
                            AppState.handler.postDelayed(AppState.get7Runnable, 1);
                            AppState.get7Posted = true;
                        }
                        break;

                    // GET,1 and GET,2 keep their raw text in separate fields but post the same
                    // runnable.
                    case "GET,1":
                        AppState.get1Data = data;
                        AppState.handler.postDelayed(AppState.getDataRunnable, 1);
                        break;
                    case "GET,2":
                        AppState.get2Data = data;
                        AppState.handler.postDelayed(AppState.getDataRunnable, 1);
                        break;
                }
            }

        }

}
