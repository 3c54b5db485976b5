/*
 * Collects a problem report and sends it through ReportProblemModel. submitReport fills the model
 * with the message, a base64 attachment with its MIME type, the where value, the company code from
 * the keepLogged preferences and the signed-in user's phone from the local database. It then
 * starts the upload and shows progress. The model reports back through onReportSuccess,
 * onReportFailure or onError, and each of these hides progress. A retry from the network-failure
 * dialog resends the fields already on the model.
 */
package com.renmetia.atun.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.database.DbUtil;
import com.renmetia.atun.model.ReportProblemModel;
import com.renmetia.atun.model.UserModel;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IReportProblemView;

import java.net.HttpURLConnection;

public class ReportProblemPresenter implements IReportProblemPresenter {

    private final IReportProblemView view;
    private ReportProblemModel reportProblemModel;

    public ReportProblemPresenter(IReportProblemView reportProblemView) {
        this.view = reportProblemView;
        reportProblemModel = new ReportProblemModel(this);
    }

    @Override
    public void setProgressBarVisibility(int visibility) {
        view.setProgressBarVisibility(visibility);
    }

    @Override
    public void submitReport(String message, String base64, String fileMimeType, String where) {

        reportProblemModel.setMessage(message);
        reportProblemModel.setBase64(base64);
        reportProblemModel.setFileMimeType(fileMimeType);
        reportProblemModel.setWhere(where);
        SharedPreferences prefs = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String companycode = prefs.getString("companyCode", "0");						//"companyCode" by default"0"

        reportProblemModel.setCompanyCode(companycode);
        reportProblemModel.setPhoneNumber(getUserPhone());

        submitReport();
    }


    /**
     * Looks up the user whose id is stored under userID in keepLogged (default "0") and returns
     * that user's phone, or null when the database has no such row. A stored id that is not an
     * integer makes parseInt throw.
     */
    private String getUserPhone() {
        DbUtil dbObject = new DbUtil(WovoApplication.getInstance().getContext());
        UserModel userModelTemp;

        SharedPreferences prefs = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String muserId = prefs.getString("userID", "0");
        userModelTemp = dbObject.getUSerDetails(Integer.parseInt(muserId));
        if (userModelTemp == null)
            return null;
        else
            return userModelTemp.getPhoneNo();
    }


    /**
     * Shared by the first submit and by retry; it does not reset the model's fields, so a retry
     * sends the same report.
     */
    private void submitReport() {
        reportProblemModel.submitReportAPI();
        setProgressBarVisibility(View.VISIBLE);
    }


    /**
     * 401 shows a localized session-expired message, 1 means a connection failure and 500 a server
     * error. Any other code shows nothing, but progress is still hidden.
     */
    @Override
    public void onError(String errorString, int errorCode) {
        if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            view.onError(ResourceUtility.getString("sessionExpired","Session Expired"));
        } else if (errorCode == 1) {
            view.onConnectionFailedError(errorString);
        } else if (errorCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            view.onServerError(errorString);
        }
        setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onReportFailure() {
        setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onReportSuccess() {
        setProgressBarVisibility(View.INVISIBLE);
        view.reportSubmitted();
    }

    @Override
    public void onServerError(Context activityContext, String errorString) {
        new DialogUtility().onNormalDialog(activityContext, errorString);

    }

    @Override
    public void showConnectionFailedError(Context activityContext, String errorString) {
        new DialogUtility().onNetworkFailed(this, activityContext, errorString);
    }

    @Override
    public void onNetworkFailedRetry() {
        submitReport();
    }
}
