/*
 * Context-available listener that injects a LoginActivity through its Hilt component, guarded by
 * the activity's injected flag.
 */
package app.login;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dorravel.smart.activity.login.LoginActivity;

public final class LoginInjector implements OnContextAvailableListener {
    public final LoginComponentActivity activity;

    public LoginInjector(LoginComponentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        LoginComponentActivity componentActivity = activity;
        // Injects only once
        if (!componentActivity.injected) {
            // The flag is set before injection, so a re-entrant callback is ignored. The cast
            // needs the activity to be a LoginActivity.
            componentActivity.injected = true;
            ((LoginActivity_GeneratedInjector) componentActivity.generatedComponent()).injectLoginActivity((LoginActivity) componentActivity);
        }
    }
}
