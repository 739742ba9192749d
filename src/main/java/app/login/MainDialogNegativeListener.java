/*
 * Bound to one MainActivity, onClick reads that activity's logoutDialog field, dismisses the
 * dialog if one is set, then clears the field.
 */
package app.login;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dorravel.smart.activity.main.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Cancel on the logout confirmation: closes the dialog and drops the activity's reference to it.
 */
public final class MainDialogNegativeListener implements DialogInterface.OnClickListener {

    public final int kind;

    public final MainActivity activity;

    public MainDialogNegativeListener(MainActivity mainActivity, int _kind) {
        this.kind = _kind;
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity mainActivity = this.activity;
        // Throws NullPointerException naming "this$0" if the constructor was given a null
        // activity, before any field is read.
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        AlertDialog logoutDialog = mainActivity.logoutDialog;
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
        // Cleared even when it was already null, so the field always ends null.
        mainActivity.logoutDialog = null;
    }
}
