/*
 * Base fragment that hands out a Hilt context wrapper in place of its plain context and injects
 * itself once on attach. Each onAttach overload creates the wrapper first and then calls inject().
 * getContext and the layout inflater both return the wrapper, so views inflated here see the
 * fragment's component. Injection casts this to FindMyGbFragment and passes it to the
 * FragmentComponent.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.Preconditions;
import ui.hilt.MainFragment;

public abstract class WrappedContextFragment extends MainFragment {
    public ViewComponentManager.FragmentContextWrapper contextWrapper;
    /**
     * Guard for inject(). It is never reset, so a reattach does not inject again.
     */
    public boolean injected2 = false;
    /**
     * Set from Hilt's FragmentGetContextFix flag when the wrapper is created. getContext reads it.
     */
    public boolean needsContextWrapper;

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The clone carries the wrapper, so inflated views resolve their dependencies through this
        // fragment.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    private void initContextWrapper() {
        // Created only once. Later calls keep the first wrapper.
        if (contextWrapper == null) {
            contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
            needsContextWrapper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void inject() {
        // Both onAttach overloads call inject(), so the flag keeps injection to one run.
        if (!injected2) {
            injected2 = true;
            FragmentComponent component = (FragmentComponent) generatedComponent();
            // Works only when the concrete subclass is FindMyGbFragment. Any other subclass throws
            // ClassCastException.
            FindMyGbFragment fragment = (FindMyGbFragment) this;
            component.inject(fragment);
        }
    }

    @Override
    public final Context getContext() {
        // Without a base context the wrapper is only created when the fix is disabled.
        if (super.getContext() == null && !needsContextWrapper) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ViewComponentManager.FragmentContextWrapper viewComponentManager$FragmentContextWrapper = this.contextWrapper;
        // A wrapper kept from an earlier attach must belong to this same activity. Otherwise
        // checkState throws IllegalStateException.
        Preconditions.checkState(viewComponentManager$FragmentContextWrapper == null || FragmentComponentManager.findActivity(viewComponentManager$FragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }
}
