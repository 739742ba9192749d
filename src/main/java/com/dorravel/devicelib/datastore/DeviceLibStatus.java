package com.dorravel.devicelib.datastore;

import java.io.InputStream;
import java.nio.ByteBuffer;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class DeviceLibStatus extends GeneratedMessageLite<DeviceLibStatus, DeviceLibStatus.Builder> implements DeviceLibStatusOrBuilder {
    public static final int CONNECTED_GB_DEVICE_ADDRESS_FIELD_NUMBER = 6;
    public static final int CONNECTED_GB_DEVICE_NAME_FIELD_NUMBER = 5;
    public static final int CONNECTED_GB_DEVICE_SERIAL_FIELD_NUMBER = 7;
    private static final DeviceLibStatus DEFAULT_INSTANCE = new DeviceLibStatus();
    public static final int LAST_CONNECTED_LASER_DEVICE_ADDRESS_FIELD_NUMBER = 1;
    public static final int NOTIFICATION_ICON_ID_FIELD_NUMBER = 2;
    public static final int NOTIFICATION_MESSAGE_FIELD_NUMBER = 4;
    public static final int NOTIFICATION_TITLE_FIELD_NUMBER = 3;
    private static volatile Parser<DeviceLibStatus> PARSER;
    private String connectedGbDeviceAddress_;
    private String connectedGbDeviceName_;
    private String connectedGbDeviceSerial_;
    private String lastConnectedLaserDeviceAddress_;
    private int notificationIconId_;
    private String notificationMessage_;
    private String notificationTitle_;

    static {
        GeneratedMessageLite.registerDefaultInstance(DeviceLibStatus.class, DEFAULT_INSTANCE);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<DeviceLibStatus, Builder> implements DeviceLibStatusOrBuilder {
        private Builder() {
            super(DeviceLibStatus.DEFAULT_INSTANCE);
        }

        @Override
        public String getLastConnectedLaserDeviceAddress() {
            return this.instance.getLastConnectedLaserDeviceAddress();
        }

        @Override
        public ByteString getLastConnectedLaserDeviceAddressBytes() {
            return this.instance.getLastConnectedLaserDeviceAddressBytes();
        }

        public Builder setLastConnectedLaserDeviceAddress(String value) {
            copyOnWrite();
            ((DeviceLibStatus) this.instance).setLastConnectedLaserDeviceAddress(value);
            return this;
        }

        public Builder clearLastConnectedLaserDeviceAddress() {
            copyOnWrite();
            ((DeviceLibStatus) this.instance).clearLastConnectedLaserDeviceAddress();
            return this;
        }

        public Builder setLastConnectedLaserDeviceAddressBytes(ByteString value) {
            copyOnWrite();
            ((DeviceLibStatus) this.instance).setLastConnectedLaserDeviceAddressBytes(value);
            return this;
        }

        @Override
        public int getNotificationIconId() {
            return this.instance.getNotificationIconId();
        }

        public Builder setNotificationIconId(int value) {
            copyOnWrite();
            ((DeviceLibStatus) this.instance).setNotificationIconId(value);
            return this;
        }

        public Builder clearNotificationIconId() {
            copyOnWrite();
            ((DeviceLibStatus) this.instance).clearNotificationIconId();
            return this;
        }

        @Override
        public String getNotificationTitle() {
            return this.instance.getNotificationTitle();
        }

        @Override
        public ByteString getNotificationTitleBytes() {
            return this.instance.getNotificationTitleBytes();
        }

        public Builder setNotificationTitle(String value) {
            copyOnWrite();
            ((DeviceLibStatus) this.instance).setNotificationTitle(value);
            return this;
        }

        public Builder clearNotificationTitle() {
            copyOnWrite();
            ((DeviceLibStatus) this.instance).clearNotificationTitle();
            return this;
        }

        public Builder setNotificationTitleBytes(ByteString value) {
            copyOnWrite();
            ((DeviceLibStatus) this.instance).setNotificationTitleBytes(value);
            return this;
        }

        @Override
        public String getNotificationMessage() {
            return this.instance.getNotificationMessage();
        }

        @Override
        public ByteString getNotificationMessageBytes() {
            return this.instance.getNotificationMessageBytes();
        }

        public Builder setNotificationMessage(String value) {
            copyOnWrite();
            ((DeviceLibStatus) this.instance).setNotificationMessage(value);
            return this;
        }

        public Builder clearNotificationMessage() {
            copyOnWrite();
            ((DeviceLibStatus) this.instance).clearNotificationMessage();
            return this;
        }

        public Builder setNotificationMessageBytes(ByteString value) {
            copyOnWrite();
            ((DeviceLibStatus) this.instance).setNotificationMessageBytes(value);
            return this;
        }

        @Override
        public String getConnectedGbDeviceName() {
            return this.instance.getConnectedGbDeviceName();
        }

        @Override
        public ByteString getConnectedGbDeviceNameBytes() {
            return this.instance.getConnectedGbDeviceNameBytes();
        }

        public Builder setConnectedGbDeviceName(String value) {
            copyOnWrite();
            ((DeviceLibStatus) this.instance).setConnectedGbDeviceName(value);
            return this;
        }

        public Builder clearConnectedGbDeviceName() {
            copyOnWrite();
            ((DeviceLibStatus) this.instance).clearConnectedGbDeviceName();
            return this;
        }

        public Builder setConnectedGbDeviceNameBytes(ByteString value) {
            copyOnWrite();
            ((DeviceLibStatus) this.instance).setConnectedGbDeviceNameBytes(value);
            return this;
        }

        @Override
        public String getConnectedGbDeviceAddress() {
            return this.instance.getConnectedGbDeviceAddress();
        }

        @Override
        public ByteString getConnectedGbDeviceAddressBytes() {
            return this.instance.getConnectedGbDeviceAddressBytes();
        }

        public Builder setConnectedGbDeviceAddress(String value) {
            copyOnWrite();
            ((DeviceLibStatus) this.instance).setConnectedGbDeviceAddress(value);
            return this;
        }

        public Builder clearConnectedGbDeviceAddress() {
            copyOnWrite();
            ((DeviceLibStatus) this.instance).clearConnectedGbDeviceAddress();
            return this;
        }

        public Builder setConnectedGbDeviceAddressBytes(ByteString value) {
            copyOnWrite();
            ((DeviceLibStatus) this.instance).setConnectedGbDeviceAddressBytes(value);
            return this;
        }

        @Override
        public String getConnectedGbDeviceSerial() {
            return this.instance.getConnectedGbDeviceSerial();
        }

        @Override
        public ByteString getConnectedGbDeviceSerialBytes() {
            return this.instance.getConnectedGbDeviceSerialBytes();
        }

        public Builder setConnectedGbDeviceSerial(String value) {
            copyOnWrite();
            ((DeviceLibStatus) this.instance).setConnectedGbDeviceSerial(value);
            return this;
        }

        public Builder clearConnectedGbDeviceSerial() {
            copyOnWrite();
            ((DeviceLibStatus) this.instance).clearConnectedGbDeviceSerial();
            return this;
        }

        public Builder setConnectedGbDeviceSerialBytes(ByteString value) {
            copyOnWrite();
            ((DeviceLibStatus) this.instance).setConnectedGbDeviceSerialBytes(value);
            return this;
        }
    }

    private DeviceLibStatus() {
        this.lastConnectedLaserDeviceAddress_ = "";
        this.notificationTitle_ = "";
        this.notificationMessage_ = "";
        this.connectedGbDeviceName_ = "";
        this.connectedGbDeviceAddress_ = "";
        this.connectedGbDeviceSerial_ = "";
    }

    @Override
    public String getLastConnectedLaserDeviceAddress() {
        return this.lastConnectedLaserDeviceAddress_;
    }

    @Override
    public ByteString getLastConnectedLaserDeviceAddressBytes() {
        return ByteString.copyFromUtf8(this.lastConnectedLaserDeviceAddress_);
    }

    private void setLastConnectedLaserDeviceAddress(String value) {
        value.getClass();
        this.lastConnectedLaserDeviceAddress_ = value;
    }

    private void clearLastConnectedLaserDeviceAddress() {
        this.lastConnectedLaserDeviceAddress_ = getDefaultInstance().getLastConnectedLaserDeviceAddress();
    }

    private void setLastConnectedLaserDeviceAddressBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.lastConnectedLaserDeviceAddress_ = value.toStringUtf8();
    }

    @Override
    public int getNotificationIconId() {
        return this.notificationIconId_;
    }

    private void setNotificationIconId(int value) {
        this.notificationIconId_ = value;
    }

    private void clearNotificationIconId() {
        this.notificationIconId_ = 0;
    }

    @Override
    public String getNotificationTitle() {
        return this.notificationTitle_;
    }

    @Override
    public ByteString getNotificationTitleBytes() {
        return ByteString.copyFromUtf8(this.notificationTitle_);
    }

    private void setNotificationTitle(String value) {
        value.getClass();
        this.notificationTitle_ = value;
    }

    private void clearNotificationTitle() {
        this.notificationTitle_ = getDefaultInstance().getNotificationTitle();
    }

    private void setNotificationTitleBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.notificationTitle_ = value.toStringUtf8();
    }

    @Override
    public String getNotificationMessage() {
        return this.notificationMessage_;
    }

    @Override
    public ByteString getNotificationMessageBytes() {
        return ByteString.copyFromUtf8(this.notificationMessage_);
    }

    private void setNotificationMessage(String value) {
        value.getClass();
        this.notificationMessage_ = value;
    }

    private void clearNotificationMessage() {
        this.notificationMessage_ = getDefaultInstance().getNotificationMessage();
    }

    private void setNotificationMessageBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.notificationMessage_ = value.toStringUtf8();
    }

    @Override
    public String getConnectedGbDeviceName() {
        return this.connectedGbDeviceName_;
    }

    @Override
    public ByteString getConnectedGbDeviceNameBytes() {
        return ByteString.copyFromUtf8(this.connectedGbDeviceName_);
    }

    private void setConnectedGbDeviceName(String value) {
        value.getClass();
        this.connectedGbDeviceName_ = value;
    }

    private void clearConnectedGbDeviceName() {
        this.connectedGbDeviceName_ = getDefaultInstance().getConnectedGbDeviceName();
    }

    private void setConnectedGbDeviceNameBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.connectedGbDeviceName_ = value.toStringUtf8();
    }

    @Override
    public String getConnectedGbDeviceAddress() {
        return this.connectedGbDeviceAddress_;
    }

    @Override
    public ByteString getConnectedGbDeviceAddressBytes() {
        return ByteString.copyFromUtf8(this.connectedGbDeviceAddress_);
    }

    private void setConnectedGbDeviceAddress(String value) {
        value.getClass();
        this.connectedGbDeviceAddress_ = value;
    }

    private void clearConnectedGbDeviceAddress() {
        this.connectedGbDeviceAddress_ = getDefaultInstance().getConnectedGbDeviceAddress();
    }

    private void setConnectedGbDeviceAddressBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.connectedGbDeviceAddress_ = value.toStringUtf8();
    }

    @Override
    public String getConnectedGbDeviceSerial() {
        return this.connectedGbDeviceSerial_;
    }

    @Override
    public ByteString getConnectedGbDeviceSerialBytes() {
        return ByteString.copyFromUtf8(this.connectedGbDeviceSerial_);
    }

    private void setConnectedGbDeviceSerial(String value) {
        value.getClass();
        this.connectedGbDeviceSerial_ = value;
    }

    private void clearConnectedGbDeviceSerial() {
        this.connectedGbDeviceSerial_ = getDefaultInstance().getConnectedGbDeviceSerial();
    }

    private void setConnectedGbDeviceSerialBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.connectedGbDeviceSerial_ = value.toStringUtf8();
    }

    public static DeviceLibStatus parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DeviceLibStatus parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DeviceLibStatus parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DeviceLibStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DeviceLibStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DeviceLibStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DeviceLibStatus parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DeviceLibStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DeviceLibStatus parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static DeviceLibStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DeviceLibStatus parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DeviceLibStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(DeviceLibStatus prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static DeviceLibStatus getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<DeviceLibStatus> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    // Dispatches on the ordinal of the requested operation.
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "\0\u0007\0\0\u0001\u0007\u0007\0\0\0\u0001\u0208\u0002\u0004\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208", new Object[]{"lastConnectedLaserDeviceAddress_", "notificationIconId_", "notificationTitle_", "notificationMessage_", "connectedGbDeviceName_", "connectedGbDeviceAddress_", "connectedGbDeviceSerial_"});
            case 3:
                return new DeviceLibStatus();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<DeviceLibStatus> parser = PARSER;
                Parser<DeviceLibStatus> parser2 = parser;
                if (parser == null) {
                    synchronized (DeviceLibStatus.class) {
                        Parser<DeviceLibStatus> parser3 = PARSER;
                        parser2 = parser3;
                        if (parser3 == null) {
                            parser2 = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser2;
                        }
                    }
                }
                return parser2;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
