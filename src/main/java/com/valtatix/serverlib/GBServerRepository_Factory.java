package com.valtatix.serverlib;

import android.content.Context;

import y5.a_2;

/**
 * Builds GBServerRepository from a Context provider. Nothing is cached.
 */
public final class GBServerRepository_Factory implements a_2 {
    private final a_2<Context> contextProvider;

    public GBServerRepository_Factory(a_2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public GBServerRepository get() {
        return newInstance(contextProvider.get());
    }

    public static GBServerRepository_Factory create(a_2<Context> contextProvider) {
        return new GBServerRepository_Factory(contextProvider);
    }

    public static GBServerRepository newInstance(Context context) {
        return new GBServerRepository(context);
    }
}
