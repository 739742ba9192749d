package app.fragments;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.login.MainDialogNegativeListener;
import app.login.MainDialogPositiveListener;
import com.dorravel.main.R;
import com.dorravel.smart.activity.main.MainActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * One listener class serves several views. index 0 toggles the drawer, 1 asks to confirm logout,
 * and any other value toggles the drawer at the root screen or goes back elsewhere.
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
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                DrawerLayout drawer = mainActivity.getDrawerLayout();
                if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START); else drawer.openDrawer(GravityCompat.START);
                return;
            case 1:
                MainActivity mainActivity2 = this.activity;
                int i2 = MainActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(mainActivity2, "this$0");
                // Asks for confirmation before logging out of the account.
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity2);
                // Title, message and both buttons are set on the builder before the dialog is
                // built.
                builder.setTitle(R.string.settings_account);
                builder.setMessage(R.string.settings_logout);
                MainDialogPositiveListener positiveListener = new MainDialogPositiveListener(mainActivity2, 2);
                builder.setPositiveButton(R.string.Ok_word, positiveListener);
                MainDialogNegativeListener negativeListener = new MainDialogNegativeListener(mainActivity2, 1);
                builder.setNegativeButton(R.string.Cancel_word, negativeListener);
                // Shown immediately. The reference is stored on the activity only after show()
                // returns.
                AlertDialog dialog = builder.create();
                dialog.show();
                // Keeps the dialog reachable from the activity after this listener returns.
                mainActivity2.logoutDialog = dialog;
                return;
            default:
                MainActivity mainActivity3 = this.activity;
                int i3 = MainActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(mainActivity3, "this$0");
                // At the root (drawer indicator shown) the icon opens or closes the drawer; on a
                // stacked screen it goes back.
                if (mainActivity3.getDrawerToggle().isDrawerIndicatorEnabled()) {
                    DrawerLayout drawer3 = mainActivity3.getDrawerLayout();
                    if (drawer3.isDrawerOpen(GravityCompat.START)) drawer3.closeDrawer(GravityCompat.START); else drawer3.openDrawer(GravityCompat.START);
                } else {
                    mainActivity3.onBackPressed();
                }
                return;
        }
    }
}
