/*
 * Observer for the login screen, with kind deciding what it receives. Kind 0 takes a Boolean
 * network-error flag, and any other kind takes a LoginViewModel.LoginResult. Both paths dismiss
 * the progress dialog stored by LoginButtonClickListener. They then show either a short notice
 * through the activity's notifier, or an alert kept in alertDialog and closed by a
 * DismissDialogListener of type 1. A successful result opens MainActivity and finishes the login
 * activity.
 */
package app.login;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import com.dorravel.main.R;
import com.dorravel.smart.activity.login.LoginActivity;
import com.dorravel.smart.activity.main.MainActivity;
import com.dorravel.smart.viewmodel.LoginViewModel;

import app.dialog.DialogUtils;
import app.scan.DismissDialogListener;

public final class LoginObserver implements Observer {
    public final int kind;
    public final LoginActivity activity;

    public LoginObserver(LoginActivity loginActivity, int type) {
        this.kind = type;
        this.activity = loginActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        Integer okText = R.string.Ok_word;
        switch (kind) {
            case 0 -> {
                // Network error
                LoginActivity loginActivity = this.activity;
                Boolean networkError = (Boolean) obj;
                // Boolean.TRUE.equals treats null and false alike, so only a true value dismisses
                // the dialog and shows the alert.
                if (Boolean.TRUE.equals(networkError)) {
                    DialogFragment progress = loginActivity.progressDialog;
                    // Null-checked because the progress dialog field may be unset when a value
                    // arrives.
                    if (progress != null) {
                        progress.dismiss();
                    }
                    loginActivity.alertDialog = DialogUtils.alertWithMessageId(loginActivity, R.string.CheckNetworkStatus,
                            okText, new DismissDialogListener(1, loginActivity));
                }
            }
            default -> {
                LoginActivity loginActivity = this.activity;
                LoginViewModel.LoginResult result = (LoginViewModel.LoginResult) obj;
                DialogFragment progress = loginActivity.progressDialog;
                if (progress != null) {
                    progress.dismiss();
                }
                // A null result skips all messages and navigation, but the progress dialog has
                // already been dismissed above.
                if (result != null) {
                    // Zero means no notifier message. Codes that build an alert leave it at 0, so
                    // no notice is shown on top of the alert.
                    int messageId = 0;
                    switch (result.code) {
                        // Code 0 shows nothing, but result.success below still decides whether to
                        // navigate.
                        case 0 -> {
                        }
                        case 1 -> messageId = R.string.Network_connection_failed;
                        case 2 -> messageId = R.string.Please_check_your_ID_or_Password;
                        case 3 -> messageId = R.string.No_member_information;
                        case 10 -> messageId = R.string.Login_Success_word;
                        // Pending login formats the result's email into the message and shows it
                        // as an alert rather than a notice.
                        case 11 -> {
                            String message = loginActivity.getString(R.string.Login_Pending_word, result.email);
                            loginActivity.alertDialog = DialogUtils.alertWithMessage(loginActivity, message, okText,
                                    new DismissDialogListener(1, loginActivity));
                        }
                        case 21 -> messageId = R.string.Please_check_your_ID;
                        // errorCode carries the failed-attempt count here. For example, 3 gives
                        // the incorrect-password message with 3 filled in, while 10 or more
                        // switches to the fixed popup text without a count.
                        case 22 -> {
                            int failCount = result.errorCode;
                            String message;
                            if (failCount < 10) {
                                message = loginActivity.getString(R.string.login_fail_incorrect_pw, Integer.valueOf(failCount));
                            } else {
                                message = loginActivity.getString(R.string.login_fail_popup_msg);
                            }
                            loginActivity.alertDialog = DialogUtils.alertWithMessage(loginActivity, message, okText,
                                    new DismissDialogListener(1, loginActivity));
                        }
                        // Any unlisted code, such as 4 or 12, shows the generic login error alert.
                        default -> loginActivity.alertDialog = DialogUtils.alertWithMessageId(loginActivity,
                                R.string.Login_Error_Message, okText, new DismissDialogListener(1, loginActivity));
                    }
                    if (messageId != 0) {
                        loginActivity.notifier.show(messageId);
                    }
                    // Navigation depends on result.success alone, whichever code branch ran above.
                    if (result.success) {
                        loginActivity.startActivity(new Intent(loginActivity, MainActivity.class));
                        loginActivity.finish();
                    }
                }
            }
        }
    }
}
