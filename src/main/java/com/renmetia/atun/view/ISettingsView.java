/*
 * Callbacks for settings: the language title, a language-changed flag, fetched language resources
 * and their version, a return to login, and errors.
 */
package com.renmetia.atun.view;

public interface ISettingsView {
    void setSettingsLanguage(String titleString);
    void startLoginScreen();
    void setLanguageChangedEvent(boolean isLanguageChanged);
    void setProgressBarVisibility(int visibility);
    void onGetLanguageResources(Boolean success);
    void onGetResourcesVersion(Boolean status);

    void onError(String error, int mCode);
}
