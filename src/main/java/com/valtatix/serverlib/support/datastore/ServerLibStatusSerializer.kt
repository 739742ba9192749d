/*
 * DataStore uses defaultValue, the empty protobuf instance, while no file exists, and calls
 * readFrom and writeTo to move the whole message in and out of the file.
 */
package com.valtatix.serverlib.support.datastore

import androidx.datastore.core.Serializer
import com.dorravel.serverlib.datastore.ServerLibStatus
import java.io.InputStream
import java.io.OutputStream

/**
 * Converts ServerLibStatus to and from protobuf bytes for DataStore.
 */
object ServerLibStatusSerializer : Serializer<ServerLibStatus> {
    override val defaultValue: ServerLibStatus = ServerLibStatus.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): ServerLibStatus {
        return ServerLibStatus.parseFrom(input)
    }

    override suspend fun writeTo(t: ServerLibStatus, output: OutputStream) {
        t.writeTo(output)
    }
}
