/*
 * Holds typed references to the login screen's views: the id and password inputs, the remember
 * toggle image, and the login, sign-up and forgot-password controls. inflate creates the layout
 * without a parent, and bind resolves the six children by id in order. The holder is built only
 * once all six are found, so every public field is non-null after either factory returns.
 */
package com.dorravel.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorravel.main.R;
import com.dorravel.smart.support.view.LocaleEditPasswordText;

/**
 * View binding of activity_login.
 */
public final class ActivityLoginBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final EditText idInput;
    public final LocaleEditPasswordText passwordInput;
    public final ImageView rememberCheck;
    public final Button loginButton;
    public final TextView signUpButton;
    public final TextView forgotPasswordButton;

    private ActivityLoginBinding(LinearLayout rootView, EditText idInput, LocaleEditPasswordText passwordInput, ImageView rememberCheck,
                                 Button loginButton, TextView signUpButton, TextView forgotPasswordButton) {
        this.rootView = rootView;
        this.idInput = idInput;
        this.passwordInput = passwordInput;
        this.rememberCheck = rememberCheck;
        this.loginButton = loginButton;
        this.signUpButton = signUpButton;
        this.forgotPasswordButton = forgotPasswordButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        // The tree is inflated detached; the caller must add getRoot() to a window or container
        // itself.
        return bind(inflater.inflate(R.layout.activity_login, null, false));
    }

    public static ActivityLoginBinding bind(View rootView) {
        // Lookups run in declaration order and stop at the first null, and id then names that view
        // in the exception; if both signUpButton and forgotPasswordButton were absent, the message
        // reports only signUpButton.
        int id = R.id.idInput;
        EditText idInput = ViewBindings.findChildViewById(rootView, id);
        if (idInput != null) {
            id = R.id.passwordInput;
            LocaleEditPasswordText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput != null) {
                id = R.id.rememberCheck;
                ImageView rememberCheck = ViewBindings.findChildViewById(rootView, id);
                if (rememberCheck != null) {
                    id = R.id.loginButton;
                    Button loginButton = ViewBindings.findChildViewById(rootView, id);
                    if (loginButton != null) {
                        id = R.id.signUpButton;
                        TextView signUpButton = ViewBindings.findChildViewById(rootView, id);
                        if (signUpButton != null) {
                            id = R.id.forgotPasswordButton;
                            TextView forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
                            if (forgotPasswordButton != null) {
                                // The unchecked cast requires the layout root to be a
                                // LinearLayout, matching getRoot's return type.
                                return new ActivityLoginBinding((LinearLayout) rootView, idInput, passwordInput, rememberCheck,
                                        loginButton, signUpButton, forgotPasswordButton);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the int id into its package:type/name form for the message; this
        // line is reached only after some lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
