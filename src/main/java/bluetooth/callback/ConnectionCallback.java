package bluetooth.callback;

import android.bluetooth.BluetoothDevice;

/**
 * 블루투스 Connect 상태 처리 콜백
 *
 */
public interface ConnectionCallback {
    /**
     * 블루투스 세션과 연결 중일 때 호출
     * @param device 블루투스 장비 객체
     */
    void onDeviceConnecting(BluetoothDevice device);

    /**
     * 블루투스 세션과 연결되었을 때 호출
     * @param device 블루투스 장비 객체
     */
    void onDeviceConnected(BluetoothDevice device);

    /**
     * 블루투스 연결이 끊을 때 호출
     * @param device 블루투스 장비 객체
     */
    void onDeviceDisconnecting(BluetoothDevice device);

    /**
     * 블루투스 장비가 사용 준비되었을 때 호출
     * @param device 블루투스 장비 객체
     */
    void onDeviceReady(BluetoothDevice device);

    /**
     * 블루투스 연결이 끊겼을 때 호출
     * @param device 블루투스 장비 객체
     * @param reason 연결 끊긴 이유
     */
    void onDeviceDisconnected(BluetoothDevice device, int reason);

    /**
     * 블루투스 연결에 실패했을 때 호출
     * @param device 블루투스 장비 객체
     * @param reason 연결 실패 이유
     */
    void onDeviceFailedToConnect(BluetoothDevice device, int reason);
}
