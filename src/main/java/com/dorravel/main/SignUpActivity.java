/*
 * Shows the sign-up web page inside a WebView and keeps the in-app back button, the WebView
 * history and the page's own JavaScript in step. onCreate picks the sign-up URL from
 * AppState.countryCode, configures the WebView, registers a JavaScript bridge named "android" and
 * loads the page. onResume swaps the WebView for a guide layout when no network is reported, and
 * reloads when connectivity returns. PageWebClient shows the progress bar while a page loads and
 * persists cookies when it finishes. When the page passes "ok" to the bridge, the WebView is
 * destroyed and LoginActivity replaces this screen.
 */
package com.dorravel.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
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

import app.common.util.AppState;

import com.valtatix.serverlib.support.network.ServerAddress;

import com.dorravel.customs.TextViewEx;

public class SignUpActivity extends AppCompatActivity {

    private WebView webView = null;
    private ProgressBar progressBar;
    private LinearLayout guideLayout;
    /**
     * Set to this in onCreate; the click listener, options handler and bridge use it to finish or
     * start activities.
     */
    private Activity activity = null;

    /*뒤로가기*/
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            // Steps back through the WebView history first, so a multi-page sign-up is unwound
            // page by page; the activity finishes only once no history remains.
            if (id == R.id.top_back) {

                if (webView.canGoBack() == true) {
                    webView.goBack();
                } else {
                    activity.finish();
                }
            }
        }

    };

    //인터넷 연결 체크
    private boolean isNetworkAvailable() {
        // Returns true whenever an active network entry exists, without checking whether it is
        // actually connected; no active network yields null and so false.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "LongLogTag", "ObsoleteSdkInt"})
    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);

        activity = this;

        //OS 버전 얻기
        int nVersion = Build.VERSION.SDK_INT;

        //안드로이드 5.0 미만에서는 CookieSyncManager 초기화
        if (nVersion < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop, CookieSyncManager must be created before getInstance() is used, and
            // onPause, onResume and onPageFinished all call getInstance().
            CookieSyncManager.createInstance(this);
        }

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The getColor overload that takes a theme exists only from Marshmallow; older versions
        // use the one-argument form.
        window.setStatusBarColor(nVersion >= Build.VERSION_CODES.M ? getResources().getColor(R.color.colorPrimaryDark, activity.getTheme()) : getResources().getColor(R.color.colorPrimaryDark));

        setContentView(R.layout.find_meber_info);

        progressBar = findViewById(R.id.web_progress);
        guideLayout = findViewById(R.id.NotWebPageGuideLayout);
        Log.i("GB_android_Meber_Sign_Up_webView", "start");

        getSharedPreferences("LogIn_Setting", 0);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppState.formatTitle(getString(R.string.Sign_UP_word)));
        }  //뒤로가기 버튼
        LinearLayout back_button = findViewById(R.id.top_back);

        back_button.setOnClickListener(backClickListener);

        TextViewEx titleTextView = findViewById(R.id.top_title);
        titleTextView.setText(getString(R.string.Sign_UP_word));

        String strUrl = null;
        // A countryCode of "1" selects signup.asp; any other value selects signup_privacy.asp.
        if (AppState.countryCode.equals("1")) {
            strUrl = "https://kr.member-portal.example/app/signup.asp";
        } else {
            strUrl = "https://en.member-portal.example/app/signup_privacy.asp";
        }
        // The chosen address passes through ServerAddress.of, and its result is what the WebView
        // loads.
        strUrl = ServerAddress.of(strUrl);

        webView = (WebView) findViewById(R.id.WebView1);

        //웹뷰 설정 및 웹뷰로 새창이 열리도록 설정하기
        webView.setBackgroundColor(0);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Cached resources are used even when expired, and the network is used only for resources
        // that are not cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        //새창열기 설정
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        //자바스크립트 사용하기
        webView.getSettings().setJavaScriptEnabled(true);

        //웹뷰가 html의 viewport메타 태그의 설정을 따르도록 함
        webView.getSettings().setUseWideViewPort(true);

        // Page scripts reach JsBridge as window.android; only its @JavascriptInterface methods are
        // exposed.
        webView.addJavascriptInterface(new JsBridge(), "android");

        // A WebChromeClient is needed for the WebView to show JavaScript alert dialogs; this
        // override just defers to the default handling.
        webView.setWebChromeClient(new WebChromeClient() {
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        //웹 페이지의 viewport 메타태그에 맞게 화면의 너비를 잡기위한 설정.
        webView.getSettings().setUseWideViewPort(true);
        // 사이트 띄우기
        webView.loadUrl(strUrl);
        //페이지 이동을 하지않고 오버라이드로 처리하기
        webView.setWebViewClient(new PageWebClient());
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.i("GB_android_Meber_Sign_Up_webView", "finish");
        // The WebView may already be destroyed and nulled by the home button or the bridge, so it
        // is checked before use.
        if (webView != null) {
            if (webView.canGoBack() == true)
                webView.goBack();
            webView.destroy();
            webView = null;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Destroys the WebView before finishing, and nulls it so onDestroy skips it.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            activity.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint({"LongLogTag", "ObsoleteSdkInt"})
    @Override
    protected void onPause() {
        super.onPause();
        Log.i("GB_android_Meber_Sign_Up_webView", "pause");
        //안드로이드 5.0 미만에서는 쿠키 동기화를 중지한다.
        if (Build.VERSION.SDK_INT < 21) {
            // Pairs with startSync in onResume; both run only where onCreate created the
            // CookieSyncManager.
            CookieSyncManager.getInstance().stopSync();
        }
    }

    @SuppressLint({"LongLogTag", "ObsoleteSdkInt"})
    @Override
    protected void onResume() {
        super.onResume();

        Log.i("GB_android_Meber_Sign_Up_webView", "resume");
        AppState.currentActivity = activity;
        overridePendingTransition(0, 0);
        //안드로이드 5.0 미만에서는 쿠키 동기화를 시작한다.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().startSync();
        }

        boolean networkAvailable = isNetworkAvailable();
        if(networkAvailable) {
            // A visible guide layout means the last check found no network, so the page is
            // reloaded. For example, pausing offline and resuming online reloads the page and
            // hides the guide.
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

    private class PageWebClient extends WebViewClient {

        @SuppressLint("LongLogTag")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // From API 24, redirects are reloaded through openUri and every other navigation is
            // left to the WebView. On older versions, which cannot report redirects, a navigation
            // goes through openUri only when the WebView already has back history. Returning false
            // lets the WebView load the URL itself.
            return Build.VERSION.SDK_INT > 23 ? request.isRedirect() ? openUri(request.getUrl()) : false : view.canGoBack() ? openUri(request.getUrl()) : false;
        }

        @SuppressLint("LongLogTag")
        private boolean openUri(Uri uri) {
            Log.i("GB_android_Meber_Sign_Up_webView", "Uri =" + uri);
            // Loads the target in the same WebView; returning true tells the WebView the original
            // navigation is already handled.
            webView.loadUrl(String.valueOf(uri));
            return true;
        }

        @SuppressLint("ObsoleteSdkInt")
        @Override
        public void onPageFinished(WebView view, String url) {
            // 웹페이지 로딩이 끝났을때 호출됨.
            super.onPageFinished(view, url);
            // Hides the progress bar shown in onPageStarted, then writes the session cookies to
            // storage: sync() before API 21 and flush() from 21 on.
            progressBar.setVisibility(View.GONE);
            // 버전이 21미만일때 sync를 호출해준다.
            if (Build.VERSION.SDK_INT < 21)
                CookieSyncManager.getInstance().sync();
                //버전이 21이상일때 flush를 호출해준다.
            else
                CookieManager.getInstance().flush();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }

    /*4.1부터 웹뷰의 자바스크립트로 접근 가능한 메서드에 @JavascriptInterface 를 붙여줘야한다.
웹뷰에서 자바스크립트로 접근 가능한 클래스
 */
    private class JsBridge {
        /*
        웹페이지에서 "ok"를 전달하면 웹뷰를 정리하고 로그인 화면으로 이동한다.
         */
        @JavascriptInterface
        public void setMessage(final String arg) {
            // Bridge calls arrive on a WebView background thread, not the UI thread, so the work
            // is posted to AppState.mainHandler.
            AppState.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the exact string "ok" acts; any other value is ignored.
                    if (arg.equals("ok")) {
                        if (webView != null) {
                            webView.destroy();
                            webView = null;
                        }

                        // Login is started before this activity finishes, so the back stack goes
                        // to LoginActivity rather than back to sign-up.
                        Intent intent = new Intent(activity, com.dorravel.main.LoginActivity.class);
                        startActivity(intent);
                        activity.finish();
                    }
                }
            });
        }
    }
}
