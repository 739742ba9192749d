/*
 * A bound Android service that opens a Bluetooth LE GATT connection, turns connection, discovery
 * and incoming characteristic events into broadcasts, and parses device packets into the static
 * fields of DeviceState. Clients bind through LocalBinder and call initialize() before
 * connect(address). connect stores the BluetoothGatt in DeviceState.bluetoothGatt, which sendData,
 * disconnect, closeGatt, setCharacteristicNotification and getSupportedGattServices all read.
 * Reads and notifications pass from gattCallback into broadcastCharacteristic, which branches on
 * the packet's text prefix and on DeviceState.deviceModel. Shot packets are parsed later on
 * DeviceState.handler from a snapshot copy, while green packets are stored at once on the callback
 * thread. Unbinding closes the GATT.
 */
package com.dorravel.main.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import core.bluetooth.app.service.BleServiceManager;
import core.bluetooth.app.gatt.GattUuids;
import core.bluetooth.app.state.DeviceState;

import java.util.Arrays;
import java.util.List;

public class BluetoothLeService extends Service {
    private final static String TAG = BluetoothLeService.class.getSimpleName();

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    /**
     * Tracks the VOICE sequence: an "X" packet sets it to 1, and a "Y" packet accepted at stage 1
     * sets it to 2. A "Gv" shot is parsed only at stage 2. Nothing here sets it back to 0, so
     * after one X/Y pair later Gv packets pass until a new "X" drops the stage to 1.
     */
    private int voiceStage = 0;
    public static BluetoothLeService instance = null;
    /**
     * Returns the static field, filling it on the first call with an object made by the
     * constructor. The field is public, so other code can also assign it.
     */
    public static BluetoothLeService getInstance() {
        if (instance == null){
            instance = new BluetoothLeService();
        }
        return instance;
    }

    // Gatt 매니저 객체
    private BleServiceManager gattManager = BleServiceManager.getInstance();

    // Gatt 콜백 정의
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // Only newState drives this method and status is not checked. States other than connected
        // and disconnected, such as connecting, fall through with no broadcast.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String intentAction;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                DeviceState.connected = true;
                intentAction = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
                broadcastAction(intentAction);
                Log.i(TAG, "Connected to GATT server.");
                // discoverServices() is called inside this log expression, so this line also
                // starts discovery. Dropping the log would stop onServicesDiscovered from ever
                // firing. It uses the reference stored by connect(), not the gatt parameter.
                Log.i(TAG, "Attempting to start service discovery:" +
                        DeviceState.bluetoothGatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                DeviceState.connected = false;
                intentAction = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
                broadcastAction(intentAction);

                // This only adds a reconnecting broadcast after the disconnected one. Nothing in
                // this method opens a new connection.
                if (DeviceState.autoReconnect) {
                    intentAction = "com.example.bluetooth.le.ACTION_GATT_RECONNECTING";
                    broadcastAction(intentAction);
                }
                Log.i(TAG, "Disconnected from GATT server.");
            }
        }

        // A failed discovery is only logged, so receivers get no broadcast in that case.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        // Reads that finish with any status other than GATT_SUCCESS are dropped without a
        // broadcast.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastCharacteristic("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
            }
        }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // notification / indicate 수신
    /////////////////////////////////////////////////////////////////////////////////////////////
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic) {
            // Notifications and indications take the same path as successful reads, so the parser
            // below cannot tell them apart.
            broadcastCharacteristic("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
        }
    /////////////////////////////////////////////////////////////////////////////////////////////

    };

    /**
     * Builds a detached characteristic with the same UUID, properties and permissions and a cloned
     * value array. The handler then parses the bytes as they were when the packet arrived, even if
     * a later notification changes the source characteristic before the runnable runs.
     */
    private static BluetoothGattCharacteristic snapshotOf(BluetoothGattCharacteristic source, byte[] value) {
        BluetoothGattCharacteristic copy = new BluetoothGattCharacteristic(source.getUuid(),
                source.getProperties(), source.getPermissions());
        copy.setValue(value.clone());
        return copy;
    }

    /**
     * Sends a bare intent with no extras. Receivers learn only the action name.
     */
    private void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // 수신한 characteristic 값을 파싱하고 브로드캐스트
    /////////////////////////////////////////////////////////////////////////////////////////////
    private void broadcastCharacteristic(final String action,
                                         final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        final byte[] rawData = characteristic.getValue();
        // getStringValue(0) decodes the whole value as text. It is used only for prefix checks and
        // the notify-UUID test. If either value is null the method returns before any branch,
        // including "exit" and "Gx".
        final String stringData = characteristic.getStringValue(0);
        if (rawData == null || stringData == null) {
            return;
        }

        // The checks below are independent, so one packet can take several branches. On the notify
        // characteristic, the decoded text is turned back into bytes with the default charset. If
        // the first byte is 1 the extra is "1". Any other first byte, or an empty value, sends
        // nothing here.
        if (GattUuids.notifyCharacteristicUuid.equals(characteristic.getUuid())) {

            byte[] data = stringData.getBytes();
            if (data.length > 0 && data[0] == 1) {
                intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", String.valueOf(data[0]));
                sendBroadcast(intent);
            }
        }

        //모델별 데이터 처리
        if(DeviceState.deviceModel!= null) {
            // The model must match one of these strings exactly, case included. Any other model,
            // or null, skips straight to the model-independent "exit" and "Gx" checks.
            switch (DeviceState.deviceModel) {
                case "V10":
                case "W10":
                case "W11":
                case "W11 Premium": {
                    // Parsing is deferred to DeviceState.handler, so DeviceState is not updated
                    // yet when this method returns.
                    if (stringData.startsWith("Gv")) {
                        final BluetoothGattCharacteristic shot = snapshotOf(characteristic, rawData);
                        DeviceState.handler.post(new Runnable() {
                            private final BluetoothGattCharacteristic characteristic = shot;
                            @Override
                            public void run() {
                                // Values are read when the runnable runs on the handler, from
                                // the value the characteristic held when this was posted.
                                // getIntValue returns null past the end of the value, and unboxing
                                // that into int throws, so a short packet lands in the catch and
                                // stores nothing.
                                try {
                                    DeviceState.packetType = 0;
                                    int speed;
                                    int vertical;
                                    int horizontal;
                                    byte sideSwing;
                                    // Offset 6 is read as a little-endian signed 16-bit value.
                                    // Example: bytes E8 03 give 1000, which is above 999, so
                                    // speed, vertical and horizontal become 999 and sideSwing
                                    // keeps its previous stored value.
                                    if(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16,6)>999){
                                        //임팩트 없음
                                        speed = 999; //speed
                                        vertical = 999; //vertical
                                        horizontal = 999; // horizontal
                                        sideSwing = DeviceState.sideSwing; //SideSwing
                                    }else{
                                        //임팩트 있음
                                        speed = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16,2); //speed
                                        vertical = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16,4); //vertical
                                        horizontal = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16,6); // horizontal
                                        //SideSwing
                                        int SideSwing1 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16,11);
                                        int SideSwing2 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16,12) & 0xff;
                                        // Casting to byte keeps only the low 8 bits, and those
                                        // come from byte 11 alone. Example: byte 11 = 0x85 and
                                        // byte 12 = 0x02 give SideSwing1 = 0x0285 and SideSwing2 =
                                        // 2. (2<<8)|0x285 is 0x285, and the cast gives 0x85, which
                                        // is -123.
                                        sideSwing = (byte)((SideSwing2 << 8) | SideSwing1);
                                    }

                                    // The &0xff mask stops sign extension. Without it, byte 0xF8
                                    // would read as -8, shift to -1 and give club 0; with it,
                                    // 248>>3 = 31, so club is 32. Byte 0x1B gives club 4 (3+1) and
                                    // shotType 3. Club therefore ranges from 1 to 32.
                                    int club =  ((characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 8)& 0xff) >>3)+1;//5비트, Club
                                    // Byte 9 holds two nibbles. For example, 0x53 gives liePlane 3
                                    // and impact 5.
                                    int liePlane = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9) & 0xf; //4비트, LiePlane
                                    int impact = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9)& 0xf0)>>4; //4비트, Impact

                                    int shotType = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 8)&7; //3비트, Shot Type
                                    // Only bit 0 of byte 13 is kept, so the value is 0 or 1.
                                    int swingDirection = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 13)&1; //1비트, Swing Direction

                                    // Byte 15 is the high byte and byte 14 the low byte, giving an
                                    // unsigned 0..65535. Example: 0x34 at 14 and 0x12 at 15 give
                                    // 0x1234 = 4660.
                                    int spin = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 15)<<8)|(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 14));

                                    //Shot-Position : Address
                                    int address1 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 16)&0xFF;
                                    int address2 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 17)&0xFF;
                                    int address3 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 18)&0xFF;
                                    int address4 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 19)&0xFF;
                                    // This is reached only after all reads above succeed. A
                                    // failure leaves the earlier shot fields in place, apart from
                                    // packetType, which is already 0.
                                    storeParsedValues(speed,vertical,horizontal,sideSwing,spin,club,liePlane,impact,shotType,swingDirection,address1,address2,address3,address4);
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }
                                // The broadcast is outside the try, so receivers are notified even
                                // when parsing threw. It goes through GattUuids.context rather
                                // than this service.
                                final Intent intent = new Intent("com.example.bluetooth.le.ACTION_DATA_AVAILABLE_FOR_GREENVIEW");
                                intent.putExtra("com.example.bluetooth.le.GreenView_DATA", String.valueOf(1));
                                GattUuids.context.sendBroadcast(intent);
                            }
                        });
                    }
                    break;
                }
                case "VOICE": {
                    // The leading prefix byte is dropped. Example: a 5-byte value "X" plus 4 bytes
                    // leaves greenX with 4 bytes. Unlike shot packets, this runs on the callback
                    // thread.
                    if(stringData.startsWith("X") && rawData.length > 0){
                        DeviceState.packetType=0;
                        DeviceState.greenX= new byte[rawData.length-1];
                        System.arraycopy(rawData, 1, DeviceState.greenX, 0, DeviceState.greenX.length);
                        voiceStage = 1;
                    }
                    // A "Y" that arrives before any "X" is ignored, because the stage is still 0.
                    if(stringData.startsWith("Y") && rawData.length > 0 &&voiceStage==1){
                        DeviceState.packetType=0;
                        DeviceState.greenY=new byte[rawData.length-1];
                        System.arraycopy(rawData, 1, DeviceState.greenY, 0, DeviceState.greenY.length);
                        voiceStage = 2;
                        DeviceState.voiceReady = true;
                        DeviceState.voiceUpdated = true;
                    }
                    // The shot is parsed the same way as for the other models, but only once both
                    // parts of the green's outline have arrived.
                    if(stringData.startsWith("Gv")&&voiceStage==2){
                        final BluetoothGattCharacteristic shot = snapshotOf(characteristic, rawData);
                        DeviceState.handler.post(new Runnable() {
                            private final BluetoothGattCharacteristic characteristic = shot;
                            @Override
                            public void run() {
                                try {
                                    DeviceState.voiceReady = true;
                                    DeviceState.packetType = 0;
                                    int speed;
                                    int vertical;
                                    int horizontal;
                                    byte sideSwing;
                                    // Same byte layout and steps as the shot parser above. The
                                    // only difference is that voiceReady is set first.
                                    if(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16,6)>999){
                                        //임팩트 없음
                                        speed = 999; //speed
                                        vertical = 999; //vertical
                                        horizontal = 999; // horizontal
                                        sideSwing = DeviceState.sideSwing; //SideSwing
                                    }else{
                                        //임팩트 있음
                                        speed = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16,2); //speed
                                        vertical = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16,4); //vertical
                                        horizontal = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16,6); // horizontal
                                        //SideSwing
                                        int SideSwing1 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16,11);
                                        int SideSwing2 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16,12) & 0xff;
                                        sideSwing = (byte)((SideSwing2 << 8) | SideSwing1);
                                    }

                                    int club =  ((characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 8)& 0xff) >>3)+1;//5비트, Club
                                    int liePlane = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9) & 0xf; //4비트, LiePlane
                                    int impact = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9)& 0xf0)>>4; //4비트, Impact

                                    int shotType = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 8)&7; //3비트, Shot Type
                                    int swingDirection = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 13)&1; //1비트, Swing Direction

                                    int spin = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 15)<<8)|(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 14));

                                    //Shot-Position : Address
                                    int address1 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 16)&0xFF;
                                    int address2 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 17)&0xFF;
                                    int address3 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 18)&0xFF;
                                    int address4 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 19)&0xFF;
                                    storeParsedValues(speed,vertical,horizontal,sideSwing,spin,club,liePlane,impact,shotType,swingDirection,address1,address2,address3,address4);
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }
                                final Intent intent = new Intent("com.example.bluetooth.le.ACTION_DATA_AVAILABLE_FOR_GREENVIEW");
                                intent.putExtra("com.example.bluetooth.le.GreenView_DATA", String.valueOf(1));
                                GattUuids.context.sendBroadcast(intent);
                            }
                        });
                    }
                    break;
                }
            }
        }
        // Runs for any model and after the model branch, so a packet can reach this check even
        // after it has been handled above.
        if (stringData.startsWith("exit")) {
            DeviceState.packetType=0;
            gattManager.exit();
        }
        // Parsed at once on the callback thread. A fresh 20-element array is published to
        // DeviceState before it is filled, so a failing read leaves it partly filled with zeros.
        // Indexes 16 to 19 always stay 0.
        if(stringData.startsWith("Gx")){
            DeviceState.packetType = 1;
            try {
                DeviceState.greenViewData = new int[20];
                // The green view reads the same target list as targetData.
                DeviceState.targetData = DeviceState.greenViewData;
                // Only the low nibble of byte 2 is kept (0..15). Byte 4 is read as signed and then
                // incremented, so 0xFF gives 0.
                DeviceState.greenViewData[0] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2) &0xF;

                DeviceState.greenViewData[1] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);

                DeviceState.greenViewData[2] = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 4)+1);
                DeviceState.greenViewData[3] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 5) ;

                // Shift binds tighter than &, so this takes bits 13 to 15. Example: 0xA0C5 gives 5
                // here, 5 for &7 (bits 0 to 2) and 3 for bits 6 to 12. The same split repeats for
                // the words at offsets 11 and 15.
                DeviceState.greenViewData[4] = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 7)>>13&7);

                DeviceState.greenViewData[5] = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 7)&7);

                DeviceState.greenViewData[6] = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 7)>>6)&0x7F;
                // [15]에 [3], [7], [11] 중 0보다 큰 값의 개수 저장
                int check_HaveAngle = 0;
                // Only strictly positive values count. For example, [3]=120, [7]=0 and [11]=-5
                // give 1.
                if(DeviceState.greenViewData[3]>0)
                    check_HaveAngle++;

                DeviceState.greenViewData[7] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 9) ;

                DeviceState.greenViewData[8] = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 11)>>13&7);

                DeviceState.greenViewData[9] = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 11)&7);

                DeviceState.greenViewData[10] = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 11)>>6)&0x7F;
                if(DeviceState.greenViewData[7]>0)
                    check_HaveAngle++;

                DeviceState.greenViewData[11] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 13);

                DeviceState.greenViewData[12] = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 15)>>13&7);

                DeviceState.greenViewData[13] = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 15)&7);

                DeviceState.greenViewData[14] = (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 15)>>6)&0x7F;

                if(DeviceState.greenViewData[11]>0)
                    check_HaveAngle++;
                DeviceState.greenViewData[15] = check_HaveAngle;

            }catch (Exception ex){
                ex.printStackTrace();
            }
            // Sent even if parsing threw, so receivers may read a partly filled array.
            final Intent greenViewIntent = new Intent("com.example.bluetooth.le.ACTION_DATA_AVAILABLE_FOR_GREENVIEW");

            greenViewIntent.putExtra("com.example.bluetooth.le.GreenView_DATA", String.valueOf(1));

            this.sendBroadcast(greenViewIntent);
        }

    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 멤버변수에 Parsing된 값 저장
    ////////////////////////////////////////////////////////////////////////////////////////////
    private void storeParsedValues(int speed, int v, int h, byte side, int spin, int club, int lie,
                                   int impact, int caiclubhdirection, int swing,
                                   int A1, int A2, int A3, int A4) {
        // Copies the parsed shot into DeviceState one field at a time. The shotType value arrives
        // through the caiclubhdirection parameter.
        DeviceState.speed =  speed; //speed
        DeviceState.vertical =  v; //vertical
        DeviceState.horizontal =  h; // horizontal
        //SideSwing
        DeviceState.sideSwing = side;
        DeviceState.spin = spin;

        DeviceState.club = club;
        DeviceState.liePlane = lie;
        DeviceState.impact = impact; //4비트, Impact

        DeviceState.shotType = caiclubhdirection; //3비트, Shot Type
        DeviceState.swingDirection = swing; //1비트, Swing Direction

        DeviceState.address1 =A1;
        DeviceState.address2 =A2;
        DeviceState.address3 =A3;
        DeviceState.address4 =A4;

    }
    ////////////////////////////////////////////////////////////////////////////////////////////

    public class LocalBinder extends Binder {
        /**
         * Returns the running service itself, so a bound client in the same process calls connect,
         * sendData and the rest directly.
         */
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // After using a given device, you should make sure that
        // BluetoothGatt.close() is called
        // such that resources are cleaned up properly.
        // In this particular example, close() is
        // invoked when the UI is disconnected from the Service.
        closeGatt();
        // After closeGatt, DeviceState.bluetoothGatt is null. disconnect,
        // setCharacteristicNotification and getSupportedGattServices then return early, and
        // sendData fails inside its catch.
        return super.onUnbind(intent);
    }

    /**
     * One binder per service object, handed out on each bind.
     */
    private final IBinder binder = new LocalBinder();

    /**
     * GATT 서버에 데이터 전송
     * @param data 서버에 보낼 데이터
     */
    public void sendData(byte[] data) {
        try{
            // Any missing piece throws and ends in the generic catch log: no connection,
            // undiscovered services, or an absent service or characteristic. The boolean from
            // writeCharacteristic is ignored, so a write the stack refuses is not reported either.
            BluetoothGattService service  = DeviceState.bluetoothGatt.getService(java.util.UUID.fromString(GattUuids.serviceUuid));
            BluetoothGattCharacteristic charFind = service.getCharacteristic(GattUuids.writeCharacteristicUuid);
            Log.i(TAG, "FindMESend_data_check : " + Arrays.toString(data));
            charFind.setValue(data);

            DeviceState.bluetoothGatt.writeCharacteristic(charFind);
        }catch(Exception ex) {
            Log.i(TAG, "FindMESend Error");
        }
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    public void closeGatt() {
        // Calling this again is harmless, and clearing the reference makes the later null checks
        // skip.
        if(DeviceState.bluetoothGatt==null)return;
        // GATT 연결 종료
        DeviceState.bluetoothGatt.close();
        DeviceState.bluetoothGatt = null;
    }

    /**
     * Connects to the GATT server hosted on the Blue-tooth LE device.
     *
     * @param address The device address of the destination device.
     */
    public void connect(final String address) {
        // GATT 서버 연결
        DeviceState.bluetoothGatt = bluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, gattCallback);
        // Only the connection attempt has started here; the result arrives in
        // onConnectionStateChange. The call above needs initialize() to have set bluetoothAdapter.
        // It replaces any GATT reference already held in DeviceState, and autoConnect is false.
        Log.d(TAG, "Trying to create a new connection.");
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect() {
        // 1. GATT 연결 조사
        if (bluetoothAdapter == null || DeviceState.bluetoothGatt == null) {
            // Both are null before initialize() or after closeGatt(). The warning names only the
            // adapter.
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // 2. GATT 연결 해제
        DeviceState.bluetoothGatt.disconnect();
    }

    /**
     * Retrieves a list of supported GATT services on the connected device. This should be
     * invoked only after {@code BluetoothGatt#discoverServices()} completes successfully.
     *
     * @return A {@code List} of supported services.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        // 1. GATT 연결 조사
        if (DeviceState.bluetoothGatt == null) return null;
        // Returns null, not an empty list, when there is no connection, so callers must check for
        // it.
        return DeviceState.bluetoothGatt.getServices();
    }

    /**
     * Enables or disables notification on a give characteristic.
     *
     * @param characteristic Characteristic to act on.
     * @param enabled If true, enable notification.  False otherwise.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                              boolean enabled) {
        // 1. GATT 연결 조사
        if (bluetoothAdapter == null || DeviceState.bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // This changes only the local notification setting. Nothing in this method writes the
        // characteristic's client configuration descriptor.
        DeviceState.bluetoothGatt.setCharacteristicNotification(characteristic, enabled);

    }

    /**
     * Initializes a reference to the local Blue-tooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        // 1. BluetoothManager 객체 조사
        if (bluetoothManager == null) {
            // The manager is fetched once and reused on later calls, while the adapter is fetched
            // again on each call.
            bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        // 2. BluetoothAdapter 객체
        bluetoothAdapter = bluetoothManager.getAdapter();
        // getAdapter() returns null on hardware without Bluetooth, and connect() cannot work then.
        if (bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the same LocalBinder for each bind.
        return binder;
    }


}
