/*
 * Builds the settings screen: rows for profile, support, terms, privacy, app info, password,
 * sign-out and app reset, plus a language spinner. Most rows open another activity, and sign-out,
 * reset and language changes are handed to SettingsPresenterImpl. After a language change the
 * presenter calls setLanguageChangedEvent. That method restarts this activity and sets a static
 * flag, so the next Back press goes to HomeActivity instead of returning. onCreate must make the
 * presenter before initViews, because initViews already calls into it.
 */
package com.renmetia.atun.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.customviews.CustomProgress;
import com.renmetia.atun.model.CompanyModel;
import com.renmetia.atun.presenter.SettingsPresenterImpl;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.ISettingsView;

public class SettingsActivity extends MainActivity implements ISettingsView, View.OnClickListener{
    // Settings Profile Root
    private  TextView profilTextView;
    // Settings About Root
    private  TextView termsNcondTextView;
    private  TextView privacyTextView;
    // Settings Support Root
    private  TextView helpReportTextView;
    // Settings Account Root
    private TextView changePasswordTextView;
    //Settings Account Root
    private TextView signOutTextView;

    private TextView languageTxt;
    private TextView resetAppTextView;
    private TextView informationTxt;

    private TextView profileHeaderTextView;
    private TextView suportHeaderTextView;
    private TextView aboutHeaderTextView;
    private TextView accountHeaderTextView;

    private CompanyModel companyModel;

    Spinner languageSpinner;
    /**
     * The order here must match the code array in onItemSelected and the positions in
     * setSettingsLanguage: 0 is English and "en-US", 1 is Hindi and "hi-IN", 2 is Indonesian and
     * "ID".
     */
    private static final String[] languageNames = {"English","Hindi","Indonesian"};
    /**
     * Static, so it outlives the finish-and-restart in setLanguageChangedEvent. The restarted
     * instance still sees true when Back is pressed.
     */
    private static boolean languageChanged = false;
    private CustomProgress progressBar;
    SettingsPresenterImpl settingsPresenter;
    /**
     * Counts selection callbacks. The first callback reads 0 and is skipped, leaving the count at
     * 1; the next reads 1 and triggers a language change.
     */
    int firstTimeSpinner = 0;
    private LinearLayout linear_editprofile,linear_support,linear_termsNConditions,linear_privacyPolicy,linear_aboutAppInfo,linear_changePassword,linear_signOut,linear_resetApp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must come before initViews, which calls settingsPresenter.setLanguageInSettings.
        initPresenter();
        initActionBar();
        // Shows the up arrow; onSupportNavigateUp handles a tap on it by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        initListeners();
        initText();

        // A stored language code containing "my" makes the whole content view switch fonts.
        SharedPreferences sharedPrefs = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);// 0 - for private mode
        String lang = sharedPrefs.getString("current_language","en-US");
        if(lang.contains("my")) {
            ViewGroup viewGroup = findViewById(android.R.id.content);
            WovoApplication.fontChanger.replaceFonts(viewGroup);
        }
    }

    private void initActionBar() {

        // The title TextView is part of the custom layout, so it can only be found after
        // setCustomView.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.generic_actionbar_layout);

        TextView title = findViewById(R.id.actionBarHeaderTextView);
        title.setText(ResourceUtility.getString("settings", "SETTINGS").toUpperCase());

        SharedPreferences sharedPrefs = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);// 0 - for private mode
        String lang = sharedPrefs.getString("current_language","en-US");
        if(lang.contains("my")) {
            ViewGroup viewGroup = (ViewGroup) getSupportActionBar().getCustomView();
            // When the language code contains "my", the fonts of the custom action bar view are
            // changed as well.
            changeToolBarFont(viewGroup);
        }
    }

    private void initViews() {
        profilTextView = findViewById(R.id.settings_profile_Name_TextView);
        termsNcondTextView = findViewById(R.id.settings_about_TnCtextView);
        privacyTextView = findViewById(R.id.settings_about_PPtextView);
        helpReportTextView = findViewById(R.id.settings_support_TextTextView);
        changePasswordTextView = findViewById(R.id.settings_account_changePasstextView);
        signOutTextView = findViewById(R.id.settings_account_signOutTextView);
        resetAppTextView = findViewById(R.id.settings_account_resetAppTextView);
        informationTxt = findViewById(R.id.settings_about_appInfoTextView);
        profileHeaderTextView = findViewById(R.id.settings_profileHeadertextView);
        suportHeaderTextView = findViewById(R.id.settings_support_HeaderTextView);
        aboutHeaderTextView = findViewById(R.id.settings_about_headertextView);
        accountHeaderTextView = findViewById(R.id.settings_accountHeaderTextView);



        progressBar = new CustomProgress();
        progressBar.setCancelable(false);
        linear_editprofile = findViewById(R.id.linear_Editprofie);
        linear_support = findViewById(R.id.linear_support);
        linear_termsNConditions = findViewById(R.id.linear_TermsnConditions);
        linear_privacyPolicy = findViewById(R.id.linear_privacyPolicy);
        linear_aboutAppInfo = findViewById(R.id.linear_appInfo);
        linear_changePassword = findViewById(R.id.linear_changePass);
        linear_signOut = findViewById(R.id.linear_signout);
        linear_resetApp = findViewById(R.id.linear_resetApp);
        languageSpinner = findViewById(R.id.languageSpinner);
        // The adapter is set before the presenter is asked for the stored language, so
        // setSettingsLanguage has positions 0 to 2 to select.
        languageSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, languageNames));
        settingsPresenter.setLanguageInSettings();

    }
    private void initListeners() {

        linear_editprofile.setOnClickListener(this);
        linear_support.setOnClickListener(this);
        linear_termsNConditions.setOnClickListener(this);
        linear_privacyPolicy.setOnClickListener(this);
        linear_aboutAppInfo.setOnClickListener(this);
        linear_changePassword.setOnClickListener(this);
        linear_signOut.setOnClickListener(this);
        linear_resetApp.setOnClickListener(this);
        // The first selection is the stored language being shown; later ones are the user's choice.
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the code array directly; for example, position 1 sends
                // "hi-IN" to the presenter.
                if (firstTimeSpinner++ > 0) settingsPresenter.changeLanguage(new String[]{"en-US", "hi-IN", "ID"}[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    private void initText() {
        profilTextView.setText(ResourceUtility.getString("myInfoTxt", "My Info"));
        termsNcondTextView.setText(ResourceUtility.getString("termsTxt", "Terms and Conditions"));
        privacyTextView.setText(ResourceUtility.getString("privacyPolicyTxt", "Privacy Policy"));
        helpReportTextView.setText(ResourceUtility.getString("helpReportTxt", "Help or Report"));
        changePasswordTextView.setText(ResourceUtility.getString("changePasswordTxt", "Change Password"));
        signOutTextView.setText(ResourceUtility.getString("signout","Sign Out"));
        resetAppTextView.setText(ResourceUtility.getString("resetAppTxt","Reset App"));
        informationTxt.setText(ResourceUtility.getString("about","About"));
        profileHeaderTextView.setText(ResourceUtility.getString("profile","Profile").toUpperCase());
        suportHeaderTextView.setText(ResourceUtility.getString("supportTxt", "Support").toUpperCase());
        aboutHeaderTextView.setText(ResourceUtility.getString("about","About").toUpperCase());
        accountHeaderTextView.setText(ResourceUtility.getString("account_title","Account").toUpperCase());
    }
    private void initPresenter() { settingsPresenter = new SettingsPresenterImpl(this); }

    @Override
    public void setProgressBarVisibility(int visibility) {
        if (progressBar != null) {
            if (visibility == View.VISIBLE) {
        // Only VISIBLE shows the dialog and only INVISIBLE dismisses it; other values do nothing.
        progressBar.show(getSupportFragmentManager(), "");
    } else if (visibility == View.INVISIBLE) { progressBar.dismiss(); } } }

    @Override
    public void setLanguageChangedEvent(boolean isLanguageChanged) {
        if (isLanguageChanged) {
            // The same intent is reused, so the restarted activity gets the same extras, including
            // the CompanyModel.
            Intent intent = getIntent();
            finish();
            startActivity(intent);
            languageChanged = true;
        }
    }

    private void setLanguage() {

    }

    @Override
    public void setSettingsLanguage(String lang) {

        // Codes other than these three leave the spinner's selection as it is.
        switch (lang) {
            case "en-US":
                languageSpinner.setSelection(0);
                break;
            case "hi-IN":
                languageSpinner.setSelection(1);
                break;
            case "ID":
                languageSpinner.setSelection(2);
                break;
        }
    }

    @Override
    public void startLoginScreen() {
        Intent logoutIntent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the task before the login screen starts, so
        // Back cannot return to settings.
        logoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(logoutIntent);
        finish();
    }

    @Override
    public void onError(String msg, int statusCode) {
        DialogUtility dialogUtility = new DialogUtility();
        // Status 401 opens the re-login dialog and status 1 goes to the presenter's network
        // handling; any other code is ignored.
        if(statusCode == 401) {
            dialogUtility.onRelogin(SettingsActivity.this, msg, ResourceUtility.getString("Error", "Error"));
        } else if(statusCode== 1) { //network failed error expired
            settingsPresenter.onNetworkFailedExpired(SettingsActivity.this,msg);
        }

    }
    @Override
    public void onGetLanguageResources(Boolean isGetLanguageResources) {
    }

    @Override
    public void onGetResourcesVersion(Boolean isVersionEqual) {
    }


    @Override
    public void onBackPressed() {
        // After a language change, Back starts HomeActivity instead of the normal back navigation.
        // The flag is reset on either path.
        if (languageChanged) {
            Intent homeIntent = new Intent(SettingsActivity.this, HomeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(homeIntent);
        } else
        super.onBackPressed();
        languageChanged = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.linear_Editprofie:
                // The CompanyModel is read again from the launching intent on each tap. If there
                // are no extras, the field keeps its previous value, which is null at first, and
                // is passed on as it is.
                Bundle bundle = getIntent().getExtras();
                if(bundle!=null){
                    companyModel = bundle.getParcelable("CompanyModel");
                }
                Intent iProfile = new Intent(SettingsActivity.this,EditProfileActivity.class).putExtra("CompanyModel",(Parcelable) companyModel);
                startActivity(iProfile);
                break;
            case R.id.linear_support:
                Bundle bundle2 = getIntent().getExtras();
                if(bundle2!=null){
                    companyModel = bundle2.getParcelable("CompanyModel");
                }
                Intent iSupport = new Intent(SettingsActivity.this,HelpReportActivity.class).putExtra("CompanyModel",(Parcelable) companyModel);
                startActivity(iSupport);
                break;
            case R.id.linear_TermsnConditions:
                // Terms and privacy open the same activity and differ only in the "TNCPP" extra,
                // "tnc" or "privacy".
                Intent iTNC = new Intent(SettingsActivity.this,SettingsTNCActivity.class).putExtra("TNCPP","tnc");
                startActivity(iTNC);
                break;
            case R.id.linear_privacyPolicy:
                Intent iPP = new Intent(SettingsActivity.this,SettingsTNCActivity.class).putExtra("TNCPP","privacy");
                startActivity(iPP);
                break;
            case R.id.linear_appInfo:
                Intent iInfo = new Intent(SettingsActivity.this,InformationActivity.class);
                startActivity(iInfo);
                break;
            case R.id.linear_changePass:
                Intent iChangePass = new Intent(SettingsActivity.this,ChangePasswordActivity.class);
                startActivity(iChangePass);
                break;
            case R.id.linear_signout:
                // Sign-out and reset are handled wholly by the presenter, which is given this
                // activity.
                settingsPresenter.onSignOutHandle(SettingsActivity.this);
                break;
            case R.id.linear_resetApp:
                settingsPresenter.resetApp(SettingsActivity.this);
                break;
        }
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();

    }
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes this activity the application's current context, which the preference lookups
        // through WovoApplication.getInstance().getContext() then use.
        WovoApplication.getInstance().setContext(this);
    }
}
