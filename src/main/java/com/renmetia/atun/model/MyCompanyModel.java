/*
 * Holds one support document (name, Base64 content, storage URL) and also loads company documents
 * and FAQs from the server for whichever presenter it was built with. Each presenter constructor
 * stores one presenter and the application context. getMyCompanyDocuments, getCompanyFAQs and
 * getFAQFromTag each queue a Volley request whose listener parses a JSON array into a list and
 * passes it to the matching presenter callback. Documents go only to the company presenter, while
 * FAQ results go to the FAQ presenter first, else the help presenter. Network errors pass through
 * onVolleyError to every presenter that is set.
 */
package com.renmetia.atun.model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.network.WFCVolleyRequest;
import com.renmetia.atun.presenter.HelpPresenter;
import com.renmetia.atun.presenter.IFAQPresenter;
import com.renmetia.atun.presenter.IMyCompanyPresenter;
import com.renmetia.atun.presenter.MyCompanyPresenter;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCompanyModel {

    /**
     * Record fields for one document, filled in getMyCompanyDocuments on instances made with the
     * no-argument constructor; fileUrl is set only from a response.
     */
    private String fileBase64, documentName, fileUrl;
    private Context context;
    /**
     * Each presenter constructor sets one of these three and leaves the others null; every
     * callback path checks for null, so unset presenters are skipped.
     */
    private HelpPresenter iHelpPresenter;
    private IFAQPresenter iFaqPresenter;
    private IMyCompanyPresenter iMyCompanyPresenter;
    /**
     * Call type of the most recent network error, overwritten on each call to onVolleyError.
     */
    private MyCompanyPresenter.MYCOMPANY_CALL_TYPE mycompany_call_type;

    public String getFileBase64() {
        return fileBase64;
    }

    public void setFileBase64(String fileBase64) {
        this.fileBase64 = fileBase64;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    /**
     * Private, yet the response listener can call it on other instances because the listener is
     * declared inside this class.
     */
    private void setFileAzureUrl(String fileUrl){
        this.fileUrl = fileUrl;
    }

    public String getFileUrl(){
        return this.fileUrl;
    }

    /**
     * Bare record for parsed documents; with no context or presenter, the request methods need one
     * of the presenter constructors instead.
     */
    public MyCompanyModel(){

    }

    public MyCompanyModel(HelpPresenter iHelpPresenter){
        this.iHelpPresenter = iHelpPresenter;
        this.context = WovoApplication.getInstance().getContext();
    }

    public MyCompanyModel(IMyCompanyPresenter iMyCompanyPresenter){
        this.iMyCompanyPresenter = iMyCompanyPresenter;
        this.context = WovoApplication.getInstance().getContext();
    }

    public MyCompanyModel(IFAQPresenter iFaqPresenter){
        this.iFaqPresenter = iFaqPresenter;
        this.context = WovoApplication.getInstance().getContext();
    }

    /**
     * The token parameter goes into the URL path as given, while the Authorization header uses
     * Config.TOKEN; the POST carries no body. Only iMyCompanyPresenter hears of success, and a
     * parse failure is only printed, so no presenter gets any callback for it.
     */
    public void getMyCompanyDocuments(String token){

        RequestQueue rq = WFCVolleyRequest.getInstance(this.context).getRequestQueue();

        String url = "https://api.workers-connect.example/api/MyCompany/GetAllSupportDocuments/" + token;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                ArrayList<MyCompanyModel> myCompanyDocList = new ArrayList<MyCompanyModel>();

                try {

                    JSONArray jsonArray = new JSONArray(response);

                    for(int i = 0 ; i < jsonArray.length() ; i++){

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        MyCompanyModel obj = new MyCompanyModel();
                        // A missing key in any entry throws before the presenter is called, so a
                        // single bad entry drops the whole list.
                        obj.setDocumentName(jsonObject.getString("fileName"));
                        obj.setFileBase64(jsonObject.getString("imageInbase64"));
                        obj.setFileAzureUrl(jsonObject.getString("azureUrl"));

                        myCompanyDocList.add(obj);

                    }

                    if(iMyCompanyPresenter != null){
                        iMyCompanyPresenter.onMyCompanyDocumemntsListSuccess(myCompanyDocList);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, MyCompanyPresenter.MYCOMPANY_CALL_TYPE.MYCOMPANY_CALL_TYPE_GET_DOCUMENTS);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Config.TOKEN);
                headers.put("accept", "text/plain;v=1.0");
                return headers;
            }
        };

        // 30000 ms per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); // 30 sec. timeout
        rq.add(stringRequest);

    }

    // API to get FAQ(s) for a particular company, using company code as param
    public void getCompanyFAQs(String CompanyCode) {

        RequestQueue rq = WFCVolleyRequest.getInstance(this.context).getRequestQueue();

        // A null code sends no query string; a code such as ABC adds ?CompanyCode=ABC, appended as
        // given.
        String url = "https://api.workers-connect.example/api/FAQ/GetAllFAQ" + (CompanyCode == null ? "" : ("?CompanyCode=" + CompanyCode));

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    ArrayList<FAQModel> faqList = new ArrayList<FAQModel>();
                    JSONArray jsonArray = new JSONArray(response);

                    for(int i = 0 ; i < jsonArray.length() ; i++){

                        FAQModel faqObj = new FAQModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        faqObj.setQuestion(jsonObject.getString("question"));
                        faqObj.setAnswer(jsonObject.getString("answer"));
                        faqList.add(faqObj);

                    }

                    // The FAQ presenter takes precedence; the help presenter is used only when no
                    // FAQ presenter is set. A model built with IMyCompanyPresenter gets neither
                    // callback, so the list is dropped.
                    if(iFaqPresenter != null)
                        iFaqPresenter.onCompanyFAQSuccess(faqList);
                    else if(iHelpPresenter != null)
                        iHelpPresenter.onHelpSuccess(faqList);

                } catch (Exception e) {

                    // Failure callbacks carry no detail and follow the same precedence as success;
                    // they cover both bad JSON and missing keys.
                    e.printStackTrace();
                    if(iFaqPresenter != null)
                        iFaqPresenter.onCompanyFAQFailure();
                    else if(iHelpPresenter != null)
                        iHelpPresenter.onHelpFailure();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, MyCompanyPresenter.MYCOMPANY_CALL_TYPE.CALL_TYPE_GET_COMPANY_FAQ);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Config.TOKEN);
                headers.put("accept", "text/plain;v=1.0");
                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); // 30 sec. timeout
        rq.add(stringRequest);

    }

    // Searches FAQs by tag
    public void getFAQFromTag(String tag, int source){

        // URL-encode spaces
        tag = tag.replace(" ", "%20");

        // tag must be non-null because replace is called on it, and only spaces are escaped; any
        // other character goes into the path unchanged.
        RequestQueue rq = WFCVolleyRequest.getInstance(this.context).getRequestQueue();

        String url;

        // source 0 selects the company support search with the tag alone; any other value selects
        // the general FAQ search with source appended. For tag "pay day" and source 3 the path
        // ends in pay%20day/3.
        if(source == 0){
            url = "https://api.workers-connect.example/api/MyCompany/GetSupportFAQBasedOnTagSearch/" + tag;
        }
        else{
            url = "https://api.workers-connect.example/api/FAQ/GetFAQBasedOnTagSearch/" + tag + "/" + source;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    ArrayList<FAQModel> faqTagSearchList = new ArrayList<FAQModel>();
                    JSONArray jsonArray = new JSONArray(response);

                    for(int i = 0 ; i < jsonArray.length() ; i++){

                        FAQModel faqObj = new FAQModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        faqObj.setQuestion(jsonObject.getString("question"));
                        faqObj.setAnswer(jsonObject.getString("answer"));
                        faqTagSearchList.add(faqObj);

                    }

                    // Same precedence as getCompanyFAQs: the FAQ presenter first, else the help
                    // presenter, else the list is dropped.
                    if(iFaqPresenter != null)
                        iFaqPresenter.onCompanyFAQTAGSuccess(faqTagSearchList);
                    else if(iHelpPresenter != null)
                        iHelpPresenter.onHelpTAGSearchSuccess(faqTagSearchList);

                } catch (Exception e) {

                    e.printStackTrace();
                    if(iFaqPresenter != null)
                        iFaqPresenter.onCompanyFAQTAGFailure();
                    else if(iHelpPresenter != null)
                        iHelpPresenter.onHelpTAGSearchFailure();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, MyCompanyPresenter.MYCOMPANY_CALL_TYPE.CALL_TYPE_GET_COMPANY_FAQ_TAG);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Config.TOKEN);
                headers.put("accept", "text/plain;v=1.0");
                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); // 30 sec. timeout
        rq.add(stringRequest);

    }

    /**
     * Classifies failures the same way as the message loader. 400 gives type 400 with a generic
     * text. 401 gives type 401 with a session text, or empty text if the body is not JSON.
     * NoConnectionError gives 1, TimeoutError 2, and anything else 0 with empty text. Status codes
     * are checked before error classes.
     */
    private void onVolleyError(VolleyError error, MyCompanyPresenter.MYCOMPANY_CALL_TYPE mycompany_call_type){

        this.mycompany_call_type = mycompany_call_type;
        String errorString = "";
        int errorType = 401;

        NetworkResponse response = error.networkResponse;

        if(response != null && response.statusCode == 400) {

            errorString = ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");
            errorType = 400;

        } else if (response != null && response.statusCode == 401) {

            // Only whether the body parses as JSON and has a message key matters; the body text
            // itself is not passed on.
            String errorMessage = new String(response.data);
            try {
                JSONObject jsonObject = new JSONObject(errorMessage);
                if (jsonObject.has("message")) {
                    errorString = ResourceUtility.getString("sessionExpired", "Session Expired");
                } else {
                    errorString = "Session expired";
                }
                errorType = 401;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (error instanceof NoConnectionError) {

            errorString = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
            errorType = 1;

        } else if (error instanceof TimeoutError) {

            errorString = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
            errorType = 2;

        } else {

            errorType = 0;

        }

        // Unlike the success paths these checks are independent, so every presenter that is set
        // gets onError. A FAQ request on a model built with IMyCompanyPresenter therefore reports
        // its error there.
        if(iFaqPresenter != null){
            iFaqPresenter.onError(errorString, errorType, mycompany_call_type);
        }

        if(iMyCompanyPresenter != null){
            iMyCompanyPresenter.onError(errorString, errorType, mycompany_call_type);
        }

        if(iHelpPresenter != null){
            iHelpPresenter.onError(errorString, errorType, mycompany_call_type);
        }

    }

}
