/*
 * DialogFragment base that owns a FragmentComponentManager created on first use and hands out a
 * context wrapper from getContext and the layout inflater. Attaching runs initContextWrapper, then
 * generatedComponent, then injectNoticeDialogFragment on this instance. That order means the
 * wrapper exists before the component is requested. The injected flag and contextWrapper persist
 * for the fragment's lifetime, so a later attach neither injects again nor replaces the wrapper.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

/**
 * Same single-injection pattern as WrappedContextFragment, for a DialogFragment. Both attach paths
 * inline the injection step.
 */
public abstract class WrappedContextFragmentHost extends DialogFragment implements GeneratedComponentManager<Object> {
    /**
     * Created once by initContextWrapper. It is returned from getContext and checked against the
     * activity in onAttach(Activity).
     */
    public ViewComponentManager.FragmentContextWrapper contextWrapper;
    /**
     * Volatile is needed for the double-checked creation in generatedComponent().
     */
    public volatile FragmentComponentManager componentManager;
    /**
     * Used only to guard creation of componentManager.
     */
    public final Object componentLock = new Object();
    public boolean injected = false;
    /**
     * Copied from FragmentGetContextFix when the wrapper is first created. getContext uses it to
     * decide whether a detached fragment gets a wrapper or null.
     */
    public boolean needsContextWrapper;

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Views inflated through this inflater receive the wrapped context.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    public final void initContextWrapper() {
        // Only the first call creates the wrapper. Later calls leave it and the flag unchanged.
        if (contextWrapper == null) {
            contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
            needsContextWrapper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // First check avoids locking after creation. The second check inside the lock stops two
        // threads from each creating a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        // The manager creates the component itself.
        return componentManager.generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory defaultViewModelProviderFactory = super.getDefaultViewModelProviderFactory();
        // Hilt's factory for @HiltViewModel classes, wrapping the default one.
        return DefaultViewModelFactories.getFragmentFactory(this, defaultViewModelProviderFactory);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ViewComponentManager.FragmentContextWrapper viewComponentManager$FragmentContextWrapper = this.contextWrapper;
        // A repeated attach must come from the same activity as the existing wrapper. Otherwise
        // IllegalStateException is thrown.
        Preconditions.checkState(viewComponentManager$FragmentContextWrapper == null || FragmentComponentManager.findActivity(viewComponentManager$FragmentContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        // Shares the injected flag with onAttach(Context), so whichever attach path runs first does
        // the work.
        if (!injected) {
            injected = true;
            NoticeDialogFragment_GeneratedInjector component = (NoticeDialogFragment_GeneratedInjector) generatedComponent();
            // Requires the concrete subclass to be NoticeDialogFragment. Any other type throws
            // ClassCastException.
            NoticeDialogFragment fragment = (NoticeDialogFragment) this;
            component.injectNoticeDialogFragment(fragment);
        }
    }

    @Override
    public final Context getContext() {
        // Before attach, with no base context, the result is null unless Hilt's fix flag is
        // disabled.
        if (super.getContext() == null && !needsContextWrapper) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        // Skipped if onAttach(Activity) has already injected.
        if (!injected) {
            injected = true;
            NoticeDialogFragment_GeneratedInjector component = (NoticeDialogFragment_GeneratedInjector) generatedComponent();
            NoticeDialogFragment fragment = (NoticeDialogFragment) this;
            component.injectNoticeDialogFragment(fragment);
        }
    }
}
