/*
 * Hilt base for a fragment. It wraps the fragment's context in a FragmentContextWrapper, gives the
 * layout inflater a matching wrapped context, and injects the fragment through its generated
 * component when attached. Both onAttach overloads set up the context first and then inject. The
 * injected5 flag limits injection to once per instance. inject casts this to
 * CourseManagerFragment, so any other subclass fails there with ClassCastException.
 */
package app.course.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.Preconditions;
import ui.hilt.MainFragment;

public abstract class HiltFragmentBase extends MainFragment {
    public ViewComponentManager.FragmentContextWrapper contextWrapper;
    public boolean contextInjected;
    /**
     * Set by the first inject call, so a later onAttach does not inject a second time.
     */
    public boolean injected5 = false;

    /**
     * Creates the wrapper only once. contextInjected records isFragmentGetContextFixDisabled for the context present at
     * that moment.
     */
    private void initializeContext() {
        if (this.contextWrapper == null) {
            Context context = super.getContext();
            this.contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(context, this);
            this.contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // The inflater is cloned with a context wrapper built for this fragment, so views inflated
        // through it see that wrapped context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Context getContext() {
        // Before attach the base context is null, so null is returned unless contextInjected was
        // set earlier. Otherwise the wrapper is created on demand and returned.
        if (super.getContext() == null && !this.contextInjected) {
            return null;
        } else {
            initializeContext();
            return this.contextWrapper;
        }
    }

    @Override
    public final void inject() {
        if (!injected5) {
            this.injected5 = true;
            // generatedComponent is inherited; its result must be this package's
            // FragmentComponent, or the cast throws ClassCastException.
            FragmentComponent component = (FragmentComponent) generatedComponent();
            CourseManagerFragment fragment = (CourseManagerFragment) this;
            component.injectFragment(fragment);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ViewComponentManager.FragmentContextWrapper contextWrapper = this.contextWrapper;
        // A later attach to an activity other than the wrapper's fails this check with
        // IllegalStateException. A first attach always passes because the wrapper is still null.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        // The context is set up before injection, so getContext already returns the wrapper while
        // injection runs.
        inject();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeContext();
        inject();
    }
}
