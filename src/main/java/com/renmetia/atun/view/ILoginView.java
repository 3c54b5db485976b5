/*
 * Callbacks for a login screen covering input errors, button enabling, the login result with its
 * message and token, and connection failures.
 */
package com.renmetia.atun.view;

public interface ILoginView {
    void onClearText();
    void onSetLoginButtonEnabled(boolean b);
    void onEmptyInputDataError();
    void onLoginResult(Boolean isSuccess, int pos, String message, String token);
    void launchWelcomeScreen();
    void onSetProgressBarVisibility(int visibility);
    void onConnectionfailedError(String errorMsg);
    void onGenericError(String error);

}
