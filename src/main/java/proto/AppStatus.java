package proto;

import java.io.InputStream;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

/**
 * Protobuf type {@code AppStatus}: the app's own settings kept in the app status DataStore.
 */
public final class AppStatus extends GeneratedMessageLite<AppStatus, AppStatus.Builder> implements AppStatusOrBuilder {
    public static final int NOTICE_VIEW_DATE_FIELD_NUMBER = 1;
    public static final int IS_AUTO_UPDATE_FIELD_NUMBER = 2;
    public static final int IS_GREEN_LEFT_FIELD_NUMBER = 3;
    public static final int IS_NOT_FIRST_USE_FIELD_NUMBER = 4;
    public static final int NOTICE_CACHED_DATE_FIELD_NUMBER = 5;
    private static final AppStatus DEFAULT_INSTANCE = new AppStatus();
    private static volatile Parser<AppStatus> PARSER;
    private String noticeViewDate_;
    private boolean isAutoUpdate_;
    private boolean isGreenLeft_;
    private boolean isNotFirstUse_;
    private String noticeCachedDate_;

    static {
        GeneratedMessageLite.registerDefaultInstance(AppStatus.class, DEFAULT_INSTANCE);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<AppStatus, Builder> implements AppStatusOrBuilder {
        private Builder() {
            super(AppStatus.DEFAULT_INSTANCE);
        }

        @Override
        public String getNoticeViewDate() {
            return this.instance.getNoticeViewDate();
        }

        @Override
        public ByteString getNoticeViewDateBytes() {
            return this.instance.getNoticeViewDateBytes();
        }

        public Builder setNoticeViewDate(String value) {
            copyOnWrite();
            this.instance.setNoticeViewDate(value);
            return this;
        }

        @Override
        public boolean getIsAutoUpdate() {
            return this.instance.getIsAutoUpdate();
        }

        public Builder setIsAutoUpdate(boolean value) {
            copyOnWrite();
            this.instance.setIsAutoUpdate(value);
            return this;
        }

        @Override
        public boolean getIsGreenLeft() {
            return this.instance.getIsGreenLeft();
        }

        public Builder setIsGreenLeft(boolean value) {
            copyOnWrite();
            this.instance.setIsGreenLeft(value);
            return this;
        }

        @Override
        public boolean getIsNotFirstUse() {
            return this.instance.getIsNotFirstUse();
        }

        public Builder setIsNotFirstUse(boolean value) {
            copyOnWrite();
            this.instance.setIsNotFirstUse(value);
            return this;
        }

        @Override
        public String getNoticeCachedDate() {
            return this.instance.getNoticeCachedDate();
        }

        @Override
        public ByteString getNoticeCachedDateBytes() {
            return this.instance.getNoticeCachedDateBytes();
        }

        public Builder setNoticeCachedDate(String value) {
            copyOnWrite();
            this.instance.setNoticeCachedDate(value);
            return this;
        }
    }

    private AppStatus() {
        this.noticeViewDate_ = "";
        this.noticeCachedDate_ = "";
    }

    @Override
    public String getNoticeViewDate() {
        return this.noticeViewDate_;
    }

    @Override
    public ByteString getNoticeViewDateBytes() {
        return ByteString.copyFromUtf8(this.noticeViewDate_);
    }

    private void setNoticeViewDate(String value) {
        value.getClass();
        this.noticeViewDate_ = value;
    }

    @Override
    public boolean getIsAutoUpdate() {
        return this.isAutoUpdate_;
    }

    private void setIsAutoUpdate(boolean value) {
        this.isAutoUpdate_ = value;
    }

    @Override
    public boolean getIsGreenLeft() {
        return this.isGreenLeft_;
    }

    private void setIsGreenLeft(boolean value) {
        this.isGreenLeft_ = value;
    }

    @Override
    public boolean getIsNotFirstUse() {
        return this.isNotFirstUse_;
    }

    private void setIsNotFirstUse(boolean value) {
        this.isNotFirstUse_ = value;
    }

    @Override
    public String getNoticeCachedDate() {
        return this.noticeCachedDate_;
    }

    @Override
    public ByteString getNoticeCachedDateBytes() {
        return ByteString.copyFromUtf8(this.noticeCachedDate_);
    }

    private void setNoticeCachedDate(String value) {
        value.getClass();
        this.noticeCachedDate_ = value;
    }

    public static AppStatus parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static AppStatus getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<AppStatus> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    // Dispatches on the ordinal of the requested operation.
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            case BUILD_MESSAGE_INFO:
                // Schema in protobuf-lite's message-info form: five singular proto3 fields, 1 and 5
                // strings (UTF-8 checked), 2 to 4 bools.
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002\u0007\u0003\u0007\u0004\u0007\u0005\u0208", new Object[]{"noticeViewDate_", "isAutoUpdate_", "isGreenLeft_", "isNotFirstUse_", "noticeCachedDate_"});
            case NEW_MUTABLE_INSTANCE:
                return new AppStatus();
            case NEW_BUILDER:
                return new Builder();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<AppStatus> parser = PARSER;
                if (parser == null) {
                    synchronized (AppStatus.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
