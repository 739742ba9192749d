/*
 * Binder stub that receives a Status from the remote side and passes it unchanged to the held
 * result holder through setResult.
 */
package api.internal;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.IStatusCallback;

public final class StatusCallback extends IStatusCallback.Stub {
    public final BaseImplementation.ResultHolder<Status> completer;

    public StatusCallback(BaseImplementation.ResultHolder<Status> completer) {
        this.completer = completer;
    }

    @Override
    public final void onResult(Status s) {
        completer.setResult(s);
    }
}
