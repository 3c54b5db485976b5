/*
 * Shows one survey's web page. onCreate restores the session token if needed, sets up a
 * JavaScript-enabled WebView and asks SurveyPresenter for the survey named by the companyPostId
 * extra. The presenter answers through openSingleSurveyUrl, which hides the spinner, loads the URL
 * and reports the survey as opened.
 */
package com.renmetia.atun.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;


import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.presenter.SurveyPresenter;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.ISurveyMainView;

/**
 * Opens one survey, chosen by the "companyPostId" extra: its URL is fetched, loaded in the
 * WebView, and the survey is marked as opened.
 */
public class SurveyMain extends MainActivity implements ISurveyMainView {

    private SurveyPresenter surveyPresenter;
    private WebView surveyWebView;
    private ProgressBar progressBar;
    private int companyPostId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_main);

        // A push may open this screen before anything has loaded the token.
        if (Config.TOKEN.equalsIgnoreCase("") || getIntent().hasExtra("notification")) {
            // Reloads the token saved at login; with nothing saved it becomes an empty string.
            Config.TOKEN = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("token", "");
        }
        surveyPresenter = new SurveyPresenter(this);
        initToolbar(ResourceUtility.getString("surveyTxt", "Survey").toUpperCase());

        progressBar = findViewById(R.id.survey_main_progress_bar);
        surveyWebView = findViewById(R.id.surveyWebView);
        surveyWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        surveyWebView.setWebViewClient(new WebViewClient());

        String lang = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");
        if (lang.contains("my")) {
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }

        // A missing extra gives 0, and that 0 is still passed to the presenter.
        companyPostId = getIntent().getIntExtra("companyPostId", 0);
        // The spinner stays visible until openSingleSurveyUrl hides it.
        progressBar.setVisibility(View.VISIBLE);
        surveyPresenter.getSingleSurvey(companyPostId);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow only closes this screen, which returns to whatever started it.
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the application's current context each time it comes to the
        // front.
        WovoApplication.getInstance().setContext(this);
    }

    @Override
    public void openSingleSurveyUrl(String url) {
        progressBar.setVisibility(View.GONE);
        surveyWebView.loadUrl(url);
        // The survey is marked as opened as soon as the load starts, not when the page finishes.
        surveyPresenter.updateSurveyOpenedStatus();
    }
}
