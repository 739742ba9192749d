/*
 * Builds the sign-in screen and hands its work to helper classes. onCreate inflates the binding
 * and creates a StatusMessenger. It then attaches one listener class per pair of buttons, with an
 * index choosing the action, and subscribes two LoginObserver instances to the view model's
 * loginResult and failureEvent. The view model is reached through getViewModel, which creates it
 * on the first call.
 */
package com.dorravel.smart.activity.login;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.lifecycle.ViewModelLazy;

import app.login.LoginButtonClickListener;
import app.login.LoginComponentActivity;
import app.login.LoginObserver;
import app.login.LoginSignUpClickListener;
import app.messaging.StatusMessenger;
import app.ui.dialog.ProgressDialogFragment;

import com.dorravel.main.databinding.ActivityLoginBinding;
import com.dorravel.smart.viewmodel.LoginViewModel;

import kotlin.jvm.internal.Reflection;

/**
 * Sign-in screen: id and password, remember-login, and the ways to sign-up and forgot-password.
 * LoginObserver shows the result and opens MainActivity on success.
 */
public final class LoginActivity extends LoginComponentActivity {
    public static final int DEFAULT_INDEX = 0;

    public ActivityLoginBinding binding;

    public final ViewModelLazy<LoginViewModel> viewModelLazy;

    /**
     * Shown while a login request runs; the observers dismiss it.
     */
    public ProgressDialogFragment progressDialog;

    public AlertDialog alertDialog;

    public StatusMessenger notifier;

    public LoginActivity() {
        this.viewModelLazy = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(LoginViewModel.class), new ViewModelStoreProvider(this),
                new ViewModelFactoryProvider(this), new CreationExtrasProvider(this));
    }

    /**
     * The first call builds the LoginViewModel from this activity's store, factory and extras
     * providers, and each later call returns that same instance.
     */
    public final LoginViewModel getViewModel() {
        return viewModelLazy.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // notifier is set after setContentView and before the listeners and observers are
        // registered.
        notifier = new StatusMessenger(this);

        // The second argument picks the action. LoginButtonClickListener with 0 and 1 serves login
        // and forgot-password, and LoginSignUpClickListener with 0 and 1 serves remember-login and
        // sign-up.
        binding.loginButton.setOnClickListener(new LoginButtonClickListener(this, 0));
        binding.forgotPasswordButton.setOnClickListener(new LoginButtonClickListener(this, 1));
        binding.rememberCheck.setOnClickListener(new LoginSignUpClickListener(this, 0));
        binding.signUpButton.setOnClickListener(new LoginSignUpClickListener(this, 1));

        // Both observers follow this activity's lifecycle; the index 1 or 0 tells LoginObserver
        // whether it handles a login result or a failure event.
        getViewModel().loginResult.observe(this, new LoginObserver(this, 1));
        getViewModel().failureEvent.observe(this, new LoginObserver(this, 0));
    }
}
