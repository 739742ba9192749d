package app.fragments;

import android.view.View;

import androidx.appcompat.app.AlertController;

import app.login.MainDialogNegativeListener;
import app.login.MainDialogPositiveListener;
import com.dorravel.main.R;
import com.dorravel.smart.activity.main.MainActivity;
import n6.Intrinsics;

/**
 * One listener class serves several views. index 0 toggles the menu, 1 asks to confirm logout, and
 * any other value closes an open menu or goes back.
 */
public final class MainMenuClickListener implements View.OnClickListener {
    public final int index;

    public final MainActivity activity;

    public MainMenuClickListener(MainActivity mainActivity, int i) {
        this.index = i;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.index) {
            case 0:
                MainActivity mainActivity = this.activity;
                int i = MainActivity.DEFAULT_CODE;
                Intrinsics.f(mainActivity, "this$0");
                mainActivity.getMenuController().toggle();
                return;
            case 1:
                MainActivity mainActivity2 = this.activity;
                int i2 = MainActivity.DEFAULT_CODE;
                Intrinsics.f(mainActivity2, "this$0");
                // Asks for confirmation before logging out of the account.
                androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(mainActivity2);
                AlertController.b_2 params = builder.a;
                // Title, message and both buttons are written straight into the builder's params
                // before the dialog is built.
                params.d = params.a.getText(R.string.settings_account);
                AlertController.b_2 params2 = builder.a;
                params2.f = params2.a.getText(R.string.settings_logout);
                MainDialogPositiveListener positiveListener = new MainDialogPositiveListener(mainActivity2, 2);
                AlertController.b_2 params3 = builder.a;
                params3.g = params3.a.getText(R.string.Ok_word);
                AlertController.b_2 params4 = builder.a;
                params4.h = positiveListener;
                MainDialogNegativeListener negativeListener = new MainDialogNegativeListener(mainActivity2, 1);
                params4.i = params4.a.getText(R.string.Cancel_word);
                builder.a.j = negativeListener;
                // Shown immediately. The reference is stored on the activity only after show()
                // returns.
                androidx.appcompat.app.b_2 dialog = builder.a();
                dialog.show();
                // Keeps the dialog reachable from the activity after this listener returns.
                mainActivity2.logoutDialog = dialog;
                return;
            default:
                MainActivity mainActivity3 = this.activity;
                int i3 = MainActivity.DEFAULT_CODE;
                Intrinsics.f(mainActivity3, "this$0");
                // Back closes an open menu first and leaves the screen only when the menu is
                // already shut.
                if (mainActivity3.getMenuState().isOpen) {
                    mainActivity3.getMenuController().toggle();
                } else {
                    mainActivity3.onBackPressed();
                }
                return;
        }
    }
}
