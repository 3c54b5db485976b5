package com.renmetia.atun.presenter;

/**
 * Contract for downloading UI resource strings and checking whether they are current.
 */
public interface IGetResourcesPresenter {
    void getResources(String companyCode, String languageCode);

    void onResourcesCompleted(int status, String resource);

    /**
     * Checks for the given company and language whether resources must be fetched again.
     */
    void checkResourceVersion(String companyCode, String languageCode);

    void onDestroy();
}
