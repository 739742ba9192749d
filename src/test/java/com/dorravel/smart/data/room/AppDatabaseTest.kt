package com.dorravel.smart.data.room

import app.data.Device
import favorite.data.FavoriteCcInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The Room data of the device screens: registered devices per user and favourite courses.
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private lateinit var db: AppDatabase

    @Before
    fun open() {
        AppDatabase.INSTANCE = null
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication())
    }

    @After
    fun close() {
        db.close()
        AppDatabase.INSTANCE = null
    }

    private fun favorite(ccid: String, user: String, serial: String, name: String = "CC $ccid") =
        FavoriteCcInfo(ccid, user, serial, name, "addr", "1.2", "KR", "11", "18", "0", "d", "u", "N")

    @Test
    fun devicesOfOneUserComeBackAfterTheSeedRowInTheirOrder() = runBlocking {
        val dao = db.deviceDao()
        // Address order and insert order both differ from the `order` column.
        dao.insert(Device("kim", "AA:00", "aim W10", 2))
        dao.insert(Device("kim", "BB:00", "aim V10", 1))
        dao.insert(Device("lee", "CC:00", "VTX", 1))

        // The create callback seeds the placeholder row from a coroutine, so wait for it.
        val kims = withTimeout(5000) { dao.getDevices("kim").first { it.size == 3 } }
        assertEquals(listOf("00:00:00:00:00:00", "BB:00", "AA:00"), kims.map { it.address })
        assertTrue(dao.isFavoriteFlow("CC:00").first())

        dao.deleteDevice(Device("kim", "BB:00", "", 0))
        assertEquals(listOf("00:00:00:00:00:00", "AA:00"), dao.getDevices("kim").first().map { it.address })
        assertEquals(listOf("00:00:00:00:00:00", "CC:00"), dao.getDevices("lee").first().map { it.address })
    }

    @Test
    fun favouritesAreReadByUserAndDeviceKeptOnceAndDeleted() = runBlocking {
        val dao = db.favoriteCcDao()
        dao.insertFavorite(favorite("1", "kim", "SN1"))
        dao.insertFavorite(favorite("2", "kim", "SN2"))
        dao.insertFavorite(favorite("3", "lee", "SN1"))
        // The same key again is ignored, so the stored row keeps its first name.
        dao.insertFavorite(favorite("1", "kim", "SN1", name = "renamed"))

        assertEquals(listOf(favorite("1", "kim", "SN1")), dao.observeFavorites("kim", "SN1").first())

        dao.deleteFavorite(favorite("1", "kim", "SN1", name = "any"))
        assertEquals(emptyList<FavoriteCcInfo>(), dao.observeFavorites("kim", "SN1").first())
        assertEquals(1, dao.observeFavorites("lee", "SN1").first().size)
    }
}
