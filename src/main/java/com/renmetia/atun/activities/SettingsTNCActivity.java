/*
 * Chooses the page URL and title from the "TNCPP" extra and loads the page in a WebView with
 * JavaScript on. The title is set with setTitle on the window's action bar, not through
 * initToolbar. Two clients share the progress bar and its frame: TncWebViewClient keeps each link
 * inside the WebView and shows or hides the bar per page, and TncWebChromeClient moves the bar and
 * hides the frame at 100. Back first steps through the WebView's history.
 */
package com.renmetia.atun.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;

/**
 * Shows the terms and conditions ("TNCPP" extra "tnc") or the privacy policy ("privacy") in a
 * WebView.
 */
public class SettingsTNCActivity extends MainActivity {

    private WebView webPageTnC;
    private ProgressBar progressBar;
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_tnc);
        webPageTnC = findViewById(R.id.webPagetnc);
        progressBar = findViewById(R.id.progressBar);
        // 100 matches the 0–100 percentages that onProgressChanged reports.
        progressBar.setMax(100);
        frameLayout = findViewById(R.id.frameProgress);

        String url;
        // Any value other than "privacy" shows the terms.
        if ("privacy".equalsIgnoreCase(getIntent().getStringExtra("TNCPP"))) {
            setTitle(ResourceUtility.getString("privacyPolicyTxt", "Privacy Policy"));
            url = Config.PRIVACY_POLICY_URL;
        } else {
            setTitle(ResourceUtility.getString("termsTxt", "Terms and Conditions"));
            url = Config.TERMS_AND_CONDITIONS_URL;
        }

        // The window's own action bar (AppTheme.ActionBar) carries the title and the up arrow.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // JavaScript is switched on for the loaded pages.
        webPageTnC.getSettings().setJavaScriptEnabled(true);
        // With this client, links open inside the WebView and drive the progress bar.
        webPageTnC.setWebViewClient(new TncWebViewClient());
        webPageTnC.setWebChromeClient(new TncWebChromeClient());
        // Resets the bar before the first load.
        progressBar.setProgress(0);
        webPageTnC.loadUrl(url);

        String lang = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");
        if (lang.contains("my")) {
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WovoApplication.getInstance().setContext(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages opened inside the WebView before leaving.
        if (webPageTnC.canGoBack()) {
            webPageTnC.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class TncWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each link is loaded in this WebView. Returning true tells the WebView this call has
            // already handled the load.
            view.loadUrl(url);
            // The frame comes back for the new page and is hidden again when progress reaches 100.
            frameLayout.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bar restarts from 0 for each page, including pages reached by links.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            // The bar is set to 100 after being hidden, so it is full if it is shown again before
            // the next onPageStarted.
            progressBar.setProgress(100);
        }
    }

    private class TncWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The frame is shown on each update and hidden only at 100. For example, 40 shows it
            // with the bar at 40, and 100 hides it.
            frameLayout.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                frameLayout.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
