package com.renmetia.atun.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;

/**
 * Shows the page at the "url" argument in a WebView with JavaScript enabled.
 */
@SuppressWarnings("deprecation")
public class DynamicWebFragment extends Fragment {

    private WebView webPageTnC;
    private static String message = "";
    private FrameLayout frameLayout;
    private ProgressBar progressBar;
    int val;
    TextView textView;
    private String url;
    View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "url" argument is required; creating the fragment without arguments throws here.
        url = getArguments().getString("url");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_settings_tnc, container, false);

        webPageTnC = view.findViewById(R.id.webPagetnc);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setMax(100);
        frameLayout = view.findViewById(R.id.frameProgress);
        webPageTnC.getSettings().setJavaScriptEnabled(true);
        // Links are loaded inside this WebView, not handed to an outside browser.
        webPageTnC.setWebViewClient(new DynamicWebFragment.myWebViewClient());
        webPageTnC.setWebChromeClient(new myWebChromeClient());
        progressBar.setProgress(0);

        webPageTnC.loadUrl(url);

        SharedPreferences appLanguagePreference = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String lang = appLanguagePreference.getString("current_language", "en-US");
        if (lang.contains("my")) {
            // The fragment's own view tree, which holds no android.R.id.content frame.
            WovoApplication.fontChanger.replaceFonts((ViewGroup) view);
        }
        return view;
    }

    public class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            frameLayout.setVisibility(View.VISIBLE);
            // true means the load was handled here through loadUrl above.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(100);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }
    }

    public class myWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The frame is shown on every progress update and hidden again once progress reaches
            // 100.
            frameLayout.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                frameLayout.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
