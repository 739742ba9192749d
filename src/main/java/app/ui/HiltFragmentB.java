/*
 * Same attach-time setup as the settings fragment base, but it injects through
 * SettingsFragmentComponent into a WebViewFragment. A context wrapper is created lazily from the
 * host context the first time attach or getContext needs it. That wrapper is then served from
 * getContext, and the layout inflater is cloned into a wrapper of its own.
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

public abstract class HiltFragmentB extends MainFragment {
    public ViewComponentManager.FragmentContextWrapper contextWrapper;
    public boolean needsContextWrapper;
    public boolean injected = false;

    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // needsContextWrapper is decided only here, when the wrapper is first created; until
            // then it stays false.
            this.needsContextWrapper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The inflater's clone uses a wrapper built from the inflater itself, so inflated views
        // get the Hilt-aware context.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final void inject() {
        // injected is set first, so later attaches skip injection. The concrete class must be a
        // WebViewFragment, or the cast throws ClassCastException.
        if (!this.injected) {
            this.injected = true;
            SettingsFragmentComponent component = (SettingsFragmentComponent) this.generatedComponent();
            WebViewFragment fragment = (WebViewFragment) this;
            component.inject(fragment);
        }
    }

    @Override
    public final Context getContext() {
        // Example: if the fragment was never attached, the super context is null and the flag is
        // false, so null is returned without creating a wrapper.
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
        // Holds only if no wrapper exists yet or findActivity of it is this same activity.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureContextWrapper();
        this.inject();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.ensureContextWrapper();
        // When onAttach(Activity) has already run for this attach, both calls here are no-ops.
        this.inject();
    }
}
