/*
 * Holds one support case's summary fields and messages, and also fetches the case list.
 * getCaseList sends an authenticated GET through the shared Volley queue, parses the JSON array
 * into new ConnectMainViewModel items, each with its caseMessages array, and hands the list to the
 * presenter through setData. The instance that calls getCaseList must be built with the presenter
 * constructor, because the success path and every error path call that presenter. The parsed items
 * are built with the no-argument constructor and carry no presenter. Both parse and network
 * failures reach the presenter as onError with a message and a numeric type code.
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
import com.renmetia.atun.network.WFCVolleyRequest;
import com.renmetia.atun.presenter.GetConnectMainDataPresenterImpl;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectMainViewModel {
    private int caseId;
    /**
     * Public, and getCaseList never sets it, so parsed items stay false until setFavourite or a
     * direct assignment changes it.
     */
    public boolean isFavourite = false;
    private String caseName;
    private String caseStatusText;
    private String priorityText;
    private int caseStatusId;
    private boolean isSurveyDone;
    /**
     * Holds one entry per element of the case's caseMessages JSON array, in the same order; null
     * until a setter or getCaseList fills it.
     */
    private caseMessages[] case_Messages;
    /**
     * Only the one-argument constructor sets this; otherwise it is null, and getCaseList and
     * setData call it without a check.
     */
    private GetConnectMainDataPresenterImpl connectMainDataPresenter;

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public String getCaseStatusText() {
        return caseStatusText;
    }

    public void setCaseStatusText(String caseStatusText) {
        this.caseStatusText = caseStatusText;
    }

    public String getPriorityText() {
        return priorityText;
    }

    public void setPriorityText(String priorityText) {
        this.priorityText = priorityText;
    }

    public caseMessages[] getCaseMessages() {
        return case_Messages;
    }

    public void setCaseMessages(caseMessages[] case_Messages) {
        this.case_Messages = case_Messages;
    }

    public boolean isSurveyDone() {
        return isSurveyDone;
    }

    public void setSurveyDone(boolean surveyDone) {
        isSurveyDone = surveyDone;
    }

    public int getCaseStatusId() {
        return caseStatusId;
    }

    public void setCaseStatusId(int caseStatusId) {
        this.caseStatusId = caseStatusId;
    }

    /**
     * Returns the id passed to setCaseID; on parsed items it is the case object's caseId.
     */
    public int getCaseIDType() {
        return caseId;
    }

    public void setCaseID(int caseID) {
        this.caseId = caseID;
    }

    public ConnectMainViewModel() {
    }

    public ConnectMainViewModel(GetConnectMainDataPresenterImpl connectMainDataPresenter) {
        this.connectMainDataPresenter = connectMainDataPresenter;
    }


    /**
     * Queues the request and returns at once; the outcome arrives later through Volley's
     * listeners, which Volley delivers on the Android main thread by default. The list is handed
     * on only after every element parses, so one bad element sends the whole batch to onError.
     */
    public void getCaseList(final Context context) {
        RequestQueue queue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        // Filled only inside the response listener and passed to setData once the whole array has
        // parsed.
        final ArrayList<ConnectMainViewModel> caseList = new ArrayList<>();
        String url = "https://service.example/api/Connect/GetCase";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The body must be a top-level JSON array; an object or an empty body
                            // throws JSONException and ends in onError("Error", 0).
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ConnectMainViewModel connectMain = new ConnectMainViewModel();
                                // The array is sized from caseMessages first so index j can be
                                // filled in the inner loop; a missing caseMessages key throws here
                                // and aborts the whole list.
                                connectMain.case_Messages = new caseMessages[jsonObject.getJSONArray("caseMessages").length()];
                                connectMain.setCaseID(jsonObject.getInt("caseId"));
                                connectMain.setCaseName(jsonObject.getString("name"));
                                connectMain.setCaseStatusText(jsonObject.getString("caseStatusText"));
                                connectMain.setCaseStatusId(jsonObject.getInt("caseStatusId"));
                                connectMain.setPriorityText(jsonObject.getString("priorityText"));

                                for(int j=0; j< jsonObject.getJSONArray("caseMessages").length(); j++) {
                                    connectMain.case_Messages[j]= new caseMessages();
                                    JSONObject caseMessageJsonObj = jsonObject.getJSONArray("caseMessages").getJSONObject(j);
                                    connectMain.case_Messages[j].id = caseMessageJsonObj.getInt("id");
                                    connectMain.case_Messages[j].companyId = caseMessageJsonObj.getInt("companyId");
                                    connectMain.case_Messages[j].companyName = caseMessageJsonObj.getString("companyName");
                                    connectMain.case_Messages[j].createdBy = caseMessageJsonObj.getInt("createdBy");
                                    connectMain.case_Messages[j].messageTypeId = caseMessageJsonObj.getInt("messageTypeId");
                                    connectMain.case_Messages[j].messageTypeName = caseMessageJsonObj.getString("messageTypeName");
                                    connectMain.case_Messages[j].picCategoryId = jsonObject.getInt("picCategoryId");
                                    connectMain.case_Messages[j].picCategoryName = jsonObject.getString("picCategoryName");
                                    connectMain.case_Messages[j].when = caseMessageJsonObj.getString("when");
                                    connectMain.case_Messages[j].where = caseMessageJsonObj.getString("where");
                                    connectMain.case_Messages[j].messageText = caseMessageJsonObj.getString("messageText");
                                    connectMain.case_Messages[j].created = caseMessageJsonObj.getString("created");
                                    connectMain.case_Messages[j].age = caseMessageJsonObj.getString("age");
                                    // optional ids fall back to -1 when null
                                    connectMain.case_Messages[j].attachmentId = caseMessageJsonObj.isNull("attachmentId") ? -1 : caseMessageJsonObj.getInt("attachmentId");
                                    // isNull is also true when the key is absent, so both
                                    // {"parentId":null} and a message without parentId give -1.
                                    connectMain.case_Messages[j].parentId = caseMessageJsonObj.isNull("parentId") ? -1 : caseMessageJsonObj.getInt("parentId");
                                    connectMain.case_Messages[j].caseId = caseMessageJsonObj.isNull("caseId") ? -1 : caseMessageJsonObj.getInt("caseId");
                                }
                                // Passes the array just filled back through the setter, so the
                                // item keeps that same array.
                                connectMain.setCaseMessages(connectMain.case_Messages );
                                connectMain.setSurveyDone(jsonObject.getBoolean("isSurveyDone"));
                                caseList.add(connectMain);
                            }
                            // Runs only after every element parsed; the presenter gets load type 1
                            // and the full list, which is empty for a [] response.
                            setData(caseList);
                        } catch (JSONException e) {
                            // Parse failures report the fixed message "Error" with type 0, the
                            // same type code an unmatched network error gets.
                            connectMainDataPresenter.onError("Error", 0);
                            e.printStackTrace();
                        } catch (Exception e) {
                            connectMainDataPresenter.onError("Error", 0);

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Type codes: 400 and 500 mirror the HTTP status, 401 means an expired session, 1
                // no connection, 2 timeout; any other failure keeps type 0 and an empty message.
                int type = 0;
                String message = "";
                NetworkResponse response = error.networkResponse;
                // Status checks come before the error-class checks, so any error that carries a
                // response is classified by its status code.
                if (response != null && response.statusCode == 400) {
                    message = ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");
                    type = 400;
                } else if (response != null && response.statusCode == 500) {
                    message = ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");
                    type = 500;
                } else if ((response != null && response.statusCode == 401)) {
                    // Decodes the body with the platform default charset; if it is not valid JSON
                    // the message stays empty but type is still set to 401.
                    String jsonString = new String(response.data);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(jsonString);
                        if (json.has("message")) {
                            message = ResourceUtility.getString("sessionExpired", "Session Expired");
                        } else {
                            message = "Session Expired";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    type = 401;
                } else if (error instanceof NoConnectionError) {
                    message = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
                    type = 1;
                } else if (error instanceof TimeoutError) {
                    message = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
                    type = 2;
                }
                // Each network failure reaches the presenter once, including unmatched ones.
                connectMainDataPresenter.onError(message, type);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Config.TOKEN);
                params.put("accept", "text/plain;v=1.0");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Gives the first attempt 30 000 ms; Volley's default retry count and backoff multiplier
        // decide how many more attempts follow and how much longer each waits.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * A non-static inner class, so creating one needs an enclosing ConnectMainViewModel; in
     * getCaseList that is the instance running the request.
     */
    public class caseMessages {
        /**
         * attachmentId, parentId and caseId hold -1 when absent or null in the JSON; the other
         * ints are required, and a missing one aborts the parse.
         */
        public int id, companyId, createdBy, messageTypeId, picCategoryId, attachmentId, parentId, caseId;
        /**
         * Text fields such as when, created and age keep the raw strings from the JSON, unparsed.
         */
        public String companyName, messageTypeName, picCategoryName, when, where, messageText, created, age;

    }

    /**
     * Public, but it reports to the presenter with load type 1, so like getCaseList it needs the
     * presenter constructor.
     */
    public void setData(ArrayList<ConnectMainViewModel> connectMainViewModel) {
        connectMainDataPresenter.onLoadCompleted(1, connectMainViewModel);
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    /**
     * Also a non-static inner class, so its instances need an enclosing ConnectMainViewModel.
     */
    public class caseSurveyServiceModel {
        public int caseId, id, userId;
        public String ratingDate;
        public boolean rating;
    }
}
