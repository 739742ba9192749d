package com.dorravel.smart.data.room

import android.content.Context

import app.data.Device

// Inserts a placeholder device row when the database is first created.
suspend fun onCreateSeed(context: Context) {
    val database = AppDatabase.getInstance(context)
    val dao = database.deviceDao()
    // Device rows are stored through deviceDao, which the device view models also use to insert
    // and list devices.
    val favoriteCcInfo = Device("", "00:00:00:00:00:00", "", 0)
    dao.insert(favoriteCcInfo)
}
