package api.client;

import com.google.android.gms.common.api.Status;

public class ApiException extends Exception {

    @Deprecated
    public final Status status;

    public ApiException(Status status) {
        // Message is "f: g", with nothing after the colon when g is null.
        super(status.f + ": " + (status.g != null ? status.g : ""));
        this.status = status;
    }
}
