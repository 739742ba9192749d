/*
 * Creates the explicit Intent naming DorraVelDeviceService by class, using the captured Context,
 * when the lazy delegate is first read. Because the delegate caches the result, every bindService
 * call from one device passes the same Intent object.
 */
package com.valtatix.devicelib.core.device;

import android.content.Context;
import android.content.Intent;

import com.valtatix.devicelib.core.service.DorraVelDeviceService;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Explicit intent for DorraVelDeviceService, which connect() uses to bind.
 */
final class WearableDevice$serviceIntent$2 extends Lambda<Intent> implements Function0<Intent> {
    public final Context $context;

    public WearableDevice$serviceIntent$2(Context context) {
        super(0);
        this.$context = context;
    }

    @Override
    public final Intent invoke() {
        return new Intent(this.$context, DorraVelDeviceService.class);
    }
}
