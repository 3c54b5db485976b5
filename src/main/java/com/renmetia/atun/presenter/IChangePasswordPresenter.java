/*
 * Contract for the change-password screen: submit the old, new and confirmation passwords, receive
 * success or an error message, and retry after a network failure, with onError tagged by
 * PasswordChangePresenterImpl's call type.
 */
package com.renmetia.atun.presenter;

import com.renmetia.atun.activities.ChangePasswordActivity;

public interface IChangePasswordPresenter {
    void onError(String errorMessage, int errorCode, PasswordChangePresenterImpl.CALL_TYPE_PASSWORD_CHANGE call_type_password_change);

    void submitChangePasswordData(String oldPassword, String newPassword, String confirmPassword);

    void onNetworkConnectionError(ChangePasswordActivity changePasswordActivity, String errorMessage);

    void onNetworkFailedRetry();

    void passwordChangeError(String errorMessage);

    void passwordChangeSuccess();

}
