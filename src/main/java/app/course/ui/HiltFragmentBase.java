package app.course.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;
import ui.hilt.MainFragment;

public abstract class HiltFragmentBase extends MainFragment {
    public ViewComponentManager$FragmentContextWrapper contextWrapper;
    public boolean contextInjected;
    public boolean injected5 = false;

    /**
     * Creates the wrapper only once. contextInjected records r5.a_2.a for the context present at
     * that moment.
     */
    private void initializeContext() {
        if (this.contextWrapper == null) {
            Context context = super.getContext();
            this.contextWrapper = new ViewComponentManager$FragmentContextWrapper(context, this);
            this.contextInjected = r5.a_2.a(super.getContext());
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Each call wraps the inflater in a new wrapper, whereas getContext reuses the cached one.
        return inflater.cloneInContext(new ViewComponentManager$FragmentContextWrapper(inflater, this));
    }

    @Override
    public final Context getContext() {
        // Returns null only when there is no host context and none was recorded at wrapper
        // creation. Otherwise it returns the cached wrapper.
        if (super.getContext() == null && !this.contextInjected) {
            return null;
        } else {
            initializeContext();
            return this.contextWrapper;
        }
    }

    @Override
    public final void inject() {
        // injected5 limits injection to once per instance, though both onAttach overloads call
        // inject. this must be a CourseManagerFragment or the cast throws.
        if (!injected5) {
            this.injected5 = true;
            FragmentComponent component = (FragmentComponent) getComponent();
            CourseManagerFragment fragment = (CourseManagerFragment) this;
            component.injectFragment();
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ViewComponentManager$FragmentContextWrapper contextWrapper = this.contextWrapper;
        // This check runs before initializeContext, which keeps any wrapper from an earlier attach
        // instead of replacing it.
        a0.b_2.h(contextWrapper == null || dagger.hilt.android.internal.managers.f_2.b(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        inject();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeContext();
        inject();
    }
}
