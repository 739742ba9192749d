/*
 * Maps the notice dialog's existing view tree onto typed fields: two close buttons, an in-app web
 * view, its progress bar and the layout around it. There is no inflate here, so the caller
 * inflates dialog_fragment_notice itself and passes the root to bind. bind resolves the five
 * children in a fixed order and fails on the first one that is absent.
 */
package com.dorravel.main.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorravel.main.R;
import com.dorravel.presentationlib.view.InAppWebView;

/**
 * View binding of dialog_fragment_notice.
 */
public final class DialogFragmentNoticeBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView closeButton;
    public final InAppWebView noticeWebView;
    public final TextView oneDayCloseButton;
    public final ProgressBar webProgressBar;
    public final LinearLayout webViewLayout;

    private DialogFragmentNoticeBinding(LinearLayout rootView, TextView closeButton, InAppWebView noticeWebView, TextView oneDayCloseButton, ProgressBar webProgressBar, LinearLayout webViewLayout) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.noticeWebView = noticeWebView;
        this.oneDayCloseButton = oneDayCloseButton;
        this.webProgressBar = webProgressBar;
        this.webViewLayout = webViewLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogFragmentNoticeBinding bind(View rootView) {
        // Each nested check reassigns id before the lookup, so the exception after the nest names
        // exactly the first view that was not found, for example webProgressBar when only it is
        // missing.
        int id = R.id.closeButton;
        TextView closeButton = ViewBindings.findChildViewById(rootView, id);
        if (closeButton != null) {
            id = R.id.noticeWebView;
            InAppWebView noticeWebView = ViewBindings.findChildViewById(rootView, id);
            if (noticeWebView != null) {
                id = R.id.oneDayCloseButton;
                TextView oneDayCloseButton = ViewBindings.findChildViewById(rootView, id);
                if (oneDayCloseButton != null) {
                    id = R.id.webProgressBar;
                    ProgressBar webProgressBar = ViewBindings.findChildViewById(rootView, id);
                    if (webProgressBar != null) {
                        id = R.id.webViewLayout;
                        LinearLayout webViewLayout = ViewBindings.findChildViewById(rootView, id);
                        if (webViewLayout != null) {
                            // The root is cast to LinearLayout without a check, so a different
                            // root type fails with ClassCastException.
                            return new DialogFragmentNoticeBinding((LinearLayout) rootView, closeButton, noticeWebView, oneDayCloseButton, webProgressBar, webViewLayout);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message carries the full resource name of
        // that id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
