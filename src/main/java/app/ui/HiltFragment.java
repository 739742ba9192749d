/*
 * Base fragment that gives Hilt a fragment-scoped context wrapper and injects itself as a
 * SettingsFragment when attached. The wrapper is built once from the real host context. getContext
 * hands out the wrapper, and the layout inflater is built on a wrapper too, so callers and
 * inflated views see a Hilt-aware context rather than the raw one.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.Preconditions;
import ui.hilt.MainFragment;

public abstract class HiltFragment extends MainFragment {
    public ViewComponentManager.FragmentContextWrapper contextWrapper;
    public boolean needsContextWrapper;
    public boolean injected = false;

    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Records, once and from the real context, whether the getContext fix is disabled.
            // getContext uses this to decide whether to keep returning the wrapper after detach.
            this.needsContextWrapper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Cloning the inflater into a wrapper context makes views inflated by this fragment
        // resolve their context through Hilt.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final void inject() {
        if (!this.injected) {
            this.injected = true;
            FragmentComponent component = (FragmentComponent) this.generatedComponent();
            SettingsFragment fragment = (SettingsFragment) this;
            component.inject(fragment);
        }
    }

    @Override
    public final Context getContext() {
        // Before any attach the flag is still false, so a detached fragment yields null. Once the
        // flag is true, the stored wrapper is returned even when there is no host.
        if (super.getContext() == null && !this.needsContextWrapper) {
            return null;
        }
        this.ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ViewComponentManager.FragmentContextWrapper contextWrapper = this.contextWrapper;
        // A repeat attach must pass: either no wrapper yet, or findActivity of it is this same activity
        // instance.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureContextWrapper();
        this.inject();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.ensureContextWrapper();
        // If both onAttach overloads run for one attach, the second ensureContextWrapper and
        // inject do nothing, because of the null check and the injected flag.
        this.inject();
    }
}
