/*
 * Lets a user set a new password, using the employee ID, company code and phone number passed in
 * as intent extras. onCreate reads those extras, then builds the toolbar, views, localized labels
 * and submit listener in that order, because each later step uses views found by initViews. A tap
 * on submit runs checkAllInputs, which relies on isValidPassword, and only when it passes hands
 * the intent's employee ID, the phone number and the typed password to a new
 * PasswordChangePresenterImpl. The presenter answers through the INewPasswordView callbacks, which
 * toggle a progress dialog, show a result dialog and then open LoginActivity.
 */
package com.renmetia.atun.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.customviews.CustomProgress;
import com.renmetia.atun.presenter.PasswordChangePresenterImpl;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.INewPasswordView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewPasswordActivity extends MainActivity implements INewPasswordView, View.OnClickListener {

    private EditText inputNewPassword, inputConfirmPassword, inputEmployeeID, inputCompanyCode;
    private TextInputLayout passwordInput, confPasswordInput;
    private Button submitBtn;
    private CustomProgress progressBar;
    private TextView toolbarTitle, actionbarHeaderTV, enterpasswordTv, newPassword, newConfirmPassword;
    private PasswordChangePresenterImpl passwordChangePresenter;
    /**
     * Filled from the launching intent in onCreate; all three stay null when either the employeeID
     * or the companyCode extra is missing.
     */
    private String employeeID, companyCode, phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        try {
            // The guard covers only the first two extras, so phoneNumber is null whenever its own
            // extra is absent, because getStringExtra returns null for a missing key.
            if (getIntent().hasExtra("employeeID") && getIntent().hasExtra("companyCode")) {
                employeeID = getIntent().getStringExtra("employeeID");
                companyCode = getIntent().getStringExtra("companyCode");
                phoneNumber = getIntent().getStringExtra("phoneNumber");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initActionBar, initViews, initText and initListeners must run in this order after
        // setContentView, since the later calls dereference views that initViews looks up.
        initActionBar();
        initViews();
        initText();
        initListeners();
        // The saved language tag defaults to en-US, and any tag containing "my" swaps the fonts of
        // the whole content view; this has to follow setContentView so the views are already in
        // the tree.
        String lang = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");
        if (lang.contains("my")) {
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }
    }

    /**
     * Rejects an edit when any inserted character is in the list, so a paste of several characters
     * with one listed character in it is dropped too. Returning "" drops the edit and null keeps
     * it.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Each inserted character is tested, so one listed character anywhere in a paste
            // rejects the whole paste.
            for (int i = start; i < end; i++) {
                // The null check guards only the character lookup, so with a null source the loop
                // finishes and null is returned, which keeps the edit.
                if (source != null && "~#\u2122,|$\u00a3\u00a2\u20ac\u00a5\u00b0\u2206\u00b6\u00d7\u00f7\u03c0\u221a\u2713\u2022`\u00a9\u00ae%&*! .?{}<>[]()\u20b9@^+-=:;'\"\\/".indexOf(source.charAt(i)) >= 0) {
                    return "";
                }
            }
            return null;
        }
    };

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void initActionBar() {

        Toolbar myToolbar = findViewById(R.id.toolbar);
        if (myToolbar != null) {
            myToolbar.setTitle(null);
        }
        setSupportActionBar(myToolbar);
        // The titles on both the toolbar and the action bar are cleared, so only the custom
        // toolbarTitle view shows the upper-cased localized heading.
        getSupportActionBar().setTitle(null);
        toolbarTitle = myToolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(ResourceUtility.getString("PasswordReset", "Reset Password").toUpperCase());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {

        passwordInput = findViewById(R.id.textInputPassword);
        confPasswordInput = findViewById(R.id.textInputConfPassword);
        inputNewPassword = findViewById(R.id.input_newPassword);
        inputEmployeeID = findViewById(R.id.input_employeeid);
        inputCompanyCode = findViewById(R.id.input_companyID);
        // setFilters replaces the whole filter list, so the character filter and the length cap
        // are set together here: at most 15 characters for the employee ID and 10 for the company
        // code. The password fields get neither filter.
        inputEmployeeID.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(15)});
        inputCompanyCode.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(10)});
        inputConfirmPassword = findViewById(R.id.input_confirmNewPassword);
        submitBtn = findViewById(R.id.submitBtn);
        enterpasswordTv = findViewById(R.id.enterpasswordTv);
        newPassword = findViewById(R.id.passwordNew);
        newConfirmPassword = findViewById(R.id.passwordNewConfirm);
    }

    private void initText() {
        enterpasswordTv.setText(ResourceUtility.getString("newPasswordEnterTxt", "Enter your new password"));
        newPassword.setText(ResourceUtility.getString("newPassword", "New Password"));
        newConfirmPassword.setText(ResourceUtility.getString("confirmNewPasswordTxt", "Confirm New Password"));
        submitBtn.setText(ResourceUtility.getString("submit", "Submit"));
    }

    private void initListeners() {
        submitBtn.setOnClickListener(this);
        // The progress dialog is made here and marked non-cancelable, so the user cannot dismiss
        // it while a request runs; onSetProgressBarVisibility does nothing while it is still null.
        progressBar = new CustomProgress();
        progressBar.setCancelable(false);
    }

    @Override
    public void onSuccesfull() {
        AlertDialog alertDialog = new AlertDialog.Builder(NewPasswordActivity.this).create();
        alertDialog.setTitle(ResourceUtility.getString("succesfulTxt", "Succesful"));
        alertDialog.setMessage(ResourceUtility.getString("passChangeSuccessTxt", "Password Changed Succesfully."));
        alertDialog.setButton(ResourceUtility.getString("ok", "OK"),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(NewPasswordActivity.this, com.renmetia.atun.activities.LoginActivity.class);
                        // CLEAR_TOP reuses a LoginActivity already in the task and removes every
                        // activity above it, this screen included; if there is none, a new
                        // LoginActivity is started on top.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);

                    }
                });
        alertDialog.show();
    }

    @Override
    public void onFailure(String responseMsg) {

        AlertDialog alertDialog = new AlertDialog.Builder(NewPasswordActivity.this).create();
        alertDialog.setTitle(ResourceUtility.getString("Error", "Error"));
        alertDialog.setMessage(responseMsg);
        alertDialog.setButton(ResourceUtility.getString("ok", "OK"),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(NewPasswordActivity.this, com.renmetia.atun.activities.LoginActivity.class);
                        // finish only marks this screen to close once the callback returns, so the
                        // startActivity call after it still opens LoginActivity.
                        finish();
                        startActivity(i);
                    }
                });
        alertDialog.show();
    }

    @Override
    public void onSetProgressBarVisibility(int visibility) {
        if (progressBar != null) {
            // Only VISIBLE and INVISIBLE are acted on; GONE or any other value leaves the dialog
            // as it is.
            if (visibility == View.VISIBLE) {
                progressBar.show(getSupportFragmentManager(), "");
            } else if (visibility == View.INVISIBLE) {
                progressBar.dismiss();
            }
        }
    }

    @Override
    public void onError() {
        DialogUtility utility = new DialogUtility();
        utility.onNormalDialog(this, ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request."));
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submitBtn) {
            if (checkAllInputs()) {
                // A new presenter is made on every valid tap. It receives the employee ID read
                // from the intent, not the typed field; the typed employee ID and company code are
                // only checked for being non-blank.
                passwordChangePresenter = new PasswordChangePresenterImpl(this, employeeID, phoneNumber,
                        inputNewPassword.getText().toString());
                passwordChangePresenter.submitNewPasswordData();
            }
        }
    }

    /**
     * Every blank check runs without stopping early, so each empty field shows its own error at
     * once. The password rule check runs only when both password fields hold text, and its errors
     * always go on the new-password layout.
     */
    private Boolean checkAllInputs() {

        boolean allInputsPass = true;

        if (inputEmployeeID.getText().toString().isEmpty()) {
            inputEmployeeID.setError(ResourceUtility.getString("blankFieldTxt", "This field cannot be blank"));
            allInputsPass = false;
        }
        if (inputCompanyCode.getText().toString().isEmpty()) {
            inputCompanyCode.setError(ResourceUtility.getString("blankFieldTxt", "This field cannot be blank"));
            allInputsPass = false;
        }
        if (inputNewPassword.getText().toString().isEmpty()) {
            passwordInput.setError(ResourceUtility.getString("blankFieldTxt", "This field cannot be blank"));
            allInputsPass = false;
        }
        if (inputConfirmPassword.getText().toString().isEmpty()) {
            confPasswordInput.setError(ResourceUtility.getString("blankFieldTxt", "This field cannot be blank"));
            allInputsPass = false;
        } else if (!inputNewPassword.getText().toString().isEmpty() && !inputConfirmPassword.getText().toString().isEmpty()) {
            // For example, "abc" and "abc" give LENGTH_INCORRECT, "abcd" and "abce" give NO_MATCH,
            // and "abcd" and "abcd" give MATCH_CORRECT.
            NewPasswordActivity.Password password = isValidPassword(inputNewPassword.getText().toString(), inputConfirmPassword.getText().toString());
            if (password == NewPasswordActivity.Password.MATCH_INCORRECT) {
                passwordInput.setError(ResourceUtility.getString("passwodRuleTxt", "Password should contain atleast one upper case letter, lower case letter, symbol and number"));
                allInputsPass = false;
            } else if (password == NewPasswordActivity.Password.NO_MATCH) {
                passwordInput.setError(ResourceUtility.getString("passwordDidntMatchTxt", "Password didnt match"));
                allInputsPass = false;
            } else if (password == NewPasswordActivity.Password.LENGTH_INCORRECT) {
                passwordInput.setError(ResourceUtility.getString("passwordLengthTxt1", "Password should be minimum 4 characters"));
                allInputsPass = false;
            } else {
                allInputsPass = true;
            }
        }
        return allInputsPass;
    }


    public NewPasswordActivity.Password isValidPassword(String passwordhere, String confirmhere) {

        // The pattern needs only four or more characters other than line terminators. After the
        // length check it therefore fails, giving MATCH_INCORRECT, only when the password contains
        // a line terminator.
        Pattern specailCharPatten = Pattern.compile("^.{4,}$");
        Matcher matcher;
        // Equality is tested first, so two short passwords that differ get NO_MATCH, not
        // LENGTH_INCORRECT.
        if (!confirmhere.equals(passwordhere))
            return NewPasswordActivity.Password.NO_MATCH;
        if (confirmhere.length() < 4)
            return NewPasswordActivity.Password.LENGTH_INCORRECT;
        matcher = specailCharPatten.matcher(passwordhere);
        if (matcher.matches()) return NewPasswordActivity.Password.MATCH_CORRECT;
        else return NewPasswordActivity.Password.MATCH_INCORRECT;

    }

    /**
     * Outcomes of isValidPassword. checkAllInputs shows an error for NO_MATCH, MATCH_INCORRECT and
     * LENGTH_INCORRECT and treats any other value as a pass.
     */
    private enum Password {
        NO_MATCH, MATCH_CORRECT, MATCH_INCORRECT, LENGTH_CORRECT, LENGTH_INCORRECT
    }


}
