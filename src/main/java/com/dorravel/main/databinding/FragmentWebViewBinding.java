/*
 * Binds the web-view screen's progress bar and WebView under a FrameLayout root. inflate builds
 * the tree, adds it to parent only when attachToParent is true, and defers to bind. bind looks up
 * the progress bar first and the web view second.
 */
package com.dorravel.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorravel.main.R;

/**
 * View binding of fragment_web_view.
 */
public final class FragmentWebViewBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ProgressBar webProgressBar;
    public final WebView webView;

    private FragmentWebViewBinding(FrameLayout rootView, ProgressBar webProgressBar, WebView webView) {
        this.rootView = rootView;
        this.webProgressBar = webProgressBar;
        this.webView = webView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentWebViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_web_view, parent, false);
        // With attachToParent true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentWebViewBinding bind(View rootView) {
        // Because id is set before each lookup, a missing web view leaves it at R.id.webView and
        // the thrown message names that id.
        int id = R.id.webProgressBar;
        ProgressBar webProgressBar = ViewBindings.findChildViewById(rootView, id);
        if (webProgressBar != null) {
            id = R.id.webView;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView != null) {
                // The root is cast to FrameLayout without a check.
                return new FragmentWebViewBinding((FrameLayout) rootView, webProgressBar, webView);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
