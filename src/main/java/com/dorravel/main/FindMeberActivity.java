/*
 * Shows the server's find-ID/password web page in a WebView with JavaScript enabled, choosing a
 * Korean or English address from AppState.countryCode. The nested RedirectWebViewClient reloads
 * redirects inside the same WebView. It shows the progress bar from page start to page finish and
 * writes cookies out after each page. Each resume checks for an active network and swaps the
 * WebView for a guide layout when none is found. The top back layout walks back through WebView
 * history before finishing. The action bar home item destroys the WebView and finishes at once.
 */
package com.dorravel.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.core.util.AppContext;
import app.common.util.AppState;
import app.core.util.TypefaceSpan;

import com.dorravel.customs.TextViewEx;
import com.valtatix.serverlib.support.network.ServerAddress;

public class FindMeberActivity extends AppCompatActivity {
    private static final String TAG = FindMeberActivity.class.getSimpleName();
    private WebView webView;
    private LinearLayout guideLayout;
    private ProgressBar progressBar;
    private Activity activity = null;

    private static SpannableString createTitle(String title) {
        SpannableString s = new SpannableString(title);
        s.setSpan(new TypefaceSpan(AppContext.context, "NanumSquareB.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * True whenever a default network exists, even one that is still connecting;
     * getActiveNetworkInfo returns null when there is no default network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager)   getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

        return activeNetwork != null;
    }

    @SuppressLint({"LongLogTag", "JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "start");

        activity = this;

        Window window = getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getResources().getColor(R.color.colorPrimaryDark, activity.getTheme()) : getResources().getColor(R.color.colorPrimaryDark));

        setContentView(R.layout.find_meber_info);

        progressBar = findViewById(R.id.web_progress);
        guideLayout = findViewById(R.id.NotWebPageGuideLayout);

        getSharedPreferences("LogIn_Setting", 0);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(createTitle(getString(R.string.Find_ID_Password_word)));
        }

        LinearLayout leftBut = findViewById(R.id.top_back);
        leftBut.setOnClickListener(backListener);
        TextViewEx topTile = findViewById(R.id.top_title);
        topTile.setText(getString(R.string.Find_ID_Password_word));

        // IntroActivity sets countryCode to "1" for a KR locale and to "2" otherwise, so only "1"
        // picks the Korean page. The field must be set before this screen opens.
        String url = AppState.countryCode.equals("1") ? "https://kr.service.example/app/findpw.asp" : "https://en.service.example/app/findpw.asp";
        url = ServerAddress.of(url);
        webView = findViewById(R.id.WebView1);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Cached copies are used even when expired, and the network is used only for resources
        // missing from the cache. IntroActivity clears the app-wide WebView cache on each of its
        // resumes.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // Installing a WebChromeClient is what lets JavaScript alert dialogs appear; the override
        // itself adds nothing to the default behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.getSettings().setUseWideViewPort(true);

        webView.loadUrl(url);

        webView.setWebViewClient(new RedirectWebViewClient());
    }

    @SuppressLint("LongLogTag")
	@Override
	protected void onDestroy() {
		super.onDestroy();
        Log.i(TAG, "finish");

        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
        
        // Nulling the field after destroy makes the null checks here and in onOptionsItemSelected
        // skip a WebView that is already gone, whichever path ran first.
        if(webView != null) {
            webView.destroy();
            webView = null;
        }

        activity.finish();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up item tears down the WebView before finishing, so onDestroy later finds it
            // null and skips its own cleanup.
            case android.R.id.home:
                if(webView != null) {
                    webView.destroy();
                    webView = null;
                }

                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the top back layout is handled. Each tap goes back one page in WebView history,
			// and once there is no history the activity finishes.
			switch (v.getId()) { 
			    case R.id.top_back:{
                    if(webView.canGoBack()){
                        webView.goBack();
                    } else {
                        activity.finish();
			        }
					break;
                }
			}
		}
    };

    private class RedirectWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // WebResourceRequest.isRedirect exists from API 24, so newer versions send only
            // redirects through loadRedirect and let ordinary navigations load normally by
            // returning false. The older branch instead reroutes every navigation once the WebView
            // has any history.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (request.isRedirect()) {
                    return loadRedirect(request.getUrl());
                } else {
                    return false;
                }
            } else {
                if (view.canGoBack()) {
                    return loadRedirect(request.getUrl());
                } else {
                    return false;
                }
            }
        }

        /**
         * Loads the target itself and returns true, which tells the WebView to drop its own
         * handling of that navigation, so the page still opens in this WebView.
         */
        private boolean loadRedirect(Uri uri) {
            Log.i(TAG, "Uri =" + uri);

            webView.loadUrl(String.valueOf(uri));
            return true;
        }

        @SuppressLint("ObsoleteSdkInt")
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Hidden here and shown again in onPageStarted, so the bar is visible while a page
            // loads.
            progressBar.setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // API 21보다 버전이 낮은 경우에만(API 21미만) 처리하는 부분입니다.
                CookieSyncManager.getInstance().sync();
            } else {
                // flush writes cookies held in memory to persistent storage.
                CookieManager.getInstance().flush();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }

    @SuppressLint("LongLogTag")
	@Override
	protected void onPause() {
		super.onPause();
        Log.i(TAG, "pause");

	}

    @SuppressLint("LongLogTag")
    @Override
    protected void onResume() {
		super.onResume();
        Log.i(TAG, "resume");

        // Registers this screen as the current activity in shared state on every resume.
        AppState.currentActivity = activity;

        overridePendingTransition(0, 0);

        // This is checked on every resume. INVISIBLE keeps the WebView's space in the layout. The
        // page is loaded again when the network comes back.
        if(isNetworkAvailable()) {
            // Example: the screen is paused while offline, so the guide is showing; on an online
            // resume the guide is still visible, so reload runs before the WebView is shown and
            // the guide is removed. A later online resume finds the guide GONE and skips the
            // reload.
            if (guideLayout.getVisibility() == View.VISIBLE) {
                webView.reload();
            }
            webView.setVisibility(View.VISIBLE);
            guideLayout.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.INVISIBLE);
            guideLayout.setVisibility(View.VISIBLE);
        }
	}
}
