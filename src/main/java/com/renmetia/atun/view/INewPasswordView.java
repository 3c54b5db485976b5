/*
 * Callbacks for setting a new password: success, errors, failure messages and progress.
 */
package com.renmetia.atun.view;

public interface INewPasswordView {
    void onError();
    void onSuccesfull();
    void onSetProgressBarVisibility(int visibility);
    void onFailure(String error);

}
