/*
 * Callbacks for a profile editing screen. It fills language, time zone and gender choices,
 * preselects the current values and reports update results. Each lookup and update has its own
 * networkRetry method, so a failed request can be reported per source.
 */
package com.renmetia.atun.view;

import android.widget.ArrayAdapter;

import com.renmetia.atun.model.LanguageModel;

import java.util.HashMap;
import java.util.Map;

public interface IEditProfileView {
    void showUpdateSuccess(String response);
    void onEmptyValues();
    void showLanguages(LanguageModel[] languages);
    void showTimeZones(Map<String, String> timeZones);
    void setGender(HashMap<String,String> genders);
    /**
     * Each of the three set...DefaultSelected methods hands over the current value together with
     * the ArrayAdapter of strings that holds the choices.
     */
    void setLanguageDefaultSelected(String language, ArrayAdapter<String> arrayString);
    void setTimeZoneDefaultSelected(String timeZones, ArrayAdapter<String> arrayString);
    void setGenderDefaultSelected(String gender, ArrayAdapter<String> arrayString);
    void populateViews();
    void backToHomeScreen();
    void networkRetrylanguages(String message);
    void networkRetryTimeZone(String message);
    void networkRetryGender(String message);
    void networkRetryUpdateProfile(String message);
    void networkRetryUpdateLanguage(String message);
    void setProgressBarVisibility(int visibility);
    void onSessionTimeOut(String message);
}
