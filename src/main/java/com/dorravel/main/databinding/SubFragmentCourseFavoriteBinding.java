/*
 * Binds the favourite course list: a RecyclerView and a scanResult text view under a FrameLayout
 * root. inflate builds the layout, adds it to parent on request and calls bind. bind checks each
 * view right after looking it up and throws, through missing, with the first id not found. The
 * public constructor also lets a caller pass views it found itself.
 */
package com.dorravel.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorravel.main.R;

/**
 * View binding of sub_fragment_course_favorite, written by hand: the favourite course list.
 */
public final class SubFragmentCourseFavoriteBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final RecyclerView courseListView;
    @NonNull
    public final TextView scanResult;

    public SubFragmentCourseFavoriteBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView courseListView, @NonNull TextView scanResult) {
        this.rootView = rootView;
        this.courseListView = courseListView;
        this.scanResult = scanResult;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SubFragmentCourseFavoriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sub_fragment_course_favorite, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SubFragmentCourseFavoriteBinding bind(@NonNull View rootView) {
        // courseListView is checked before scanResult, so when both are missing the exception
        // names courseListView.
        int id = R.id.courseListView;
        RecyclerView courseListView = ViewBindings.findChildViewById(rootView, id);
        if (courseListView == null) {
            throw missing(rootView, id);
        }
        id = R.id.scanResult;
        TextView scanResult = ViewBindings.findChildViewById(rootView, id);
        if (scanResult == null) {
            throw missing(rootView, id);
        }
        return new SubFragmentCourseFavoriteBinding((FrameLayout) rootView, courseListView, scanResult);
    }

    /**
     * Builds the exception rather than throwing it, so bind can write throw missing(...) and the
     * compiler sees each branch end; the message holds the id's full resource name.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
