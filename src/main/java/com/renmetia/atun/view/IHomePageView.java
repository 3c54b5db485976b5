/*
 * Callbacks for the home page: the module menu, broadcast posts, an emergency contacts popup, an
 * are-you-safe prompt, notification badges and the results of loading company data.
 */
package com.renmetia.atun.view;

import com.renmetia.atun.model.CompanyModel;
import com.renmetia.atun.model.CompanyModulesModel;
import com.renmetia.atun.model.CompanyPostModel;

import java.util.ArrayList;
import java.util.HashMap;

public interface IHomePageView {
    /**
     * companyPostID is the are-you-safe post that the user's answer is sent for.
     */
    void displayAreyouSafe(String infoHeader,String areyoufieldHeader, int companyPostID);
    void showMenuItems(CompanyModulesModel[] companyModules);
    /**
     * The emergency contacts arrive as a string-to-string map, shown under the given title.
     */
    void showEmergencyPopup(String title, HashMap<String, String> emergencyContacts);
    void showBroadCastItems(ArrayList<CompanyPostModel> broadcastItems);
    void onCompanyFailure();
    void onError(String error, int errorCode);
    void onCompanyAPISuccess(CompanyModel companySettings);
    void onSetProgressBarVisibility(int visibility);
    /**
     * The alert count arrives as a String, together with the company modules it belongs to.
     */
    void showNotificationBadge(String alertCount, CompanyModulesModel[] companyModuleses);
    void startLoginScreen();
}
