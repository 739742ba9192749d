package app.ui;

import androidx.lifecycle.ViewModelProvider;

import app.generated.Provider;
import compat.CompatActivity;
import viewmodels.ViewModelFactories;

public abstract class HiltActivity extends CompatActivity implements Provider {
    public volatile dagger.hilt.android.internal.managers.a_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public final Object getComponent() {
        // Double-checked locking: volatile publishes the manager to other threads, and the lock
        // ensures only one is ever created.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new dagger.hilt.android.internal.managers.a_2(this);
                }
            }
        }

        return componentManager.d();
    }

    public HiltActivity() {
        // Registered in the constructor so the listener exists before any context-available
        // callback can fire.
        addContextAvailableListener(new ActivityInjectionListener(this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.wrap(this, super.getDefaultViewModelProviderFactory());
    }
}
