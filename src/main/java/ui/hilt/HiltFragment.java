/*
 * Base fragment that supplies a Hilt component, a wrapped context and a Hilt view-model factory,
 * and injects itself once when attached. On attach it wraps the fragment's context the first time,
 * then calls inject, which lazily builds the FragmentComponentManager and passes the fragment to
 * its injector. getContext and the layout inflater both hand out wrapped contexts, so views see
 * the fragment's component. The instance must be a MainFragment, or the cast in inject throws.
 */
package ui.hilt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class HiltFragment extends Fragment implements GeneratedComponentManager<Object> {
    public ViewComponentManager.FragmentContextWrapper fragmentContextWrapper;
    /**
     * Holds the get-context-fix flag check. When true, getContext keeps returning the wrapper even
     * when the fragment has no context of its own.
     */
    public boolean contextReady;
    /**
     * Volatile for the double-checked creation in generatedComponent.
     */
    public volatile FragmentComponentManager component;
    public final Object lock = new Object();
    public boolean injected = false;

    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The inflater is cloned with a Hilt context wrapper, so the views it inflates can reach
        // the fragment's component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    public final void initializeComponentContext() {
        // Built only once. Later attaches keep the first wrapper, and onAttach checks that it
        // belongs to the same activity.
        if (this.fragmentContextWrapper == null) {
            Context context = super.getContext();
            this.fragmentContextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(context, this);
            this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the unlocked check skips the lock once the manager exists, and
        // the locked check stops two threads from each creating one.
        if (this.component == null) {
            synchronized (this.lock) {
                if (this.component == null) {
                    this.component = new FragmentComponentManager(this);
                }
            }
        }
        return this.component.generatedComponent();
    }

    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory defaultViewModelProviderFactory = super.getDefaultViewModelProviderFactory();
        // Hilt's factory for @HiltViewModel classes, wrapping the default one.
        return DefaultViewModelFactories.getFragmentFactory(this, defaultViewModelProviderFactory);
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ViewComponentManager.FragmentContextWrapper contextWrapper = this.fragmentContextWrapper;
        // A repeat attach must use the activity the existing wrapper was built from; otherwise
        // checkState throws with this message.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    public void inject() {
        // Guard so a second onAttach, through either overload, does not inject again.
        if (!this.injected) {
            this.injected = true;
            // The component is cast to MainFragmentInjector and this fragment to MainFragment; any
            // other subclass fails the cast.
            MainFragmentInjector injector = (MainFragmentInjector) generatedComponent();
            MainFragment fragment = (MainFragment) this;
            injector.injectMainFragment(fragment);
        }
    }

    public Context getContext() {
        // With no fragment context and contextReady false, this returns null instead of a wrapper.
        if (super.getContext() == null && !this.contextReady) {
            return null;
        }
        // Makes sure the wrapper exists before it is returned.
        initializeComponentContext();
        return this.fragmentContextWrapper;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }
}
