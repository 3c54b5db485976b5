/*
 * Drives the home screen: it builds an eight-entry module menu from the company's module JSON,
 * tracks notification badges on those entries, and passes broadcast, emergency-contact,
 * are-you-safe, company, sign-out and reset requests to model objects while switching the view's
 * progress bar. Requests go out through homeModel, or through a SettingsModel built with this
 * presenter. The on...Success, on...Failure and onError methods take the results, update the view
 * and hide the progress bar. onError records which request failed in home_call_type, and
 * onNetworkFailedRetry replays that request with the arguments kept in headerText, companyPostId,
 * postId and safe. Sign-out and reset first open a confirmation dialog, and onHandlePositiveAction
 * then runs the action stored in settings_call_type.
 */
package com.renmetia.atun.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.activities.HomeActivity;
import com.renmetia.atun.database.DbUtil;
import com.renmetia.atun.model.CompanyModel;
import com.renmetia.atun.model.CompanyModulesModel;
import com.renmetia.atun.model.CompanyPostModel;
import com.renmetia.atun.model.HomeModel;
import com.renmetia.atun.model.SettingsModel;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IHomePageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePresenterImpl implements IHomePagePresenter {

    /**
     * Names each request that can fail or needs confirmation: onError stores one in home_call_type
     * for retrying, while resetApp and onSignoutHandle store one in settings_call_type for the
     * confirm dialog. CALL_TYPE_GET_COMPANY and CALL_TYPE_RESETAPP have no branch in
     * onNetworkFailedRetry, so a retry after either does nothing.
     */
    public enum HOME_CALL_TYPE {
        CALL_TYPE_BROADCAST,
        CALL_TYPE_GET_EMERGENCY_CONTACTS,
        CALL_TYPE_NOT_SAFE,
        CALL_TYPE_GET_AREYOUSAFE_INFO,
        CALL_TYPE_GET_COMPANY,
        CALL_TYPE_SIGNOUT,
        CALL_TYPE_RESETAPP,
    }

    /**
     * Two separate slots: home_call_type picks what onNetworkFailedRetry replays, and
     * settings_call_type picks what onHandlePositiveAction runs. Both are null until first set,
     * and null matches no branch.
     */
    private HOME_CALL_TYPE home_call_type, settings_call_type;
    /**
     * Kept by resetApp so that the reset, which runs later from onHandlePositiveAction, uses the
     * same context the dialog was opened with.
     */
    private Context activityContext;
    IHomePageView view;
    private String headerText = "";
    /**
     * Application-wide context, used to load the menu drawables rather than the activity's
     * resources.
     */
    Context context = WovoApplication.getInstance().getContext();
    /**
     * Fixed at eight slots, one per default module. The entries stay null until showMenuItems has
     * run, so the badge methods that index into the array need that call first.
     */
    CompanyModulesModel[] modulesModel = new CompanyModulesModel[8];
    /**
     * The model is handed this presenter as soon as the presenter is constructed.
     */
    HomeModel homeModel = new HomeModel(this);
    /**
     * Arguments of the last not-safe call (postId) and the last are-you-safe fetch
     * (companyPostId), kept so onNetworkFailedRetry can repeat them.
     */
    private int postId, companyPostId;
    /**
     * Status passed to the last callNotSafeAPI, replayed on retry.
     */
    private boolean safe;

    public HomePresenterImpl(IHomePageView iHomePageView) {
        this.view = iHomePageView;
    }

    @Override
    public void showMenuItems(CompanyModel companyModel) {
        initDefaultMenu(companyModel);
    }

    @Override
    public void disabledMenuItems() {

    }

    /**
     * Builds the eight entries from three parallel arrays that must stay in the same order and at
     * length eight. Index i takes its localized label, claim name and drawable from position i, so
     * index 4 is labelled from myCompanyTxt, claims MyCompany and shows sample_my_company. Every
     * entry starts disabled, and showProcessedMenu decides which ones turn on.
     */
    private void initDefaultMenu(CompanyModel companyModel) {
        String[] defaultHomeMenu = {
                ResourceUtility.getString("connectTxt", "Connect"),
                ResourceUtility.getString("newsletterTxt", "Newsletter"),
                ResourceUtility.getString("surveyTxt", "Survey"),
                ResourceUtility.getString("calendarTxt", "Calendar"),
                ResourceUtility.getString("myCompanyTxt", "My Company"),
                ResourceUtility.getString("settings", "Settings"),
                ResourceUtility.getString("payslipsTxt", "Payslips"),
                ResourceUtility.getString("eLearningTxt", "e Learning")};

        // These claim names are compared exactly against the claimName values in the company's
        // module JSON. The display labels above come from resources and can vary by language.
        String[] homeMenuClaim = {
                "Connect",
                "Newsletter",
                "Survey",
                "Calendar",
                "MyCompany",
                "Settings",
                "Payslip",
                "ELearning"};


        final int[] homeMenuImages = {
                R.drawable.sample_connect, R.drawable.sample_newsletter,
                R.drawable.sample_survey, R.drawable.sample_calendar,
                R.drawable.sample_my_company, R.drawable.sample_settings,
                R.drawable.sample_payslips, R.drawable.sample_elearning

        };


        //Init with default menu
        for (int i = 0; i < defaultHomeMenu.length; i++) {
            modulesModel[i] = new CompanyModulesModel();
            modulesModel[i].setModuleName(defaultHomeMenu[i]);
            modulesModel[i].setClaimName(homeMenuClaim[i]);
            modulesModel[i].setEnabled(false);
            modulesModel[i].setModuleImage(context.getResources().getDrawable(homeMenuImages[i]));
        }
        //Show Only Enabled Menu
        showProcessedMenu(modulesModel, companyModel);
    }


    /**
     * Turns on each entry whose claim name appears in the module JSON and copies its badge count.
     * Settings is always on, and Config.ENABLE_ALL_APP_MODULES turns every entry on while keeping
     * the badges taken from the JSON. For example, [{"claimName":"Survey","badge":3}] enables
     * index 2 with count 3, plus Settings, and leaves the rest off. If a claim name appears twice,
     * the later object's badge wins.
     */
    private void showProcessedMenu(CompanyModulesModel modulesModel[], CompanyModel companyModel) {
        try {
            String moduleJsonString = companyModel.getModule();
            JSONArray moduleJson = new JSONArray(moduleJsonString);

            //Check enabled module
            for (int i = 0; i < modulesModel.length; i++) {
                for (int j = 0; j < moduleJson.length(); j++) {
                    JSONObject jsonObject = moduleJson.getJSONObject(j);
                    if (jsonObject.getString("claimName").equals(modulesModel[i].getClaimName())) {
                        modulesModel[i].setEnabled(true);
                        modulesModel[i].setNotifcationCount(jsonObject.getInt("badge"));
                    }
                }
                if (Config.ENABLE_ALL_APP_MODULES) {
                    modulesModel[i].setEnabled(true);
                }
                if (modulesModel[i].getClaimName().equalsIgnoreCase("Settings")) {
                    modulesModel[i].setEnabled(true);
                }
            }
            //Show menu
            view.showMenuItems(modulesModel);
        } catch (Exception e) {
            // Malformed module JSON, or an object lacking claimName or badge, lands here. In that
            // case view.showMenuItems is never reached, so no entry is shown, not even Settings.
            e.printStackTrace();
        }
    }

    @Override
    public void onSetProgressBarVisibility(int loaderVisibility) {
        view.onSetProgressBarVisibility(loaderVisibility);
    }

    @Override
    public void processInAppNotification(String moduleName, int companyPostId) {
        // An areyousafe notification, matched without regard to case, fetches that post instead of
        // badging a menu entry. Any other name sets the matching entry's badge to 1, replacing any
        // earlier count rather than adding to it.
        if (moduleName.equalsIgnoreCase("areyousafe")) {
            getAreYouSafeMessage(companyPostId);
        } else {
            int moduleNameIndex = getHomeIndex(moduleName);
            modulesModel[moduleNameIndex].setNotifcationCount(1);
            view.showNotificationBadge(moduleName, modulesModel);
        }
    }

    @Override
    public void clearNotificationBadge(String moduleName) {
        // Uses the same name lookup as processInAppNotification, so an unknown name clears the
        // badge on entry 0.
        int moduleNameIndex = getHomeIndex(moduleName);
        modulesModel[moduleNameIndex].clearNotification();
        view.showNotificationBadge(moduleName, modulesModel);
    }

    @Override
    public void showEmergencyContactsNotSafe(String headerText) {
        // Kept both as the popup title in onEmergencyContactSuccess and so that a retry can
        // reissue the same request.
        this.headerText = headerText;
        homeModel.getEmergencyDetails();
        onSetProgressBarVisibility(View.VISIBLE);
    }

    @Override
    public void onEmergencyContactSuccess(String response) {
        // Maps each contact's name to its emergencyInfo. A repeated name overwrites the earlier
        // entry, and HashMap does not keep the server's order. On a JSON error the popup is
        // skipped, but the progress bar is still hidden below.
        HashMap<String, String> controllerList = new HashMap<>();

        try {
            JSONArray controllers = new JSONArray(response);
            for (int j = 0; j < controllers.length(); j++) {
                JSONObject controller = controllers.getJSONObject(j);
                controllerList.put(controller.getString("name"), controller.getString("emergencyInfo"));
            }
            view.showEmergencyPopup(headerText, controllerList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        onSetProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void getAllBroadcast() {
        homeModel.getAllBroadcast();
        onSetProgressBarVisibility(View.VISIBLE);
    }

    @Override
    public void onGetBroadcastSuccess(ArrayList<CompanyPostModel> postModels) {
        view.showBroadCastItems(postModels);
        onSetProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onGetBroadcastError() {
        onSetProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onError(String errorMessage, int errorCode, HOME_CALL_TYPE type) {
        // Remembered so that a later onNetworkFailedRetry resends this same request.
        this.home_call_type = type;
        view.onError(errorMessage, errorCode);
        onSetProgressBarVisibility(View.INVISIBLE);
    }


    @Override
    public void onNetworkFailedExpired(HomeActivity homeActivity, String errorMessage) {
        DialogUtility dialogUtility = new DialogUtility();
        dialogUtility.onNetworkFailed(this, homeActivity, errorMessage);
    }

    @Override
    public void onNetworkFailedRetry() {
        // Replays the request recorded by onError with the arguments saved when it was first made.
        // Any other recorded type, or none at all, does nothing.
        if (home_call_type == HOME_CALL_TYPE.CALL_TYPE_BROADCAST) {
            getAllBroadcast();
        } else if (home_call_type == HOME_CALL_TYPE.CALL_TYPE_GET_EMERGENCY_CONTACTS) {
            showEmergencyContactsNotSafe(headerText);
        } else if (home_call_type == HOME_CALL_TYPE.CALL_TYPE_GET_AREYOUSAFE_INFO) {
            getAreYouSafeMessage(companyPostId);
        } else if (home_call_type == HOME_CALL_TYPE.CALL_TYPE_NOT_SAFE) {
            callNotSafeAPI(postId, safe);

        } else if (home_call_type == HOME_CALL_TYPE.CALL_TYPE_SIGNOUT) {
            onSignOutApp();
        }
    }


    /**
     * Matches case-insensitively against the display label, not the claim name, so the caller's
     * name must be in the current language; for example, NEWSLETTER finds index 1 when the label
     * is Newsletter. A name that matches nothing returns 0, the Connect slot, rather than failing.
     */
    private int getHomeIndex(String moduleName) {
        for (int i = 0; i < modulesModel.length; i++) {
            if (moduleName.equalsIgnoreCase(modulesModel[i].getModuleName())) {
                return i;
            }
        }
        return 0;
    }


    @Override
    public void onGetAreYouSafeSuccess(ArrayList<CompanyPostModel> companyPostModelList) {
        // Only the first post of the list is shown, so the list must hold at least one element.
        view.displayAreyouSafe(companyPostModelList.get(0).getPostContent(), companyPostModelList.get(0).getPostTitle(),companyPostModelList.get(0).getCompanyPostID());
        onSetProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onGetAreYouSafeFailure() {
        onSetProgressBarVisibility(View.INVISIBLE);
    }


    @Override
    public void getAreYouSafeMessage(int companyPostId) {
        // Saved before the request so that a network-failure retry asks for the same post.
        this.companyPostId = companyPostId;
        homeModel.getAreYouSafeInfo(companyPostId);
        onSetProgressBarVisibility(View.VISIBLE);
    }


    @Override
    public void callNotSafeAPI(int companyPostId, boolean notSafeStatus) {
        // Both arguments are stored first so that a retry of CALL_TYPE_NOT_SAFE sends the same
        // post and status.
        this.postId = companyPostId;
        this.safe = notSafeStatus;
        onSetProgressBarVisibility(View.VISIBLE);
        homeModel.callNotSafeAPI(companyPostId, notSafeStatus);
    }

    @Override
    public void onEmergencyFailure() {
        onSetProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void areYouSaferesponseSuccesful() {
        onSetProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void getCompanyDetails(String companyId) {
        // Unlike the other requests, this one leaves the progress bar untouched, and its failure
        // goes straight to the view rather than through the retry path.
        homeModel.getCompany(companyId);
    }

    @Override
    public void onCompanyFailure() {
        view.onCompanyFailure();
    }

    @Override
    public void onCompanySuccess(CompanyModel companyModel) {
        view.onCompanyAPISuccess(companyModel);
    }


    /**
     * Only opens a confirmation dialog. The reset itself happens in onHandlePositiveAction, which
     * reads the settings_call_type and activityContext set here.
     */
    @Override
    public void resetApp(Context context) {
        activityContext = context;
        settings_call_type = HOME_CALL_TYPE.CALL_TYPE_RESETAPP;
        DialogUtility dialogUtility = new DialogUtility();
        dialogUtility.callConfirmActionDialog(this, activityContext, ResourceUtility.getString("resetTxt", "Do you want to reset the application"));
    }

    /**
     * Runs whichever action the most recent confirmation dialog was opened for. With neither type
     * set, nothing happens.
     */
    @Override
    public void onHandlePositiveAction() {
        if (settings_call_type == HOME_CALL_TYPE.CALL_TYPE_SIGNOUT)
            onSignOutApp();
        else if (settings_call_type == HOME_CALL_TYPE.CALL_TYPE_RESETAPP)
            onResetApp(activityContext);
    }


    @Override
    public void onSignoutHandle(HomeActivity homeActivity) {
        // The dialog is built on the passed activity, and activityContext is left unchanged, since
        // only the reset path reads it.
        settings_call_type = HOME_CALL_TYPE.CALL_TYPE_SIGNOUT;
        DialogUtility dialogUtility = new DialogUtility();
        dialogUtility.callConfirmActionDialog(this, homeActivity, ResourceUtility.getString("signoutConfirmationTxt", "Do you want to sign out"));
    }

    @Override
    public void onSignoutSuccess() {
        // Clears both login flags in the keepLogged preferences and empties Config.TOKEN before
        // the view moves to the login screen.
        view.onSetProgressBarVisibility(View.INVISIBLE);

        SharedPreferences info = WovoApplication.getInstance().getContext().getSharedPreferences(
                "keepLogged", Context.MODE_PRIVATE);
        info.edit().putBoolean("logged", false).apply();
        info.edit().putBoolean("is_currently_logged", false).apply();
        Config.TOKEN = "";

        view.startLoginScreen();
    }


    /**
     * Reached both after confirmation and on a retry of CALL_TYPE_SIGNOUT. Each sign-out request
     * creates a fresh SettingsModel bound to this presenter.
     */
    private void onSignOutApp() {
        view.onSetProgressBarVisibility(View.VISIBLE);
        SettingsModel settingsModel = new SettingsModel(this);
        settingsModel.signOutApp();
    }


    private void onResetApp(Context context) {
        // The DbUtil is built on the application context, while the reset itself receives the
        // activity context that resetApp saved.
        DbUtil dbUtil = new DbUtil(WovoApplication.getInstance().getContext());
        dbUtil.resetApplication(context);
    }


}
