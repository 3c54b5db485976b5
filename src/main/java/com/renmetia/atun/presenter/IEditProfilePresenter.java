/*
 * Contract for the edit-profile screen: it loads the language, time-zone and gender lists,
 * preselects the user's current value in each spinner adapter, and sends the profile update and
 * receives its result. Each list fetch has a matching success and failure callback, errors carry
 * SettingsPresenterImpl's call type, and onNetworkFailedRetry is the entry point after a
 * connection failure.
 */
package com.renmetia.atun.presenter;

import android.widget.ArrayAdapter;

import com.renmetia.atun.activities.EditProfileActivity;
import com.renmetia.atun.model.LanguageModel;

import java.util.HashMap;
import java.util.Map;

public interface IEditProfilePresenter {

    void setlanguage();

    void onConnectFailedError(EditProfileActivity editProfileActivity, String errorMessage);

    void onError(String errorMessage, int errorCode, SettingsPresenterImpl.SETTINGS_CALL_TYPE call_type);

    /**
     * Each set...DefaultSelected method takes the user ID together with the adapter for that
     * field.
     */
    void setDefaultLanguageSelected(int userID, ArrayAdapter<String> languageArrayAdapter);

    void setTimeZoneDefaultSelected(int userID, ArrayAdapter<String> timeZoneAdapter);

    void setGenderDefaultSelected(int userID, ArrayAdapter<String> genderArrayAdapter);

    void onCreate();

    void onResourceCompleted(boolean status, int resID);

    void callLanguages();

    void onSuccessGender(HashMap<String, String> genderList);

    void onProfileUpdatefailure(String errorMessage);

    void onProfileUpdateSuccess(String successMessage);

    /**
     * Every profile field travels as a string, including the date of birth, language and time
     * zone.
     */
    void updateProfile(String firstName, String lastName, String contactEmail, String contactPhone, String language, String timeZone, String dob, String gender, String province);

    void onTimeZoneFailure();

    void onTimeZoneSuccess(Map<String, String> tzListCodes);

    void callTimeZones();

    void onLanguagesFailure();

    void onLanguagesSuccess(LanguageModel[] languageModel);

    void onLanguageChanged(boolean initialSetupCompleted);

    void onNavigateBackToHome();

    void updateDB(String edittexts);

    void onNetworkFailedRetry();
}
