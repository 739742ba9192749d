/*
 * Closes a dialog held by either a FindMyGbFragment or a LoginActivity when a dialog button is
 * clicked, with kind choosing how owner is cast.
 */
package app.scan;

import android.app.Dialog;
import android.content.DialogInterface;

import com.dorravel.smart.activity.login.LoginActivity;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    /**
     * 0 casts owner to FindMyGbFragment and any other value casts it to LoginActivity, so a
     * mismatched pair throws ClassCastException on click.
     */
    public final int kind;

    public DismissDialogListener(int _kind, Object _owner) {
        this.kind = _kind;
        this.owner = _owner;
    }

    public final Object owner;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {

        switch (kind) {
            case 0:
                FindMyGbFragment fragment = (FindMyGbFragment) this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                AlertDialog alertDialog = fragment.alertDialog;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // After this the fragment holds no dialog, so a second click dismisses nothing;
                // the login branch leaves its field set.
                fragment.alertDialog = null;
                return;
            default:
                LoginActivity activity = (LoginActivity) this.owner;
                int i = LoginActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Dialog loginDialog = activity.alertDialog;
                if (loginDialog != null) {
                    loginDialog.dismiss();
                }
        }


    }
}
