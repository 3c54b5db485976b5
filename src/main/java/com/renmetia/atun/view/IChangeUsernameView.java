/*
 * Callbacks for a username-change screen covering success, invalid input, an existing-username
 * case, progress and error reporting.
 */
package com.renmetia.atun.view;

public interface IChangeUsernameView {
    void onSuccesfulUsernameChange();
    void onInvalidDataEntered();
    void onGenericError(String error);
    void setProgressBarVisibility(int visibility);
    void onNetworkConnectionError(String error);
    void onUsernameExisDialog();
}
