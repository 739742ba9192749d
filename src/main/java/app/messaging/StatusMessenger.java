package app.messaging;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short status message from a string resource.
 */
public final class StatusMessenger {
    private final Context context;

    public StatusMessenger(Context context) {
        this.context = context;
    }

    public final void show(int messageId) {
        Toast.makeText(this.context, messageId, Toast.LENGTH_SHORT).show();
    }
}
