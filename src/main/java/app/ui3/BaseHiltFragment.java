/*
 * Wraps the fragment's framework context in a Hilt fragment context wrapper and runs member
 * injection on attach. Both onAttach overloads call super, build the wrapper on first need, then
 * call inject, which uses a flag so injection runs once per instance. getContext returns the
 * wrapper instead of the base context. Inflaters from onGetLayoutInflater are cloned onto a
 * wrapper around the base inflater, so views this fragment inflates see a Hilt context.
 */
package app.ui3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.Preconditions;

import ui.hilt.MainFragment;

public abstract class BaseHiltFragment extends MainFragment {

    /**
     * Set only inside ensureContextWrapper, so it is true only after the wrapper exists.
     */
    public boolean contextReady;

    public ViewComponentManager.FragmentContextWrapper hiltContext;

    public boolean injected = false;

    /**
     * Builds the wrapper only once; contextReady records whether Hilt's getContext fix was
     * disabled for the base context at that time.
     */
    private void ensureContextWrapper() {
        if (hiltContext == null) {
            Context baseContext = super.getContext();
            hiltContext = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(
                baseContext,
                this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(
                super.getContext());
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater =
            super.onGetLayoutInflater(
                savedInstanceState);
        // Cloning the inflater onto a new wrapper gives inflated views the Hilt context instead of
        // the plain one.
        return layoutInflater.cloneInContext(
            FragmentComponentManager.createContextWrapper(
                layoutInflater, this));
    }

    @Override
    public final void inject() {
        // The flag makes repeated onAttach calls skip injection after the first.
        if (!injected) {
            injected = true;
            Injectable injector = (Injectable) generatedComponent();
            // This base class only serves FindMeFragment.
            FindMeFragment fragment = (FindMeFragment) this;
            injector.inject(fragment);
        }
    }

    @Override
    public final Context getContext() {
        // Null comes back only when there is no base context and contextReady is false. Once
        // contextReady is true, the wrapper is returned even without a base context.
        if (super.getContext() == null
            && !contextReady) {
            return null;
        }
        // When the base context is null here, contextReady is true, so the wrapper already exists
        // and none is rebuilt.
        ensureContextWrapper();
        return hiltContext;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ViewComponentManager.FragmentContextWrapper fragmentContextWrapper =
            this.hiltContext;
        // On first attach the wrapper is null and this passes. A later attach to a different
        // activity fails, because the cached wrapper still refers to the first one.
        Preconditions.checkState(
            fragmentContextWrapper == null || FragmentComponentManager.findActivity(
                fragmentContextWrapper) == activity,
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
