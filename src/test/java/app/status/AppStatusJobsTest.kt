package app.status

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import proto.AppStatus

/** The coroutine jobs write the app status file that a restarted app reads its settings from. */
@RunWith(RobolectricTestRunner::class)
class AppStatusJobsTest {
    @Test
    fun eachJobStoresItsFieldInTheStatusFile() = runBlocking {
        val store = AppStatusDataStore.getInstance(RuntimeEnvironment.getApplication())
        // A new store writes back the values it read on background threads; let those land first.
        Thread.sleep(500)
        listOf(SaveNoticeDate(store, "20260101", null), SaveNoticeDateJob(store, "20260102", null),
            ScanDevicesJob(store, true, null), IsAutoUpdateCoroutine(store, true, null))
            .forEach { launch(block = it as suspend CoroutineScope.() -> Unit).join() }

        val saved = File(store.context.filesDir, "datastore/app_prefs.pb").inputStream().use { AppStatus.parseFrom(it) }
        assertEquals("20260101", saved.noticeViewDate)
        assertEquals("20260102", saved.noticeCachedDate)
        assertTrue(saved.isNotFirstUse && saved.isAutoUpdate)
    }
}
