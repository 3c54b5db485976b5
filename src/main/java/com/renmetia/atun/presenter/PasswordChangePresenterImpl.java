/*
 * Runs the forgot-password flow across two screens. The first constructor serves the screen that
 * validates employee id, company id and phone number and loads the country list; the second serves
 * the new-password screen with the values it needs. Each request builds a fresh
 * PasswordChangeModel, which reports back through the success and failure callbacks or onError.
 * onError records which call failed, and onNetworkFailedRetry uses that record plus the stored
 * values to repeat it.
 */
package com.renmetia.atun.presenter;

import android.content.Context;
import android.view.View;

import com.renmetia.atun.model.CountryModel;
import com.renmetia.atun.model.PasswordChangeModel;
import com.renmetia.atun.model.UserModel;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.INewPasswordView;
import com.renmetia.atun.view.IPasswordChangeView;

import java.net.HttpURLConnection;

public class PasswordChangePresenterImpl implements IPasswordChangePresenter {
    private IPasswordChangeView view;
    private INewPasswordView newPasswordView;
    /**
     * Kept between calls so retries can resend them; newPassword is set only by the second
     * constructor, and phoneNoSTr by that constructor or a forgot-password submission.
     */
    private String employeeID, phoneNoSTr, companyID, newPassword;
    /**
     * Null until onError first runs, so a retry before any error matches no branch and does
     * nothing.
     */
    private CALL_TYPE_PASSWORD_CHANGE type;

    public PasswordChangePresenterImpl(IPasswordChangeView view) {
        this.view = view;
        this.employeeID = employeeID;
        this.companyID = companyID;
    }

    /**
     * Used by the new-password screen; view stays null, so methods that touch view need the other
     * constructor.
     */
    public PasswordChangePresenterImpl(INewPasswordView newPasswordView, String employeeID, String phoneNo, String newPassword) {
        this.newPasswordView = newPasswordView;
        this.employeeID = employeeID;
        this.phoneNoSTr = phoneNo;
        this.newPassword = newPassword;
    }

    public enum CALL_TYPE_PASSWORD_CHANGE {
        CALL_TYPE_VALIDATE_USER,
        CALL_TYPE_SUBMIT_NEW_PASSWORD,
        CALL_TYPE_SUBMIT_CHANGE_PASSWORD,
        CALL_TYPE_GET_COUNTRY
    }


    @Override
    public void submitForgotPasswordData(String employeeID, String companyId, String phoneNo) {
        // Stored first so a retry after a failed validation resends the same values.
        this.companyID = companyId;
        this.employeeID = employeeID;
        this.phoneNoSTr = phoneNo;
        PasswordChangeModel model = new PasswordChangeModel(this, this.employeeID, this.companyID, this.phoneNoSTr, true);
        model.callForgotPasswordValidateAPI();
        view.onSetProgressBarVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(UserModel userModel) {
        view.onSuccesfulVerification(userModel);
        view.onSetProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onFailure(String errMsg) {
        view.onSetProgressBarVisibility(View.INVISIBLE);
        view.onIncorrectData();
    }

    @Override
    public void submitNewPasswordData() {
        PasswordChangeModel model = new PasswordChangeModel(this, employeeID, phoneNoSTr, newPassword);
        model.callUpdatePasswordSubmissionAPI();
        newPasswordView.onSetProgressBarVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccessNewPassword() {
        newPasswordView.onSuccesfull();
        newPasswordView.onSetProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onFailureNewPassWord(String error) {
        // The passed error text is not displayed; the user sees a localized generic message with
        // an English fallback.
        newPasswordView.onFailure(ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request."));
        newPasswordView.onSetProgressBarVisibility(View.INVISIBLE);

    }

    @Override
    public void onError(String errorMsg, int statusCode, CALL_TYPE_PASSWORD_CHANGE type) {
        // Recorded before any view call so onNetworkFailedRetry picks the right request.
        this.type = type;
        if (view != null) {
            // Statuses are checked in order: 401 means token expiry, 1 gets its own network-error
            // message, and 404 or 500 show a generic error. Any other code, such as 400, only
            // hides the progress bar.
            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                view.onTokenExpired(errorMsg);
            } else if (statusCode == 1) {
                view.onNetworkError(errorMsg);
            } else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND || statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                view.onError();
            }
            view.onSetProgressBarVisibility(View.INVISIBLE);
        }
        if(newPasswordView !=null){
            // On the new-password screen, 401 and 1 fall through with no message; only 404 or 500
            // show an error before the progress bar hides.
            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            } else if (statusCode == 1) {
            } else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND || statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                newPasswordView.onError();
            }
            newPasswordView.onSetProgressBarVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onTokenExpired(Context context, String errorMsg) {
        DialogUtility dialog = new DialogUtility();
         // The localized "Error" text, which falls back to "Error", goes to the relogin dialog
         // together with the server message.
         String dialogMsg = ResourceUtility.getString("Error","Error");
         dialog.onRelogin(context, errorMsg,dialogMsg);
    }


    @Override
    public void onRetryNetworkForData(Context context, String msg) {
        DialogUtility dialog = new DialogUtility();
        // The qualified this is this same presenter, handed to the dialog along with the context.
        dialog.onNetworkFailed(PasswordChangePresenterImpl.this, context, msg);
    }

    @Override
    public void onNetworkFailedRetry() {
        // CALL_TYPE_SUBMIT_CHANGE_PASSWORD has no branch, so a retry does nothing for it.
        if (type == CALL_TYPE_PASSWORD_CHANGE.CALL_TYPE_VALIDATE_USER) {
            submitForgotPasswordData(employeeID, companyID, phoneNoSTr);
        } else if (type == CALL_TYPE_PASSWORD_CHANGE.CALL_TYPE_SUBMIT_NEW_PASSWORD) {
            submitNewPasswordData();
        }

        else if (type == CALL_TYPE_PASSWORD_CHANGE.CALL_TYPE_GET_COUNTRY) {
            fetchCountryData();
        }
    }


    @Override
    public void fetchCountryData() {
        // Reuses the stored ids; it calls view, so it needs the first constructor.
        PasswordChangeModel model = new PasswordChangeModel(this, employeeID, companyID, newPassword);
        model.getCountries();
        view.onSetProgressBarVisibility(View.VISIBLE);
    }

    @Override
    public void onCountryDropdownSuccess(CountryModel[] countryModels) {
        view.setCountrySpinner(countryModels);
        view.onSetProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onCountryDropdownFailure() {
        view.onSetProgressBarVisibility(View.INVISIBLE);
    }
}
