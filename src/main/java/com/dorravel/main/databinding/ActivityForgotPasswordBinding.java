/*
 * Wraps the inflated activity_forgot_password tree and hands callers typed references to its
 * toolbar, title, web view and two state views. inflate builds the tree with no parent and passes
 * it to bind. bind looks up each child by id in a fixed order and constructs the holder only once
 * all are found, so a caller either gets every field non-null or an exception.
 */
package com.dorravel.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorravel.main.R;

/**
 * View binding of activity_forgot_password: the web page (successView) and the network notice
 * (formView).
 */
public final class ActivityForgotPasswordBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final TextView toolbarTitle;
    public final WebView webView;
    public final View successView;
    public final View formView;

    private ActivityForgotPasswordBinding(LinearLayout rootView, Toolbar toolbar, TextView toolbarTitle, WebView webView,
                                          View successView, View formView) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
        this.webView = webView;
        this.successView = successView;
        this.formView = formView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityForgotPasswordBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root gets no layout params from a container; the caller
        // attaches getRoot() itself, for example through setContentView.
        return bind(inflater.inflate(R.layout.activity_forgot_password, null, false));
    }

    public static ActivityForgotPasswordBinding bind(View rootView) {
        // id is updated before each lookup, so when a check fails it still holds the id of the
        // first missing view; a missing webView leaves id at R.id.webView and the message names
        // it.
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {
            id = R.id.toolbarTitle;
            TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTitle != null) {
                id = R.id.webView;
                WebView webView = ViewBindings.findChildViewById(rootView, id);
                if (webView != null) {
                    id = R.id.successView;
                    View successView = ViewBindings.findChildViewById(rootView, id);
                    if (successView != null) {
                        id = R.id.formView;
                        View formView = ViewBindings.findChildViewById(rootView, id);
                        if (formView != null) {
                            // The root is cast without a check, so a layout whose top element is
                            // not a LinearLayout throws ClassCastException here instead of the
                            // missing-view error.
                            return new ActivityForgotPasswordBinding((LinearLayout) rootView, toolbar, toolbarTitle, webView,
                                    successView, formView);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
