package app.fragments;

import androidx.lifecycle.ViewModelProvider;

public abstract class InjectableActivity extends d.e_2 implements w5.b_2 {
    /**
     * Must stay volatile so the double-checked creation in d() publishes a fully built manager.
     */
    public volatile dagger.hilt.android.internal.managers.a_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public InjectableActivity() {
        v(new ActivityInjector(this));
    }

    @Override
    public final Object d() {
        // The second null check inside the lock stops two threads from each creating a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new dagger.hilt.android.internal.managers.a_2(this);
                }
            }
        }
        return componentManager.d();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory instead of replacing it.
        return t5.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }
}
