/*
 * Converts DeviceLibStatus protobuf messages to and from the bytes DataStore keeps on disk.
 * DataStore calls getDefaultValue when no data exists yet, readFrom to load and writeTo to save.
 * Both return their result at once rather than suspending, and failures leave as the original
 * exceptions.
 */
package com.valtatix.devicelib.core.support.datastore;

import com.dorravel.devicelib.datastore.DeviceLibStatus;

import kotlin.coroutines.Continuation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.google.protobuf.InvalidProtocolBufferException;

import kotlin.jvm.internal.Intrinsics;

import androidx.datastore.core.Serializer;

import kotlin.Unit;

public final class DeviceLibStatusSerializer implements Serializer<DeviceLibStatus> {
    public static final DeviceLibStatusSerializer INSTANCE = new DeviceLibStatusSerializer();
    /**
     * Built once from the protobuf default instance, so every read of an empty store gets this
     * same object.
     */
    private static final DeviceLibStatus defaultValue;

    static {
        DeviceLibStatus defaultInstance = DeviceLibStatus.getDefaultInstance();
        Intrinsics.checkNotNullExpressionValue(defaultInstance, "getDefaultInstance()");
        defaultValue = defaultInstance;
    }

    private DeviceLibStatusSerializer() {
    }

    @Override
    public DeviceLibStatus getDefaultValue() {
        return defaultValue;
    }

    @Override
    public Object readFrom(InputStream input, Continuation<? super DeviceLibStatus> continuation) {
        try {
        DeviceLibStatus parseFrom = DeviceLibStatus.parseFrom(input);
        Intrinsics.checkNotNullExpressionValue(parseFrom, "parseFrom(input)");
        return parseFrom;
        } catch (InvalidProtocolBufferException e) {
            // InvalidProtocolBufferException is itself an IOException and passes through
            // unwrapped; the throw is only for the compiler, since rethrow never returns.
            throw DeviceLibStatusSerializer.<RuntimeException>rethrow(e);
        }
    }

    @Override
    public Object writeTo(DeviceLibStatus t, OutputStream output, Continuation<? super Unit> continuation) {
        try {
        // Writes the bare message with no length prefix, which matches parseFrom reading the
        // stream to its end.
        t.writeTo(output);
        return Unit.INSTANCE;
        } catch (IOException e) {
            throw DeviceLibStatusSerializer.<RuntimeException>rethrow(e);
        }
    }

    // The Kotlin interface declares no checked exceptions: the IOException goes on unchanged, as
    // it does from a Kotlin serializer
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E rethrow(Throwable e) throws E {
        throw (E) e;
    }
}
