package app.status;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import androidx.datastore.core.Serializer;

import com.google.protobuf.InvalidProtocolBufferException;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.Intrinsics;

import proto.AppStatus;

/**
 * Protobuf serializer for AppStatus, used through the single shared INSTANCE.
 */
public final class AppStatusSerializer implements Serializer<AppStatus> {
    public static final AppStatusSerializer INSTANCE = new AppStatusSerializer();
    public static final AppStatus defaultInstance;

    static {
        AppStatus defaultStatus = AppStatus.getDefaultInstance();
        Intrinsics.checkNotNullExpressionValue(defaultStatus, "getDefaultInstance()");
        defaultInstance = defaultStatus;
    }

    @Override
    public final AppStatus getDefaultValue() {
        // Returns the same default object every time. An empty stream also parses to an
        // all-default status.
        return defaultInstance;
    }

    @Override
    public final Object readFrom(InputStream inputStream, Continuation<? super AppStatus> continuation) {
        // The cast accepts only a file-backed stream. Malformed bytes throw
        // InvalidProtocolBufferException, passed on unchecked (the interface declares none).
        AppStatus parsed;
        try {
            parsed = AppStatus.parseFrom((FileInputStream) inputStream);
        } catch (InvalidProtocolBufferException e) {
            throw new UncheckedIOException(e);
        }
        Intrinsics.checkNotNullExpressionValue(parsed, "parseFrom(input)");
        return parsed;
    }

    @Override
    public final Object writeTo(AppStatus appStatus, OutputStream outputStream, Continuation<? super Unit> continuation) {
        try {
            appStatus.writeTo(outputStream);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Unit.INSTANCE;
    }
}
