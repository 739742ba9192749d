/*
 * A chrome client for the sign-up web view whose alert handler defers entirely to the platform
 * default and returns whatever the base class returns.
 */
package com.dorravel.smart.activity.login;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class JsAlertChromeClient extends WebChromeClient {

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

}
