/*
 * Declares the registration presenter contract. Country lookup, company-code validation and
 * registration submission are paired with callbacks that report results back, such as
 * onCompanySettingsSuccess with a CompanySettingsModel and registrationSuccesful with a flag and a
 * message. Separate methods cover button enabling, notification tokens and connection errors.
 */
package com.renmetia.atun.presenter;

import com.renmetia.atun.activities.RegisterActivity;
import com.renmetia.atun.model.CompanySettingsModel;
import com.renmetia.atun.model.CountryModel;
import com.renmetia.atun.model.UserModel;

public interface IRegisterPresenter {

    void fetchCountryData();

    void onCountryDropdownSuccess(CountryModel[] countries);

    void onCountryDropdownFailure();

    void validateCompanyCode(String companyCode);

    void onCompanySettingsSuccess(CompanySettingsModel companySettingsModels);

    /**
     * Unlike the other failure callbacks here, this one receives both a message and a numeric
     * code.
     */
    void onCompanySettingsFailure(String message, int code);

    void validateregistrationData();

    void registrationSuccesful(boolean successful, String message);

    void setRegistrationButtonEnabled(boolean enabled);

    void onNetworkFailedRetry();

    void onNotificationTokenUpdate(String aNotificationToken);

    void proceedWithRegistration(boolean isValidFileSelected);

    void setUserDataResponse(UserModel model);

    void onErrorResponse(String from);

    void onError(String message, int code);

    void showConnectionFailedError(RegisterActivity activity, String message);

}
