/*
 * Loads the list of cases for a connect screen through ConnectMainViewModel and hands it to an
 * IConnectRecyclerView, showing a progress indicator during each load. The model reports back
 * through onLoadCompleted or onError, and errors are routed by code to the session-expired,
 * connection or server handlers on the view. The list is loaded again when a child screen returns
 * with a CASE_REFRESH flag. retryNetworkforCase reloads it using Config.TOKEN.
 */
package com.renmetia.atun.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.model.ConnectMainViewModel;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IConnectRecyclerView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetConnectMainDataPresenterImpl implements IGetConnectMainDataPresenter {

    IConnectRecyclerView view;
    Map<String, String> hashMapConnect;
    private ConnectMainViewModel model;

    String token;

    public GetConnectMainDataPresenterImpl(IConnectRecyclerView view, String token) {
        this.view = view;
        this.token = token;
        hashMapConnect = new HashMap<>();
        model = new ConnectMainViewModel(this);
    }

    @Override
    public void getConnectListData(String token) {
        view.onSetProgressBarVisibility(View.VISIBLE);
        model.getCaseList(WovoApplication.getInstance().getContext());
    }

    @Override
    public void onLoadCompleted(int result, ArrayList<ConnectMainViewModel> data) {
        // The result code is not checked; whatever data arrives is shown.
        view.onLoad(data);
        view.onSetProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onNewMessageFABClick() {
        view.launchNewMessageActivity();
    }

    @Override
    public void onError(String message, int code) {

        // A 401 shows a localized session-expired message instead of the server's text, code 1 is
        // a connectivity failure, and a 500 is a server error. Any other code only hides the
        // progress indicator.
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            view.onError(ResourceUtility.getString("sessionExpired", "Session Expired"));
        } else if (code == 1) {
            view.onConnectionFailedError(message);
        } else if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            view.onServerError(message);
        }
        view.onSetProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onFavButtonClicked() {
    }

    @Override
    public void onBackFromMessage(int requestCode, int resultCode, Intent data) {
        // For either request code 1001 or 1002, the list reloads only when the returned intent
        // exists and carries CASE_REFRESH set to true; resultCode is never consulted.
        if (requestCode == 1001 && data != null) {
            if (data.getBooleanExtra("CASE_REFRESH", false)) {
                onReloadCase();
            }
        } else if (requestCode == 1002 && data != null) {
            if (data.getBooleanExtra("CASE_REFRESH", false)) {
                onReloadCase();
            }
        }
    }

    @Override
    public void showCaseClosedPopup() {
    }
    @Override
    public void caseClosedSurveyRate(int caseNo, int rating) {
    }
    @Override
    public void onCaseRatingSuccess() {
    }
    @Override
    public void onCaseratingError() {
    }

    @Override
    public void showConnectionFailedError(Context context, String message) {
        new DialogUtility().onNetworkFailed(this, context, message);
    }

    @Override
    public void retryNetworkforCase() {
        getConnectListData(Config.TOKEN);
    }

    @Override
    public void onServerError(Context context, String message) {
        new DialogUtility().onNormalDialog(context, message);
    }

    /**
     * Performs the same request as a normal load, used for the refresh after returning from
     * another screen.
     */
    private void onReloadCase() {
        view.onSetProgressBarVisibility(View.VISIBLE);
        model.getCaseList(WovoApplication.getInstance().getContext());
    }

}
