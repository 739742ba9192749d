/*
 * Checked exception that wraps a Status. Its message is "code: text", and the text is empty when
 * the status message is null, for example "8: ".
 */
package api.client;

import com.google.android.gms.common.api.Status;

public class ApiException extends Exception {

    @Deprecated
    public final Status status;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
        this.status = status;
    }
}
