/*
 * Hilt calls these static providers with the application context, and @Singleton in
 * SingletonComponent keeps the first repository each one returns.
 */
package com.valtatix.serverlib;

import android.content.Context;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.qualifiers.ApplicationContext;
import dagger.hilt.components.SingletonComponent;

/**
 * Gives the app one GBServerRepository and one OCServerRepository for the whole process.
 */
@Module
@InstallIn(SingletonComponent.class)
public final class ServerLibModule {
    /**
     * The constructor is private because every provider is static, so Hilt never has to create the
     * module.
     */
    private ServerLibModule() {
    }

    @Provides
    @Singleton
    public static GBServerRepository provideGBServerRepository(@ApplicationContext Context context) {
        // newInstance builds the repository from the application context alone.
        return GBServerRepository_Factory.newInstance(context);
    }

    @Provides
    @Singleton
    public static OCServerRepository provideOCServerRepository(@ApplicationContext Context context) {
        return OCServerRepository_Factory.newInstance(context);
    }
}
