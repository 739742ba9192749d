package core.bluetooth.app.gatt;

import app.core.util.AppContext;

/**
 * The watch app's name for {@link AppContext} (GattUuids.context, .serviceUuid, .NOTIFY_UUID,
 * .deviceNames, ...). It adds nothing: its static members are AppContext's and BleConstants'.
 */
public class GattUuids extends AppContext {
}
