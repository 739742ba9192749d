/*
 * Base activity for the sign-up screen. The constructor adds a listener that injects the activity
 * once its context is available. generatedComponent() builds the ActivityComponentManager lazily
 * with double-checked locking, and the injector's call is normally the first. ViewModels are
 * created through Hilt's activity factory layered over the default factory.
 */
package app.login;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Base class that sets up Hilt injection for the SignUpActivity.
 */
public abstract class SignUpComponentActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
    /**
     * Volatile so the double-checked creation in generatedComponent() publishes a fully built
     * manager.
     */
    public volatile ActivityComponentManager componentManager;

    /**
     * Guards the locked second check that assigns componentManager.
     */
    public final Object lock = new Object();

    /**
     * Marked true by SignUpInjector ahead of injecting, making later context-available callbacks
     * do nothing.
     */
    public boolean injected = false;

    public SignUpComponentActivity() {
        super();
        // The listener is attached at construction, before any context-available callback can run.
        addOnContextAvailableListener(new SignUpInjector(this));
    }

    @Override
    public final Object generatedComponent() {
        // The outer check skips the lock once the manager is built. The inner one keeps racing
        // threads from creating two.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    @NonNull
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory so Hilt can provide ViewModels with injected dependencies.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
