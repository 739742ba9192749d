/*
 * instantiateWorker loads the named class, requires it to extend ListenableWorker, and calls its
 * constructor taking Context and WorkerParameters. Any failure while loading or constructing is
 * logged, and the method returns null instead of throwing. The only exception thrown is for a
 * worker that is already marked used.
 */
package app.work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.lang.reflect.Constructor;

/**
 * A factory that creates instances of {@link ListenableWorker} at runtime by reflection.
 */
public abstract class WorkerFactory {
    /**
     * Evaluates to "WM-WorkerFactory", because the name is shorter than 20 characters.
     */
    public static final String TAG = Logger.tagWithPrefix("WorkerFactory");

    public final ListenableWorker instantiateWorker(
            Context appContext,
            String workerClassName,
            WorkerParameters workerParameters) {

        Class<? extends ListenableWorker> listenableWorkerClass;
        ListenableWorker worker = null;
        try {
            // asSubclass throws ClassCastException for a class that is not a ListenableWorker, and
            // that is caught the same way as a missing class.
            listenableWorkerClass = Class.forName(workerClassName).asSubclass(ListenableWorker.class);
        } catch (Throwable throwable) {
            Logger.getInstance().error(TAG, "Invalid class: " + workerClassName, throwable);
            listenableWorkerClass = null;
        }
        if (listenableWorkerClass != null) {
            try {
                // Only a constructor with exactly these two parameter types is found. An error
                // thrown inside it arrives wrapped, is logged, and leaves worker null.
                Constructor<? extends ListenableWorker> constructor = listenableWorkerClass.getDeclaredConstructor(
                        Context.class,
                        WorkerParameters.class);
                worker = constructor.newInstance(appContext, workerParameters);
            } catch (Throwable throwable) {
                Logger.getInstance().error(TAG, "Could not instantiate " + workerClassName, throwable);
            }
        }
        // A worker that is already marked used is refused with IllegalStateException. A null worker is
        // returned as it is.
        if (worker != null && worker.isUsed()) {
            String message = String.format("WorkerFactory (%s) returned an instance of a ListenableWorker (%s) " +
                            "which has already been invoked. " +
                            "createWorker() must always return a new instance of a ListenableWorker.",
                    getClass().getName(),
                    workerClassName);
            throw new IllegalStateException(message);
        }
        return worker;

    }
}
