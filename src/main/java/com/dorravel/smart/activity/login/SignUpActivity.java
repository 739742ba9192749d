/*
 * Shows the sign-up page inside a web view, with a toolbar and a progress bar. The constructor
 * sets up a lazy view model from three provider functions. onCreate inflates the layout, sets up
 * back handling and the toolbar, and tunes the web view. It then asks the view model for a region
 * code to pick which sign-up address to load. The inner web view client keeps redirects in the
 * same view, toggles the progress bar around each page and flushes cookies when a page finishes.
 * Network status from the view model is observed with this activity as owner.
 */
package com.dorravel.smart.activity.login;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelLazy;

import base.ActivityClickListener;
import app.login.PlatformCompat;
import app.login.SignUpComponentActivity;

import com.dorravel.main.R;
import com.dorravel.smart.support.log.AppLog;
import com.dorravel.smart.viewmodel.WebViewViewModel;
import com.valtatix.serverlib.support.network.ServerAddress;

import databinding.ActivitySignUpBinding;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.course.ui.DispatchingObserver;

public final class SignUpActivity extends SignUpComponentActivity {

    /**
     * Zero is reused both as the transition animation ids, meaning no animation, and as the web
     * view's background colour, meaning fully transparent.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Assigned in onCreate; the web view client and the back callback dereference it, so they must
     * not run before onCreate.
     */
    public ActivitySignUpBinding binding;

    public final ViewModelLazy viewModelLazy;

    public SignUpActivity() {
        ViewModelFactoryProvider factoryProducer = new ViewModelFactoryProvider(this);
        // Nothing is created here: the view model is built on the first getValue call, when the
        // providers fetch the store, the default factory and the creation extras from the
        // activity.
        this.viewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(WebViewViewModel.class), new ViewModelStoreProvider(this), factoryProducer, new CreationExtrasProvider(this));
    }

    /**
     * An inner class, so its callbacks can reach the enclosing activity's binding.
     */
    public final class SignUpWebViewClient extends WebViewClient {
        public SignUpWebViewClient() {}

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Redirects are loaded in the same web view
            if (request != null && request.isRedirect()) {
                // Returning true after loading the target here cancels the original navigation; a
                // null request or a non-redirect returns false, so the web view handles it
                // normally.
                Uri uri = request.getUrl();
                AppLog.log("Uri = " + uri);
                SignUpActivity.this.binding.webView.loadUrl(uri.toString());
                return true;
            }
            return false;
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown on every page start, including each redirect loaded above, and hidden again in
            // onPageFinished.
            SignUpActivity.this.binding.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            SignUpActivity.this.binding.progressBar.setVisibility(View.GONE);
            // Writes in-memory cookies to persistent storage, so cookies set during sign-up
            // outlast the process.
            CookieManager.getInstance().flush();
        }

        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both zeros suppress the enter transition animation.
        overridePendingTransition(DEFAULT_VALUE, DEFAULT_VALUE);
        binding = ActivitySignUpBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        // Back goes through the web view history first, then closes the screen
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack();
                }
                else {
                    finish();
                }
            }

        });

        getDelegate().setSupportActionBar(binding.toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayShowTitleEnabled(false);
        }

        actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

        actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setHomeButtonEnabled(true);
        }

        binding.toolbarTitle.setText(getString(R.string.Sign_UP_word));
        binding.toolbar.setNavigationOnClickListener(new ActivityClickListener(0, this));

        binding.webView.setBackgroundColor(DEFAULT_VALUE);
        binding.webView.setHorizontalScrollBarEnabled(false);
        binding.webView.setVerticalScrollBarEnabled(false);

        // high priority 높이기
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The else branch covers releases below API 26 through the older settings call.
            PlatformCompat.setRendererPriority(binding.webView);
        }
        else {
            binding.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        }

        binding.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        binding.webView.getSettings().setEnableSmoothTransition(true);
        // Cached pages are used only while valid; expired pages are fetched from the network.
        binding.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        binding.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setUseWideViewPort(true);
        binding.webView.setWebChromeClient(new JsAlertChromeClient());
        binding.webView.getSettings().setUseWideViewPort(true);

        // The sign-up page depends on the region code
        String regionCode = ((WebViewViewModel) viewModelLazy.getValue()).getRegionCode();
        binding.webView.loadUrl(ServerAddress.of(Intrinsics.areEqual(regionCode, "1") ? "https://kr.vendor.example/app/signup.asp" :
                          Intrinsics.areEqual(regionCode, "2") ? "https://jp.vendor.example/app/signup.asp" :
                          "https://en.vendor.example/app/signup_privacy.asp"));
        binding.webView.setWebViewClient(new SignUpWebViewClient());

        ((WebViewViewModel) viewModelLazy.getValue()).getNetworkStatus().observe(this, new DispatchingObserver(3, this));
    }

}
