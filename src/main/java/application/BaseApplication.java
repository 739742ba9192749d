package application;

import android.app.Application;

/**
 * Base of the program's Application; Hilt's generated Hilt_GBSApp extends it.
 */
public abstract class BaseApplication extends Application {
}
