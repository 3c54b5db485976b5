/*
 * Data is requested with an access token and comes back through onLoadCompleted as a result code
 * plus the case list. Connection, server and coded errors each have their own callback, and
 * retryNetworkforCase is the retry entry point. A closed case is rated through
 * caseClosedSurveyRate, which is answered by onCaseRatingSuccess or onCaseratingError.
 */
package com.renmetia.atun.presenter;

import android.content.Context;
import android.content.Intent;

import com.renmetia.atun.model.ConnectMainViewModel;

import java.util.ArrayList;

/**
 * Contract for the Connect list: loads cases, opens new messages, returns from a
 * message and rates closed cases.
 */
public interface IGetConnectMainDataPresenter {
    void getConnectListData(String token);

    void showConnectionFailedError(Context context, String errorMessage);

    void onServerError(Context context, String errorMessage);

    void onLoadCompleted(int result, ArrayList<ConnectMainViewModel> connectMainViewModelArrayList);

    void onNewMessageFABClick();

    void onBackFromMessage(int requestCode, int resultCode, Intent data);

    void onFavButtonClicked();

    void showCaseClosedPopup();

    void onCaseRatingSuccess();

    void onCaseratingError();

    void caseClosedSurveyRate(int rating, int caseId);

    void onError(String errorMessage, int errorCode);

    void retryNetworkforCase();

    void onDestroy();
}
