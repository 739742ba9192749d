/*
 * Click handler for the login screen, with kind selecting the action. Kind 0 shows a progress
 * dialog, stores it on the activity and sends the trimmed ID and password, with the remember-login
 * choice, to the server repository for authentication. Any other kind opens
 * ForgotPasswordActivity.
 */
package app.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorravel.main.R;
import com.dorravel.smart.activity.login.ForgotPasswordActivity;
import com.dorravel.smart.activity.login.LoginActivity;
import com.dorravel.smart.support.view.LocaleEditPasswordText;
import com.dorravel.smart.viewmodel.LoginViewModel;

import app.ui.dialog.ProgressDialogFragment;
import kotlin.text.StringsKt;

public final class LoginButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final LoginActivity activity;

    public LoginButtonClickListener(LoginActivity loginActivity, int type) {
        this.kind = type;
        this.activity = loginActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> {
                LoginActivity loginActivity = this.activity;
                ProgressDialogFragment dialog = new ProgressDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("MESSAGE", loginActivity.getString(R.string.Processing_login_word));
                dialog.setArguments(bundle);
                dialog.show(loginActivity.getSupportFragmentManager(), "StatusProgressDialog");
                // Stored on the activity so LoginObserver can dismiss it when a login result or
                // network error arrives.
                loginActivity.progressDialog = dialog;
                LoginViewModel model = loginActivity.getViewModel();
                // Leading and trailing whitespace is stripped, e.g. " user1 " is sent as "user1".
                String userId = StringsKt.trim(((EditText) loginActivity.binding.idInput).getText().toString()).toString();
                // String.valueOf turns a null Editable into the text "null" rather than throwing.
                String userPw = StringsKt.trim(String.valueOf(((LocaleEditPasswordText) loginActivity.binding.passwordInput).getText())).toString();
                boolean rememberLogin = loginActivity.getViewModel().rememberLogin;
                // The request goes out after the dialog is shown and carries the fixed version
                // string "2.1.4" next to the credentials.
                model.serverRepository.requestUserAuth(userId, userPw, rememberLogin, "2.1.4");
            }
            default -> {
                LoginActivity loginActivity = this.activity;
                loginActivity.startActivity(new Intent(loginActivity, ForgotPasswordActivity.class));
            }
        }
    }
}
