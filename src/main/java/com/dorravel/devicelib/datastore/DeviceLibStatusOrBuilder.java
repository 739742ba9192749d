/*
 * Read-only view that DeviceLibStatus and its Builder both implement, so callers can read the
 * status fields from a built message or one still being built; each of the six text fields has a
 * String getter and a ByteString getter giving its UTF-8 bytes.
 */
package com.dorravel.devicelib.datastore;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface DeviceLibStatusOrBuilder extends MessageLiteOrBuilder {
    String getConnectedGbDeviceAddress();

    ByteString getConnectedGbDeviceAddressBytes();

    String getConnectedGbDeviceName();

    ByteString getConnectedGbDeviceNameBytes();

    String getConnectedGbDeviceSerial();

    ByteString getConnectedGbDeviceSerialBytes();

    @Override
    MessageLite getDefaultInstanceForType();

    String getLastConnectedLaserDeviceAddress();

    ByteString getLastConnectedLaserDeviceAddressBytes();

    /**
     * The only numeric field, with no bytes form; unset reads 0.
     */
    int getNotificationIconId();

    String getNotificationMessage();

    ByteString getNotificationMessageBytes();

    String getNotificationTitle();

    ByteString getNotificationTitleBytes();

    @Override
    boolean isInitialized();
}
