/*
 * Loads the edit-profile screen in a fixed chain: time zones, then languages, then genders, each
 * success starting the next request through one EditProfileModel. It also maps between the
 * server's codes and the display strings shown in the spinners. Saving the profile turns the
 * displayed choices back into codes. The server's updated user record is then written to the local
 * database and to the keepLogged preferences. After a confirm dialog, a changed language starts a
 * ResourcesModel download, and its completion either saves the new language or restores the
 * previous one before going home. The call type of the last error is kept, so a network retry
 * reissues that request.
 */
package com.renmetia.atun.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ArrayAdapter;

import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.activities.EditProfileActivity;
import com.renmetia.atun.database.DbUtil;
import com.renmetia.atun.model.EditProfileModel;
import com.renmetia.atun.model.LanguageModel;
import com.renmetia.atun.model.ResourcesModel;
import com.renmetia.atun.model.UserModel;
import com.renmetia.atun.presenter.SettingsPresenterImpl.SETTINGS_CALL_TYPE;
import com.renmetia.atun.util.AppUtils;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IEditProfileView;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfilePresenterImpl implements IEditProfilePresenter {

    /**
     * Maps stored zone keys to display text; set by onTimeZoneSuccess or onTimeZoneFailure and
     * read by getTimeZoneSelection.
     */
    private Map<String, String> timeZone;
    private IEditProfileView iEditProfileView;
    private EditProfileModel editProfileModel;
    /**
     * Null until onLanguagesSuccess; every language lookup below iterates it.
     */
    private LanguageModel[] languagesMap;
    /**
     * Maps gender keys to display labels; null until onSuccessGender, and read by
     * getGenderSelection.
     */
    private HashMap<String, String> genderMap;
    private boolean isLanguageChanged = false;
    /**
     * Culture code chosen in the last updateProfile, applied only after the confirm dialog or a
     * retry.
     */
    private String changedLanguage;
    /**
     * Read once at construction; used to skip an unchanged language and to restore the setting
     * when a change fails.
     */
    private String previousLanguage;
    private ResourcesModel resourcesModel;
    /**
     * Call type of the last error, read by onNetworkFailedRetry to choose which request to repeat.
     */
    private SETTINGS_CALL_TYPE type;


    public EditProfilePresenterImpl(IEditProfileView iEditProfileView) {
        this.iEditProfileView = iEditProfileView;
        editProfileModel = new EditProfileModel(this);
        SharedPreferences sPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        previousLanguage = sPreferences.getString("current_language", "en-US");

    }

    @Override
    public void onCreate() {
        callTimeZones();
    }

    @Override
    public void callTimeZones() {
        // The progress bar shown here stays until the language request succeeds or fails.
        iEditProfileView.setProgressBarVisibility(View.VISIBLE);
        editProfileModel.callTimeZoneAPI();
    }


    @Override
    public void onTimeZoneSuccess(Map<String, String> timeZone) {
        this.timeZone = timeZone;
        iEditProfileView.showTimeZones(timeZone);
        setlanguage();
    }

    @Override
    public void onTimeZoneFailure() {
        Map<String, String> timezone = new HashMap<>();
        // On failure a single empty entry stands in, also for the lookups over timeZone elsewhere.
        timezone.put("", "");
        this.timeZone = timezone;
        iEditProfileView.showTimeZones(timezone);
        // Languages are still requested when time zones fail, so the chain goes on.
        setlanguage();
    }

    @Override
    public void onLanguagesSuccess(LanguageModel[] languagesMap) {
        this.languagesMap = languagesMap;
        iEditProfileView.showLanguages(languagesMap);
        // The gender request starts before the progress bar is hidden; onSuccessGender hides it
        // again when the genders arrive.
        setGender();
        iEditProfileView.setProgressBarVisibility(View.INVISIBLE);
    }

    private void setGender() {
        // Genders are fetched for the language currently saved, not for any language just picked.
        SharedPreferences sPreferences = WovoApplication.getInstance().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        editProfileModel.getGenderByCulture(sPreferences.getString("current_language", "en-US"));
    }

    @Override
    public void onLanguagesFailure() {
        iEditProfileView.setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onError(String error, int errorCode, SETTINGS_CALL_TYPE call_type) {
        // The type is stored for every error. Code 401 goes to session timeout, code 1 offers a
        // retry for the matching call, and other codes only hide the progress bar.
        type = call_type;
        iEditProfileView.setProgressBarVisibility(View.INVISIBLE);
        if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            iEditProfileView.onSessionTimeOut(error);
        } else if (errorCode == 1) {
            if (call_type == SETTINGS_CALL_TYPE.CALL_TYPE_GET_TIMEZONES) {
                iEditProfileView.networkRetryTimeZone(error);
            } else if (call_type == SETTINGS_CALL_TYPE.CALL_TYPE_GET_CULTURE) {
                iEditProfileView.networkRetrylanguages(error);
            } else if (call_type == SETTINGS_CALL_TYPE.CALL_TYPE_UPDATEPROFILE) {
                iEditProfileView.networkRetryUpdateProfile(error);
            } else if (call_type == SETTINGS_CALL_TYPE.UPDATE_LANGUAGE) {
                iEditProfileView.networkRetryUpdateLanguage(error);
            } else if (call_type == SETTINGS_CALL_TYPE.GET_GENDER_TYPE) {
                iEditProfileView.networkRetryGender(error);
            }
        }
    }

    @Override
    public void setlanguage() {
        editProfileModel.callLanguagesAPI();
    }


    @Override
    public void setDefaultLanguageSelected(int userID, ArrayAdapter<String> adapter) {

        // ID "1" is used when the database has no record for this user.
        String selectedLanguage = "1";
        DbUtil util = new DbUtil(WovoApplication.getInstance().getContext());
        UserModel userDetails = util.getUSerDetails(userID);
        if (userDetails != null) {
            userDetails.getCultureCodeName();
            selectedLanguage = userDetails.getCultureCodeID();
        }

        // Turns the ID into a language name for the spinner, falling back to "English - United
        // States".
        String languageCodeIdText = getLanguageSelectionText(selectedLanguage);

        iEditProfileView.setLanguageDefaultSelected(languageCodeIdText, adapter);
        util.closeDB();

    }

    @Override
    public void setTimeZoneDefaultSelected(int userID, ArrayAdapter<String> adapter) {


        DbUtil util = new DbUtil(WovoApplication.getInstance().getContext());
        UserModel userDetails = util.getUSerDetails(userID);
        // Looks up the stored zone by key and passes its display text to the spinner, or
        // america/New_York when no key matches.
        String selectedTimeZone = getTimeZoneSelection(userDetails != null ? userDetails.getDateTimeZone() : "", true, false);


        iEditProfileView.setTimeZoneDefaultSelected(selectedTimeZone, adapter);
        util.closeDB();

    }

    @Override
    public void updateProfile(String firstName, String lastName, String contactEmail, String contactPhone, String language, String timeZone, String dob, String gender, String province) {

        // Display choices are turned back into codes: the language name into a culture code, the
        // zone display text into its key, and the gender label into its key.
        editProfileModel.setLanguage(getCultureCode(language));
        editProfileModel.setTimeZone(getTimeZoneSelection(timeZone, false, true));
        editProfileModel.setDob(dob);
        editProfileModel.setGenderID(getGenderSelection(gender, false, true));
        editProfileModel.setProvince(province);
        editProfileModel.updateProfile();
        iEditProfileView.setProgressBarVisibility(View.VISIBLE);

        // Kept for changeLanguage, which runs only after the confirm dialog.
        changedLanguage = getCultureCode(language);
    }

    @Override
    public void onProfileUpdateSuccess(String response) {

        iEditProfileView.showUpdateSuccess(response);


    }

    private void updateCurrentLanguage(String languageCodeID) {
        String cultureCode = "en-US";
        // Every entry is checked and the last match wins, so ID "3" matching an entry with
        // languageID 3 stores that entry's code. A non-numeric ID throws NumberFormatException out
        // of this method.
        for (int i = 0; i < languagesMap.length; i++) {


            if (Integer.parseInt(languageCodeID) == languagesMap[i].languageID) {
                cultureCode = languagesMap[i].languageCode;
            }
        }
        SharedPreferences sPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        sPreferences.edit().putString("current_language", cultureCode).apply();
    }

    private void changeAppLanguage(String languageId) {

    }

    @Override
    public void onConnectFailedError(EditProfileActivity activity, String errorMsgs) {
        new DialogUtility().onNetworkFailed(this, activity, errorMsgs);
    }

    @Override
    public void callLanguages() {

    }

    @Override
    public void onNetworkFailedRetry() {

        if (type == SETTINGS_CALL_TYPE.CALL_TYPE_GET_TIMEZONES) {
            callTimeZones();
        } else if (type == SETTINGS_CALL_TYPE.CALL_TYPE_UPDATEPROFILE) {
            // Resends with the values already set on the model by the last updateProfile.
            editProfileModel.updateProfile();
        } else if (type == SETTINGS_CALL_TYPE.CALL_TYPE_GET_CULTURE) {
            setlanguage();
        } else if (type == SETTINGS_CALL_TYPE.GET_GENDER_TYPE) {
            setGender();
        } else if (type == SETTINGS_CALL_TYPE.UPDATE_LANGUAGE) {
            // Retries the language change with the code chosen in the last updateProfile.
            changeLanguage(changedLanguage);
        }
    }

    @Override
    public void updateDB(String response) {
        DbUtil util = new DbUtil(WovoApplication.getInstance().getContext());
        // A null response skips the database and preference updates but still hides the progress
        // bar and shows the confirm dialog.
        if (response != null) {
            try {
                JSONObject object = new JSONObject(response);
                UserModel model = new UserModel();
                model.setUserData(object);
                SharedPreferences sPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
                // The local user ID comes from preferences, "0" when none is saved.
                String userID = sPreferences.getString("userID", "0");
                util.updateUserDetails(model, userID);
                // Depends on languagesMap already being loaded to turn the returned ID into a
                // culture code.
                updateCurrentLanguage(model.getCultureCodeID());
                updateDateTimeFormat(model.getLanguageSpecificDateFormat(),model.getLanguageSpecificTimeFormat());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        util.closeDB();
        iEditProfileView.setProgressBarVisibility(View.INVISIBLE);
        iEditProfileView.populateViews();
        // Confirming the dialog leads to onNavigateBackToHome, which starts the language change.
        callConfirmUpdate();
    }

    private void updateDateTimeFormat(String languageSpecificDateFormat, String languageSpecificTimeFormat) {
        SharedPreferences sPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString("languageSpecificDateFormat",languageSpecificDateFormat);
        editor.putString("languageSpecificTimeFormat",languageSpecificTimeFormat);
        editor.apply();
    }


    private void callConfirmUpdate() {
        new DialogUtility().callNavigateBackDialog(this, (EditProfileActivity) iEditProfileView, ResourceUtility.getString("ProfileUpdateSuccessMessage", "Profile Updated Succesfully"));
    }

    private void changeLanguage(String cultureCode) {

        // Compared case-insensitively with the language saved at construction; when equal there is
        // no download and the view is not sent home from this path.
        if (cultureCode.equalsIgnoreCase(previousLanguage)) {
            return;
        }
        // The RTL check runs before the download; the ResourcesModel gets this presenter as its
        // callback.
        AppUtils.checkForRTLLanguage(WovoApplication.getInstance().getContext(), cultureCode);
        isLanguageChanged = true;
        resourcesModel = new ResourcesModel(TimeZone.getDefault().toString(), cultureCode, this);
        iEditProfileView.setProgressBarVisibility(View.VISIBLE);
    }

    @Override
    public void onProfileUpdatefailure(String error) {
        iEditProfileView.setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onNavigateBackToHome() {
        changeLanguage(changedLanguage);
    }

    @Override
    public void onLanguageChanged(boolean success) {

        iEditProfileView.backToHomeScreen();
        iEditProfileView.setProgressBarVisibility(View.INVISIBLE);
        SharedPreferences sPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        // The new language is saved only once the change has finished.
        sPreferences.edit().putString("current_language", changedLanguage).apply();
    }

    @Override
    public void onResourceCompleted(boolean status, int type) {
        iEditProfileView.setProgressBarVisibility(View.INVISIBLE);
        // When type is 1 the change is attempted again with the same code; any other value sends
        // the view home and restores previousLanguage.
        if (type == 1) {
            changeLanguage(changedLanguage);
        } else {
            iEditProfileView.backToHomeScreen();
            SharedPreferences sPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
            sPreferences.edit().putString("current_language", previousLanguage).apply();
        }
    }

    @Override
    public void onSuccessGender(HashMap<String, String> genderTypes) {
        this.genderMap = genderTypes;
        iEditProfileView.setProgressBarVisibility(View.INVISIBLE);
        iEditProfileView.setGender(genderTypes);
    }

    @Override
    public void setGenderDefaultSelected(int userID, ArrayAdapter<String> adapter) {

        DbUtil util = new DbUtil(WovoApplication.getInstance().getContext());
        UserModel userDetails = util.getUSerDetails(userID);
        String selectedGender = getGenderSelection(userDetails != null ? userDetails.getGender() : "", true, false);

        iEditProfileView.setGenderDefaultSelected(selectedGender, adapter);
        util.closeDB();
    }

    /**
     * Returns the given ID when it names a loaded language; otherwise, or when parsing or the
     * lookup throws, it returns 1.
     */
    private int getLanguageSelection(String cultureCodeID) {
        int selection = 1;
        try {
            int langCodeId = Integer.parseInt(cultureCodeID);
            for (int i = 0; i < languagesMap.length; i++) {
                if (languagesMap[i].languageID == langCodeId) {
                    return languagesMap[i].languageID;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return selection;
        }
        return selection;
    }

    /**
     * For example "2" returns the name of the language whose ID is 2. A non-numeric ID, or
     * languages not yet loaded, makes the catch return the English default.
     */
    private String getLanguageSelectionText(String cultureCodeID) {
        String selection = "English - United States";
        try {
            int lanCodeId = Integer.parseInt(cultureCodeID);
            for (int i = 0; i < languagesMap.length; i++) {
                if (languagesMap[i].languageID == lanCodeId) {
                    return languagesMap[i].languageName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return selection;
        }
        return selection;
    }

    // The last matching entry wins.
    private String getGenderSelection(String gender, boolean isKeyForSearch, boolean isReturnKey) {


        // "Male" is returned when nothing matches, or when genders are not loaded and the map is
        // empty.
        String selectedGender = "Male";
        for (Map.Entry<String, String> entry : genderMap.entrySet()) {

            String keyString = entry.getKey();
            String valueString = entry.getValue();

            // Key search returns the value for a matching key. A value search with isReturnKey
            // returns the matching key. Both flags false match on the value and return that value.
            if (isKeyForSearch) {
                if (keyString.equalsIgnoreCase(gender)) {
                    selectedGender = entry.getValue();
                }
            } else if (!isKeyForSearch && isReturnKey) {
                if (valueString.equalsIgnoreCase(gender)) {
                    selectedGender = entry.getKey();
                }
            } else {
                if (valueString.equalsIgnoreCase(gender)) {
                    selectedGender = entry.getValue();
                }
            }
        }
        return selectedGender;
    }

    /**
     * Case-insensitive name match where the first match wins; unknown names fall back to en-US.
     */
    private String getCultureCode(String language) {
        for (int i = 0; i < languagesMap.length; i++) {
            if (languagesMap[i].languageName.equalsIgnoreCase(language)) {
                return languagesMap[i].languageCode;
            }
        }
        return "en-US";
    }

    // The last matching entry wins.
    private String getTimeZoneSelection(String timezone, boolean isKeyForSearch, boolean isReturnKey) {

        // Returned when no entry matches, including the single empty entry left after a time-zone
        // failure.
        String selectedTimeZone = "america/New_York";
        for (Map.Entry<String, String> entry : timeZone.entrySet()) {

            String keyString = entry.getKey();
            String valueString = entry.getValue();

            // The modes work as in getGenderSelection: key search returns the display value, value
            // search with isReturnKey returns the key, and both flags false return the matching
            // value.
            if (isKeyForSearch) {
                if (keyString.equalsIgnoreCase(timezone)) {
                    selectedTimeZone = entry.getValue();
                }
            } else if (!isKeyForSearch && isReturnKey) {
                if (valueString.equalsIgnoreCase(timezone)) {
                    selectedTimeZone = entry.getKey();
                }
            } else {
                if (valueString.equalsIgnoreCase(timezone)) {
                    selectedTimeZone = entry.getValue();
                }
            }
        }
        return selectedTimeZone;
    }

}
