/*
 * Base for RegionContinentFragment that ties the fragment to Hilt. On attach it builds a single
 * context wrapper from the host context, verifies that a repeated attach is for the same activity,
 * and injects once through the component from generatedComponent(). getContext and
 * onGetLayoutInflater then give out that wrapper in place of the host context.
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

public abstract class HiltFragmentBase4 extends MainFragment {
    public ViewComponentManager.FragmentContextWrapper contextWrapper;
    public boolean componentReady;

    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // This flag is only assigned alongside the wrapper, so when it is true the wrapper is
            // always non-null.
            this.componentReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public boolean injected6 = false;

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // The clone uses a wrapper tied to this fragment, so inflated views see the fragment-bound
        // context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final void inject() {
        if (!this.injected6) {
            // The flag is set before injecting, so later calls from a second attach or the other
            // overload do nothing.
            this.injected6 = true;
            RegionContinentFragment_GeneratedInjector injector = (RegionContinentFragment_GeneratedInjector) generatedComponent();
            // this base only serves the injected fragment
            RegionContinentFragment fragment = (RegionContinentFragment) this;
            injector.injectRegionContinentFragment(fragment);
            return;
        } else {
            return;
        }
    }

    @Override
    public final Context getContext() {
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
        // An existing wrapper must come from this activity; a retained fragment reattached to a
        // new activity fails here.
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
