package common.core.app;

import android.app.NotificationManager;
import android.content.Context;

import java.io.File;

import app.common.util.AppState;
import app.core.util.AppContext;

/**
 * The older versions' start-up step (the watch app names it ContextUtils): keeps the application
 * context and the storage path in {@link AppContext}, and the app's NotificationManager in every
 * name the state holder reads it under, so each null-checked cancel reaches the one manager.
 */
public class AppSetup {

    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        AppContext.context = appContext;
        AppContext.storagePath = new File(appContext.getFilesDir(), "DorraVel").getPath();
        NotificationManager manager =
                (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        AppState.notificationManager = manager;
        AppState.alertNotificationManager = manager;
        AppState.backupNotificationManager = manager;
        AppState.downloadNotificationManager = manager;
        AppState.legacyNotificationManager = manager;
        AppState.secondaryNotificationManager = manager;
        AppState.mNotificationManager = manager;
    }
}
