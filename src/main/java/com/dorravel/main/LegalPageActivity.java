package com.dorravel.main;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.common.base.BaseActivity;
import app.common.util.AppState;

import com.dorravel.customs.TextViewEx;
import com.valtatix.serverlib.support.network.ServerAddress;

/**
 * A legal page of the settings (privacy policy, EULA, patents): the server's page in the
 * user's region, Korean for countryCode "1" and English otherwise, on the web-page layout the
 * open-source page uses. With no network the guide shows instead.
 */
public abstract class LegalPageActivity extends BaseActivity {

    private final int titleRes;
    private final String koreanUrl;
    private final String englishUrl;

    protected LegalPageActivity(int titleRes, String koreanUrl, String englishUrl) {
        this.titleRes = titleRes;
        this.koreanUrl = koreanUrl;
        this.englishUrl = englishUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_meber_info);
        ((TextViewEx) findViewById(R.id.top_title)).setText(getString(titleRes));
        findViewById(R.id.top_back).setOnClickListener(view -> finish());
        ProgressBar progressBar = findViewById(R.id.web_progress);
        WebView webView = findViewById(R.id.WebView1);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        boolean online = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
        webView.setVisibility(online ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.NotWebPageGuideLayout).setVisibility(online ? View.GONE : View.VISIBLE);
        webView.loadUrl(ServerAddress.of("1".equals(AppState.countryCode) ? koreanUrl : englishUrl));
    }
}
