/*
 * Context-available listener that injects a SignUpActivity through its Hilt component, guarded by
 * the activity's injected flag.
 */
package app.login;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dorravel.smart.activity.login.SignUpActivity;

public final class SignUpInjector implements OnContextAvailableListener {
    public final SignUpComponentActivity activity;

    public SignUpInjector(SignUpComponentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        SignUpComponentActivity componentActivity = activity;
        // Injects only once
        if (!componentActivity.injected) {
            // Setting the flag first means a callback that re-enters during injection is ignored.
            // The cast requires a SignUpActivity.
            componentActivity.injected = true;
            ((SignUpActivity_GeneratedInjector) componentActivity.generatedComponent()).injectSignUpActivity((SignUpActivity) componentActivity);
        }
    }
}
