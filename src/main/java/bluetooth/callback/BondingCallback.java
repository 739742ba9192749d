/*
 * Receives a BluetoothDevice when it becomes bonded, needs bonding, or fails to bond.
 */
package bluetooth.callback;

import android.bluetooth.BluetoothDevice;

/**
 * 블루투스 본딩 상태 처리 콜백
 */
public interface BondingCallback {
    void onBonded(BluetoothDevice device);
    void onBondingRequired(BluetoothDevice device);
    void onBondingFailed(BluetoothDevice device);
}
