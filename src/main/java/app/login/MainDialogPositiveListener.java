package app.login;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorravel.smart.activity.login.LoginActivity;
import com.dorravel.smart.activity.main.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * OK on the logout confirmation: clears the signed-in user's stored auth info, opens the login
 * screen and closes the main screen.
 */
public final class MainDialogPositiveListener implements DialogInterface.OnClickListener {

    public final int kind;

    public final MainActivity activity;

    public MainDialogPositiveListener(MainActivity mainActivity, int _kind) {
        this.kind = _kind;
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        mainActivity.getViewModel().serverRepository.clearAuthInfo();
        mainActivity.startActivity(new Intent(mainActivity, LoginActivity.class));
        mainActivity.finish();
    }
}
