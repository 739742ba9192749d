package com.dorravel.smart.data.room;

import android.content.Context;

import f1.o_2;

import n6.i_2;

import v6.k0_2;

public final class InsertOnCreateCallback extends o_2.b_2 {
    /**
     * Kept so the seeding coroutine can use it after this call returns.
     */
    public final Context appContext;

    public InsertOnCreateCallback(Context context) {
        this.appContext = context;
    }

    // Runs when the database is first created and launches the insert coroutine
    @Override
    public final void a(k1.a_2 db) {
        i_2.f(db, "db");
        j7.a_2.a.a("insert");
        // Seeding runs asynchronously, so reads made right after creation may find empty tables.
        a0.b_2.C(z3.a_2.h(k0_2.b), null, new OnCreateSeedCoroutine(this.appContext, null), 3);
    }
}
