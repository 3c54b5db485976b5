/*
 * Checks a password change typed into the view and, if it passes, hands the old and new passwords
 * to a PasswordChangeModel that calls the server. The model reports back through
 * passwordChangeSuccess or passwordChangeError, which hide the progress bar and pass the result to
 * the view. Errors are sorted by code into token-expired, network or generic cases. A
 * network-failure dialog can retry through the same model. The model is only created by a
 * submission that passes every check, so a retry relies on an earlier valid submit.
 */
package com.renmetia.atun.presenter;

import android.view.View;

import com.renmetia.atun.activities.ChangePasswordActivity;
import com.renmetia.atun.activities.RegisterActivity;
import com.renmetia.atun.model.PasswordChangeModel;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IChangePasswordView;

import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePasswordPresenterImpl implements IChangePasswordPresenter {


    private IChangePasswordView view;
    private PasswordChangeModel model;


    public ChangePasswordPresenterImpl(IChangePasswordView view) {
        this.view = view;
    }


    @Override
    public void submitChangePasswordData(String oldPassword, String newPassword, String confirmPassword) {

        // All three fields must be non-blank after trimming; otherwise the view's empty-data
        // handler runs and no request is made.
        if (!oldPassword.trim().isEmpty() && !newPassword.trim().isEmpty() && !confirmPassword.trim().isEmpty()) {

            // The comparison is trimmed and case-insensitive, so "Secret1" and " secret1" count as
            // the same password and are rejected.
            if (oldPassword.trim().equalsIgnoreCase(newPassword.trim())) {
                view.oldNewPasswordSame();
                return;
            }

            // The untrimmed strings are checked here, so a trailing space in only one field makes
            // them differ and gives NO_MATCH.
            RegisterActivity.Password isPasswordCorrect = isValidPassword(newPassword, confirmPassword);

            if (isPasswordCorrect == RegisterActivity.Password.MATCH_INCORRECT) {
                view.setPasswordRuleInvalid(ResourceUtility.getString("passwodRuleTxt", "Password should contain atleast one upper case letter, lower case letter, symbol and number"));
                return;
            } else if (isPasswordCorrect == RegisterActivity.Password.NO_MATCH) {
                view.setPasswordRuleInvalid(ResourceUtility.getString("passwordDidntMatchTxt", "Password didnt match"));
                return;
            } else if (isPasswordCorrect == RegisterActivity.Password.LENGTH_INCORRECT) {
                view.setPasswordRuleInvalid(ResourceUtility.getString("passwordLengthTxt1", "Password should be minimum 4 characters"));
                return;
            }

            // A new model is built for each valid submission and kept in the field so
            // onNetworkFailedRetry can resend the same passwords.
            model = new PasswordChangeModel(this);
            model.setOldPassword(oldPassword);
            model.setNewPassword(newPassword);
            model.callChangePasswordSubmissionAPI();

            view.setOnProgressbarVisibility(View.VISIBLE);

        } else {
            view.onEmptyData();
        }

    }

    @Override
    public void passwordChangeError(String error) {
        view.setOnProgressbarVisibility(View.INVISIBLE);
        // Every change error is shown as an invalid old password, whatever text was passed in;
        // code 0 makes onError take the generic-error branch.
        onError(ResourceUtility.getString("OldPasswordNotValidTxt", "Old Password is not valid, Please try again!"), 0, PasswordChangePresenterImpl.CALL_TYPE_PASSWORD_CHANGE.CALL_TYPE_SUBMIT_CHANGE_PASSWORD);
    }

    /**
     * Returns NO_MATCH when the strings differ (case-sensitive), LENGTH_INCORRECT below 4
     * characters, otherwise the result of the pattern check. For example "abc"/"abc" gives
     * LENGTH_INCORRECT and "abcd"/"abcd" gives MATCH_CORRECT. Because "." does not match line
     * terminators, a password containing a newline gives MATCH_INCORRECT.
     */
    public RegisterActivity.Password isValidPassword(String password, String repeat) {
        RegisterActivity.Password isPasswordCorrect;
        if (repeat.equals(password)) {

            if (repeat.length() < 4) {
                return RegisterActivity.Password.LENGTH_INCORRECT;
            }
            String passwordPattern = "^.{4,}$";
            Pattern p = Pattern.compile(passwordPattern);
            Matcher m = p.matcher(password);
            isPasswordCorrect = m.matches() ? RegisterActivity.Password.MATCH_CORRECT : RegisterActivity.Password.MATCH_INCORRECT;

            return isPasswordCorrect;
        } else {
            return RegisterActivity.Password.NO_MATCH;
        }
    }

    @Override
    public void passwordChangeSuccess() {
        view.setOnProgressbarVisibility(View.INVISIBLE);
        view.OnPasswordChangeSuccess();
    }

    @Override
    public void onError(String errorMsg, int errorCode, PasswordChangePresenterImpl.CALL_TYPE_PASSWORD_CHANGE call_type_password_change) {
        // Code 401 goes to the token-expired handler and code 1 to the network handler; every
        // other code is generic. In all three cases the progress bar is then hidden and the fields
        // cleared.
        if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            view.OnTokenExpiredError(errorMsg);
        } else if (errorCode == 1) {
            view.onNetworkConnectionError(errorMsg);
        } else {
            view.onGenericError(errorMsg);
        }
        view.setOnProgressbarVisibility(View.INVISIBLE);
        view.clearText();
    }

    @Override
    public void onNetworkConnectionError(ChangePasswordActivity activity, String error) {
        new DialogUtility().onNetworkFailed(this, activity, error);
    }

    @Override
    public void onNetworkFailedRetry() {
        // Resends using the passwords held by the model from the last valid submission.
        model.callChangePasswordSubmissionAPI();
    }
}
