package app.ui3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import util.LazyFactory;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;

import hiltutil.ContextUtils;

import ui.hilt.MainFragment;

public abstract class BaseHiltFragment extends MainFragment {

    public boolean contextReady;

    public ViewComponentManager$FragmentContextWrapper hiltContext;

    public boolean injected = false;

    /**
     * Builds the wrapper only once; contextReady records whether the base context was a Hilt
     * context at that time.
     */
    private void ensureContextWrapper() {
        if (hiltContext == null) {
            Context baseContext = super.l();
            hiltContext = new ViewComponentManager$FragmentContextWrapper(
                baseContext,
                this);
            contextReady = ContextUtils.isHiltContext(
                super.l());
        }
    }

    @Override
    public final LayoutInflater G(Bundle savedInstanceState) {
        LayoutInflater layoutInflater =
            super.G(
                savedInstanceState);
        // Inflated views get a fragment-scoped wrapper context.
        return layoutInflater.cloneInContext(
            new ViewComponentManager$FragmentContextWrapper(
                layoutInflater, this));
    }

    @Override
    public final void inject() {
        // Both attach paths call inject(), so this flag keeps field injection to a single run.
        if (!injected) {
            injected = true;
            Injectable injector = (Injectable) component();
            // This base class only serves FindMeFragment.
            FindMeFragment fragment = (FindMeFragment) this;
            injector.inject();
        }
    }

    @Override
    public final Context l() {
        // Null when there is no base context and no wrapper has been built yet.
        if (super.l() == null
            && !contextReady) {
            return null;
        }
        ensureContextWrapper();
        return hiltContext;
    }

    @Override
    public final void y(Activity activity) {
        super.y(activity);
        ViewComponentManager$FragmentContextWrapper fragmentContextWrapper =
            this.hiltContext;
        // Fails on attach to a different activity, because the cached wrapper still holds the
        // first one.
        LazyFactory.checkState(
            fragmentContextWrapper == null || dagger.hilt.android.internal.managers.f_2.b(
                fragmentContextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }

    @Override
    public final void z(Context context) {
        super.z(context);
        ensureContextWrapper();
        inject();
    }
}
