package app.login;

/**
 * Performs injection for the activity. The injected flag makes repeat calls do nothing.
 */
public final class ForgotPasswordInjector implements a.b_2 {
    public final ForgotPasswordComponentActivity activity;

    public ForgotPasswordInjector(ForgotPasswordComponentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        ForgotPasswordComponentActivity componentActivity = activity;
        // Injects only once
        if (!componentActivity.injected) {
            // The flag is set before injecting, so a re-entrant call skips injection.
            componentActivity.injected = true;
            ((ForgotPasswordActivity_GeneratedInjector) componentActivity.d()).injectForgotPasswordActivity();
        }
    }
}
