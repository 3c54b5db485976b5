/*
 * Callbacks a password-change screen implements so that the outcome of a change request,
 * validation failures, progress state and errors can be pushed to it.
 */
package com.renmetia.atun.view;

public interface IChangePasswordView {
    void OnPasswordChangeSuccess();
    void onEmptyData();
    void setPasswordRuleInvalid(String strValidation);
    void oldNewPasswordSame();
    void onGenericError(String error);
    void setOnProgressbarVisibility(int visibility);
    void OnTokenExpiredError(String error);
    void onNetworkConnectionError(String strNetError);
    void clearText();
}
