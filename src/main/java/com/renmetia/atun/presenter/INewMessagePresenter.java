package com.renmetia.atun.presenter;

import android.content.Context;

import com.renmetia.atun.model.FAQModel;
import com.renmetia.atun.model.NewMessageModel;

import java.util.HashMap;

/**
 * Contract for composing a new message: loads message types, responsible persons and FAQs, then
 * submits the message.
 */
public interface INewMessagePresenter {
    void getMessage_PIC();

    void retryNetworkForNewMessageData();

    void onConnectionFailedError(Context context, String errorMessage);

    void onError(String res, int line, NewMessageModel.NETWORK_CALL_TYPE network_call_type);

    /**
     * Searches FAQs by tag so matching answers can be offered before the message is sent.
     */
    void getCompanyFAQbyTag(String s, int n);

    void onSuccessCompanyFAQsByTAG(FAQModel[] faqModels);

    void onSuccessMessageType(HashMap<String, String> messageTypeList);

    void sendButtonEnabled(boolean isEnabled);

    void onSuccessPICType(HashMap<String, String> pics);

    void onSuccessCompanyFAQs(FAQModel[] companyFAQS);

    /**
     * Sends a new message in case mCaseId, with the selected message type, admin and subject task.
     */
    void onMessageSubmit(int mCaseId, String subjectName, int messageTypeId, String message, int mAdmin, String str, String messageTypeValue, String mSubjectTaskId);

    void onMessageSubmitSuccess(String messageId);

    void faqDismissed();

    void retryNetworkForMessageSubmit();

    void onMessageSubmitOoServiceHours(int caseId, String intentStartDate, String intentEndDate);

    /**
     * Receives the chosen message type entry from the form.
     */
    void onMessageSelected(String messageSelected, String s);

    void onPICSelected(String adminId, String pICPosition);
}
