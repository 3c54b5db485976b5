/*
 * Shows three texts from the downloaded strings, falling back to built-in defaults, and appends
 * the build's version name to the version label.
 */
package com.renmetia.atun.activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;


import com.renmetia.atun.BuildConfig;
import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.util.ResourceUtility;

/**
 * The About page: the app's version and a short text about the app.
 */
public class InformationActivity extends MainActivity {

    private TextView appNameTextView, versionTextView, aboutTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        initToolbar(ResourceUtility.getString("about", "About").toUpperCase());
        appNameTextView = findViewById(R.id.infoAppNameTextView);
        versionTextView = findViewById(R.id.infoVersionTextView);
        aboutTextView = findViewById(R.id.infoAboutTextView);

        appNameTextView.setText(ResourceUtility.getString("app_name", "Atun"));
        // VERSION_NAME comes from the build, not from the server; with no versionTxt string, the
        // label reads "Version " followed by it.
        versionTextView.setText(ResourceUtility.getString("versionTxt", "Version") + " " + BuildConfig.VERSION_NAME);
        aboutTextView.setText(ResourceUtility.getString("aboutAppTxt", "Atun keeps you in touch with your company: news, messages, events, payslips and help, in your own language."));

        String lang = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");
        // Any language code containing "my" gets its fonts swapped, after the texts are set.
        if (lang.contains("my")) {
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes this screen the application's current context again whenever it returns to the
        // front.
        WovoApplication.getInstance().setContext(this);
    }
}
