/*
 * Contract for composing a new message: it loads message types, PIC types and company FAQs,
 * including the FAQs for one tag, records the chosen type and PIC, controls the send button, and
 * submits the message. Submission ends in onMessageSubmitSuccess with a message ID or in
 * onMessageSubmitOoServiceHours with a case ID and two dates. Separate retry methods cover loading
 * and submission.
 */
package com.renmetia.atun.presenter;

import android.content.Context;

import com.renmetia.atun.model.FAQModel;
import com.renmetia.atun.model.NewMessageModel;

import java.util.HashMap;

public interface INewMessagePresenter {
    void getMessage_PIC();

    void retryNetworkForNewMessageData();

    void onConnectionFailedError(Context context, String errorMessage);

    void onError(String errorMessage, int errorCode, NewMessageModel.NETWORK_CALL_TYPE network_call_type);

    void getCompanyFAQbyTag(String tag, int companyId);

    void onSuccessCompanyFAQsByTAG(FAQModel[] faqModels);

    void onSuccessMessageType(HashMap<String, String> messageTypeList);

    void sendButtonEnabled(boolean isEnabled);

    void onSuccessPICType(HashMap<String, String> pics);

    void onSuccessCompanyFAQs(FAQModel[] companyFAQS);

    /**
     * Sends a new message for companyID, with the selected message type, PIC category, when and
     * where.
     */
    void onMessageSubmit(int companyID, String message, int messageTypeID, String picCategoryName, int picCategoryId, String when, String where, String messageText);

    void onMessageSubmitSuccess(String messageId);

    void faqDismissed();

    void retryNetworkForMessageSubmit();

    void onMessageSubmitOoServiceHours(int caseId, String intentStartDate, String intentEndDate);

    void onMessageSelected(String messageTypeId, String messageTypeName);

    void onPICSelected(String adminId, String pICPosition);
}
