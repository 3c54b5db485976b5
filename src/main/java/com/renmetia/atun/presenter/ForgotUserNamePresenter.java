/*
 * Serves two screens, forgot-username and change-username, from one presenter. The constructor
 * used decides which view field is set, and the other stays null. Each request stores its
 * arguments in fields before calling ForgotUserNameModel, so onNetworkFailedRetry can send the
 * same request again. The model reports back through the callbacks here, which hide the progress
 * indicator and forward results or errors to whichever view is present. onError records the failed
 * call type, and the forgot-username path uses it to choose between refetching countries and
 * revalidating.
 */
package com.renmetia.atun.presenter;

import android.content.Context;
import android.view.View;

import com.renmetia.atun.activities.ChangeUsernameActivity;
import com.renmetia.atun.activities.ForgotUsernameActivity;
import com.renmetia.atun.model.CountryModel;
import com.renmetia.atun.model.ForgotUserNameModel;
import com.renmetia.atun.model.UserModel;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IChangeUsernameView;
import com.renmetia.atun.view.IForgotUserNameView;

public class ForgotUserNamePresenter implements IforgotUserNamePresenter {

    /**
     * Arguments of the last change-username and validation requests, kept only so a retry can
     * resend them unchanged.
     */
    private String changeUserNameEmpID, changeNewUSername, changeUsernameCompanyCode, companyCode, phoneNo;
    /**
     * Last failed call type reported by onError; null until the first error arrives.
     */
    private CALL_TYPE_FORGOT_USERNAME callType;

    public enum CALL_TYPE_FORGOT_USERNAME {
        CALL_TYPE_FORGOT_USERNAME,
        CALL_TYPE_CHANGE_USERNAME,
        CALL_TYPE_GET_COUNTRY
    }

    private IForgotUserNameView view;
    private IChangeUsernameView changeUsernameView;

    private ForgotUserNameModel forgotUserNameModel;

    public ForgotUserNamePresenter(IForgotUserNameView iForgotUserNameView) {
        view = iForgotUserNameView;
        // The model is told which flow it serves through the call type passed here.
        forgotUserNameModel = new ForgotUserNameModel(this, CALL_TYPE_FORGOT_USERNAME.CALL_TYPE_FORGOT_USERNAME);
    }

    public ForgotUserNamePresenter(IChangeUsernameView changeUsernameView) {
        this.changeUsernameView = changeUsernameView;
        forgotUserNameModel = new ForgotUserNameModel(this, CALL_TYPE_FORGOT_USERNAME.CALL_TYPE_CHANGE_USERNAME);
    }

    @Override
    public void setProgressBarVisibility(int status) {
        // Only one of the two views is non-null, so exactly one of them receives the visibility
        // update.
        if (view != null) view.setProgressBarVisibility(status);
        else if (changeUsernameView != null)
            changeUsernameView.setProgressBarVisibility(status);

    }


    @Override
    public void validateData(String companyCode, String phone) {
        this.companyCode = companyCode;
        phoneNo = phone;
        forgotUserNameModel.callUserNameValidateAPI(companyCode, phone);
        setProgressBarVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(String errorMessage) {
        setProgressBarVisibility(View.INVISIBLE);

        if (view != null)
            new DialogUtility().onNormalDialog((Context) view, errorMessage);
        else if (changeUsernameView != null)
            new DialogUtility().onNormalDialog((Context) changeUsernameView, errorMessage);
    }

    @Override
    public void onError(String message, int code, CALL_TYPE_FORGOT_USERNAME callType) {
        this.callType = callType;
        // Code 1 is handled as a connectivity failure; every other code goes to the generic error
        // handler of the active view.
        if (code == 1) {
            if (view != null) view.onNetworkConnectionError(message);
            if (changeUsernameView != null) changeUsernameView.onNetworkConnectionError(message);
        } else {
            if (view != null) {
                view.onGenericError(message);
            }
            if (changeUsernameView != null) changeUsernameView.onGenericError(message);
        }
        setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onSuccessValidation(UserModel userModel) {
        String username = userModel.getUserName();
        // Only valid in the forgot-username flow, because view is null when the change-username
        // constructor was used.
        view.showUsername(username);
        setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onNetworkConnectionError(ForgotUsernameActivity activity, String message) {
        new DialogUtility().onNetworkFailed(this, activity, message);
        setProgressBarVisibility(View.INVISIBLE);

    }

    @Override
    public void onNetworkFailedRetry() {
        // On the forgot-username screen, a failed country fetch is retried by fetching countries
        // again. Any other recorded type, including null, revalidates with the stored company code
        // and phone.
        if (view != null) {
            if (callType == CALL_TYPE_FORGOT_USERNAME.CALL_TYPE_GET_COUNTRY) {
                fetchCountryData();
            } else {
                forgotUserNameModel.callUserNameValidateAPI(companyCode, phoneNo);
            }
        } else if (changeUsernameView != null) {
            // On the change-username screen, a retry always repeats the last changeUsername call
            // with its stored arguments.
            changeUsername(changeNewUSername, changeUserNameEmpID, changeUsernameCompanyCode);
        }
    }

    @Override
    public void changeUsername(String username, String userID, String companyCode) {
        changeNewUSername = username;
        changeUserNameEmpID = userID;
        changeUsernameCompanyCode = companyCode;
        forgotUserNameModel.callChangeUserNameAPI(username, userID, companyCode);
        setProgressBarVisibility(View.VISIBLE);
    }

    @Override
    public void onChangeUsernameFailure(String errorMessage) {
        // Shares the hide-progress-and-dialog path of onFailure.
        onFailure(errorMessage);
    }

    @Override
    public void onSuccessChangeUsername(boolean success) {
        setProgressBarVisibility(View.INVISIBLE);
        // Relies on the change-username constructor, since changeUsernameView is null otherwise.
        changeUsernameView.onSuccesfulUsernameChange();
    }

    @Override
    public void usernameExist() {
        changeUsernameView.onUsernameExisDialog();
    }

    @Override
    public void onFailureValidate(String errorMessage) {
        // The server's message is replaced by the localized "invalidValues" string, with an
        // English fallback when the resource is missing.
        onFailure(ResourceUtility.getString("invalidValues", "The data entered is incorrect"));
    }

    @Override
    public void onNetworkConnectionErrorChangepass(ChangeUsernameActivity activity, String message) {
        new DialogUtility().onNetworkFailed(this, activity, message);
        setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onInvalidDataEntered() {
        changeUsernameView.onInvalidDataEntered();
    }


    @Override
    public void fetchCountryData() {
        forgotUserNameModel.getCountries();
        setProgressBarVisibility(View.VISIBLE);
    }

    @Override
    public void onCountryDropdownFailure() {
        setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onCountryDropdownSuccess(CountryModel[] countryModels) {
        // Country data goes only to the forgot-username view.
        view.setCountrySpinner(countryModels);
        setProgressBarVisibility(View.INVISIBLE);
    }
}
