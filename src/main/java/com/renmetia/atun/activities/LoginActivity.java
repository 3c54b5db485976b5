package com.renmetia.atun.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.customviews.CustomProgress;
import com.renmetia.atun.model.ResourcesModel;
import com.renmetia.atun.presenter.LoginPresenterImpl;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.ILoginView;

import java.util.TimeZone;

/**
 * Logs the user in through LoginPresenterImpl, loads the strings of the user's language and opens
 * the welcome step. Also the way to the forgot-password, forgot-username and register screens.
 */
public class LoginActivity extends MainActivity implements ILoginView, View.OnClickListener {

    private LoginPresenterImpl loginPresenter;
    private EditText inputUserName, inputPassword;
    private TextView headerTextView, userNameTextView, passwordTextView;
    private TextView forgotPasswordLink, forgotUsernameLink, registerLink;
    private Button loginButton;
    private CustomProgress progressBar;
    private ResourcesModel resourcesModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        initText();
        initListeners();

        SharedPreferences pref = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", MODE_PRIVATE);
        String currentlanguage = pref.getString("current_language", "en-US");
        if (currentlanguage.contains("my")) {
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }

        loginPresenter = new LoginPresenterImpl(this);
    }

    private void initViews() {
        headerTextView = findViewById(R.id.loginHeaderTextView);
        userNameTextView = findViewById(R.id.loginUserNameTextView);
        passwordTextView = findViewById(R.id.loginPasswordTextView);
        inputUserName = findViewById(R.id.input_loginUserName);
        inputPassword = findViewById(R.id.input_loginPassword);
        loginButton = findViewById(R.id.loginButton);
        forgotPasswordLink = findViewById(R.id.forgotPasswordLink);
        forgotUsernameLink = findViewById(R.id.forgotUsernameLink);
        registerLink = findViewById(R.id.registerLink);
        // The progress dialog is built here and can't be cancelled by the user; the presenter
        // hides it through setProgressVisibility.
        progressBar = new CustomProgress();
        progressBar.setCancelable(false);
    }

    private void initText() {
        headerTextView.setText(ResourceUtility.getString("login", "Login").toUpperCase());
        userNameTextView.setText(ResourceUtility.getString("UserName", "User Name"));
        passwordTextView.setText(ResourceUtility.getString("Password", "Password"));
        loginButton.setText(ResourceUtility.getString("login", "Login"));
        forgotPasswordLink.setText(ResourceUtility.getString("forgotPasswordTxt", "Forgot Password"));
        forgotUsernameLink.setText(ResourceUtility.getString("forgotUsername", "Forgot Username"));
        registerLink.setText(ResourceUtility.getString("registerTxt", "Register"));
    }

    private void initListeners() {
        loginButton.setOnClickListener(this);
        forgotPasswordLink.setOnClickListener(this);
        forgotUsernameLink.setOnClickListener(this);
        registerLink.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WovoApplication.getInstance().setContext(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.loginButton) {
            // No company code is asked on this screen; the presenter sends the user name as typed.
            loginPresenter.doLogin("", inputUserName.getText().toString().trim(), inputPassword.getText().toString());
        } else if (id == R.id.forgotPasswordLink) {
            startActivity(new Intent(this, ForgotPasswordActivity.class));
        } else if (id == R.id.forgotUsernameLink) {
            startActivity(new Intent(this, ForgotUsernameActivity.class));
        } else if (id == R.id.registerLink) {
            startActivity(new Intent(this, RegisterActivity.class));
        }
    }

    @Override
    public void onClearText() {
        inputUserName.setText("");
        inputPassword.setText("");
    }

    @Override
    public void onSetLoginButtonEnabled(boolean b) {
        loginButton.setEnabled(b);
    }

    @Override
    public void onEmptyInputDataError() {
        // The same rule as the login call: a user name of only spaces counts as blank, a password
        // only when truly empty.
        if (inputUserName.getText().toString().trim().isEmpty())
            inputUserName.setError(ResourceUtility.getString("blankFieldTxt", "This field cannot be blank"));
        if (inputPassword.getText().toString().isEmpty())
            inputPassword.setError(ResourceUtility.getString("blankFieldTxt", "This field cannot be blank"));
    }

    /**
     * On success message is the user's culture key and token the access token: the token serves
     * the later requests, the culture key picks the strings loaded before the welcome step.
     */
    @Override
    public void onLoginResult(Boolean isSuccess, int pos, String message, String token) {
        if (isSuccess) {
            Config.TOKEN = token;
            // The login presenter makes ResourcesModel download the strings; it then calls
            // launchWelcomeScreen whether they came or not.
            resourcesModel = new ResourcesModel(TimeZone.getDefault().getID(), message, loginPresenter);
        } else {
            // Every failure shows the same message; pos and token are not read here.
            new DialogUtility().onNormalDialog(this, ResourceUtility.getString("incorrectLoginTxt", "The username or password is incorrect"));
        }
    }

    /**
     * Opens the welcome step with the password typed here (kept with the user row there) and any
     * notification extras this screen was opened with.
     */
    @Override
    public void launchWelcomeScreen() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        // putExtras copies every extra of this intent, "from_register" included, and only when
        // "notification" is among them.
        if (getIntent().hasExtra("notification")) {
            intent.putExtras(getIntent());
        }
        // Put after the copied extras, so it replaces any "password" extra they carried.
        intent.putExtra("password", inputPassword.getText().toString());
        startActivity(intent);
        // Closed, so back from the welcome step doesn't return to the login form.
        finish();
    }

    @Override
    public void onSetProgressBarVisibility(int visibility) {
        setProgressVisibility(progressBar, visibility);
    }

    @Override
    public void onConnectionfailedError(String errorMsg) {
        // The presenter handles the failure, with this screen as the context for its dialog.
        loginPresenter.onConnectionFailed(this, errorMsg);
    }

    @Override
    public void onGenericError(String error) {
        new DialogUtility().onNormalDialog(this, error);
    }

    /**
     * Opened after a registration alert ("from_register"), back returns to the login/register
     * chooser, as the register screen's own back does.
     */
    @Override
    public void onBackPressed() {
        // Any other opening keeps the default back.
        if (getIntent().hasExtra("from_register")) {
            Intent intent = new Intent(this, RegisterLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
