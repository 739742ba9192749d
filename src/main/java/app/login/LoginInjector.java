package app.login;

/**
 * Performs injection for the activity. The injected flag makes repeat calls do nothing.
 */
public final class LoginInjector implements a.b_2 {
    public final LoginComponentActivity activity;

    public LoginInjector(LoginComponentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        LoginComponentActivity componentActivity = activity;
        // Injects only once
        if (!componentActivity.injected) {
            // The flag is set before injecting, so a re-entrant call skips injection.
            componentActivity.injected = true;
            ((LoginActivity_GeneratedInjector) componentActivity.d()).injectLoginActivity();
        }
    }
}
