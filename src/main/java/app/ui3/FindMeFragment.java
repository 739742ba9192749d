/*
 * Builds the Find-Me screen from its view binding, posts the screen title to the base fragment's
 * view model, hands the action button to ActionClickListener and observes the fragment-scoped
 * FindMeViewModel. The binding is assigned in onCreateView and read through getBinding, so it is
 * usable only once that has run.
 */
package app.ui3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentViewModelLazyKt;

import app.course.ui.CaseDispatchObserver;

import com.dorravel.main.R;
import com.dorravel.main.databinding.FragmentFindMeBinding;
import com.dorravel.smart.viewmodel.FindMeViewModel;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Find-Me screen: one button starts or stops the connected device's alert, and the label and
 * button follow FindMeViewModel.findMeActive.
 */
public final class FindMeFragment extends BaseHiltFragment {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Static, so every instance of this fragment shares one value, which starts at DEFAULT_FLAG.
     */
    public static int fragmentFlags = DEFAULT_FLAG;
    /**
     * Scoped to this fragment, so each visit starts with find-me off.
     */
    public final Lazy findMeViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(FindMeViewModel.class),
            () -> getViewModelStore(), () -> getDefaultViewModelCreationExtras(), () -> getDefaultViewModelProviderFactory());

    public final FragmentFindMeBinding getBinding() {
        // Casts the base class's binding field; valid only after onCreateView has assigned it.
        return (FragmentFindMeBinding) this.binding;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        this.binding = FragmentFindMeBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // postValue hands the title to the main thread later, so observers see it after this call
        // returns, not during it.
        getViewModel().ccidText.postValue(getString(R.string.navi_find_me));
        // The 0 selects which action ActionClickListener runs; the fragment is passed so the
        // listener can reach it.
        getBinding().actionButton.setOnClickListener(new ActionClickListener(0, this));
        ((FindMeViewModel) this.findMeViewModel.getValue()).findMeActive.observe(getViewLifecycleOwner(), new CaseDispatchObserver(2, this));
    }
}
