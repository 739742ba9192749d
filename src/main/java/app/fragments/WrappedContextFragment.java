package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;
import ui.hilt.MainFragment;

/**
 * Hands out a wrapped context and runs injection once, whichever attach callback arrives first.
 */
public abstract class WrappedContextFragment extends MainFragment {
    public ViewComponentManager$FragmentContextWrapper contextWrapper;
    public boolean injected2 = false;
    public boolean needsContextWrapper;

    @Override
    public final LayoutInflater G(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.G(bundle);
        // Cloning the inflater makes views inflated by this fragment see the wrapper context.
        return onGetLayoutInflater.cloneInContext(new ViewComponentManager$FragmentContextWrapper(onGetLayoutInflater, this));
    }

    private void initContextWrapper() {
        // Built only once, so later calls keep the wrapper around the first base context.
        if (contextWrapper == null) {
            contextWrapper = new ViewComponentManager$FragmentContextWrapper(super.l(), this);
            needsContextWrapper = r5.a_2.a(super.l());
        }
    }

    @Override
    public final void inject() {
        // Both y and z call inject(), so the flag keeps injection to one run.
        if (!injected2) {
            injected2 = true;
            FragmentComponent component = (FragmentComponent) d();
            InjectedFragment fragment = (InjectedFragment) this;
            component.inject();
        }
    }

    @Override
    public final Context l() {
        // Without a base context the wrapper is only created when the fix is disabled.
        if (super.l() == null && !needsContextWrapper) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public final void y(Activity activity) {
        super.y(activity);
        ViewComponentManager$FragmentContextWrapper viewComponentManager$FragmentContextWrapper = this.contextWrapper;
        // Requires either no wrapper yet or one built on this same activity. Re-attaching to a
        // different activity fails this check.
        a0.b_2.h(viewComponentManager$FragmentContextWrapper == null || dagger.hilt.android.internal.managers.f_2.b(viewComponentManager$FragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // The wrapper must exist before inject() runs.
        initContextWrapper();
        inject();
    }

    @Override
    public final void z(Context context) {
        super.z(context);
        initContextWrapper();
        inject();
    }
}
