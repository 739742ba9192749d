/*
 * Room callback that, when the database file is first created, logs and then starts a background
 * coroutine on the IO dispatcher. That coroutine seeds data through onCreateSeed, using the stored
 * context.
 */
package com.dorravel.smart.data.room;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import timber.log.Timber;

public final class InsertOnCreateCallback extends RoomDatabase.Callback {
    /**
     * Kept for the seeding coroutine, which may still be running after onCreate has returned.
     */
    public final Context appContext;

    public InsertOnCreateCallback(Context context) {
        this.appContext = context;
    }

    // Runs when the database is first created and launches the insert coroutine
    @Override
    public final void onCreate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        Timber.d("insert");
        // The coroutine runs in a newly created scope that nothing here cancels, so onCreate
        // returns at once without waiting for the seed to finish.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> OnCreateSeedCoroutineKt.onCreateSeed(this.appContext, continuation));
    }
}
