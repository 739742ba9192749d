package base;

import android.app.Activity;
import android.view.View;

/**
 * Closes a screen from its toolbar button. kind names the screen (0 sign-up, 2 version); every
 * kind finishes the activity.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final Activity activity;

    public ActivityClickListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
