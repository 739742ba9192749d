/*
 * Container fragment for region search. It inflates a FrameLayout root and wraps it in the view
 * binding, then puts a continent list into the content area on start. When the view is created it
 * resets texts in the shared view model. onStart adds the child only while the area is empty, so
 * returning to the screen keeps whatever child is already there.
 */
package app.course.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import com.dorravel.main.databinding.SubFragmentRegionSearchMainBinding;

import kotlin.jvm.internal.Intrinsics;

public final class RegionSearchFragment extends HiltFragmentBase6 {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(com.dorravel.main.R.layout.sub_fragment_region_search_main, group, false);
        // If inflate returns null, creation ends with NullPointerException. The root must be a
        // FrameLayout for the cast and the binding to work.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        FrameLayout layout = (FrameLayout) view;
        binding = new SubFragmentRegionSearchMainBinding(layout);
        return layout;
    }

    @Override
    public final void onStart() {
        super.onStart();
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.getClass();
        // A fragment already in ccSearchContentLayout, such as one added by an earlier onStart, is
        // kept, and no transaction runs.
        if (fragmentManager.findFragmentById(com.dorravel.main.R.id.ccSearchContentLayout) != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A new RegionContinentFragment tagged "RegionContinentList" is created when the area is empty.
        transaction.replace(com.dorravel.main.R.id.ccSearchContentLayout, new RegionContinentFragment(), "RegionContinentList");
        transaction.commit();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // ccidText gets the course manager title, which replaces any identifier text left by
        // another screen sharing this view model.
        MutableLiveData<String> mutableLiveData2 = getViewModel().ccidText;
        String string = getString(com.dorravel.main.R.string.Course_Manager_word);
        // postValue delivers to observers later on the main thread, not at once. The two status
        // texts are cleared, and loading becomes false.
        mutableLiveData2.postValue(string);
        getViewModel().ccNameText.postValue("");
        getViewModel().serialText.postValue("");
        getViewModel().loading.postValue(Boolean.FALSE);
    }
}
