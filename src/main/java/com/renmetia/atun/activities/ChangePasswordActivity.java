/*
 * Collects the old password, the new one and its confirmation and hands them to the presenter
 * created at the end of onCreate, which answers through the IChangePasswordView callbacks below.
 * onClick clears the three field errors before each submit, so only the checks of the latest
 * attempt show. Blank fields, a new password that breaks a rule, and a new password equal to the
 * old one are marked on their own fields. Other errors open dialogs, and a success opens a message
 * whose dismissal closes the screen. The progress dialog belongs to this screen and is shown or
 * hidden when the presenter asks.
 */
package com.renmetia.atun.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;


import com.google.android.material.textfield.TextInputLayout;
import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.customviews.CustomProgress;
import com.renmetia.atun.presenter.ChangePasswordPresenterImpl;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IChangePasswordView;

/**
 * Changes the signed-in user's password: the old one, the new one and its confirmation go to
 * ChangePasswordPresenterImpl, which checks them and reports back through IChangePasswordView.
 */
public class ChangePasswordActivity extends MainActivity implements IChangePasswordView, View.OnClickListener {

    private ChangePasswordPresenterImpl changePasswordPresenter;
    private EditText inputOldPassword, inputNewPassword, inputConfirmPassword;
    private TextInputLayout oldPasswordInput, newPasswordInput, confirmPasswordInput;
    private TextView headerTextView;
    private Button submitBtn;
    /**
     * Made non-cancellable in initViews, so the user can't dismiss it while a request runs.
     */
    private CustomProgress progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initToolbar(ResourceUtility.getString("changePasswordTxt", "Change Password").toUpperCase());
        initViews();
        initText();
        submitBtn.setOnClickListener(this);

        // The language is read through the application's stored context; any code containing "my"
        // swaps the fonts under the content view after the texts have been set.
        String lang = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");
        if (lang.contains("my")) {
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }
        changePasswordPresenter = new ChangePasswordPresenterImpl(this);
    }

    private void initViews() {
        headerTextView = findViewById(R.id.changePasswordHeaderTextView);
        oldPasswordInput = findViewById(R.id.textInputOldPassword);
        newPasswordInput = findViewById(R.id.textInputNewPassword);
        confirmPasswordInput = findViewById(R.id.textInputConfirmNewPassword);
        inputOldPassword = findViewById(R.id.input_oldPassword);
        inputNewPassword = findViewById(R.id.input_changeNewPassword);
        inputConfirmPassword = findViewById(R.id.input_changeConfirmPassword);
        submitBtn = findViewById(R.id.changePasswordSubmitBtn);
        progressBar = new CustomProgress();
        progressBar.setCancelable(false);
    }

    private void initText() {
        headerTextView.setText(ResourceUtility.getString("newPasswordEnterTxt", "Enter your new password"));
        oldPasswordInput.setHint(ResourceUtility.getString("oldPasswordTxt", "Old Password"));
        newPasswordInput.setHint(ResourceUtility.getString("newPassword", "New Password"));
        confirmPasswordInput.setHint(ResourceUtility.getString("confirmNewPasswordTxt", "Confirm New Password"));
        submitBtn.setText(ResourceUtility.getString("submit", "Submit"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes this screen the application's current context again each time it returns to the
        // front.
        WovoApplication.getInstance().setContext(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.changePasswordSubmitBtn) {
            oldPasswordInput.setError(null);
            newPasswordInput.setError(null);
            confirmPasswordInput.setError(null);
            // The values go untrimmed, while onEmptyData trims, so a field of only spaces is
            // marked as blank there.
            changePasswordPresenter.submitChangePasswordData(inputOldPassword.getText().toString(),
                    inputNewPassword.getText().toString(), inputConfirmPassword.getText().toString());
        }
    }

    @Override
    public void OnPasswordChangeSuccess() {
        // The screen closes when the message is dismissed.
        new DialogUtility().onNormalDialogActivityFinish(this, ResourceUtility.getString("passChangeSuccessTxt", "Password Changed Succesfully."));
    }

    @Override
    public void onEmptyData() {
        String blank = ResourceUtility.getString("blankFieldTxt", "This field cannot be blank");
        // Each field is checked on its own, so one submit can mark two or all three.
        if (inputOldPassword.getText().toString().trim().isEmpty())
            oldPasswordInput.setError(blank);
        if (inputNewPassword.getText().toString().trim().isEmpty())
            newPasswordInput.setError(blank);
        if (inputConfirmPassword.getText().toString().trim().isEmpty())
            confirmPasswordInput.setError(blank);
    }

    @Override
    public void setPasswordRuleInvalid(String strValidation) {
        // The presenter's message is shown as given, under the new-password field.
        newPasswordInput.setError(strValidation);
    }

    @Override
    public void oldNewPasswordSame() {
        newPasswordInput.setError(ResourceUtility.getString("oldNewPasswordSameTxt", "The new password must be different from the old password"));
    }

    @Override
    public void onGenericError(String error) {
        new DialogUtility().onNormalDialog(this, error);
    }

    @Override
    public void setOnProgressbarVisibility(int visibility) {
        setProgressVisibility(progressBar, visibility);
    }

    @Override
    public void OnTokenExpiredError(String error) {
        new DialogUtility().onRelogin(this, error, ResourceUtility.getString("Error", "Error"));
    }

    @Override
    public void onNetworkConnectionError(String strNetError) {
        // The error goes back to the presenter, with this activity passed as the context.
        changePasswordPresenter.onNetworkConnectionError(this, strNetError);
    }

    @Override
    public void clearText() {
        // Only the texts are cleared; any error marks stay until the next submit clears them.
        inputOldPassword.setText("");
        inputNewPassword.setText("");
        inputConfirmPassword.setText("");
    }
}
