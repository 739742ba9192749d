package app.login;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.a_2;

/**
 * Base class that sets up Hilt injection for the LoginActivity.
 */
public abstract class LoginComponentActivity extends d.e_2 implements w5.b_2 {
    /**
     * Volatile so the double-checked creation in d() publishes a fully built manager.
     */
    public volatile a_2 componentManager;

    public final Object lock = new Object();

    public boolean injected = false;

    public LoginComponentActivity() {
        super();
        v(new LoginInjector(this));
    }

    @Override
    public final Object d() {
        // The unlocked check skips the lock once the manager exists. The second check stops two
        // threads from each creating one.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new a_2(this);
                }
            }
        }
        return componentManager.d();
    }

    @Override
    @NonNull
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return t5.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }
}
