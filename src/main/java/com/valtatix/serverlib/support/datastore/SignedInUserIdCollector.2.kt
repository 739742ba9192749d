package com.valtatix.serverlib.support.datastore

import com.dorravel.serverlib.datastore.ServerLibStatus

import kotlinx.coroutines.flow.FlowCollector

internal class SignedInUserIdCollector<T>(private val downstream: FlowCollector<String>): FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Unchecked cast: any value that is not a ServerLibStatus throws ClassCastException here.
        return downstream.emit((value as ServerLibStatus).signedInUserId)
    }
}
