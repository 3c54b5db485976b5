/*
 * Serves both as the data for one survey and as the client that sends the survey API requests.
 * Each call method builds a Volley StringRequest with a bearer token and fixed headers, gives it a
 * 30-second retry policy and adds it to the shared queue. Results come back later through
 * callbacks to the ISurveyPresenter. The list and search responses are parsed into new SurveyModel
 * objects built with the no-arg constructor. Transport and HTTP errors for all four calls pass
 * through onVolleyError, which turns them into a message and a numeric code. Only objects made
 * with the presenter constructor can report results.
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
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.network.WFCVolleyRequest;
import com.renmetia.atun.presenter.ISurveyPresenter;
import com.renmetia.atun.presenter.SurveyPresenter;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyModel {
    /**
     * Taken from the application singleton in both constructors, and used only to reach the shared
     * request queue.
     */
    private Context appContext;
    /**
     * Set only by the one-argument constructor, so objects built with the no-arg constructor have
     * none to call back.
     */
    private ISurveyPresenter iSurveyPresenter;
    private String surveyTitle;
    private String surveyUrl;
    private String surveyCreatedTime;
    private String surveyContent;
    /**
     * Filled from the JSON boolean "responseStatus".
     */
    private boolean surveyStatus;
    /**
     * Becomes part of the URL in callUpdateSurveyOpened and is 0 when unset, which gives a path
     * ending in /SurveyResponse/0/true.
     */
    private int companyPostId;
    private String shortURL;

    public String getShortURL() {
        return shortURL;
    }

    public void setShortURL(String shortURL) {
        this.shortURL = shortURL;
    }

    public int getCompanyPostId() {
        return companyPostId;
    }

    public void setCompanyPostId(int companyPostId) {
        this.companyPostId = companyPostId;
    }


    /**
     * Used for the parsed list items, which only carry data and never send requests.
     */
    public SurveyModel() {
        appContext = WovoApplication.getInstance().getContext();
    }

    public String getSurveyTitle() {
        return surveyTitle;
    }

    public void setSurveyTitle(String surveyTitle) {
        this.surveyTitle = surveyTitle;
    }

    public String getSurveyCreatedTime() {
        return surveyCreatedTime;
    }

    public void setSurveyCreatedTime(String surveyCreatedTime) {
        this.surveyCreatedTime = surveyCreatedTime;
    }

    public boolean getSurveyStatus() {
        return surveyStatus;
    }

    public void setSurveyStatus(boolean surveyStatus) {
        this.surveyStatus = surveyStatus;
    }

    public String getSurveyContent() {
        return surveyContent;
    }

    public void setSurveyContent(String surveyContent) {
        this.surveyContent = surveyContent;
    }

    public SurveyModel(ISurveyPresenter iSurveyPresenter) {
        this.iSurveyPresenter = iSurveyPresenter;
        appContext = WovoApplication.getInstance().getContext();
    }

    public String getSurveyUrl() {
        return surveyUrl;
    }

    public void setSurveyUrl(String surveyUrl) {
        this.surveyUrl = surveyUrl;
    }

    /**
     * Fetches every survey and passes the parsed list to onSurveyListSuccess, in the same order as
     * the JSON array.
     */
    public void callSurveyAPI() {
        // Reads the token when the call is made, and the final local lets getHeaders use it later
        // when Volley builds the request.
        final String mAuthToken = "Bearer " + Config.TOKEN;

        RequestQueue requestQueue = WFCVolleyRequest.getInstance(appContext).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://survey-api.example/api/Survey/GetAllSurvey",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String jsonResponse = response.toString();
                        // An empty JSON array produces an empty list, which is still reported as
                        // success.
                        ArrayList<SurveyModel> listOfSurvey = new ArrayList<>();
                        try {
                            // The body must be a top-level JSON array. Each element needs every
                            // key read below, or parsing stops and the failure is reported.
                            JSONArray jsonArray = new JSONArray(jsonResponse);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                SurveyModel surveyModel = new SurveyModel();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                surveyModel.setSurveyTitle(jsonObject.getString("postTitle"));
                                surveyModel.setSurveyCreatedTime(jsonObject.getString("age"));
                                surveyModel.setSurveyStatus(jsonObject.getBoolean("responseStatus"));
                                surveyModel.setSurveyContent(jsonObject.getString("postContent"));
                                surveyModel.setSurveyUrl(jsonObject.getString("surveyURL"));
                                surveyModel.setShortURL(jsonObject.getString("shortURL"));
                                surveyModel.setCompanyPostId(jsonObject.getInt("companyPostId"));
                                listOfSurvey.add(surveyModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            iSurveyPresenter.onSurveyListfailure();
                            return;
                        }
                        // Placed after the try block so that it runs only when every element
                        // parsed.
                        iSurveyPresenter.onSurveyListSuccess(listOfSurvey);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, SurveyPresenter.SURVEY_CALL_TYPE.CALL_TYPE_GET_ALL_SURVEYS);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A new map is built for each request, carrying the bearer token and a plain-text
                // accept type.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", mAuthToken);
                headers.put("accept", "text/plain");
                return headers;
            }

            // This type is used only when the request has a body, and none of these requests
            // supply any parameters.
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        // Volley's DefaultRetryPolicy with its default values allows one retry and adds the
        // current timeout times the multiplier. The first attempt therefore waits 30000 ms and the
        // retry waits 60000 ms.
        int socketTimeout = 30000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
    }

    /**
     * Holds the call type of the most recent error and is overwritten by each error.
     */
    private SurveyPresenter.SURVEY_CALL_TYPE survey_call_type;

    /**
     * Maps a failure to a message and a code for the presenter. The HTTP status is checked before
     * the error class, so a 400 or 401 response wins. Status 400 gives the generic message with
     * code 400, and 401 keeps code 401. A NoConnectionError gives code 1 and a TimeoutError gives
     * code 2. Anything else, such as a 500 status, falls to code 0 with the plain "Error" text.
     */
    void onVolleyError(VolleyError error, SurveyPresenter.SURVEY_CALL_TYPE survey_call_type_param) {
        survey_call_type = survey_call_type_param;
        String errorMessage = ResourceUtility.getString("Error", "Error");
        // Every branch except the 401 one replaces this value, so it reaches the presenter only
        // for a 401 status.
        int errorCode = 401;
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null && networkResponse.statusCode == 400) {
            errorMessage = ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");
            errorCode = 400;

        } else if (networkResponse != null && networkResponse.statusCode == 401) {
            // A JSON body with a "message" key gives the localized session text, and one without
            // it gives the literal text. A body that is not JSON leaves the plain "Error" message,
            // still with code 401.
            String data = new String(networkResponse.data);

            try {
                JSONObject object = new JSONObject(data);
                if (object.has("message"))
                    errorMessage = ResourceUtility.getString("sessionExpired", "Session Expired");
                else
                    errorMessage = "Session expired";
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (error instanceof NoConnectionError) {
            errorMessage = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
            errorCode = 1;
        } else if (error instanceof TimeoutError) {
            errorMessage = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
            errorCode = 2;
        } else {
            errorCode = 0;
        }
        iSurveyPresenter.onError(errorMessage, errorCode, survey_call_type);
    }

    /**
     * Marks the current survey as opened with a POST request. The reply is ignored and the
     * presenter is not told of success, so only errors reach it, tagged CALL_TYPE_SURVEY_OPENED.
     */
    public void callUpdateSurveyOpened() {
        final String mAuthToken = "Bearer " + Config.TOKEN;

        RequestQueue requestQueue = WFCVolleyRequest.getInstance(appContext).getRequestQueue();
        // For example, a companyPostId of 42 gives .../SurveyResponse/42/true, so setCompanyPostId
        // must be called before this method.
        String API = "https://survey-api.example/api/Survey/SurveyResponse/" + getCompanyPostId() + "/true";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, SurveyPresenter.SURVEY_CALL_TYPE.CALL_TYPE_SURVEY_OPENED);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", mAuthToken);
                headers.put("accept", "text/plain");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        int socketTimeout = 30000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches one survey by id but hands on only its shortURL, through onSingleSurveySuccess.
     */
    public void getSingleSurvey(int surveyId){
        final String mAuthToken = "Bearer " + Config.TOKEN;

        RequestQueue requestQueue = WFCVolleyRequest.getInstance(appContext).getRequestQueue();
        // For example, a surveyId of 7 requests .../GetSingleSurvey/7.
        String API = "https://survey-api.example/api/Survey/GetSingleSurvey/" + surveyId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String jsonResponse = response.toString();
                        // Starts empty; a body without "shortURL" is reported as a failure.
                        String shrtURL="";
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            shrtURL=jsonObject.getString("shortURL");
                        } catch (Exception e) {
                            e.printStackTrace();
                            iSurveyPresenter.onSingleSurveyFailure();
                            return;
                        }
                        iSurveyPresenter.onSingleSurveySuccess(shrtURL);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, SurveyPresenter.SURVEY_CALL_TYPE.CALL_TYPE_GET_SINGLE_SURVEY);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", mAuthToken);
                headers.put("accept", "text/plain");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        int socketTimeout = 30000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
    }
    /**
     * Searches surveys by a term and parses the reply the same way callSurveyAPI does, but reports
     * it through the search callbacks.
     */
    public void getSurveyFromTag(String searchTerm){
        // The search term becomes a path segment, so it is percent-encoded as a whole
        String encodedTerm = Uri.encode(searchTerm);
        final String mAuthToken = "Bearer " + Config.TOKEN;

        RequestQueue requestQueue = WFCVolleyRequest.getInstance(appContext).getRequestQueue();
        // For example, "a b/c" becomes "a%20b%2Fc", so a slash stays inside one path segment.
        String API = "https://survey-api.example/api/Survey/GetSurveyOnSearch/"+encodedTerm;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                         String jsonResponse = response.toString();
                        ArrayList<SurveyModel> listOfSurvey = new ArrayList<>();
                        try {
                            // A search with no matches returns an empty array, which is reported
                            // as a successful empty list.
                            JSONArray jsonArray = new JSONArray(jsonResponse);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                SurveyModel surveyModel = new SurveyModel();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                surveyModel.setSurveyTitle(jsonObject.getString("postTitle"));
                                surveyModel.setSurveyCreatedTime(jsonObject.getString("age"));
                                surveyModel.setSurveyStatus(jsonObject.getBoolean("responseStatus"));
                                surveyModel.setSurveyContent(jsonObject.getString("postContent"));
                                surveyModel.setSurveyUrl(jsonObject.getString("surveyURL"));
                                surveyModel.setShortURL(jsonObject.getString("shortURL"));
                                surveyModel.setCompanyPostId(jsonObject.getInt("companyPostId"));
                                listOfSurvey.add(surveyModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any element with a missing key discards the whole search result.
                            iSurveyPresenter.onSurveySearchfailure();
                            return;
                        }
                        iSurveyPresenter.onSurveySearchSuccess(listOfSurvey);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, SurveyPresenter.SURVEY_CALL_TYPE.CALL_TYPE_SURVEY_SEARCH);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", mAuthToken);
                headers.put("accept", "text/plain");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        int socketTimeout = 30000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
    }


}
