/*
 * Base for CourseSearchFragment that connects the fragment to Hilt. Attaching creates one context
 * wrapper from the host context and injects the fragment a single time using the component from
 * generatedComponent(). getContext and onGetLayoutInflater return that wrapper, and a reattach
 * through onAttach(Activity) must come from the activity the wrapper was built for.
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

public abstract class HiltFragmentBase3 extends MainFragment {
    public ViewComponentManager.FragmentContextWrapper contextWrapper;
    public boolean componentReady;

    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // The wrapper is built once and never replaced, so every later attach reuses the
            // context captured on the first one.
            this.componentReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public boolean injected12 = false;

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // The cloned inflater carries a wrapper bound to this fragment, so views inflated here
        // resolve that context rather than the host's.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final void inject() {
        if (!this.injected12) {
            // Setting the flag first ensures a repeated attach, or both overloads firing, injects
            // only once.
            this.injected12 = true;
            CourseSearchFragment_GeneratedInjector injector = (CourseSearchFragment_GeneratedInjector) generatedComponent();
            // this base only serves the injected fragment
            CourseSearchFragment fragment = (CourseSearchFragment) this;
            injector.injectCourseSearchFragment(fragment);
            return;
        } else {
            return;
        }
    }

    @Override
    public final Context getContext() {
        // componentReady starts false, so before attach this returns null; once true, the existing
        // wrapper is returned even if the host context is gone.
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
