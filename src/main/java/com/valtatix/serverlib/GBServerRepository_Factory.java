/*
 * Dagger factory for GBServerRepository. Each get call asks the provider for a Context and builds
 * a new repository through newInstance, caching nothing. The static create and newInstance let
 * generated code build the factory or the repository directly.
 */
package com.valtatix.serverlib;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GBServerRepository_Factory implements Factory<GBServerRepository> {
    private final Provider<Context> contextProvider;

    public GBServerRepository_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public GBServerRepository get() {
        return newInstance(contextProvider.get());
    }

    public static GBServerRepository_Factory create(Provider<Context> contextProvider) {
        return new GBServerRepository_Factory(contextProvider);
    }

    public static GBServerRepository newInstance(Context context) {
        return new GBServerRepository(context);
    }
}
