package ui.hilt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.generated.Provider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

import flags.FragmentGetContextFix;

import java.util.Objects;

import util.LazyFactory;

import viewmodel.HiltViewModelFactory;
import viewmodel.ViewModelFactories;

/**
 * Base fragment that creates its Hilt component lazily and wraps its context, so views and
 * injection resolve against this fragment.
 */
public abstract class HiltFragment extends Fragment implements Provider {
    public ViewComponentManager.FragmentContextWrapper fragmentContextWrapper;
    public boolean contextReady;
    /**
     * Volatile for the double-checked creation in generatedComponent.
     */
    public volatile FragmentComponentManager component;
    public final Object lock = new Object();
    public boolean injected = false;

    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The inflater is cloned with the wrapper context so views inflated through it can reach
        // this fragment's component.
        return onGetLayoutInflater.cloneInContext(new ViewComponentManager.FragmentContextWrapper(onGetLayoutInflater, this));
    }

    public final void initializeComponentContext() {
        // The wrapper is created once. Later calls keep it, and contextReady is fixed at that
        // first call.
        if (this.fragmentContextWrapper == null) {
            Context context = super.getContext();
            this.fragmentContextWrapper = new ViewComponentManager.FragmentContextWrapper(context, this);
            this.contextReady = FragmentGetContextFix.isEnabled(super.getContext());
        }
    }

    public final Object generatedComponent() {
        if (this.component == null) {
            synchronized (this.lock) {
                // Re-checked under the lock so concurrent callers share one component manager.
                if (this.component == null) {
                    this.component = new FragmentComponentManager(this);
                }
            }
        }
        return this.component.generatedComponent();
    }

    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory defaultViewModelProviderFactory = super.getDefaultViewModelProviderFactory();
        ViewModelFactories.FactoryInfo factoryInfo = ((ViewModelFactories.FactoryEntryPoint) LazyFactory.entryPoint(this, ViewModelFactories.FactoryEntryPoint.class)).getFactoryInfo();
        // Serves as a null check: a missing factory info throws here.
        factoryInfo.getClass();
        return new HiltViewModelFactory(factoryInfo.viewModelKeys, Objects.requireNonNull(defaultViewModelProviderFactory), factoryInfo.componentBuilder);
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ViewComponentManager.FragmentContextWrapper contextWrapper = this.fragmentContextWrapper;
        // The first attach always passes because no wrapper exists yet. A later attach to a
        // different activity fails, since the wrapper would still point at the old one.
        LazyFactory.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    public void inject() {
        // Both onAttach overloads call this, so the flag keeps injection to a single run per
        // instance.
        if (!this.injected) {
            this.injected = true;
            MainFragmentInjector injector = (MainFragmentInjector) generatedComponent();
            MainFragment fragment = (MainFragment) this;
            injector.injectMainFragment();
        }
    }

    public Context getContext() {
        // Returns null while unattached unless the flag was enabled at first init. With the flag,
        // the wrapper is returned even without a live context.
        if (super.getContext() == null && !this.contextReady) {
            return null;
        }
        initializeComponentContext();
        return this.fragmentContextWrapper;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }
}
