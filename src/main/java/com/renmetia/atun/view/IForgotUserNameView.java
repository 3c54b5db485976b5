/*
 * Callbacks for recovering a username: fill a country spinner, show the login that was found, and
 * report invalid data, errors and progress.
 */
package com.renmetia.atun.view;

import com.renmetia.atun.model.CountryModel;

public interface IForgotUserNameView {
    void setCountrySpinner(CountryModel[] countries);
    void showUsername(String login);
    void onGenericError(String error);
    void inValidData();
    void onNetworkConnectionError(String networkRetryNew);
    void setProgressBarVisibility(int visibility);
}
