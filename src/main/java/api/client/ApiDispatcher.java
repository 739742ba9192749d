/*
 * Abstract, deprecated dispatcher that exposes its Looper and submits single requests or batches,
 * each returning an a_2 result.
 */
package api.client;

import android.os.Looper;

import com.google.android.gms.common.api.internal.a_2;

import app.location.ApiRequest;
import app.location.ApiBatch;

import api.internal.ConnectionFailedListener;
import api.internal.ConnectionListener;

import java.util.Collections;
import java.util.WeakHashMap;

@Deprecated
public abstract class ApiDispatcher {
    static {
        Collections.newSetFromMap(new WeakHashMap<>());
    }

    @Deprecated
    public interface ConnectionFailedCallbacks extends ConnectionFailedListener {
    }

    @Deprecated
    public interface ConnectionCallbacks extends ConnectionListener {
    }

    /**
     * Looper that the dispatcher's work is tied to.
     */
    public abstract Looper getLooper();

    public abstract a_2 submitRequest(ApiRequest request);

    public abstract a_2 submitBatch(ApiBatch batch);
}
