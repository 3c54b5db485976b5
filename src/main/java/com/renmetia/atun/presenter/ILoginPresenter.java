/*
 * Contract for the login screen: doLogin sends the company code, user name and password, and
 * onLoginResult, onResourceCompleted and onLanguageChanged take the results. It also controls the
 * login button, the progress bar, and empty-input, coded and connection errors, with
 * onConnectionFailedRetry receiving the dialog that offered the retry.
 */
package com.renmetia.atun.presenter;

import android.app.AlertDialog;

import com.renmetia.atun.activities.LoginActivity;

public interface ILoginPresenter {
    void onDestroy();

    void doLogin(String companyCode, String userName, String password);

    /**
     * status carries the login status code, with the token and culture key on success.
     */
    void onLoginResult(int status, String accessToken, String cultureKey);

    void clear();


    void setLoginButtonEnabled(boolean isEnabled);

    void onResourceCompleted(boolean status);

    void emptyDataError();

    void setProgressBarVisiblity(int visibility);

    void onError(String error, int errorCode);

    void onConnectionFailed(LoginActivity loginActivity, String errorMessage);

    void onConnectionFailedRetry(AlertDialog dialag);

    void onLanguageChanged(boolean isInitialDataAvailable);

    void updateTokenIfChanged(LoginActivity minContext);
}
