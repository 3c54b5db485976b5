/*
 * Callbacks for a list of ConnectMainViewModel items, with separate paths for loaded data, empty
 * data, server, connection and generic errors, and case surveys.
 */
package com.renmetia.atun.view;

import com.renmetia.atun.model.ConnectMainViewModel;

import java.util.ArrayList;

public interface IConnectRecyclerView {
    void onLoad(ArrayList<ConnectMainViewModel> data);
    void onServerError(String error);
    void onConnectionFailedError(String error);
    void onEmptyData(boolean boolVal);
    void onSetProgressBarVisibility(int visibility);
    void onError(String error);
    void showCaseClosedSurvey();
    /**
     * Opens the message view for one case, carrying its message, its survey status and the
     * isWebPortaCase flag.
     */
    void launchMessageView(int CaseID,String message,boolean surveyStatus,boolean isWebPortaCase);
    void onSurveySubmitted(int submittedPos,int CaseID);
    void launchNewMessageActivity();

}
