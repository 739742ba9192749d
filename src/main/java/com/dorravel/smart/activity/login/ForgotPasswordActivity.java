/*
 * Shows a password-recovery web page inside the screen's WebView. onCreate inflates the binding,
 * titles the toolbar and wires its navigation button through ActionClickListener. It then asks the
 * WebViewViewModel for the region code to choose between two addresses, which pass through
 * ServerAddress.of. Network status from the same view model is observed through ObserverCallback
 * for as long as the activity lives.
 */
package com.dorravel.smart.activity.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebViewClient;

import androidx.lifecycle.ViewModelLazy;

import app.login.ForgotPasswordComponentActivity;
import app.ui.list.ActionClickListener;
import app.ui2.ObserverCallback;

import com.dorravel.main.R;
import com.dorravel.main.databinding.ActivityForgotPasswordBinding;
import com.dorravel.smart.viewmodel.WebViewViewModel;
import com.valtatix.serverlib.support.network.ServerAddress;

import kotlin.jvm.internal.Reflection;

/**
 * Forgot-password screen: the region's find-password web page while online, a network notice
 * otherwise.
 */
public final class ForgotPasswordActivity extends ForgotPasswordComponentActivity {
    public ActivityForgotPasswordBinding binding;

    public final ViewModelLazy<WebViewViewModel> viewModelLazy;

    public ForgotPasswordActivity() {
        // The providers receive this activity, and the view model is built lazily on the first
        // getValue() in onCreate.
        this.viewModelLazy = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(WebViewViewModel.class), new ViewModelStoreProvider(this),
                new ViewModelFactoryProvider(this), new CreationExtrasProvider(this));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityForgotPasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The title comes from a string resource, so it follows the device language.
        binding.toolbarTitle.setText(getString(R.string.Find_ID_Password_word));
        binding.toolbar.setNavigationOnClickListener(new ActionClickListener(1, this));

        WebViewViewModel viewModel = viewModelLazy.getValue();
        // JavaScript is turned on before loadUrl so the page's scripts run from the first load;
        // the lint warning for this is suppressed on onCreate.
        binding.webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the web view.
        binding.webView.setWebViewClient(new WebViewClient());
        // Region "1" gets the kr page, any other region the en page.
        binding.webView.loadUrl(ServerAddress.of("1".equals(viewModel.getRegionCode()) ? "https://kr.service.example/app/findpw.asp"
                : "https://en.service.example/app/findpw.asp"));

        // With this activity as owner, the observer follows its lifecycle and stops getting
        // updates once the activity is destroyed.
        viewModel.getNetworkStatus().observe(this, new ObserverCallback(5, this));
    }
}
