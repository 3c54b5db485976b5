/*
 * Checks resources for a company and language and reports the outcome to the splash screen view.
 * Building the ResourcesModel is what starts the check, and its answer returns through
 * onResourcesCompleted.
 */
package com.renmetia.atun.presenter;

import com.renmetia.atun.model.ResourcesModel;
import com.renmetia.atun.view.ISplashScreenView;

public class GetResourcesPresenterImpl implements IGetResourcesPresenter {

    private ISplashScreenView view;
    ResourcesModel resourcesModel;

    public GetResourcesPresenterImpl(ISplashScreenView view) {
        this.view = view;
    }

    @Override
    public void checkResourceVersion(String companyCode, String languageCode) {
        resourcesModel = new ResourcesModel(companyCode, languageCode, this);
    }

    @Override
    public void getResources(String companyCode, String languageCode) {

    }

    @Override
    public void onResourcesCompleted(int result, String message) {
        // A result of 1 signals success; any other value sends the model's message to the view's
        // error handler.
        if (result == 1) {
            view.onGetResources(true);
        } else {
            view.onError(message);
        }

    }

    @Override
    public void onDestroy() {

    }
}
