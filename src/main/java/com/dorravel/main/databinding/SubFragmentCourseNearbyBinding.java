/*
 * Binds the nearby course list's FrameLayout root and its single RecyclerView. inflate builds the
 * layout, optionally adds it to parent and calls bind, which throws with the resource name if
 * courseListView is absent. The public constructor lets a caller that already holds both views
 * build the holder directly.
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
 * View binding of sub_fragment_course_nearby, written by hand: the nearby course list.
 */
public final class SubFragmentCourseNearbyBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final RecyclerView courseListView;

    public SubFragmentCourseNearbyBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView courseListView) {
        this.rootView = rootView;
        this.courseListView = courseListView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SubFragmentCourseNearbyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the inflater can apply layout params; addView attaches the
        // root, and only when attachToParent is true.
        View root = inflater.inflate(R.layout.sub_fragment_course_nearby, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SubFragmentCourseNearbyBinding bind(@NonNull View rootView) {
        int id = R.id.courseListView;
        RecyclerView courseListView = ViewBindings.findChildViewById(rootView, id);
        if (courseListView == null) {
            throw missing(rootView, id);
        }
        // The root is cast to FrameLayout unchecked, so a different root type throws
        // ClassCastException here.
        return new SubFragmentCourseNearbyBinding((FrameLayout) rootView, courseListView);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
