/*
 * Dagger factory for OCServerRepository. Every get pulls a Context from the provider and returns a
 * fresh repository via newInstance, with nothing cached. The static create and newInstance build
 * the factory or the repository without an instance.
 */
package com.valtatix.serverlib;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OCServerRepository_Factory implements Factory<OCServerRepository> {
    private final Provider<Context> contextProvider;

    public OCServerRepository_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public OCServerRepository get() {
        return newInstance(contextProvider.get());
    }

    public static OCServerRepository_Factory create(Provider<Context> contextProvider) {
        return new OCServerRepository_Factory(contextProvider);
    }

    public static OCServerRepository newInstance(Context context) {
        return new OCServerRepository(context);
    }
}
