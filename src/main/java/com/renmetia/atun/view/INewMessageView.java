/*
 * Callbacks for composing a new message. Subjects, tags and FAQs arrive first, FAQs can be fetched
 * again by tag, and the results of submitting are reported.
 */
package com.renmetia.atun.view;

import com.renmetia.atun.model.FAQModel;

import java.util.HashMap;

public interface INewMessageView {
    /**
     * Subjects and tags come as string-to-string maps, alongside an FAQModel array.
     */
    void onSuccess(HashMap<String,String> messageSubject, HashMap<String, String> messageTags, FAQModel[] faqModels);
    void onSuccessFAQByTag(FAQModel[] faqModels);
    void onError(String error);
    void onEditTextEmptyError();
    void onMessageSubmitSuccess(String message);
    void onSendResponse();
    void clearText();
    void onSetProgressbarVisibility(int visibility);
    /**
     * Takes the message text, the email, the chosen category and tag, and the files as one string.
     */
    void validateData(String messageText,String emailID,String selectedCategory,String selectedTag,String messageFiles);
    void setReportSubMenuVisibility(int visibility);
    void setMessageBoxTitle(String messageBoxTitle);
    /**
     * A separate success callback for a message submitted out of office hours.
     */
    void onMessageSubmitOoOfficeHoursSuccess(String message);
    void onConnectionFailedError(String netError);





}
