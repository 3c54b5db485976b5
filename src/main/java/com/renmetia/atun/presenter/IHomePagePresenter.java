/*
 * Contract that HomePresenterImpl fulfils for the home screen: menu building and badges,
 * broadcasts, emergency contacts, the are-you-safe flow, company details, sign-out and app reset,
 * plus the result and retry callbacks for each.
 */
package com.renmetia.atun.presenter;

import android.content.Context;

import com.renmetia.atun.activities.HomeActivity;
import com.renmetia.atun.model.CompanyModel;
import com.renmetia.atun.model.CompanyPostModel;

import java.util.ArrayList;

public interface IHomePagePresenter {

    void showMenuItems(CompanyModel companyModel);

    void disabledMenuItems();

    void onSetProgressBarVisibility(int progressVisibility);

    /**
     * HomePresenterImpl reads the first argument as a module name. The name areyousafe fetches the
     * post identified by companyPostID, and any other name badges the matching menu entry.
     */
    void processInAppNotification(String message, int companyPostID);

    void clearNotificationBadge(String moduleName);

    void showEmergencyContactsNotSafe(String headerText);

    void onEmergencyContactSuccess(String response);

    void onGetBroadcastSuccess(ArrayList<CompanyPostModel> companyPostModelList);

    void onGetBroadcastError();

    void getAllBroadcast();

    void onError(String errorMessage, int errorCode, HomePresenterImpl.HOME_CALL_TYPE home_call_type);

    void onNetworkFailedExpired(HomeActivity homeActivity, String errorMessage);

    void onNetworkFailedRetry();

    void onGetAreYouSafeFailure();

    void onGetAreYouSafeSuccess(ArrayList<CompanyPostModel> companyPostModelList);

    void getAreYouSafeMessage(int companyPostId);

    void callNotSafeAPI(int companyPostId, boolean notSafeStatus);

    void onEmergencyFailure();

    void areYouSaferesponseSuccesful();

    void getCompanyDetails(String fCompanyId);

    void onCompanyFailure();

    void onCompanySuccess(CompanyModel companyModels);

    void resetApp(Context context);

    /**
     * Runs the action chosen by the most recent resetApp or onSignoutHandle call once the user
     * confirms.
     */
    void onHandlePositiveAction();

    void onSignoutHandle(HomeActivity homeActivity);

    void onSignoutSuccess();
}
