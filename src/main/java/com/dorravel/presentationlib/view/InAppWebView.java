/*
 * A WebView set up entirely in its constructor, with a white background, no scrollbars, raised
 * renderer priority, cache-first loading, JavaScript enabled and pages fitted to the screen width.
 * Page scripts reach JavascriptBridge through the global object named android, which logs strings
 * and reloads the page when asked.
 */
package com.dorravel.presentationlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorravel.smart.support.log.AppLog;

@SuppressLint("SetJavaScriptEnabled")
public final class InAppWebView extends WebView {

    public InAppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(Color.WHITE);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        // 렌더러 우선순위 설정
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the priority is set on the view, and true lets it be waived while the
            // view is not visible.
            setRendererPriorityPolicy(RENDERER_PRIORITY_IMPORTANT, true);
        } else {
            getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        }

        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        getSettings().setEnableSmoothTransition(true);

        // 캐시 사용 설정
        getSettings().setAppCacheEnabled(true);
        // Cached copies are used whenever present, even if expired, and the network is used only
        // when nothing is cached.
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setJavaScriptEnabled(true);

        // 화면 사이즈 맞추기
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);

        setWebChromeClient(new WebChromeClient());

        addJavascriptInterface(new JavascriptBridge(), "android");
    }

    @SuppressWarnings("unused")
    public final class JavascriptBridge {
        @JavascriptInterface
        public void getHtml(String arg) {
            AppLog.INSTANCE.log(arg);
        }

        @JavascriptInterface
        public void setMessage(String arg) {
            if ("help".equals(arg)) {
                // Bridge calls arrive off the main thread, but loadUrl must run on it, so the
                // reload is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(() -> loadUrl("javascript:window.location.reload(true)"));
            }
        }
    }


}
