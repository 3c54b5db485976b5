/*
 * Holds one case message and also loads all messages of a case from the server for an
 * IMessagePresenter. An instance built with the presenter constructor, given a case id through
 * setCaseId, queues a GET in getMessages. Volley's listener rebuilds the shared messageList from
 * the JSON array, sorts it by id in sortArrayList and hands it to the presenter's onSuccess.
 * Failed requests go through onVolleyError, which turns the status code or error class into a text
 * and numeric type for onError. Each parsed message is itself a MessageModel made with the
 * no-argument constructor, so its loader fields stay unset.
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
import com.renmetia.atun.presenter.IMessagePresenter;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageModel {

    /**
     * Record fields filled from one JSON message in getMessages; picCategoryId is -1 when the
     * server sends null or omits the key.
     */
    private int caseId, messageTypeId, picCategoryId;
    private String parentId, when, where, companyName, messageText, age, created, attachmentId, messageTypeName, picCategoryName, caseStatusText;
    private int id,companyId, createdBy, caseStatusId;
    private boolean isSurveyDone;

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getMessageTypeId() {
        return messageTypeId;
    }

    public void setMessageTypeId(int messageTypeId) {
        this.messageTypeId = messageTypeId;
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

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public String getAge() {
        return age;
    }

    public String getCaseStatusText() {
        return caseStatusText;
    }

    public void setCaseStatusText(String caseStatusText) {
        this.caseStatusText = caseStatusText;
    }

    public int getCaseStatusId() {
        return caseStatusId;
    }

    public void setCaseStatusId(int caseStatusId) {
        this.caseStatusId = caseStatusId;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCaseId() {
        return caseId;
    }

    public void setCaseId(int caseId) {
        this.caseId = caseId;
    }

    public boolean isSurveyDone() { return isSurveyDone; }
    public void setSurveyDone(boolean surveyDone) {
        isSurveyDone = surveyDone;
    }

    /**
     * Loader state, set only by the presenter constructor. messageList is the same list passed to
     * onSuccess, so the presenter holds a reference that the next response on this instance clears
     * and refills.
     */
    private Context context;
    private IMessagePresenter messagePresenter;
    private List<MessageModel> messageList;


    /**
     * Bare record for parsed messages and the placeholder; getMessages needs the presenter
     * constructor instead, which sets the context, presenter and list.
     */
    public MessageModel(){

    }

    public MessageModel(IMessagePresenter presenter){
        this.messagePresenter = presenter;
        this.context = WovoApplication.getInstance().getContext();
        messageList = new ArrayList<MessageModel>();

    }

    /**
     * Returns as soon as the request is queued; results reach the presenter later. The case id in
     * the URL is read from this instance at call time, so setCaseId must come first, and with the
     * default 0 the path ends in /0.
     */
    public void getMessages() {

        RequestQueue rq = WFCVolleyRequest.getInstance(this.context).getRequestQueue();

        String url = "https://api.workers-connect.example/api/Connect/GetMessage/" + getCaseId();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {

                // The list outlives each call, so clearing it keeps one response's messages from
                // piling onto the previous ones.
                if(messageList.size() != 0){
                    messageList.clear();
                }

                try {

                    JSONArray jsonArray = new JSONArray(result);

                    MessageModel[] msgArray = new MessageModel[jsonArray.length()];
                    // placeholder entry carrying only the case id
                    MessageModel placeholder = new MessageModel();
                    // createdBy -1 and the default id 0 set this entry apart from parsed messages.
                    // It is added before parsing, so it is in the list even when the array is
                    // empty or parsing fails.
                    placeholder.setCreatedBy(-1);
                    placeholder.setCaseId(getCaseId());
                    messageList.add(placeholder);

                    // Each getInt, getString and getBoolean throws on a missing or mistyped key,
                    // which leaves the loop: messages before the bad one stay in the list, later
                    // ones are dropped.
                    for(int i = 0 ; i < jsonArray.length() ; i++){

                        JSONObject msgObj = jsonArray.getJSONObject(i);

                        msgArray[i] = new MessageModel();

                        msgArray[i].setCreatedBy(msgObj.getInt("createdBy"));
                        msgArray[i].setAge(msgObj.getString("age"));
                        msgArray[i].setMessageText(msgObj.getString("messageText"));
                        msgArray[i].setCompanyName(msgObj.getString("companyName"));
                        msgArray[i].setId(msgObj.getInt("id"));
                        msgArray[i].setCaseId(msgObj.getInt("caseId"));
                        msgArray[i].setCompanyId(msgObj.getInt("companyId"));
                        msgArray[i].setMessageTypeId(msgObj.getInt("messageTypeId"));
                        // isNull is true for both an absent key and a JSON null, either of which
                        // getInt would reject, so both are stored as -1.
                        msgArray[i].setPicCategoryId(msgObj.isNull("picCategoryId") ? -1 : msgObj.getInt("picCategoryId"));
                        msgArray[i].setWhen(msgObj.getString("when"));
                        msgArray[i].setWhere(msgObj.getString("where"));
                        msgArray[i].setCaseStatusId(msgObj.getInt("caseStatusId"));
                        msgArray[i].setCaseStatusText(msgObj.getString("caseStatusText"));
                        msgArray[i].setSurveyDone(msgObj.getBoolean("isSurveyDone"));

                        messageList.add(msgArray[i]);

                    }

                }catch (Exception e){
                    messagePresenter.onFailure("Error");
                    e.printStackTrace();
                }

                // Runs after the try/catch on both paths, so after a parse failure the presenter
                // first gets onFailure, then onSuccess with the placeholder and whatever was added
                // before the failure.
                sortArrayList(messageList);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, NewMessageModel.NETWORK_CALL_TYPE.GET_MESSAGES_FOR_CASE);
            }
        }) {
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

        // 30000 ms is the timeout per attempt; retries and backoff use Volley's defaults, so
        // onErrorResponse can arrive later than 30 seconds in total.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); // 30 sec. timeout
        rq.add(stringRequest);

    }

    /**
     * Sorts in place by ascending id, then passes the same list to onSuccess. With ids 0
     * (placeholder), 12 and 7 the order becomes 0, 7, 12, so the placeholder stays ahead of any
     * message with a positive id.
     */
    private void sortArrayList(List<MessageModel> messageModelArrayList){

        Collections.sort(messageModelArrayList, new Comparator<MessageModel>() {
            @Override
            public int compare(MessageModel w1, MessageModel w2) {
                return w1.getId()-w2.getId();
            }
        });

        messagePresenter.onSuccess(messageModelArrayList);

    }

    /**
     * Status codes are checked before error classes, so a 400 or 401 response wins over the
     * connection checks. errorType starts at 401 and errorString empty: a 401 whose body is not
     * JSON throws at the JSONObject step and is reported as type 401 with empty text. 400 gives
     * type 400, NoConnectionError 1, TimeoutError 2, anything else (other status codes included) 0
     * with empty text.
     */
    void onVolleyError(VolleyError error, NewMessageModel.NETWORK_CALL_TYPE network_call_type) {
        String errorString = "";
        int errorType = 401;
        NetworkResponse response = error.networkResponse;
        if(response != null && response.statusCode == 400) {
            errorString = ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");
            errorType = 400;
        }
        else if (response != null && response.statusCode == 401) {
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
            // No connection and timeout share one text and differ only in errorType, 1 versus 2.
            errorString = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
            errorType = 1;
        } else if (error instanceof TimeoutError) {
            errorString = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
            errorType = 2;
        } else {
            errorType = 0;
        }
        messagePresenter.onError(errorString, errorType, network_call_type);
    }
}
