/*
 * Hilt-enabled application class that starts GBRepository when the application is created and
 * stops it in onTerminate. It also holds a process-wide LiveData for the current wearable device.
 */
package com.dorravel.smart.app;

import androidx.lifecycle.MutableLiveData;

import application.BaseApplication;

import com.valtatix.devicelib.GBRepository;
import com.valtatix.devicelib.core.device.WearableDevice;

import dagger.hilt.android.HiltAndroidApp;

@HiltAndroidApp(BaseApplication.class)
public final class GBSApp extends Hilt_GBSApp {
    /**
     * Starts as null and, being static, lives for the whole process.
     */
    public static final MutableLiveData<WearableDevice> wearableDevice = new MutableLiveData<>(null);

    @Override
    public final void onCreate() {
        super.onCreate();
        GBRepository.Companion.start(this);
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
        GBRepository.Companion.stop();
    }
}
