/*
 * Base for RegionStateListFragment that links the fragment to Hilt. On attach it creates a context
 * wrapper once from the host context, confirms that any repeat attach uses the same activity, and
 * injects the fragment once via the component from generatedComponent(). getContext and
 * onGetLayoutInflater then return that wrapper rather than the host context.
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

public abstract class HiltFragmentBase7 extends MainFragment {
    public ViewComponentManager.FragmentContextWrapper contextWrapper;
    public boolean componentReady;

    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Because this is set only with the wrapper, a true flag means the wrapper is already
            // there.
            this.componentReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public boolean injected10 = false;

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // The clone wraps the inflater's context for this fragment, so inflated views see the
        // fragment-bound wrapper.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final void inject() {
        if (!this.injected10) {
            // Setting the flag before the call means any repeated attach, or both overloads,
            // injects the fragment only once.
            this.injected10 = true;
            RegionStateListFragment_GeneratedInjector injector = (RegionStateListFragment_GeneratedInjector) generatedComponent();
            // this base only serves the injected fragment
            RegionStateListFragment fragment = (RegionStateListFragment) this;
            injector.injectRegionStateListFragment(fragment);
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
        // Any wrapper from an earlier attach must come from this activity; reattaching to a
        // different activity fails here.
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
