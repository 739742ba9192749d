/*
 * Click handler for the login screen. Kind 0 flips the view model's remember-login flag and shows
 * or clears the check mark to match. Any other kind opens SignUpActivity.
 */
package app.login;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dorravel.main.R;
import com.dorravel.smart.activity.login.LoginActivity;
import com.dorravel.smart.activity.login.SignUpActivity;

public final class LoginSignUpClickListener implements View.OnClickListener {
    public final int kind;
    public final LoginActivity activity;

    public LoginSignUpClickListener(LoginActivity loginActivity, int type) {
        this.kind = type;
        this.activity = loginActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> {
                // Toggles the remember-login check mark
                LoginActivity loginActivity = this.activity;
                // The image is set from the old flag before it is flipped: false shows ic_check,
                // and true clears the image with resource 0.
                if (!loginActivity.getViewModel().rememberLogin) {
                    ImageView check = (ImageView) loginActivity.binding.rememberCheck;
                    // If rememberCheck is null, only the flag changes and nothing is drawn.
                    if (check != null) {
                        check.setImageResource(R.drawable.ic_check);
                    }
                } else {
                    ImageView check = (ImageView) loginActivity.binding.rememberCheck;
                    if (check != null) {
                        check.setImageResource(0);
                    }
                }
                // Flipping after the image update keeps the icon and flag in step, e.g. false
                // leads to the check shown and the flag becoming true.
                loginActivity.getViewModel().rememberLogin = !loginActivity.getViewModel().rememberLogin;
            }
            default -> {
                LoginActivity loginActivity = this.activity;
                loginActivity.startActivity(new Intent(loginActivity, SignUpActivity.class));
            }
        }
    }
}
