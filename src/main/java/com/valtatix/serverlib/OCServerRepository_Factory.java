package com.valtatix.serverlib;

import android.content.Context;

import y5.a_2;

/**
 * Builds OCServerRepository from a Context provider. Nothing is cached.
 */
public final class OCServerRepository_Factory implements a_2 {
    private final a_2<Context> contextProvider;

    public OCServerRepository_Factory(a_2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public OCServerRepository get() {
        return newInstance(contextProvider.get());
    }

    public static OCServerRepository_Factory create(a_2<Context> contextProvider) {
        return new OCServerRepository_Factory(contextProvider);
    }

    public static OCServerRepository newInstance(Context context) {
        return new OCServerRepository(context);
    }
}
