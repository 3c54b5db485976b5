/*
 * Callbacks for the splash screen that report the fetching of resources and their version, and
 * errors.
 */
package com.renmetia.atun.view;

public interface ISplashScreenView {
    void onError(String error);
    void onGetResources(Boolean success);
    void onGetResourcesVersion(Boolean status);
}
