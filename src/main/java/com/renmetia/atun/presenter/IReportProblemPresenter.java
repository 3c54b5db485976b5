/*
 * Declares the problem-report presenter contract: submitReport sends a message with an attachment
 * given as a Base64 string plus its MIME type, and the outcome returns through onReportSuccess,
 * onReportFailure or onError.
 */
package com.renmetia.atun.presenter;

import android.content.Context;

public interface IReportProblemPresenter {

    void setProgressBarVisibility(int visibility);

    void submitReport(String message, String base64, String fileMimeType, String where);

    void onError(String errorMessage, int errorCode);

    void onReportFailure();

    void onReportSuccess();

    void showConnectionFailedError(Context mContext, String message);

    void onNetworkFailedRetry();

    void onServerError(Context mContext, String  message);

}
