/*
 * Connects the case message screen to two models. MessageModel loads the messages of one case, and
 * NewMessageModel sends replies and survey ratings; both call back into this presenter. The last
 * loaded list is kept so sendMessage can copy its reply fields from it. The last failed call type
 * and the survey arguments are kept so retryNetworkForMessage can repeat that call. A load must
 * therefore succeed before a reply can be sent.
 */
package com.renmetia.atun.presenter;

import android.content.Context;
import android.view.View;

import com.renmetia.atun.activities.MessageActivity;
import com.renmetia.atun.model.MessageModel;
import com.renmetia.atun.model.NewMessageModel;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IMessageView;

import java.net.HttpURLConnection;
import java.util.List;

public class MessagePresenterImpl implements IMessagePresenter {
    private MessageModel messageModel;
    private NewMessageModel newMessageModel;
    private IMessageView iMessageView;
    /**
     * Set by onError to the call that failed and read by retryNetworkForMessage; it stays null
     * until the first error.
     */
    private NewMessageModel.NETWORK_CALL_TYPE type;
    /**
     * Replaced on each onSuccess; null until the first load succeeds.
     */
    private List<MessageModel> listMessageModel;
    /**
     * caseID and rating keep the last submitSurvey arguments so a retry resends the same rating.
     */
    private int  caseID;
    private boolean rating;

    public MessagePresenterImpl(IMessageView iMessageView, int caseId){
        this.iMessageView = iMessageView;
        messageModel = new MessageModel(this);
        // The case id is set only here, so every later getMessages call targets this case.
        messageModel.setCaseId(caseId);
        newMessageModel = new NewMessageModel(this);
    }

    void getLatestMessage(){
        messageModel.getMessages();
    }

    @Override
    public void onFailure(String errorMessage) {
        // The error text is dropped; only the progress bar is hidden.
        iMessageView.setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onSuccess(List<MessageModel> listMessageModel) {
        this.listMessageModel = listMessageModel;
        iMessageView.onSuccess(listMessageModel);
        iMessageView.setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void getCaseID() {
        iMessageView.getCaseID();
    }

    @Override
    public void getMessages() {
        iMessageView.setProgressBarVisibility(View.VISIBLE);
        messageModel.getMessages();

    }

    @Override
    public void sendMessage(String messageText) {
        // A message of only spaces counts as empty, and the trimmed text is what gets sent.
        if (messageText == null || messageText.trim().isEmpty()){
            iMessageView.onEmptyMessage();
        } else if (listMessageModel == null || listMessageModel.size() < 2) {
            // Nothing loaded yet to copy the reply fields from; the text stays for a later send.
            iMessageView.setProgressBarVisibility(View.INVISIBLE);
        } else{
            newMessageModel.setMessageText(messageText.trim());
            // Reply fields are copied from the entry at index 1 of the loaded list, the first
            // message after the case-number entry.
            newMessageModel.setCaseId(listMessageModel.get(1).getCaseId());
            newMessageModel.setMessageTypeId(listMessageModel.get(1).getMessageTypeId());
            newMessageModel.setCompanyID(listMessageModel.get(1).getCompanyId());
            newMessageModel.setWhere(listMessageModel.get(1).getWhere());
            newMessageModel.setWhen(listMessageModel.get(1).getWhen());
            newMessageModel.setPicCategoryId(listMessageModel.get(1).getPicCategoryId());
            // No progress bar is shown for the send itself; onSuccessSubmitMessage or onError
            // hides it.
            newMessageModel.submitMessageAPI();
        }
    }

    @Override
    public void onSuccessSubmitMessage() {
        iMessageView.refreshMessage();
        iMessageView.setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onErrorSubmitMessage() {

    }



    @Override
    public void onError(String error_message, int errorCode, NewMessageModel.NETWORK_CALL_TYPE callType) {
        this.type = callType;
        // 401 shows a session-expired message and code 1 a connection failure; any other code only
        // hides the progress bar.
        if(errorCode == HttpURLConnection.HTTP_UNAUTHORIZED){
            iMessageView.sessionExpiredError(ResourceUtility.getString("sessionExpired", "Session Expired"));
        } else if(errorCode == 1){
            iMessageView.onConnectionFailedError(error_message);
        }
        iMessageView.setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void submitSurvey(int CaseId, boolean isServiceFine) {
        // Stored before the request so retryNetworkForMessage can call submitSurvey again with the
        // same arguments.
        this.caseID = CaseId;
        this.rating = isServiceFine;
        iMessageView.setProgressBarVisibility(View.VISIBLE);
        newMessageModel.submitSurvey(CaseId, isServiceFine);
    }

    @Override
    public void surveySubmitSuccesful() {
        iMessageView.setProgressBarVisibility(View.INVISIBLE);
        iMessageView.onSubmitSurveySuccess(true);

    }

    @Override
    public void surveySubmitUnsuccesful(String message) {
        iMessageView.setProgressBarVisibility(View.INVISIBLE);
        iMessageView.onSubmitSurveySuccess(false);
    }

    @Override
    public void onSessionExpiredShow(Context context, String message) {
        new DialogUtility().onRelogin(context, message, ResourceUtility.getString("Error", "Error"));
    }

    @Override
    public void onConnectionFailedError(MessageActivity activity, String message) {
        new DialogUtility().onNetworkFailed(this, activity, message);
    }

    @Override
    public void retryNetworkForMessage() {
        // Retry repeats only the recorded call type; if no error has been recorded, type is null
        // and nothing happens. A retried message send reuses the fields already set on
        // NewMessageModel.
        if(type == NewMessageModel.NETWORK_CALL_TYPE.SUBMIT_SURVEY)
            submitSurvey(caseID, rating);
        else if(type == NewMessageModel.NETWORK_CALL_TYPE.SUBMIT_MESSAGE)
            newMessageModel.submitMessageAPI();
        else if(type == NewMessageModel.NETWORK_CALL_TYPE.GET_MESSAGES_FOR_CASE){
            messageModel.getMessages();
        }
    }

    @Override
    public void onMessageSubmitOoServiceHours(int resultCode, String message, String from) {
        // Handled like a successful send: the view refreshes and progress is hidden, while
        // resultCode, message and from are ignored.
        iMessageView.refreshMessage();
        iMessageView.setProgressBarVisibility(View.INVISIBLE);
    }

}
