/*
 * Callbacks for registration: a country spinner, company settings, and distinct outcomes for
 * invalid, deleted, unregistered, already registered or OTP-pending users, plus success.
 */
package com.renmetia.atun.view;

import com.renmetia.atun.model.CompanySettingsModel;
import com.renmetia.atun.model.CountryModel;

public interface IRegisterView {
    void setCountrySpinner(CountryModel[] countries);
    void invalidCompany();
    void displayContactScreen();
    void isAlreadyRegistered();
    void isDeletedUser();
    void isUnRegisteredUser();
    void invalidEmployee();
    void isOTPValidateUser(String contact);
    void onSetProgressBarVisibility(int visibility);
    void employeeIdExists();
    void showPhoneExists();
    /**
     * On success the view receives the tokenFound flag together with the contact.
     */
    void registrationSuccesful(boolean tokenFound, String contact);
    void onConnectionFailedError(String error);
    /**
     * The only method here that returns a value, so the view itself decides whether the password
     * and its confirmation meet the password rule.
     */
    boolean isValidPasswordRule(String password,String confirmPassword);
    void showInvalidPhoneFormat();
    void setRegisterButtonEnabled(boolean isEnabled);
    void showRegistrationScreen(CompanySettingsModel companySettings);

    void deletedUserRegistration(String employeeID);

    void showRegistrationNotAllowed();
}
