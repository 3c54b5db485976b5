/*
 * Declares the presenter contract shared by the forgot-username and change-username screens.
 * Country lookup, validation of a country and phone number, and a username change each report back
 * through their own success or failure callbacks. Errors carry a ForgotUserNamePresenter call-type
 * value. The two network-error methods take a ForgotUsernameActivity and a ChangeUsernameActivity
 * respectively.
 */
package com.renmetia.atun.presenter;

import com.renmetia.atun.activities.ChangeUsernameActivity;
import com.renmetia.atun.activities.ForgotUsernameActivity;
import com.renmetia.atun.model.CountryModel;
import com.renmetia.atun.model.UserModel;

public interface IforgotUserNamePresenter {
    void fetchCountryData();

    void onCountryDropdownSuccess(CountryModel[] countries);


    void onCountryDropdownFailure();

    void validateData(String countryId, String phoneNumber);

    void onSuccessValidation(UserModel userModel);

    void onFailure(String message);

    void onFailureValidate(String message);

    void onError(String message, int errorType, ForgotUserNamePresenter.CALL_TYPE_FORGOT_USERNAME type);

    void onNetworkFailedRetry();

    void usernameExist();

    void onInvalidDataEntered();

    void setProgressBarVisibility(int visibility);

    void changeUsername(String newUsername, String employeeID, String companyCode);

    void onSuccessChangeUsername(boolean aboolean);

    void onChangeUsernameFailure(String message);

    void onNetworkConnectionError(ForgotUsernameActivity context, String from);

    void onNetworkConnectionErrorChangepass(ChangeUsernameActivity context, String from);

}
