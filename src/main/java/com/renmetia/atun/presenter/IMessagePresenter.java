/*
 * Contract for a case's message thread: load messages, send one, fetch the case ID, and submit a
 * yes-or-no service survey, each with success and failure callbacks. Network trouble goes to
 * onConnectionFailedError, onSessionExpiredShow or onError, which carries NewMessageModel's call
 * type, and retryNetworkForMessage is the retry entry point.
 */
package com.renmetia.atun.presenter;

import android.content.Context;

import com.renmetia.atun.activities.MessageActivity;
import com.renmetia.atun.model.MessageModel;
import com.renmetia.atun.model.NewMessageModel;

import java.util.List;

public interface IMessagePresenter {
    void getMessages();

    void sendMessage(final String message);

    void getCaseID();

    void onSuccess(List<MessageModel> messages);

    void onFailure(String erroMessage);

    void onSuccessSubmitMessage();

    void onErrorSubmitMessage();

    void surveySubmitSuccesful();

    void surveySubmitUnsuccesful(String errorMessage);

    void submitSurvey(int caseId, boolean isServiceFine);

    void onConnectionFailedError(MessageActivity messageActivity, String errorMessage);

    void onSessionExpiredShow(Context context, String errorMessage);

    void retryNetworkForMessage();

    void onError(String errorMessage, int errorCode, NewMessageModel.NETWORK_CALL_TYPE network_call_type);

    void onMessageSubmitOoServiceHours(int caseID, String intentStartDate, String intentEndDate);
}
