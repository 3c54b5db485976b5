/*
 * Callbacks for the welcome screen: on success it receives both the company and user models;
 * otherwise it is told to retry, that the request failed, or that the session timed out.
 */
package com.renmetia.atun.view;

import com.renmetia.atun.model.CompanyModel;
import com.renmetia.atun.model.UserModel;

public interface IWelcomeView {
    void networkRetry(String error);
    void onfailure();
    void onSessionTimeOut(String expMessage);
    void onSuccess(CompanyModel companyModel, UserModel userModel);
    void onSetProgressBarVisibility(int visibility);

}
