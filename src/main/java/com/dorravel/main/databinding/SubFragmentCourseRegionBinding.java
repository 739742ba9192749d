/*
 * Binds a region list screen's FrameLayout root and its courseList RecyclerView. inflate creates
 * the layout, attaches it to parent only on request and hands it to bind. bind returns a holder
 * only when courseList is found and otherwise throws with that id's resource name.
 */
package com.dorravel.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorravel.main.R;

/**
 * View binding of sub_fragment_course_region, written by hand: a continent, country or state list.
 */
public final class SubFragmentCourseRegionBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final RecyclerView courseList;

    public SubFragmentCourseRegionBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView courseList) {
        this.rootView = rootView;
        this.courseList = courseList;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SubFragmentCourseRegionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to addView, so with attachToParent true parent must not be null.
        View root = inflater.inflate(R.layout.sub_fragment_course_region, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SubFragmentCourseRegionBinding bind(@NonNull View rootView) {
        int id = R.id.courseList;
        RecyclerView courseList = ViewBindings.findChildViewById(rootView, id);
        if (courseList == null) {
            throw missing(rootView, id);
        }
        // Unchecked cast: the layout's root must be a FrameLayout.
        return new SubFragmentCourseRegionBinding((FrameLayout) rootView, courseList);
    }

    /**
     * Returns the exception for bind to throw; getResourceName gives the id's full name for the
     * message.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
