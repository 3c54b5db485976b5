/*
 * Keeps the fields of one message being composed and sends Volley HTTP requests that load message
 * types, PIC categories and company FAQs, search FAQs by tag, submit the message and rate a case.
 * Which constructor is used decides the callback target: one sets the INewMessagePresenter field,
 * the other the IMessagePresenter field, and the other field stays null. Each request adds a
 * bearer token from Config.TOKEN and the same retry policy, then parses the response in its
 * listener and passes the result to a presenter. Every transport or HTTP failure goes through
 * onVolleyError, which turns it into a message and a numeric error code. The FAQ, message-type and
 * PIC loaders report only to the INewMessagePresenter, while submitSurvey reports only to the
 * IMessagePresenter.
 */
package com.renmetia.atun.model;

import android.content.Context;
import android.net.Uri;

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
import com.renmetia.atun.presenter.IMessagePresenter;
import com.renmetia.atun.presenter.INewMessagePresenter;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMessageModel {

    /**
     * Set only by the INewMessagePresenter constructor; the loader callbacks dereference it
     * without a null check, so they need this constructor.
     */
    private INewMessagePresenter presenter;
    /**
     * Set only by the IMessagePresenter constructor; when it is non-null, submitMessageAPI adds
     * caseId to the body.
     */
    private IMessagePresenter messagePresenter;
    private Context context;
    private String messageTypeName;
    private int messageTypeId;
    private String picCategoryName;
    /**
     * A value of -1 is sent to the server as the string "null" instead of a number; see
     * submitMessageAPI.
     */
    private int picCategoryId;
    private String when;
    private String where;
    private String messageText;
    private int companyId;
    /**
     * Only sent in the submit body when this model was built with an IMessagePresenter.
     */
    private int caseId;

    public int getCaseId() {
        return caseId;
    }

    public void setCaseId(int caseId) {
        this.caseId = caseId;
    }

    public String getMessageTypeName() {
        return messageTypeName;
    }

    public void setMessageTypeName(String messageTypeName) {
        this.messageTypeName = messageTypeName;
    }

    public int getMessageTypeId() {
        return messageTypeId;
    }

    public void setMessageTypeId(int messageTypeId) {
        this.messageTypeId = messageTypeId;
    }

    public String getPicCategoryName() {
        return picCategoryName;
    }

    public void setPicCategoryName(String picCategoryName) {
        this.picCategoryName = picCategoryName;
    }

    public int getPicCategoryId() {
        return picCategoryId;
    }

    public void setPicCategoryId(int picCategoryId) {
        this.picCategoryId = picCategoryId;
    }

    public String getWhen() {
        return when;
    }

    public void setWhen(String when) {
        this.when = when;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    /**
     * Stored in the field that submitMessageAPI writes as "companyId"; getCompanyFAQbyTag takes
     * its own company id argument and does not read this field.
     */
    public void setCompanyID(int companyID){
        this.companyId = companyID;
    }

    public int getCompanyID() {
        return companyId;
    }


    /**
     * The context comes from the application singleton, not from the caller, so the model does not
     * hold on to an Activity.
     */
    public NewMessageModel(INewMessagePresenter presenter) {
        this.presenter = presenter;
        context = WovoApplication.getInstance().getContext();
    }
    public NewMessageModel(IMessagePresenter presenter) {
        this.messagePresenter = presenter;
        context = WovoApplication.getInstance().getContext();

    }
    /**
     * Requests a flat JSON object and copies each key and value into a map for
     * onSuccessMessageType. Each value is cast to String, so a numeric or nested value throws
     * ClassCastException and the presenter gets the "Error" message. Because the map is a HashMap,
     * the order of the server's keys is not kept.
     */
    public void getMessageTypes(){
        RequestQueue queue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        String urlEndPoint =  "https://messaging-api.example/api/Connect/GetAllMessageType";

        StringRequest getMessageTypes = new StringRequest(Request.Method.GET,
                urlEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HashMap<String, String> type = new HashMap<>();
                        try {
                            JSONObject json = new JSONObject(response);
                            Iterator<?> categories = json.keys();
                            while (categories.hasNext()) {
                                String key = (String) categories.next();
                                type.put(key, (String) json.get(key));
                            }

                            presenter.onSuccessMessageType(type);

                        } catch (Exception e) {
                            e.printStackTrace();
                            presenter.onError(ResourceUtility.getString("Error","Error"),0, NETWORK_CALL_TYPE.GET_MESSAGE_TYPE);

                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onVolleyError(error,NETWORK_CALL_TYPE.GET_MESSAGE_TYPE);
                    }
                }

        ) {
            // Volley asks for the headers when it performs the request, so the token is read at
            // send time, not when the request is built.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                headers.put("Authorization", "Bearer " + Config.TOKEN);
                // The same accept header and version tag are sent on every request in this class.
                headers.put("accept", "text/plain;v=1.0");
                return headers;
            }
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };
        // A 30 second timeout with one retry. A multiplier of 1.0 makes Volley grow the timeout by
        // 100% for the retry, so the worst case is 30 s plus 60 s before the error listener runs.
        getMessageTypes.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        queue.add(getMessageTypes);
    }

    /**
     * Same flow as getMessageTypes, but the result goes to onSuccessPICType and a parse failure
     * reports the generic error text instead of "Error".
     */
    public void getPIC(){
        RequestQueue queue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        String urlEndPoint =  "https://messaging-api.example/api/Connect/GetPICCategory";

        StringRequest getPIC = new StringRequest(Request.Method.GET,
                urlEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HashMap<String, String> type = new HashMap<>();
                        try {
                            JSONObject json = new JSONObject(response);
                            Iterator<?> categories = json.keys();
                            while (categories.hasNext()) {
                                String key = (String) categories.next();
                                type.put(key, (String) json.get(key));
                            }

                            presenter.onSuccessPICType(type);

                        } catch (Exception e) {
                            e.printStackTrace();
                            presenter.onError(ResourceUtility.getString("GenericErrorMsg","Sorry, an error occurred while processing your request."),0, NETWORK_CALL_TYPE.GET_PIC);

                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onVolleyError(error,NETWORK_CALL_TYPE.GET_PIC);
                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Config.TOKEN);
                headers.put("accept", "text/plain;v=1.0");
                return headers;
            }
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };
        getPIC.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        queue.add(getPIC);
    }
    /**
     * Builds the JSON body once, from the field values at call time. The anonymous request
     * captures that object, so a setter called after this method does not change what is sent.
     */
    public void submitMessageAPI(){
        RequestQueue queue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        String urlEndPoint =  "https://messaging-api.example/api/Connect/CreateMessageFromApp";

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("companyId",companyId);
            jsonObject.put("messageTypeId",messageTypeId);
            // Turns the -1 sentinel into the string "null", not a JSON null. For example, -1 is
            // sent as "picCategoryId":"null" and 5 as "picCategoryId":5.
            jsonObject.put("picCategoryId",picCategoryId==-1?"null":picCategoryId);
            // Passing a null String to JSONObject.put removes the key, so a null when, where or
            // messageText is left out of the body entirely.
            jsonObject.put("when",when);
            jsonObject.put("where",where);
            jsonObject.put("messageText",messageText);
            if (messagePresenter!=null){
                jsonObject.put("caseId",caseId);
            }
        } catch (JSONException e) {
            // A put failure is only logged, and the request is still sent with whatever keys were
            // added before it.
            e.printStackTrace();
        }


        StringRequest submitMessage = new StringRequest(Request.Method.POST,
                urlEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Both keys must be present: getInt throws if caseId is missing or not
                            // numeric, and getString throws if the thank-you key is missing.
                            // Either case falls to the catch block and is reported as a failed
                            // submission.
                            JSONObject json = new JSONObject(response);
                            // a response without a case id counts as a failed submission
                            json.getInt("caseId");
                            String thankYouMessage = json.getString("thankyouMesage");
                            // Each presenter is null-checked because either constructor may have
                            // been used.
                            if (presenter!=null)
                                presenter.onMessageSubmitSuccess(thankYouMessage);
                            if (messagePresenter!=null)
                                messagePresenter.onSuccessSubmitMessage();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (presenter!=null)
                                presenter.onError(ResourceUtility.getString("Error","Error"),0,NETWORK_CALL_TYPE.SUBMIT_MESSAGE);
                            if (messagePresenter!=null)
                                messagePresenter.onErrorSubmitMessage();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onVolleyError(error,NETWORK_CALL_TYPE.SUBMIT_MESSAGE);
                    }
                }

        ) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Writes the JSON text as raw bytes using the platform default charset, which is
                // UTF-8 on Android.
                return jsonObject.toString().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Config.TOKEN);
                headers.put("accept", "text/plain;v=1.0");
                return headers;
            }
            @Override
            public String getBodyContentType() {
                // Declares JSON to match the body from getBody; the GET requests above use the
                // form-encoded type but send no body.
                return "application/json";
            }

        };
        submitMessage.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        queue.add(submitMessage);
    }
    /**
     * Uses POST with no body; the company code goes into the query string exactly as given.
     */
    public void getCompanyFAQ(String Code){
        RequestQueue queue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        String urlEndPoint =  "https://messaging-api.example/api/FAQ/GetAllFAQ?CompanyCode="+Code;

        StringRequest getFAQ = new StringRequest(Request.Method.POST,
                urlEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The response must be a top-level JSON array. A JSON object or any
                            // other text throws here and is reported through onError with GET_FAQ.
                            JSONArray jsonArray = new JSONArray(response);
                            FAQModel[] array = getFAQModel(jsonArray);

                            presenter.onSuccessCompanyFAQs(array);
                        } catch (Exception e) {
                            e.printStackTrace();
                            presenter.onError(ResourceUtility.getString("Error","Error"), 0, NETWORK_CALL_TYPE.GET_FAQ);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onVolleyError(error, NETWORK_CALL_TYPE.GET_FAQ);

                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Config.TOKEN);
                headers.put("accept", "text/plain;v=1.0");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        getFAQ.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        queue.add(getFAQ);
    }

    /**
     * The array length is taken from the JSON array, and entry i is created before its fields are
     * read. If element i lacks a field, the exception stops the loop, leaving entry i partly
     * filled and later entries null. For three items where the second has no "answer", the result
     * is a full entry, an entry with only its question set, and null. No error reaches the caller.
     */
    private FAQModel[] getFAQModel(JSONArray jsonArray) {
        FAQModel[] models = new FAQModel[jsonArray.length()];
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                models[i] = new FAQModel();
                JSONObject json = jsonArray.getJSONObject(i);
                models[i].setQuestion(json.getString("question"));
                models[i].setAnswer(json.getString("answer"));
                models[i].setFaqId(json.getInt("faqId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return models;
    }

    /**
     * The boolean is written into the path as "true" or "false": caseId 12 with like true gives
     * .../RateACase/12/true. The response body is ignored, so any successful response counts as
     * success. Because the callbacks use messagePresenter directly, this method needs the
     * IMessagePresenter constructor.
     */
    public void submitSurvey(int caseId,boolean like){
        RequestQueue queue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        String urlEndPoint =  "https://messaging-api.example/api/Connect/RateACase/"+caseId+"/"+like;

        StringRequest submitSurvey = new StringRequest(Request.Method.GET,
                urlEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                           // The catch block only handles an exception thrown by this presenter
                           // callback itself, because nothing is parsed here.
                           messagePresenter.surveySubmitSuccesful();

                        } catch (Exception e) {
                            e.printStackTrace();
                            messagePresenter.surveySubmitUnsuccesful(ResourceUtility.getString("Error","Error"));
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onVolleyError(error,NETWORK_CALL_TYPE.SUBMIT_SURVEY);

                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Config.TOKEN);
                headers.put("accept", "text/plain;v=1.0");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };
        submitSurvey.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        queue.add(submitSurvey);

    }

    /**
     * The company id in the path comes from the argument, not from the companyId field.
     */
    public void getCompanyFAQbyTag(int companyID, String tag){
        RequestQueue queue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        try {
            // The typed text becomes one path segment, so it is percent-encoded as a whole: a space
            // becomes "%20", and a "?" or "/" can no longer cut off the company id. A null tag is
            // appended to the URL as the text "null".
            tag = Uri.encode(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For tag "a b" and companyID 7, the path ends in /GetFAQBasedOnTagSearch/a%20b/7.
        String urlEndPoint =  "https://messaging-api.example/api/FAQ/GetFAQBasedOnTagSearch/"+tag+"/"+companyID;

        StringRequest getFAQByTag = new StringRequest(Request.Method.GET,
                urlEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Reuses the same parser as getCompanyFAQ, so a malformed element
                            // gives a partly filled array and not an error.
                            FAQModel[] array = getFAQModel(jsonArray);

                            presenter.onSuccessCompanyFAQsByTAG(array);

                        } catch (Exception e) {
                            e.printStackTrace();
                            presenter.onError(ResourceUtility.getString("Error","Error"), 0, NETWORK_CALL_TYPE.GET_FAQ_BY_TAG);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onVolleyError(error, NETWORK_CALL_TYPE.GET_FAQ_BY_TAG);

                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Config.TOKEN);
                headers.put("accept", "text/plain;v=1.0");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        getFAQByTag.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        queue.add(getFAQByTag);
    }

    /**
     * The HTTP status checks run before the exception-class checks, so a 400 or 401 is classified
     * by status. The error codes are 400, 401 (the default), 1 for no connection, 2 for a timeout
     * and 0 for anything else. For example, a 500 response skips the first two branches, is
     * neither a NoConnectionError nor a TimeoutError, and is reported as code 0 with an empty
     * message.
     */
    void onVolleyError(VolleyError error, NETWORK_CALL_TYPE type) {
        String message = "";
        int errorType = 401;
        // A 400 gets the generic error text; the response body is not read.
        if (error.networkResponse != null && error.networkResponse.statusCode == 400)  // to handle 400 error
        {
            message = ResourceUtility.getString("GenericErrorMsg","Sorry, an error occurred while processing your request.");
            errorType = 400;
        } else if (error.networkResponse != null && error.networkResponse.statusCode == 401)  // to handle 401 error
        {
            String json = null;
            NetworkResponse response = error.networkResponse;
            // For a 401 the text comes from the body: if the body is JSON with a "message" key,
            // the localized session text is used, otherwise the fixed English text. If the body is
            // not JSON, the message stays empty while the code stays 401.
            json = new String(response.data);
            try {
                JSONObject obj = new JSONObject(json);
                if (obj.has("message")) {
                    message =  ResourceUtility.getString("sessionExpired","Session Expired");
                } else {
                    message = "Session expired";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (error instanceof NoConnectionError) {
            message = ResourceUtility.getString("timeOutErrorTxt"," Connection TimeOut! Please check your internet connection.");
            errorType = 1;
        } else if (error instanceof TimeoutError) {
            message = ResourceUtility.getString("timeOutErrorTxt"," Connection TimeOut! Please check your internet connection.");
            errorType = 2;
        } else {
            errorType = 0;
        }
        // The error goes to whichever presenter this instance was built with. The message may be
        // an empty string for code 0 and for an unparsable 401 body.
        if (presenter!=null){
            presenter.onError(message, errorType,type);
        }
        if (messagePresenter!=null){
            messagePresenter.onError(message, errorType,type);
        }
    }

   /**
    * Passed as the third argument of onError so that one shared error handler in a presenter can
    * tell which request failed.
    */
   public enum NETWORK_CALL_TYPE {

       GET_PIC, GET_MESSAGE_TYPE, GET_FAQ, SUBMIT_MESSAGE, SUBMIT_SURVEY, GET_MESSAGES_FOR_CASE,GET_FAQ_BY_TAG
    }
}
