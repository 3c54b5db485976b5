/*
 * Handles the settings screen's language change, sign-out and app reset. A language change builds
 * a ResourcesModel with the new language and the default time zone, and the result comes back
 * through onLanguageChanged. Sign-out and reset first show a confirmation dialog. The chosen
 * action is kept in settings_call_type, which onHandlePositiveAction and onNetworkFailedRetry read
 * to decide what to run. A successful sign-out clears the logged-in flags in the keepLogged
 * preferences and the static Config.TOKEN before opening the login screen.
 */
package com.renmetia.atun.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.activities.SettingsActivity;
import com.renmetia.atun.database.DbUtil;
import com.renmetia.atun.model.ResourcesModel;
import com.renmetia.atun.model.SettingsModel;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.ISettingsView;

import java.util.TimeZone;

public class SettingsPresenterImpl implements ISettingsPresenter {

    Context activityContext;
    ISettingsView settingsView;
    SettingsModel settingsModel;

    ResourcesModel resourcesModel;
    /**
     * Holds the last requested or failed action. It is overwritten by resetApp, onSignOutHandle
     * and onError, and it decides what a confirmation or a retry does.
     */
    private SETTINGS_CALL_TYPE settings_call_type;

    public enum SETTINGS_CALL_TYPE{
        CALL_TYPE_SIGNOUT,
        CALL_TYPE_UPDATEPROFILE,
        CALL_TYPE_GET_TIMEZONES,
        CALL_TYPE_GET_CULTURE,
        CALL_TYPE_RESETAPP,
        UPDATE_LANGUAGE,
        GET_GENDER_TYPE
    }

    public SettingsPresenterImpl(ISettingsView settingsView) {
        this.settingsView = settingsView;
        settingsModel = new SettingsModel(this);
    }

    /**
     * Returns early when the requested language matches the stored one, ignoring case, so no model
     * is built and progress is never shown.
     */
    @Override
    public void changeLanguage(String language) {


        SharedPreferences prefs = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String currentLangs = prefs.getString("current_language", "en-US");
        if (language.equalsIgnoreCase(currentLangs)) {
            return;
        }
        String tzone=TimeZone.getDefault().toString();


        // No method is called on the model after construction; this presenter is passed in so the
        // model can call back through onLanguageChanged.
        resourcesModel = new ResourcesModel(tzone,language,this);

        setProgressBarVisibility(View.VISIBLE);


    }

    @Override
    public void setProgressBarVisibility(int visibility) {
        settingsView.setProgressBarVisibility(visibility);

    }

    /**
     * Progress is hidden whether or not the language changed; the view is told only when it did.
     */
    @Override
    public void onLanguageChanged(boolean isChanged) {
        if (isChanged) {
            settingsView.setLanguageChangedEvent(true);
        }
        settingsView.setProgressBarVisibility(View.INVISIBLE);

    }

    @Override
    public void setLanguageInSettings() {
        SharedPreferences prefs = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String currentLanguage = prefs.getString("current_language", "en-US");
        settingsView.setSettingsLanguage(currentLanguage);

    }

    @Override
    public void onSignOutApp() {

        settingsView.setProgressBarVisibility(View.VISIBLE);
        settingsModel.signOutApp();
    }

    /**
     * Both logged-in flags are set to false and the static token is blanked before the login
     * screen opens.
     */
    @Override
    public void onSignOutSuccess() {
        settingsView.setProgressBarVisibility(View.INVISIBLE);
        SharedPreferences prefs = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("logged", false).apply();
        prefs.edit().putBoolean("is_currently_logged", false).apply();

        Config.TOKEN = "";

        settingsView.startLoginScreen();
    }

    /**
     * Keeps the failing call type so that a retry from the network dialog knows what to rerun.
     */
    @Override
    public void onError(String errorMessage, int errorCode, SETTINGS_CALL_TYPE calltype) {

        settings_call_type = calltype;
        settingsView.onError(errorMessage, errorCode);
        settingsView.setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onNetworkFailedExpired(SettingsActivity settingsActivity, String errorString) {
        new DialogUtility().onNetworkFailed(this, settingsActivity, errorString);
    }

    /**
     * Only a failed sign-out is retried; any other stored call type does nothing.
     */
    @Override
    public void onNetworkFailedRetry() {
        if (settings_call_type == SETTINGS_CALL_TYPE.CALL_TYPE_SIGNOUT)
            onSignOutApp();
    }

    /**
     * The context is kept because onHandlePositiveAction runs later, from the dialog, and passes
     * it on for the reset.
     */
    @Override
    public void resetApp(Context activityContext) {
        this.activityContext = activityContext;
        settings_call_type = SETTINGS_CALL_TYPE.CALL_TYPE_RESETAPP;
        new DialogUtility().callConfirmActionDialog(this, activityContext, ResourceUtility.getString("resetTxt","Do you want to reset the application"));
    }

    @Override
    public void onSignOutHandle(Context activityContext) {
        settings_call_type = SETTINGS_CALL_TYPE.CALL_TYPE_SIGNOUT;
        new DialogUtility().callConfirmActionDialog(this, activityContext, ResourceUtility.getString("signoutConfirmationTxt", "Do you want to sign out"));
    }

    @Override
    public void onHandlePositiveAction() {
        if (settings_call_type == SETTINGS_CALL_TYPE.CALL_TYPE_SIGNOUT)
            onSignOutApp();
        else if (settings_call_type == SETTINGS_CALL_TYPE.CALL_TYPE_RESETAPP)
            onResetApp(activityContext);
    }

    /**
     * Uses the application context to open the database but hands the activity context to
     * resetApplication.
     */
    private void onResetApp(Context activityContext) {
        DbUtil dbUtil = new DbUtil(WovoApplication.getInstance().getContext());
        dbUtil.resetApplication(activityContext);

    }
}
