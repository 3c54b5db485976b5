/*
 * Declares the settings presenter contract covering language change, app reset and sign-out, each
 * with callbacks for its outcome. Errors arrive through onError tagged with a
 * SettingsPresenterImpl call-type value.
 */
package com.renmetia.atun.presenter;

import android.content.Context;

import com.renmetia.atun.activities.SettingsActivity;

public interface ISettingsPresenter {

    void changeLanguage(String language);

    void setProgressBarVisibility(int progressBarVisibility);

    void setLanguageInSettings();

    void onHandlePositiveAction();

    void resetApp(Context context);

    void onSignOutApp();

    void onLanguageChanged(boolean isFetchSuccesful);

    void onSignOutHandle(Context context);

    void onSignOutSuccess();

    void onError(String errorMessage, int errorType,
                 SettingsPresenterImpl.SETTINGS_CALL_TYPE type);

    void onNetworkFailedRetry();

    void onNetworkFailedExpired(SettingsActivity activity, String message);
}
