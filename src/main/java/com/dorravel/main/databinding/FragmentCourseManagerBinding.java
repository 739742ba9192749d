/*
 * Holds the course manager's root constraint layout, its tab strip and the ViewPager2 the tabs
 * drive. It has no inflate or bind, so the caller finds the three views itself and passes them to
 * the public constructor. The @NonNull marks state that none may be null, but the constructor only
 * assigns them and checks nothing.
 */
package com.dorravel.main.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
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
}
