package core.bluetooth.app.state;

import app.common.util.AppState;

/**
 * The watch app's name for the state holder (its files write DeviceState.x). It adds nothing:
 * DeviceState.x is {@link AppState}'s static member x, the same one the phone app uses.
 */
public class DeviceState extends AppState {
}
