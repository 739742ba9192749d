package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;

import java.util.Objects;

/**
 * Same single-injection pattern as WrappedContextFragment. Here y skips the superclass call and
 * both attach paths inline the injection step.
 */
public abstract class WrappedContextFragmentHost extends androidx.fragment.app.n_2 implements w5.b_2 {
    public ViewComponentManager$FragmentContextWrapper contextWrapper;
    /**
     * Volatile is needed for the double-checked creation in d().
     */
    public volatile dagger.hilt.android.internal.managers.f_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;
    public boolean needsContextWrapper;

    @Override
    public final LayoutInflater G(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.G(bundle);
        return onGetLayoutInflater.cloneInContext(new ViewComponentManager$FragmentContextWrapper(onGetLayoutInflater, this));
    }

    /**
     * The first call fixes both the wrapper and needsContextWrapper; later calls change neither.
     */
    public final void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = new ViewComponentManager$FragmentContextWrapper(super.l(), this);
            needsContextWrapper = r5.a_2.a(super.l());
        }
    }

    @Override
    public final Object d() {
        // Checked again under componentLock so only one manager is ever created.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new dagger.hilt.android.internal.managers.f_2(this);
                }
            }
        }
        return componentManager.d();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory defaultViewModelProviderFactory = super.getDefaultViewModelProviderFactory();
        // Builds a factory from two fetched values around the default. requireNonNull throws if
        // the superclass returned null.
        t5.a_2.c factories = ((t5.a_2.b_2) a0.b_2.s(this, t5.a_2.b_2.class)).a();
        return new t5.d_2(factories.a, Objects.requireNonNull(defaultViewModelProviderFactory), factories.b);
    }

    @Override
    public final void y(Activity activity) {
        // Sets the superclass's attach flag directly.
        this.H = true;
        // Fails when an existing wrapper belongs to a different activity than the one now
        // attaching.
        ViewComponentManager$FragmentContextWrapper viewComponentManager$FragmentContextWrapper = this.contextWrapper;
        a0.b_2.h(viewComponentManager$FragmentContextWrapper == null || dagger.hilt.android.internal.managers.f_2.b(viewComponentManager$FragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        // Shares the injected flag with z, so whichever attach path runs first does the work.
        if (!injected) {
            injected = true;
            Releasable component = (Releasable) d();
            NoticeDialogFragment fragment = (NoticeDialogFragment) this;
            component.release();
        }
    }

    @Override
    public final Context l() {
        // With no base context and the flag unset, returns null instead of building a wrapper
        // around a null context.
        if (super.l() == null && !needsContextWrapper) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public final void z(Context context) {
        super.z(context);
        initContextWrapper();
        // Skipped if y has already injected.
        if (!injected) {
            injected = true;
            Releasable component = (Releasable) d();
            NoticeDialogFragment fragment = (NoticeDialogFragment) this;
            component.release();
        }
    }
}
