/*
 * Runs the verification-code screen. It asks OTPModel, built with the given pass code and user id,
 * to request or resend the code, then turns the model's callbacks into view updates, hiding the
 * progress bar once a validation result arrives.
 */
package com.renmetia.atun.presenter;

import android.view.View;

import com.renmetia.atun.model.OTPModel;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IOTPView;

public class OTPPresenterImpl implements IOTPPresenter {
    private IOTPView view;
    OTPModel model;
    String passCode , userID;

    public OTPPresenterImpl(IOTPView view, String passCode, String userID) {
        this.view = view;
        this.passCode = passCode;
        this.userID = userID;
        model = new OTPModel(this,passCode,userID);
    }

    @Override
    public void validateOTP() {
        // The model call comes first; the progress bar and the countdown timer start right after
        // it.
        model.callRequestOTPAPI();
        view.setProgressBarVisibility(View.VISIBLE);
        view.setOTPTimer();
    }

    @Override
    public void onSuccess(boolean isStatus) {
        // A false status means the call completed but the code was wrong, shown with a localized
        // message that falls back to the English text.
        if(isStatus == true){
        view.onSuccess();
        }else{
            view.onFailure(ResourceUtility.getString("incorrectOtp","The verification code is incorrect"));
        }

        view.setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onFailure(String message) {
        view.onFailure(message);
        view.setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onResendOTP() {
        // No progress bar is shown here; success comes back through onResendSuccess.
        model.callResendOTPAPI();

    }

    @Override
    public void setProgressBarVisibility(int visibility) {
        view.setProgressBarVisibility(visibility);
    }

    @Override
    public void onResendSuccess() {
         view.onResendOTPSuccess();
    }

}
