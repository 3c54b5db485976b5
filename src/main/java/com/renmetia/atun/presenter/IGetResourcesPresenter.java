package com.renmetia.atun.presenter;

/**
 * Contract for downloading UI resource strings and checking whether they are current.
 */
public interface IGetResourcesPresenter {
    void getResources(String resourceLastModified, String encodedPickById);

    void onResourcesCompleted(int status, String resource);

    /**
     * Compares the given last-modified value to decide whether resources must be fetched again.
     */
    void checkResourceVersion(String resourceLastModified, String encodedV4Token);

    void onDestroy();
}
