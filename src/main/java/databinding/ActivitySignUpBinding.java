/*
 * Holds typed references to the sign-up screen's views. inflate builds the layout tree with no
 * parent, and bind looks up each required child by ID and hands them all to the private
 * constructor, so every field is set once an instance exists. A missing child stops construction
 * with an exception rather than giving a partly filled binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorravel.main.R;

/**
 * View binding of activity_sign_up: the sign-up page and the views shown with and without a
 * network.
 */
public final class ActivitySignUpBinding implements ViewBinding {
    /**
     * The layout's top-level view. bind casts the root it receives to this type, so a layout whose
     * root is not a LinearLayout fails with a ClassCastException.
     */
    public final LinearLayout root;
    public final Toolbar toolbar;
    public final TextView toolbarTitle;
    public final FrameLayout enabledView;
    public final WebView webView;
    public final ProgressBar progressBar;
    public final LinearLayout disabledView;

    private ActivitySignUpBinding(LinearLayout root, Toolbar toolbar, TextView toolbarTitle, FrameLayout enabledView,
                                  WebView webView, ProgressBar progressBar, LinearLayout disabledView) {
        this.root = root;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
        this.enabledView = enabledView;
        this.webView = webView;
        this.progressBar = progressBar;
        this.disabledView = disabledView;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * With a null parent and attach false, the returned root has no layout params from a parent
     * and is not attached anywhere; the caller places it on screen itself.
     */
    public static ActivitySignUpBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_sign_up, null, false));
    }

    public static ActivitySignUpBinding bind(View rootView) {
        // id is reassigned before each lookup, so when a check fails it still holds the ID that
        // was not found. The lookups run in the order toolbar, toolbarTitle, enabledView, webView,
        // progressBar, disabledView, and the first one missing ends the search.
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {
            id = R.id.toolbarTitle;
            TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTitle != null) {
                id = R.id.enabledView;
                FrameLayout enabledView = ViewBindings.findChildViewById(rootView, id);
                if (enabledView != null) {
                    id = R.id.webView;
                    WebView webView = ViewBindings.findChildViewById(rootView, id);
                    if (webView != null) {
                        id = R.id.progressBar;
                        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                        if (progressBar != null) {
                            id = R.id.disabledView;
                            LinearLayout disabledView = ViewBindings.findChildViewById(rootView, id);
                            if (disabledView != null) {
                                // Only reached when all six lookups succeeded, which is why the
                                // constructor can assume every argument is non-null.
                                return new ActivitySignUpBinding((LinearLayout) rootView, toolbar, toolbarTitle, enabledView,
                                        webView, progressBar, disabledView);
                            }
                        }
                    }
                }
            }
        }
        // Reached only after some lookup returned null. For example, if webView is absent, id
        // equals R.id.webView and the message carries that resource's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
