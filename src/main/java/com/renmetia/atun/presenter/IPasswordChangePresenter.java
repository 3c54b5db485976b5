/*
 * Declares what a password-change presenter must offer. Request methods such as fetchCountryData,
 * submitForgotPasswordData and submitNewPasswordData sit beside callbacks the implementation
 * receives when those requests finish. The callbacks cover country dropdown results, user data,
 * errors tagged with a PasswordChangePresenterImpl call-type value, token expiry and network
 * retry.
 */
package com.renmetia.atun.presenter;

import android.content.Context;

import com.renmetia.atun.model.CountryModel;
import com.renmetia.atun.model.UserModel;

public interface IPasswordChangePresenter {
    void fetchCountryData();

    void onCountryDropdownSuccess(CountryModel[] countries);


    void onCountryDropdownFailure();

    void submitForgotPasswordData(String employeeID, String companyId, String phoneNo);

    void onSuccess(UserModel userModel);

    void onError(String message, int errorType,
                 PasswordChangePresenterImpl.CALL_TYPE_PASSWORD_CHANGE type);

    void onFailure(String type);

    void onFailureNewPassWord(String message);

    void onTokenExpired(Context context, String type);

    void onRetryNetworkForData(Context context, String from);

    void onNetworkFailedRetry();

    void submitNewPasswordData();

    void onSuccessNewPassword();

}
