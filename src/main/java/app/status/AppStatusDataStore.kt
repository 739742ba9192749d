/*
 * Keeps one process-wide holder of app status values, backed by a store whose `data` flow emits
 * AppStatus records and whose `updateData` rewrites them. Construction blocks the calling thread
 * while it reads five values from the current record. It copies three of them into public fields,
 * and for each value read it launches an IO coroutine that writes the same value back. Each nested
 * flow class wraps the record flow and maps every emitted record to one property. flagFlow stays
 * live and emits the first-use flag each time a record arrives.
 */
package app.status

import android.annotation.SuppressLint
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import proto.AppStatus

/**
 * The single instance keeps the Context from the first getInstance call, and contexts passed on
 * later calls are ignored.
 */
@SuppressLint("StaticFieldLeak")
class AppStatusDataStore(val context: Context) {

    companion object {

        @Volatile
        private var instance: AppStatusDataStore? = null

        /**
         * The unlocked check skips locking once the instance exists, and the second check inside
         * the lock stops two racing callers from each building an instance.
         */
        fun getInstance(context: Context): AppStatusDataStore =
            instance ?: synchronized(this) {
                instance ?: AppStatusDataStore(context).also { instance = it }
            }
    }

    /**
     * Init fills these fields from the stored record, and assigning them later does not by itself
     * change the store.
     */
    @JvmField var autoUpdate       = false
    @JvmField var noticeCacheDate  = ""
    @JvmField var noticeViewDate   = ""

    /**
     * Unlike the one-shot reads in init, nothing collects this flow here, and every collector gets
     * the flag for each record the store emits.
     */
    val flagFlow = FlagFlow(context.appStatusDataStore.data)

    init {

        // Load the stored status values and write each one back
        runBlocking {

            // first() takes the value from the current record and then stops collecting, while
            // runBlocking holds the constructing thread until that value arrives.
            noticeViewDate = NoticeViewDateFlow(context.appStatusDataStore.data).first()
            // The local copy fixes the value the coroutine writes, so a change to the field before
            // the launch runs is not written.
            val noticeViewDate = noticeViewDate
            // The write runs in its own scope and is not awaited, so the constructor can return
            // before the store holds the value.
            CoroutineScope(Dispatchers.IO).launch {
                context.appStatusDataStore.updateData {
                    it.toBuilder().setNoticeViewDate(noticeViewDate).build()
                }
            }

            autoUpdate = AutoUpdateFlow(context.appStatusDataStore.data).first()
            val autoUpdate = autoUpdate
            CoroutineScope(Dispatchers.IO).launch {
                context.appStatusDataStore.updateData {
                    it.toBuilder().setIsAutoUpdate(autoUpdate).build()
                }
            }

            // This value is read only to be written back and is not kept in a field.
            val greenLeft = GreenLeftFlow(context.appStatusDataStore.data).first()
            CoroutineScope(Dispatchers.IO).launch {
                context.appStatusDataStore.updateData {
                    it.toBuilder().setIsGreenLeft(greenLeft).build()
                }
            }

            val shownFlag = ShownFlagFlow(context.appStatusDataStore.data).first()
            CoroutineScope(Dispatchers.IO).launch {
                context.appStatusDataStore.updateData {
                    it.toBuilder().setIsNotFirstUse(shownFlag).build()
                }
            }

            noticeCacheDate = NoticeCacheDateFlow(context.appStatusDataStore.data).first()
            val noticeCacheDate = noticeCacheDate
            CoroutineScope(Dispatchers.IO).launch {
                context.appStatusDataStore.updateData {
                    it.toBuilder().setNoticeCachedDate(noticeCacheDate).build()
                }
            }
        }
    }


    // Mappers

    class NoticeViewDateFlow(private val store: Flow<AppStatus>): Flow<String> {
        /**
         * Each record from store passes through the mapper, so this flow emits once per record and
         * finishes when store finishes.
         */
        override suspend fun collect(collector: FlowCollector<String>) {
            store.collect(NoticeViewDateMapper(collector))
        }
        // State Mapper
        class NoticeViewDateMapper<T>(private val collector: FlowCollector<String>):
            FlowCollector<T>
        {
            /**
             * The cast holds because store is typed Flow<AppStatus>, and only noticeViewDate is
             * passed on.
             */
            override suspend fun emit(value: T) {
                collector.emit((value as AppStatus).noticeViewDate)
            }
        }
    }

    class AutoUpdateFlow(private val store: Flow<AppStatus>): Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            store.collect(AutoUpdateMapper(collector))
        }
        // State Mapper
        class AutoUpdateMapper<T>(private val collector: FlowCollector<Boolean>):
            FlowCollector<T>
        {
            override suspend fun emit(value: T) {
                collector.emit((value as AppStatus).isAutoUpdate)
            }
        }
    }

    class GreenLeftFlow(private val store: Flow<AppStatus>): Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            store.collect(GreenLeftMapper(collector))
        }
        // State Mapper
        class GreenLeftMapper<T>(private val collector: FlowCollector<Boolean>):
            FlowCollector<T>
        {
            override suspend fun emit(value: T) {
                collector.emit((value as AppStatus).isGreenLeft)
            }
        }
    }

    class ShownFlagFlow(private val store: Flow<AppStatus>): Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            store.collect(ShownFlagMapper(collector))
        }
        // State Mapper
        class ShownFlagMapper<T>(private val collector: FlowCollector<Boolean>):
            FlowCollector<T>
        {
            override suspend fun emit(value: T) {
                collector.emit((value as AppStatus).isNotFirstUse)
            }
        }
    }

    class NoticeCacheDateFlow(private val store: Flow<AppStatus>): Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            store.collect(NoticeCacheDateMapper(collector))
        }
        // State Mapper
        class NoticeCacheDateMapper<T>(private val collector: FlowCollector<String>):
            FlowCollector<T>
        {
            override suspend fun emit(value: T) {
                collector.emit((value as AppStatus).noticeCachedDate)
            }
        }
    }

    /**
     * This class maps the same isNotFirstUse property as ShownFlagFlow.
     */
    class FlagFlow(private val store: Flow<AppStatus>): Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            store.collect(
                FlagMapper(collector)
            )
        }
        // State Mapper
        class FlagMapper<T>(private val collector: FlowCollector<Boolean>):
            FlowCollector<T>
        {
            override suspend fun emit(value: T) {
                collector.emit(
                    (value as AppStatus).isNotFirstUse
                )
            }
        }
    }
}
