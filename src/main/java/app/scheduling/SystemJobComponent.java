/*
 * Builds a ComponentName for WorkManager's SystemJobService in the app's package, taken from the
 * application context, and exposes it along with a log tag.
 */
package app.scheduling;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;

import app.work.Logger;

public final class SystemJobComponent {
    public static final String TAG = Logger.tagWithPrefix("SystemJobInfoConverter");
    public final ComponentName component;

    public SystemJobComponent(Context context) {
        Context appContext = context.getApplicationContext();
        component = new ComponentName(appContext, SystemJobService.class);
    }
}
