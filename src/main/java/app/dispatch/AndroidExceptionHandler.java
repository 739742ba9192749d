/*
 * Serves as a coroutine context element, built with the exception-handler key, that forwards each
 * exception it receives to the platform's uncaught exception pre-handler on two API levels. The
 * first call resolves the pre-handler getter and caches it. Each later call invokes that getter
 * again and forwards only when a handler comes back.
 */
package app.dispatch;

import android.os.Build;

import contexts.AbstractHandler;
import contexts.CoroutineContext;

import coroutine.ExceptionHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * On API levels 26 and 27, passes the exception to the thread's uncaught exception
 * pre-handler, which is looked up reflectively once and then cached.
 */
public final class AndroidExceptionHandler
    extends AbstractHandler
    implements ExceptionHandler {
    // Holds this object until the lookup has run, then the method found or null.
    private volatile Object _preHandler = this;

    @Override
    public void handleException(CoroutineContext context,
                                Throwable exception)
        throws IllegalAccessException, InvocationTargetException {
        int sdk = Build.VERSION.SDK_INT;
        // The range admits only 26 and 27; on 25 or 28 the method returns without doing anything.
        if (26 <= sdk && sdk < 28) {
            Object cached = this._preHandler;
            Method method;
            // Comparing with this, not null, lets a cached null mean the lookup already failed, so
            // it is not retried.
            if (cached != this) {
                method = (Method) cached;
            } else {
                try {
                    Method m = Thread.class.getDeclaredMethod(
                        "getUncaughtExceptionPreHandler");
                    // Only a public static method is kept, since it is invoked below with a null
                    // receiver.
                    method = Modifier.isPublic(m.getModifiers()) && Modifier.isStatic(m.getModifiers())
                        ? m
                        : null;
                } catch (Throwable ignored) {
                    method = null;
                }
                this._preHandler = method;
            }
            Thread.UncaughtExceptionHandler result;
            if (method != null) {
                Object handler = method.invoke((Object) null);
                result = handler instanceof Thread.UncaughtExceptionHandler
                    ? (Thread.UncaughtExceptionHandler) handler
                    : null;
            } else {
                result = null;
            }
            Thread.UncaughtExceptionHandler uncaughtHandler = result;
            // When no pre-handler is found, this method passes the exception nowhere.
            if (result != null) {
                uncaughtHandler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }

    public AndroidExceptionHandler() {
        super(ExceptionHandler.Key.key);
    }
}
