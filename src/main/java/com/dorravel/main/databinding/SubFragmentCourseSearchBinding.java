/*
 * Binds the course-search layout's views to typed fields. bind looks up the course list and the
 * keyword field under the given root and throws a NullPointerException naming the first ID it
 * cannot find. Otherwise it wraps the root, cast to LinearLayout, and the two views in a binding
 * whose getRoot returns that root.
 */
package com.dorravel.main.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorravel.main.R;

/**
 * View binding of sub_fragment_course_search, written by hand: the keyword filter and course list of one state.
 */
public final class SubFragmentCourseSearchBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final RecyclerView courseListView;
    @NonNull
    public final EditText keywordEdit;

    public SubFragmentCourseSearchBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView courseListView, @NonNull EditText keywordEdit) {
        this.rootView = rootView;
        this.courseListView = courseListView;
        this.keywordEdit = keywordEdit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SubFragmentCourseSearchBinding bind(@NonNull View rootView) {
        // The lookups run in order, so if both views are absent the error names courseListView. id
        // is reused so that missing reports the ID that just failed.
        int id = R.id.courseListView;
        RecyclerView courseListView = ViewBindings.findChildViewById(rootView, id);
        if (courseListView == null) {
            throw missing(rootView, id);
        }
        id = R.id.keywordEdit;
        EditText keywordEdit = ViewBindings.findChildViewById(rootView, id);
        if (keywordEdit == null) {
            throw missing(rootView, id);
        }
        // The cast throws a ClassCastException if the root passed in is not a LinearLayout.
        return new SubFragmentCourseSearchBinding((LinearLayout) rootView, courseListView, keywordEdit);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName turns the numeric ID into its package:type/name form for the message.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
