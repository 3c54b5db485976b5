/*
 * Callbacks for OTP entry: submitting, resending, timer and resend-text control, plus success,
 * failure and progress.
 */
package com.renmetia.atun.view;

public interface IOTPView {
    void onSuccess();
    void onFailure(String message);
    void onResendOTPSuccess();
    void setOTPTimer();
    void resendOTP();
    void showResendText();
    void setProgressBarVisibility(int visibility);
    void submitOTP(String otp);
}
