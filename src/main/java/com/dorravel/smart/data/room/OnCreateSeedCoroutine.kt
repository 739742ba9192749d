package com.dorravel.smart.data.room

import android.content.Context

import devices.Device

// Inserts a placeholder device row when the database is first created.
suspend fun onCreateSeed(context: Context) {
    val database = AppDatabase.getInstance(context)
    val dao = database.favoriteCcDao()
    // Device rows are stored through favoriteCcDao, which FindMyGbViewModel also uses to insert
    // and list devices.
    val favoriteCcInfo = Device("", "00:00:00:00:00:00", "", 0)
    dao.insert(favoriteCcInfo)
}
