package app.login;

/**
 * Performs injection for the activity. The injected flag makes repeat calls do nothing.
 */
public final class SignUpInjector implements a.b_2 {
    public final SignUpComponentActivity activity;

    public SignUpInjector(SignUpComponentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        SignUpComponentActivity componentActivity = activity;
        // Injects only once
        if (!componentActivity.injected) {
            // The flag is set before injecting, so a re-entrant call skips injection.
            componentActivity.injected = true;
            ((SignUpActivity_GeneratedInjector) componentActivity.d()).injectSignUpActivity();
        }
    }
}
