/*
 * Callbacks for verifying a user by employee ID and phone number, with a country spinner, token
 * expiry, network errors and input errors.
 */
package com.renmetia.atun.view;

import com.renmetia.atun.model.CountryModel;
import com.renmetia.atun.model.UserModel;

public interface IPasswordChangeView {
    void setCountrySpinner(CountryModel[] countries);
    /**
     * A successful verification hands over a UserModel.
     */
    void onSuccesfulVerification(UserModel userModel);
    void onSetProgressBarVisibility(int visibility);
    void onIncorrectData();
    void onError();
    void onEmptyData();
    void onTokenExpired(String error);
    void onNetworkError(String error);
    void onEnterCorrectEmployeeID();
    void onSubmitData(String empID, String PhoneNumber);

}
