/*
 * Callbacks for a contact create or update screen: insert and update success, OTP validation,
 * duplicate contacts that arrive as a JSONArray, and custom field data.
 */
package com.renmetia.atun.view;

import com.renmetia.atun.model.CompanyCustomFieldsModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public interface ICreateContactView {
    void onSetProgressbarVisibility(int visibility);
    void onError(String errorMsg);
    void recordInsertSuccess(String success);
    void recordUpdateSuccess(String success);
    /**
     * Receives the response status and the user's ID, for OTP checking.
     */
    void onOtpValidate(String responseMsg,String userId);
    void showDuplicateContactScreen(JSONArray jsonData);
    /**
     * Delivers the contact's CompanyCustomFieldsModel items together with a string-to-string map
     * of countries.
     */
    void onContactDataSuccess(List<CompanyCustomFieldsModel> contactItems, HashMap<String, String> countries);
    void enableMatchToBtn(boolean enable);

}
