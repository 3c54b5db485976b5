/*
 * Contract for the My Company documents list: request the list, receive it or a failure, open one
 * document with a given context, and handle expiry, retry, the progress bar and teardown, with
 * coded errors tagged by MyCompanyPresenter's call type.
 */
package com.renmetia.atun.presenter;

import android.content.Context;

import com.renmetia.atun.activities.MyCompanyActivity;
import com.renmetia.atun.model.MyCompanyModel;

import java.util.ArrayList;

public interface IMyCompanyPresenter {
    void getMyCompanyDocumemntsList();

    void onNetworkFailedRetry();

    void onMyCompanyDocumemntsListSuccess(ArrayList<MyCompanyModel> userDocumentModelList);

    void onMyCompanyDocumemntsListFailure();

    void openDocument(MyCompanyModel myCompanyModel, Context context);

    void onNetworkFailedExpired(MyCompanyActivity myCompanyActivity, String errorMessage);

    void onError(String errorMessage, int errorCode, MyCompanyPresenter.MYCOMPANY_CALL_TYPE call_type);

    void setProgressBarVisibility(int visibility);

    void onDestroy();
}
