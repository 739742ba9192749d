/*
 * Base for RegionCountryFragment that plugs the fragment into Hilt. The first attach creates a
 * context wrapper around the host context and injects the fragment once with the component from
 * generatedComponent(). getContext and onGetLayoutInflater return that wrapper afterwards.
 * onAttach(Activity) also checks that any earlier wrapper belongs to the same activity.
 */
package app.course.ui;

import dagger.hilt.internal.Preconditions;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import ui.hilt.MainFragment;

public abstract class HiltFragmentBase5 extends MainFragment {
    public ViewComponentManager.FragmentContextWrapper contextWrapper;
    public boolean componentReady;

    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            // Only the first call builds the wrapper; later calls keep the one made from the first
            // host context.
            this.contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.componentReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public boolean injected7 = false;

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // The cloned inflater holds a wrapper bound to this fragment, so views inflated here get
        // that context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final void inject() {
        if (!this.injected7) {
            // Flagging before the call keeps repeated attach calls, including both overloads in
            // one attach, from injecting twice.
            this.injected7 = true;
            RegionCountryFragment_GeneratedInjector injector = (RegionCountryFragment_GeneratedInjector) generatedComponent();
            // this base only serves the injected fragment
            RegionCountryFragment fragment = (RegionCountryFragment) this;
            injector.injectRegionCountryFragment(fragment);
            return;
        } else {
            return;
        }
    }

    @Override
    public final Context getContext() {
        // Null is returned only when there is no host context and the flag is false; with the flag
        // true, the earlier wrapper is returned even after the host context is gone.
        if (super.getContext() == null && !this.componentReady) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ViewComponentManager.FragmentContextWrapper contextWrapper = this.contextWrapper;
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }
}
