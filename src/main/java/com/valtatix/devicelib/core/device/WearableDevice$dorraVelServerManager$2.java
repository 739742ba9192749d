/*
 * Builds the DorraVelServerManager behind a WearableDevice's lazy delegate. On first read, invoke
 * creates a new manager from the captured Context and the owning device, which implements
 * DorraVelServerManager.Callback. The delegate then returns that same manager on every later read.
 */
package com.valtatix.devicelib.core.device;

import android.content.Context;

import com.valtatix.devicelib.core.service.server.dorravel.DorraVelServerManager;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class WearableDevice$dorraVelServerManager$2 extends Lambda<DorraVelServerManager> implements Function0<DorraVelServerManager> {
    public final Context $context;
    public final WearableDevice this$0;

    public WearableDevice$dorraVelServerManager$2(Context context, WearableDevice device) {
        super(0);
        this.$context = context;
        this.this$0 = device;
    }

    @Override
    public final DorraVelServerManager invoke() {
        return new DorraVelServerManager(this.$context, this.this$0);
    }
}
