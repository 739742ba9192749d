package com.dorravel.main.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.dorravel.main.R;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding of fragment_course_manager, written by hand: the course manager tab host.
 */
public final class FragmentCourseManagerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ViewPager2 courseListContentPager;
    @NonNull
    public final TabLayout courseTabLayout;

    public FragmentCourseManagerBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 courseListContentPager, @NonNull TabLayout courseTabLayout) {
        this.rootView = rootView;
        this.courseListContentPager = courseListContentPager;
        this.courseTabLayout = courseTabLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCourseManagerBinding bind(@NonNull View rootView) {
        int id = R.id.courseListContentPager;
        ViewPager2 courseListContentPager = ViewBindings.findChildViewById(rootView, id);
        if (courseListContentPager == null) {
            throw missing(rootView, id);
        }
        id = R.id.courseTabLayout;
        TabLayout courseTabLayout = ViewBindings.findChildViewById(rootView, id);
        if (courseTabLayout == null) {
            throw missing(rootView, id);
        }
        return new FragmentCourseManagerBinding((ConstraintLayout) rootView, courseListContentPager, courseTabLayout);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
