/*
 * Shows a bundled HTML page of open-source library notices in a WebView, with a back control that
 * steps through the WebView's history before closing the screen. onCreate wires the title, the
 * back listener and the WebView settings, then loads the asset page. The inner client keeps each
 * link inside the same WebView and shows the progress bar while a page loads. Each onResume checks
 * for an active network and shows a guide layout in place of the WebView when none is reported.
 * The WebView is destroyed and its field nulled on destroy or when the action-bar home item is
 * pressed.
 */
package com.dorravel.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.common.base.BaseActivity;
import app.common.util.AppState;

import com.dorravel.customs.TextViewEx;

public class LegalActivity extends BaseActivity {

    /*
        Constant Area
     */
    private static final String logTag = LegalActivity.class.getSimpleName();

    /*
        Object Area
     */
    private Activity activity;
    /**
     * Guide shown in place of the WebView when onResume finds no active network.
     */
    private LinearLayout guideLayout;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Reacts only to the top_back view; any other id does nothing. While the WebView has history
     * it steps back one page, so finish runs only from the first page loaded.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.top_back) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    activity.finish();
                }
            }
        }
    };

    /**
     * Returns true whenever the system reports any active network info, whatever its connected
     * state; a null result means no active network and gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager activeNetworkInfo = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = activeNetworkInfo.getActiveNetworkInfo();

        if (networkInfo!=null) {
            return true;
        }

        return false;
    }

    /*
        Function Area
     */

    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle paramBundle) {

        super.onCreate(paramBundle);
        this.activity = this;
        setContentView(R.layout.find_meber_info);


        /* 진행중 아이디 */

        progressBar = (ProgressBar)findViewById(R.id.web_progress);

        guideLayout = (LinearLayout)findViewById(R.id.NotWebPageGuideLayout);

        /* SET APP TITLE TO ACTIONBAR */
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppState.formatText(getString(R.string.Open_Source_Libraries_word)));
        }

        ((LinearLayout)findViewById(R.id.top_back)).setOnClickListener(backClickListener);

        TextViewEx name = (TextViewEx) findViewById(R.id.top_title);
        name.setText(getString(R.string.Open_Source_Libraries_word));

        webView = (WebView)findViewById(R.id.WebView1);

        /* 투과처리 */
        webView.setBackgroundColor(0);

        /* X Scrollbar Delete */
        webView.setHorizontalScrollBarEnabled(false); //X

        /* Y Scrollbar Delete */
        webView.setVerticalScrollBarEnabled(false); //Y


        // With the wide viewport on, overview mode zooms the page out so its full width fits the
        // screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);


        /* Change Layout to Single Column */
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        /* Prefer cached content */
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        /* 자바스크립트 alert 활성화 */
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        /* Web setting open */
        webView.getSettings().setJavaScriptEnabled(true);

        // The alert override only defers to the default WebChromeClient handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });


        webView.getSettings().setUseWideViewPort(true);

        // The page is read from the app's bundled assets. Any network resources it pulls in are
        // served from the cache first, because of LOAD_CACHE_ELSE_NETWORK.
        webView.loadUrl("file:///android_asset/open_source_library_doc.html");

        webView.setWebViewClient(new LegalWebViewClient());

    }

    /**
     * Steps back once if there is history, then destroys the WebView and clears the field. Both
     * steps check for null because onOptionsItemSelected may already have released it.
     */
    protected void onDestroy() {
        super.onDestroy();

        Log.i(this.logTag, "finish");
        if (this.webView != null && this.webView.canGoBack())
            this.webView.goBack();

        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }
        this.activity.finish();
    }

    /**
     * The action-bar home item releases the WebView and closes the screen, returning true to
     * consume the event; other items go to the base class.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        /* INTERCEPTS {HOME BUTTON} ON ACTIONBAR */
        if (menuItem.getItemId() == android.R.id.home) {

            if (this.webView != null) {
                this.webView.destroy();
                this.webView = null;
            }

            this.activity.finish();

            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    protected void onPause() {
        super.onPause();
        Log.i(this.logTag, "pause");
    }

    /**
     * AppState.currentActivity points at this screen on each resume. The network check runs every
     * time the screen returns, so the WebView reappears once a network is reported; INVISIBLE
     * keeps its layout space while the guide is shown.
     */
    protected void onResume() {
        super.onResume();
        Log.i(this.logTag, "resume");
        AppState.currentActivity = this.activity;
        overridePendingTransition(0, 0);

        if (isNetworkAvailable()) {

            webView.setVisibility(View.VISIBLE);
            guideLayout.setVisibility(View.GONE);

        } else {

            webView.setVisibility(View.INVISIBLE);
            guideLayout.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Keeps navigation inside this screen: shouldOverrideUrlLoading hands each requested URL to
     * loadUri, which loads it into the same WebView and returns true so the default handling is
     * skipped. Page start and finish show and hide the progress bar around each load.
     */
    private class LegalWebViewClient extends WebViewClient {

        @SuppressLint("LongLogTag")
        private boolean loadUri(Uri paramUri) {
            Log.i(LegalActivity.logTag, "Uri =" + paramUri);
            LegalActivity.this.webView.loadUrl(String.valueOf(paramUri));
            return true;
        }

        public void onPageFinished(WebView paramWebView, String paramString) {
            super.onPageFinished(paramWebView, paramString);

            progressBar.setVisibility(View.GONE);
        }

        public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
            super.onPageStarted(paramWebView, paramString, paramBitmap);

            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Errors only reach the default handler; the guide layout is driven by onResume's network
         * check, not by load errors.
         */
        public void onReceivedError(WebView paramWebView, WebResourceRequest paramWebResourceRequest, WebResourceError paramWebResourceError) {
            super.onReceivedError(paramWebView, paramWebResourceRequest, paramWebResourceError);
        }

        public boolean shouldOverrideUrlLoading(WebView paramWebView, WebResourceRequest paramWebResourceRequest) {

            return loadUri(paramWebResourceRequest.getUrl());
        }
    }
}
