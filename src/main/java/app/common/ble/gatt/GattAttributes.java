package app.common.ble.gatt;

import app.core.ble.BleConstants;

/**
 * The watch home screen's name for {@link BleConstants} (GattAttributes.SERVICE_UUID,
 * .CHARACTERISTIC_UUID). It adds nothing: its static members are BleConstants'.
 */
public class GattAttributes extends BleConstants {
}
