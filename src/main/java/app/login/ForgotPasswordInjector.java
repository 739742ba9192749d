/*
 * Context-available listener that injects a ForgotPasswordActivity through its generated Hilt
 * component, guarded by the activity's injected flag.
 */
package app.login;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dorravel.smart.activity.login.ForgotPasswordActivity;

public final class ForgotPasswordInjector implements OnContextAvailableListener {
    public final ForgotPasswordComponentActivity activity;

    public ForgotPasswordInjector(ForgotPasswordComponentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        ForgotPasswordComponentActivity componentActivity = activity;
        // Injects only once
        if (!componentActivity.injected) {
            // The flag is set before injecting, so a callback that re-enters during injection
            // finds it true and returns. The cast below requires the activity to be a
            // ForgotPasswordActivity.
            componentActivity.injected = true;
            ((ForgotPasswordActivity_GeneratedInjector) componentActivity.generatedComponent()).injectForgotPasswordActivity((ForgotPasswordActivity) componentActivity);
        }
    }
}
