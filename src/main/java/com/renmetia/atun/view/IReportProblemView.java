/*
 * Callbacks for reporting a problem: submission success, progress, and separate paths for general
 * errors, server errors and connection failures.
 */
package com.renmetia.atun.view;

public interface IReportProblemView {
    void onError(String errorMessage);
    void reportSubmitted();
    void setProgressBarVisibility(int visibility);
    void onServerError(String message);
    void onConnectionFailedError(String errorStr);
}
