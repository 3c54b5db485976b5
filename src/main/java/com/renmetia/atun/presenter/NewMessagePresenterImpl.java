/*
 * Runs the new-message form. getMessage_PIC starts a chain of loads: message types, then PIC
 * categories, then company FAQs, and only when the FAQs arrive does the view get all three and
 * hide its progress bar. Both lookup maps are reordered by sortHashMapByValues before they are
 * stored, and the PIC map gets an empty first entry. onError records the failed call type so
 * retryNetworkForNewMessageData can resubmit or restart the chain. Submitting copies the form
 * fields onto NewMessageModel and calls its submit API, unless the text is blank.
 */
package com.renmetia.atun.presenter;

import android.content.Context;
import android.view.View;

import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.model.FAQModel;
import com.renmetia.atun.model.NewMessageModel;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.INewMessageView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class NewMessagePresenterImpl implements INewMessagePresenter{

    private INewMessageView view;
    private NewMessageModel model;
    private FAQModel[] faqModel;
    /**
     * Call type of the last error, used to pick what to retry.
     */
    NewMessageModel.NETWORK_CALL_TYPE type;
    HashMap<String, String> messageTypes, picTypes;

    /**
     * The company code is refreshed only when the "logged" flag is true; otherwise
     * Config.COMPANY_CODE keeps its earlier value.
     */
    public NewMessagePresenterImpl(INewMessageView view) {

        this.view = view;
        model = new NewMessageModel(this);
        if (WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged",Context.MODE_PRIVATE).getBoolean("logged",false))
            Config.COMPANY_CODE = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged",Context.MODE_PRIVATE).getString("companyCode","");
    }

    @Override
    public void onSuccessMessageType(HashMap<String, String> messageTypes) {
        // Second step of the chain: the PIC request is issued, and its callback later triggers the
        // FAQ request.
        model.getPIC();
        this.messageTypes = sortHashMapByValues(messageTypes, "MESSAGE");
    }

    @Override
    public void onSuccessPICType(HashMap<String, String> picTypes) {
        this.picTypes = sortHashMapByValues(picTypes, "PIC");
        model.getCompanyFAQ(Config.COMPANY_CODE);
    }

    @Override
    public void onSuccessCompanyFAQs(FAQModel[] FAQs) {
        this.faqModel = FAQs;
        // The view gets all three lookups together, so partial data is never shown on the success
        // path.
        view.onSuccess(messageTypes,picTypes, faqModel);
        view.onSetProgressbarVisibility(View.INVISIBLE);
    }

    @Override
    public void onError(String error, int code, NewMessageModel.NETWORK_CALL_TYPE type) {
        // Failures of the FAQ-by-tag request are recorded but otherwise ignored, leaving the
        // progress bar unchanged.
        this.type = type;
        if (type == NewMessageModel.NETWORK_CALL_TYPE.GET_FAQ_BY_TAG)
            return;
        // 401 shows a localized session-expired message and code 1 counts as a connection failure.
        // Any other code shows whatever lookups are already loaded, where faqModel may still be
        // null.
        if(code == HttpURLConnection.HTTP_UNAUTHORIZED){
            view.onError(ResourceUtility.getString("sessionExpired","Session Expired"));
        }
        else if(code == 1){
            view.onConnectionFailedError(error);
        }
        else {
            if(messageTypes != null || picTypes != null) {
                view.onSuccess(messageTypes, picTypes, faqModel);
            }
        }
        view.onSetProgressbarVisibility(View.INVISIBLE);
    }

    @Override
    public void getMessage_PIC() {
        view.onSetProgressbarVisibility(View.VISIBLE);
        model.getMessageTypes();
    }

    @Override
    public void onMessageSelected(String messageTypeId, String messageTypeName) {
        // The form passes the chosen message type's key first and its display text second; the
        // report sub-menu and the title follow the key.
        if(messageTypeId.equalsIgnoreCase("3")){
            view.setReportSubMenuVisibility(View.VISIBLE);
        }
        else{
            view.setReportSubMenuVisibility(View.INVISIBLE);
        }
        setMessageBoxTitle(messageTypeId);
    }

    /**
     * Maps the type key to a localized title, for example "2" gives the "Question" string,
     * defaulting to "QUESTION". Unknown keys get the fixed text "MESSAGE", and a null key throws
     * NullPointerException.
     */
    private void setMessageBoxTitle(String messageTypeID) {
        String title = "";
        switch (messageTypeID.toLowerCase()) {
            case "1":
                title = ResourceUtility.getString("suggestionTxt","SUGGESTION");
                break;
            case "2":
                title = ResourceUtility.getString("Question", "QUESTION");
                break;
            case "3":
                title = ResourceUtility.getString("detailsTxt", "DETAILS");
                break;
            default:
                title = "MESSAGE";
                break;
        }
        view.setMessageBoxTitle(title);
    }

    @Override
    public void onPICSelected(String picTypeId, String picCategoryName) {

    }

    @Override
    public void onMessageSubmit(int companyID, String message, int messageTypeID, String picCategoryName, int picCategoryId, String when, String where, String messageText) {
        // Only the trimmed messageText is checked; "   " triggers the empty-text error and nothing
        // is sent.
        if(messageText.trim().isEmpty()){
            view.onEditTextEmptyError();
        }
        else {
            // The model sends its own stored state, so every field has to be set before
            // submitMessageAPI runs.
            model.setCompanyID(companyID);
            model.setMessageText(message);
            model.setMessageTypeId(messageTypeID);
            model.setPicCategoryName(picCategoryName);
            model.setPicCategoryId(picCategoryId);
            model.setWhen(when);
            model.setWhere(where);
            model.setMessageText(messageText);
            model.submitMessageAPI();
            view.onSetProgressbarVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onMessageSubmitSuccess(String message) {

        view.onMessageSubmitSuccess(message);
        view.onSetProgressbarVisibility(View.INVISIBLE);
    }

    @Override
    public void onConnectionFailedError(Context context, String error) {
        new DialogUtility().onNetworkFailed(this, context, error);
    }

    @Override
    public void onMessageSubmitOoServiceHours(int companyID, String when, String message) {
        view.onMessageSubmitOoOfficeHoursSuccess(message);
        view.onSetProgressbarVisibility(View.INVISIBLE);
    }

    @Override
    public void faqDismissed() {
        view.clearText();
    }

    @Override
    public void getCompanyFAQbyTag(String tag, int companyId) {
        // The model takes the company id first and the tag second, the opposite of this method's
        // parameters.
        model.getCompanyFAQbyTag(companyId, tag);
    }

    @Override
    public void onSuccessCompanyFAQsByTAG(FAQModel[] faqArrayList) {
        // Replacing faqModel means a later onError fallback shows these tag results.
        this.faqModel = faqArrayList;
        view.onSuccessFAQByTag(faqArrayList);

    }

    @Override
    public void retryNetworkForNewMessageData() {
        // A failed submission is resent with the progress bar shown. A failure at any lookup step
        // restarts the whole chain from message types, and other or null types do nothing.
        if (type == NewMessageModel.NETWORK_CALL_TYPE.SUBMIT_MESSAGE )
            retryNetworkForMessageSubmit();
        else if (type == NewMessageModel.NETWORK_CALL_TYPE.GET_MESSAGE_TYPE || type == NewMessageModel.NETWORK_CALL_TYPE.GET_FAQ || type == NewMessageModel.NETWORK_CALL_TYPE.GET_PIC)
            getMessage_PIC();
        else if (type == NewMessageModel.NETWORK_CALL_TYPE.SUBMIT_MESSAGE)
            model.submitMessageAPI();
    }

    @Override
    public void retryNetworkForMessageSubmit() {
        model.submitMessageAPI();
        view.onSetProgressbarVisibility(View.VISIBLE);
    }

    @Override
    public void sendButtonEnabled(boolean enabled) {

    }


    /**
     * For each value in sorted order, finds the first unused key in sorted key order that holds
     * it. For example {"2":"Question","1":"Suggestion","3":"Complaint"} gives 3→Complaint,
     * 2→Question, 1→Suggestion. Keys sort as strings, so "10" comes before "2", and null values
     * throw NullPointerException.
     */
    public LinkedHashMap<String,String> sortHashMapByValues(HashMap<String,String> passedMap, String type) {
        List mapKeys = new ArrayList(passedMap.keySet());
        List mapValues = new ArrayList(passedMap.values());
        Collections.sort(mapValues);
        Collections.sort(mapKeys);

        LinkedHashMap<String,String> sortedMap = new LinkedHashMap<>();

        if(type.equalsIgnoreCase("PIC")) {
            // LinkedHashMap allows a null key, so the PIC map starts with a blank entry ahead of
            // the real categories.
            sortedMap.put(null, "");
        }

        Iterator valueIt = mapValues.iterator();
        while (valueIt.hasNext()) {
            String val = (String) valueIt.next();
            Iterator keyIt = mapKeys.iterator();

            while (keyIt.hasNext()) {
                String key = (String) keyIt.next();
                String comp1 = (String)passedMap.get(key);
                String comp2 = val;

                if (comp1.equals(comp2)) {
                    // Removing the matched key stops duplicate values from reusing it;
                    // {"a":"X","b":"X"} keeps both a→X and b→X.
                    keyIt.remove();
                    sortedMap.put(key, val);
                    break;
                }
            }
        }
        return sortedMap;
    }
}
