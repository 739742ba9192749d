/*
 * Base for RegionSearchFragment that attaches Hilt to the fragment lifecycle. Attaching builds one
 * context wrapper from the host context and injects the fragment once through the component from
 * generatedComponent(). From then on, getContext and onGetLayoutInflater give out that wrapper. A
 * reattach through onAttach(Activity) must use the activity the wrapper was made for.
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

public abstract class HiltFragmentBase6 extends MainFragment {
    public ViewComponentManager.FragmentContextWrapper contextWrapper;
    public boolean componentReady;

    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // componentReady is written only here, next to the wrapper, so true always implies a
            // wrapper exists.
            this.componentReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public boolean injected8 = false;

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Views inflated through this clone receive a wrapper tied to this fragment instead of the
        // bare host context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final void inject() {
        if (!this.injected8) {
            // The flag goes up first, so a second attach or the other overload finds it set and
            // skips injection.
            this.injected8 = true;
            RegionSearchFragment_GeneratedInjector injector = (RegionSearchFragment_GeneratedInjector) generatedComponent();
            // this base only serves the injected fragment
            RegionSearchFragment fragment = (RegionSearchFragment) this;
            injector.injectRegionSearchFragment(fragment);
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
        // A wrapper from a previous attach has to belong to this activity; a different activity
        // fails the check.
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
