package app.core.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short messages to the user: a Toast on the app context, shown on the main thread whichever
 * thread asks. The versions call it statically or through an instance (new Toaster().show), and
 * the watch app names it NoticeHelper and its call announce.
 */
public class Toaster {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppContext.context, message, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContext.context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /** {@link #show}, as the cast screen names it. */
    public static void showToast(String message) {
        show(message);
    }

    /** {@link #show} of a string resource. */
    public static void showResource(int resId) {
        show(AppContext.context.getString(resId));
    }

    /** {@link #show}, as the watch's green view names it (a hole change). */
    public static void announce(String message) {
        show(message);
    }
}
