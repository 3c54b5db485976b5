/*
 * Callbacks for a message thread: deliver MessageModel lists and handle empty results, failures,
 * survey submission, connection errors and session expiry.
 */
package com.renmetia.atun.view;

import com.renmetia.atun.model.MessageModel;

import java.util.List;

public interface IMessageView {
    void onSuccess(List<MessageModel> messageModels);
    void onFailure(String error);
    void refreshMessage();
    void onEmptyMessage();
    void onConnectionFailedError(String netError);
    void setProgressBarVisibility(int visibility);
    void onSubmitSurveySuccess(boolean isSurvey);
    void sessionExpiredError(String expiredError);
    void getCaseID();
}
