/*
 * Drives the login screen. doLogin checks the inputs, builds a LoginModel that calls back into
 * this presenter, and shows progress while the model works. The model's result arrives in
 * onLoginResult or onError; both update the view, hide the progress bar and re-enable the button.
 * onDestroy clears the view reference, so callbacks must not arrive after it.
 */
package com.renmetia.atun.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.renmetia.atun.activities.LoginActivity;
import com.renmetia.atun.model.LoginModel;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.view.ILoginView;

/**
 * the top instance of Login is {@link ILoginView}
 * the main instance of Login is {@link LoginModel}.
 */


public class LoginPresenterImpl implements ILoginPresenter {

    private ILoginView mILoginView;
    private LoginModel mLoginModel;
    Handler mHandler;
    private Context context;
    public LoginPresenterImpl(ILoginView mILoginView) {
        this.mILoginView =  mILoginView;
        this.context = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void clear() {
        mILoginView.onClearText();
    }

    @Override
    public void doLogin(String companyCode, String name, String passwd) {
        Boolean isError = false;
        if (name.isEmpty() || passwd.isEmpty()) {
            isError = true;
            emptyDataError();
        } else {
            // The model gets the username prefixed with the company code: code "AB" and name "joe"
            // give "AB_joe". The LoginModel itself is built with the bare name.
            String userName = companyCode + "_" + name;
            mLoginModel = new LoginModel(name, passwd,this);
            mLoginModel.checkUserValidity(userName,passwd);
            setProgressBarVisiblity(View.VISIBLE);
            setLoginButtonEnabled(false);
        }
    }

    @Override
    public void setProgressBarVisiblity(int visibility) {
        mILoginView.onSetProgressBarVisibility(visibility);
    }

    @Override
    public void setLoginButtonEnabled(boolean enabled) {
        mILoginView.onSetLoginButtonEnabled(enabled);
    }

    @Override
    public void emptyDataError() {
        mILoginView.onEmptyInputDataError();
        setLoginButtonEnabled(true);
    }




    /**
     * unbind instance of {@link LoginPresenterImpl#mILoginView} for LoginView when Activity is Destroyed.
     */
    @Override
    public void onDestroy() {
        mILoginView = null;
    }

    @Override
    public void onLoginResult(int success, String result, String message) {
        if (success == 1) {
            // On success the view receives message then result, while the failure branch below
            // passes them in swapped order.
            mILoginView.onLoginResult(true, 200,message, result);
            // Casts the view to LoginActivity, so this presenter must be built with a
            // LoginActivity as its view.
            updateTokenIfChanged((LoginActivity)mILoginView);
        }else if (success == 0) {
            mILoginView.onLoginResult(false, 500,result, message);
        }
        // A success value other than 1 or 0 leaves the view unnotified, but the progress bar and
        // button are still reset.
        setProgressBarVisiblity(View.INVISIBLE);
        setLoginButtonEnabled(true);
    }

    @Override
    public void updateTokenIfChanged(LoginActivity activity) {

    }

    @Override
    public void onError(String error_message, int type) {
        // Type 1 marks a connection failure; every other type is shown as a generic error.
        if (type == 1)
            mILoginView.onConnectionfailedError(error_message);
        else mILoginView.onGenericError(error_message);
        setProgressBarVisiblity(View.INVISIBLE);
        setLoginButtonEnabled(true);
    }

    @Override
    public void onConnectionFailed(LoginActivity activity,String msg) {
        new DialogUtility().onNetworkFailed(this, activity, msg);
    }

    @Override
    public void onConnectionFailedRetry(AlertDialog dialog) {
        // Retry only closes the dialog; the login is not resent, so the user must submit again.
        dialog.dismiss();
    }

    @Override
    public void onLanguageChanged(boolean islanguageChanged) {
        mILoginView.launchWelcomeScreen();
    }

    @Override
    public void onResourceCompleted(boolean b) {
        mILoginView.launchWelcomeScreen();
    }

    private void initUser() {}

}
