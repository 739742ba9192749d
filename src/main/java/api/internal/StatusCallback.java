package api.internal;

import com.google.android.gms.common.api.Status;

import results.StatusResultSink;

/**
 * Binder callback that hands each received status straight to its result sink.
 */
public final class StatusCallback extends IStatusCallback.Stub {
    public final ResultSink<Status> completer;

    public StatusCallback(StatusResultSink completer) {
        this.completer = completer;
    }

    @Override
    public final void onResult(Status s) {
        completer.deliver(s);
    }
}
