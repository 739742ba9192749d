package app.course.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.MutableLiveData;

import app.view.FragmentViewUtils;

public final class RegionSearchFragment extends PermissionButtonListener {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        n6.i_2.f(inflater, "inflater");
        View view = inflater.inflate(com.dorravel.main.R.layout.sub_fragment_region_search_main, group, false);
        // With attach false the root comes back unattached, and it must be a FrameLayout or the
        // cast fails.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        FrameLayout layout = (FrameLayout) view;
        viewUtils = new FragmentViewUtils(layout);
        return layout;
    }

    @Override
    public final void J() {
        H = true;
        androidx.fragment.app.h0_2 fragmentManager = k();
        fragmentManager.getClass();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
        // A new RegionContinentFragment tagged "RegionContinentList" is created on every call.
        transaction.e(com.dorravel.main.R.id.ccSearchContentLayout, new RegionContinentFragment(), "RegionContinentList");
        transaction.g();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        n6.i_2.f(view, "view");
        super.onViewCreated(view, bundle);
        MutableLiveData<String> mutableLiveData2 = getViewModel().title;
        String string = p(com.dorravel.main.R.string.Course_Manager_word);
        // postValue delivers to observers later on the main thread, not at once. Subtitle and
        // caption are cleared, and enabled becomes false.
        mutableLiveData2.postValue(string);
        getViewModel().subtitle.postValue("");
        getViewModel().caption.postValue("");
        getViewModel().enabled.postValue(Boolean.FALSE);
    }
}
