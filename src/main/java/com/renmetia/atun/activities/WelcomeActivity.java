/*
 * Runs the step between login and the main screens. onCreate shows a welcome text and asks
 * WelcomePresenterImpl for the user's details, and the presenter answers through the IWelcomeView
 * callbacks. On success the session is stored in preferences, a file and the database, the device
 * token is checked, and the next screen starts while this one finishes. Failures open a generic
 * dialog, a re-login dialog, or hand off to the presenter's network retry.
 */
package com.renmetia.atun.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.customviews.CustomProgress;
import com.renmetia.atun.database.DbUtil;
import com.renmetia.atun.model.CompanyModel;
import com.renmetia.atun.model.UserModel;
import com.renmetia.atun.presenter.WelcomePresenterImpl;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IWelcomeView;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

/**
 * The step after login: loads the user and the company through WelcomePresenterImpl, keeps the
 * session (preferences, UserData.data, the user row) and opens home, or the page a tapped
 * notification names.
 */
public class WelcomeActivity extends MainActivity implements IWelcomeView {

    private WelcomePresenterImpl welcomePresenter;
    /**
     * Not cancelable, so the user cannot dismiss it while the details load.
     * onSetProgressBarVisibility shows and hides it.
     */
    private CustomProgress progressBar;
    private TextView welcomeTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        welcomeTextView = findViewById(R.id.welcomeTextView);
        // The trim drops any spaces around the localized text.
        welcomeTextView.setText(ResourceUtility.getString("welcomeToAtunTxt", "Welcome to Atun").trim());
        progressBar = new CustomProgress();
        progressBar.setCancelable(false);

        SharedPreferences pref = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", MODE_PRIVATE);
        // Fonts are replaced only when the saved language code contains "my", and the default
        // "en-US" does not.
        if (pref.getString("current_language", "en-US").contains("my")) {
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }

        // The presenter's CompanyModel takes Config.TOKEN, set by the login, when it is built.
        welcomePresenter = new WelcomePresenterImpl(this);
        welcomePresenter.getUserDetails();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WovoApplication.getInstance().setContext(this);
    }

    @Override
    public void networkRetry(String error) {
        // The retry itself is left to the presenter, which is given this activity and the message.
        welcomePresenter.onNetworkRetry(this, error);
    }

    @Override
    public void onfailure() {
        new DialogUtility().onNormalDialog(this, ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request."));
    }

    @Override
    public void onSessionTimeOut(String expMessage) {
        new DialogUtility().onRelogin(this, expMessage, ResourceUtility.getString("Error", "Error"));
    }

    @Override
    public void onSuccess(CompanyModel companyModel, UserModel userModel) {
        // The session is stored first so that the screens started by launchNextScreen find it. The
        // device-token check runs next.
        keepSession(companyModel, userModel);
        welcomePresenter.updateDeviceTokenIfChanged();
        launchNextScreen(companyModel);
    }

    /**
     * Writes what the other screens read back: the "keepLogged" preferences, the CompanyModel in
     * UserData.data and the user row with the password typed at login.
     */
    private void keepSession(CompanyModel companyModel, UserModel userModel) {
        SharedPreferences.Editor editor = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).edit();
        // The token that the login put in Config.TOKEN is saved here, which lets screens such as
        // SurveyMain restore it later.
        editor.putString("token", Config.TOKEN);
        editor.putBoolean("logged", true);
        editor.putBoolean("is_currently_logged", true);
        editor.putString("userID", userModel.getUserID());
        editor.putString("companyCode", userModel.getCompanyCode());
        editor.putString("companyID", companyModel.getId());
        editor.putString("languageSpecificDateFormat", userModel.getLanguageSpecificDateFormat());
        editor.putString("languageSpecificTimeFormat", userModel.getLanguageSpecificTimeFormat());
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();

        try {
            FileOutputStream fos = getApplicationContext().openFileOutput("UserData.data", Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            // writeObject needs CompanyModel to be Serializable. Any failure in this block is only
            // printed, and the login carries on.
            os.writeObject(companyModel);
            // Closing the object stream also closes the file stream under it.
            os.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The password comes from the "password" extra. Without that extra, null is stored.
        userModel.setPassword(getIntent().getStringExtra("password"));
        DbUtil dbUtil = new DbUtil(WovoApplication.getInstance().getContext());
        try {
            dbUtil.insertUserDetails(userModel);
        } finally {
            // Closed in finally, so the database is closed even if the insert throws.
            dbUtil.closeDB();
        }
    }

    /**
     * A newsletter or payslip notification tapped before login opens its page; anything else
     * opens home.
     */
    private void launchNextScreen(CompanyModel companyModel) {
        Intent intent;
        // The activity extra is read only for launches marked with "notification". Otherwise it
        // stays null, both equalsIgnoreCase checks return false, and home opens.
        String activity = getIntent().hasExtra("notification") ? getIntent().getStringExtra("activity") : null;
        if ("newsletter".equalsIgnoreCase(activity)) {
            intent = new Intent(this, NewsLetterInfoActivity.class);
            // A missing companyPostId extra gives 0.
            intent.putExtra("companyPostId", getIntent().getIntExtra("companyPostId", 0));
            intent.putExtra("startedFrom", WelcomeActivity.class.toString());
        } else if ("payslip".equalsIgnoreCase(activity)) {
            intent = new Intent(this, PayslipInfoActivity.class);
            intent.putExtra("companyPostId", getIntent().getIntExtra("companyPostId", 0));
            intent.putExtra("startedFrom", WelcomeActivity.class.toString());
        } else {
            intent = new Intent(this, HomeActivity.class);
        }
        // The cast needs CompanyModel to implement Parcelable. Every target screen receives the
        // model under "CompanyModel".
        intent.putExtra("CompanyModel", (Parcelable) companyModel);
        startActivity(intent);
        // Finishing keeps this screen out of the back stack, so back from the next screen does not
        // return here.
        finish();
    }

    @Override
    public void onSetProgressBarVisibility(int visibility) {
        setProgressVisibility(progressBar, visibility);
    }
}
