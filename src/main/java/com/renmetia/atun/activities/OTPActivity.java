/*
 * Checks a registration verification code and lets the user send a new one. onCreate reads userID,
 * fills the texts and starts the resend countdown at once, since a code was just sent. Submit
 * rejects a blank code and otherwise builds a fresh OTPPresenterImpl to validate it. A valid code
 * opens LoginActivity and closes this screen. A successful resend shows a notice and restarts the
 * countdown, and the one CountDownTimer is cancelled before each restart and when the screen is
 * destroyed.
 */
package com.renmetia.atun.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.customviews.CustomProgress;
import com.renmetia.atun.presenter.OTPPresenterImpl;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IOTPView;

/**
 * Takes the verification code sent after registration and checks it through OTPPresenterImpl;
 * the code can be sent again once the countdown has run out.
 */
public class OTPActivity extends MainActivity implements IOTPView, View.OnClickListener {

    /**
     * Why the code was sent; carried in the "type" extra.
     */
    public enum OTP_TYPE {
        OTP_TYPE_REGISTRATION
    }

    /**
     * Milliseconds before the code can be sent again.
     */
    private static final long RESEND_WAIT_MS = 60000;

    /**
     * Taken from the "userID" extra and passed to every presenter this screen builds.
     */
    private String userID;
    private OTP_TYPE otpType;
    private EditText inputOtp;
    private TextView headerTextView, resendTextView;
    private Button submitButton;
    private CustomProgress progressBar;
    /**
     * Kept so the running countdown can be cancelled before a restart and in onDestroy.
     */
    private CountDownTimer resendTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        userID = getIntent().getStringExtra("userID");
        // This is null when the extra is missing; casting null does not throw.
        otpType = (OTP_TYPE) getIntent().getSerializableExtra("type");

        headerTextView = findViewById(R.id.otpHeaderTextView);
        inputOtp = findViewById(R.id.input_otp);
        submitButton = findViewById(R.id.otpSubmitButton);
        resendTextView = findViewById(R.id.otpResendTextView);
        progressBar = new CustomProgress();
        // Not cancelable, so back cannot dismiss the dialog while a request runs.
        progressBar.setCancelable(false);

        headerTextView.setText(ResourceUtility.getString("enterOtpTxt", "Please enter the verification code sent to your phone"));
        inputOtp.setHint(ResourceUtility.getString("verificationCodeTxt", "Verification code"));
        submitButton.setText(ResourceUtility.getString("submit", "Submit"));
        submitButton.setOnClickListener(this);
        resendTextView.setOnClickListener(this);

        SharedPreferences pref = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", MODE_PRIVATE);
        if (pref.getString("current_language", "en-US").contains("my")) {
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }

        // The code has just been sent, so the resend waits for the countdown.
        setOTPTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WovoApplication.getInstance().setContext(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops later ticks from writing to the views of a destroyed screen.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.otpSubmitButton) {
            // Trimming makes whitespace-only input count as blank: "  " becomes "", shows the
            // error and sends nothing.
            String otp = inputOtp.getText().toString().trim();
            if (otp.isEmpty()) {
                inputOtp.setError(ResourceUtility.getString("blankFieldTxt", "This field cannot be blank"));
                return;
            }
            submitOTP(otp);
        } else if (id == R.id.otpResendTextView) {
            resendOTP();
        }
    }

    /**
     * The presenter holds the code it was built with, so each submit builds a new one.
     */
    @Override
    public void submitOTP(String otp) {
        new OTPPresenterImpl(this, otp, userID).validateOTP();
    }

    @Override
    public void resendOTP() {
        // A failed resend shows its error; the link stays as it is.
        new OTPPresenterImpl(this, "", userID).onResendOTP();
    }

    @Override
    public void onSuccess() {
        Intent intent = new Intent(this, LoginActivity.class);
        // If LoginActivity is already in the back stack, the activities above it are cleared;
        // finish() removes this screen in any case.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFailure(String message) {
        // The entered code stays in the field, so the user can correct it and submit again.
        new DialogUtility().onNormalDialog(this, message);
    }

    @Override
    public void onResendOTPSuccess() {
        new DialogUtility().onNormalDialog(this, ResourceUtility.getString("otpResentTxt", "A new verification code has been sent"));
        // A new code was sent, so the wait starts over.
        setOTPTimer();
    }

    /**
     * Counts down on the resend text; the text turns into the resend link when it ends.
     */
    @Override
    public void setOTPTimer() {
        // Cancels any earlier countdown so that two timers never write to the same text.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        // A disabled TextView takes no clicks, so a resend is blocked until onFinish enables it
        // again.
        resendTextView.setEnabled(false);
        // Ticks every second for 60 seconds. Integer division drops the fraction, so 42500 ms left
        // shows "42s".
        resendTimer = new CountDownTimer(RESEND_WAIT_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendTextView.setText(ResourceUtility.getString("resendOtpInTxt", "Resend code in") + " " + (millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Only the end of the countdown turns the text back into a working resend link.
                showResendText();
            }
        };
        resendTimer.start();
    }

    @Override
    public void showResendText() {
        resendTextView.setText(ResourceUtility.getString("resendOtpTxt", "Resend code"));
        resendTextView.setEnabled(true);
    }

    @Override
    public void setProgressBarVisibility(int visibility) {
        // Uses MainActivity's show/dismiss, which does nothing for a null dialog and only logs
        // exceptions.
        setProgressVisibility(progressBar, visibility);
    }
}
