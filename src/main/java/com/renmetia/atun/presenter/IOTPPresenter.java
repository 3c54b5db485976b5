/*
 * Contract for OTP checking: validate or resend the code, receive the verification outcome or an
 * error, and toggle the progress bar.
 */
package com.renmetia.atun.presenter;

public interface IOTPPresenter {
    void onSuccess(boolean isVerified);

    void onFailure(String err);

    void validateOTP();

    void onResendOTP();

    void onResendSuccess();

    void setProgressBarVisibility(int progress_bar_visibility);
}
