/*
 * Sends authenticated Volley requests for the home screen's data and reports each result to the
 * presenter given to the constructor. The data covers emergency contacts, broadcast posts, a
 * single are-you-safe prompt, the answer to that prompt, and company details. Each public method
 * builds a StringRequest whose headers carry the shared Config.TOKEN as a bearer token, sets the
 * same retry policy, and adds it to the shared request queue. Results therefore arrive later
 * through Volley callbacks, not as return values. Success listeners either pass the raw body on or
 * parse it with org.json into CompanyPostModel or CompanyModel objects. Every error listener
 * routes through onVolleyError, which turns the failure into a message, a numeric code and the
 * call type.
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
import com.renmetia.atun.presenter.HomePresenterImpl;
import com.renmetia.atun.presenter.IHomePagePresenter;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeModel {
    /**
     * Receives every success, failure and error callback from the requests built here;
     * package-private, so code in the same package can reach it.
     */
    IHomePagePresenter iHomePagePresenter;
    private Context context;
    /**
     * Only written by getCompany; nothing in this class reads it back.
     */
    private String companyCode;
    /**
     * Holds the call type of the most recent failure; onVolleyError overwrites it on each error.
     */
    private HomePresenterImpl.HOME_CALL_TYPE home_call_type;

    public HomeModel(IHomePagePresenter iHomePagePresenter){
        this.iHomePagePresenter = iHomePagePresenter;
        // Comes from the application instance rather than from the presenter; getEmergencyDetails
        // reads shared preferences through it and getCompany uses it to reach the request queue.
        context = WovoApplication.getInstance().getContext();
    }

    /**
     * Fetches emergency contacts for the company code saved in the "keepLogged" preferences and
     * hands the raw body to the presenter, which does any parsing.
     */
    public void getEmergencyDetails() {

        final RequestQueue requestQueue = WFCVolleyRequest.getInstance(WovoApplication.getInstance().getContext()).getRequestQueue();

        // The saved code becomes a path segment; for a saved code "ABC" the request goes to
        // .../GetAllEmergency/ABC.
        final String companyCodePath="/"+context.getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("companyCode","");

        String url = "https://atunapi.azurewebsites.net/api/Emergency/GetAllEmergency"+companyCodePath;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // The catch covers any exception, including one thrown by the
                            // presenter's own success callback, which is then reported as
                            // onEmergencyFailure.
                            final String responseJSON = response.toString();
                            iHomePagePresenter.onEmergencyContactSuccess(responseJSON);
                        }
                        catch (Exception e){
                            iHomePagePresenter.onEmergencyFailure();
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onVolleyError(error, HomePresenterImpl.HOME_CALL_TYPE.CALL_TYPE_GET_EMERGENCY_CONTACTS);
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

        // Allows 30000 ms for the first attempt, with Volley's default retry count and backoff
        // multiplier; with those defaults (one retry, multiplier 1), a retry gets 30000 + 30000 ×
        // 1 = 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Returns at once; the outcome reaches the presenter only through the listeners above.
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches all broadcast posts, expecting the body to be a JSON array of post objects.
     */
    public void getAllBroadcast() {
        final RequestQueue requestQueue = WFCVolleyRequest.getInstance(WovoApplication.getInstance().getContext()).getRequestQueue();
        String url = "https://atunapi.azurewebsites.net/api/BroadCast/GetAllBroadCast";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        final String responseJSON = response.toString();
                        ArrayList<CompanyPostModel> broadCastList = new ArrayList<>();
                        try {
                            // A body that is not an array, or any element missing one of the four
                            // keys, throws JSONException. No partial list reaches the presenter in
                            // that case. For example, with three posts where the second lacks
                            // "teaserImages", the presenter gets only onGetBroadcastError.
                            JSONArray jsonArray = new JSONArray(responseJSON);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CompanyPostModel companyPostModel = new CompanyPostModel();
                                JSONObject object = jsonArray.getJSONObject(i);
                                companyPostModel.setCompanyPostID(object.getInt("companyPostId"));
                                companyPostModel.setPostTitle(object.getString("postTitle"));
                                companyPostModel.setPostContent(object.getString("postContent"));
                                companyPostModel.setTeaserImages(object.getString("teaserImages"));
                                broadCastList.add(companyPostModel);

                            }
                            // An empty array still counts as success and delivers an empty list.
                            iHomePagePresenter.onGetBroadcastSuccess(broadCastList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            iHomePagePresenter.onGetBroadcastError();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onVolleyError(error, HomePresenterImpl.HOME_CALL_TYPE.CALL_TYPE_BROADCAST);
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

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the single are-you-safe post whose id came from a notification; the id is appended
     * to the path as a plain number.
     */
    public void getAreYouSafeInfo(int IDfromNotification){
        final RequestQueue requestQueue = WFCVolleyRequest.getInstance(WovoApplication.getInstance().getContext()).getRequestQueue();
        String url = "https://atunapi.azurewebsites.net/api/AreYouSafe/GetSingleAreYouSafe/"+IDfromNotification;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String responseJSON = response.toString();
                        // The one parsed post is wrapped in a one-element list of the same
                        // CompanyPostModel type the broadcast call delivers; teaser images are not
                        // read here and stay unset.
                        ArrayList<CompanyPostModel> broadCastList = new ArrayList<>();
                        try {
                            JSONObject object = new JSONObject(responseJSON);
                            CompanyPostModel companyPostModel = new CompanyPostModel();
                            companyPostModel.setCompanyPostID(object.getInt("companyPostId"));
                            companyPostModel.setPostTitle(object.getString("postTitle"));
                            companyPostModel.setPostContent(object.getString("postContent"));
                            broadCastList.add(companyPostModel);
                            iHomePagePresenter.onGetAreYouSafeSuccess(broadCastList);
                        } catch (JSONException e) {
                            // Only JSONException is caught, so a body that is not a JSON object,
                            // or lacks one of the three keys, ends in onGetAreYouSafeFailure.
                            e.printStackTrace();
                            iHomePagePresenter.onGetAreYouSafeFailure();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onVolleyError(error, HomePresenterImpl.HOME_CALL_TYPE.CALL_TYPE_GET_AREYOUSAFE_INFO);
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

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);

    }

    /**
     * Posts the user's answer to an are-you-safe prompt. Both values travel in the path and the
     * request has no parameters. For example, id 42 with false posts to
     * .../AreYouSafeResponse/42/false.
     */
    public void callNotSafeAPI(int IDfromNotification, boolean response){
        final RequestQueue requestQueue = WFCVolleyRequest.getInstance(WovoApplication.getInstance().getContext()).getRequestQueue();
        String url = "https://atunapi.azurewebsites.net/api/AreYouSafe/AreYouSafeResponse/"+IDfromNotification+"/"+response;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response body is ignored; this listener's parameter shadows the
                        // method's boolean argument. Any successful response reports
                        // areYouSaferesponseSuccesful.
                        iHomePagePresenter.areYouSaferesponseSuccesful();

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onVolleyError(error, HomePresenterImpl.HOME_CALL_TYPE.CALL_TYPE_NOT_SAFE);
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

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * Records the company code, then fetches that company's details and delivers them as a
     * CompanyModel.
     */
    public void getCompany(String companyCode) {
        this.companyCode = companyCode;
        RequestQueue requestQueue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        String URL = "https://atunapi.azurewebsites.net/api/Company/GetCompany/" + companyCode;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        final String responseJSON = response.toString();
                        // The model is created before the try and reported after it. The return in
                        // the catch ensures onCompanySuccess runs only when all twelve fields
                        // parsed. A single missing key produces onCompanyFailure alone.
                        CompanyModel companyModel = new CompanyModel();
                        try {
                            JSONObject object = new JSONObject(responseJSON);
                            companyModel.setId(object.getString("id"));
                            companyModel.setEapTypeId(object.getString("eapTypeId"));
                            companyModel.setParentCompanyId(object.getString("parentCompanyId"));
                            companyModel.setEapCompanyId(object.getString("eapCompanyId"));
                            companyModel.setSyncDate(object.getString("syncDate"));
                            companyModel.setLogoInBase64(object.getString("logoInBase64"));
                            companyModel.setCleanName(object.getString("cleanName"));
                            companyModel.setMailingCountry(object.getString("mailingCountry"));
                            companyModel.setMailingCountryId(object.getString("mailingCountryId"));
                            companyModel.setAccountManager(object.getString("accountManager"));
                            companyModel.setName(object.getString("name"));
                            // getString coerces non-string JSON values to text, so if "modules"
                            // holds an array or object, the model receives its JSON text.
                            companyModel.setModule(object.getString("modules"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                            iHomePagePresenter.onCompanyFailure();
                            return;
                        }

                        iHomePagePresenter.onCompanySuccess(companyModel);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onVolleyError(error, HomePresenterImpl.HOME_CALL_TYPE.CALL_TYPE_GET_COMPANY);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Config.TOKEN);
                // This call sends the accept header without the version parameter that the other
                // four requests in this class include.
                headers.put("accept", "text/plain");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * Turns a Volley failure into a message and code for the presenter. Status codes are checked
     * before error types. A 400 gives code 400 with the generic message, and a 401 gives code 401
     * with a session message. A NoConnectionError gives 1 and a TimeoutError gives 2; anything
     * else gives 0 with an empty message. For example, a 500 response matches neither status nor
     * type test and ends as code 0.
     */
    void onVolleyError(VolleyError error, HomePresenterImpl.HOME_CALL_TYPE home_call_type) {
        this.home_call_type = home_call_type;
        int errorCode = 401;
        String errorMessage = "";
        if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
            errorCode = 400;
            errorMessage =  ResourceUtility.getString("GenericErrorMsg","Sorry, an error occurred while processing your request.");
        }

        else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
            errorCode = 401;
            String body = "";
            //get body
            body = new String(error.networkResponse.data);
            try {
                JSONObject sessionErrorJson = new JSONObject(body);
                // A "message" key selects the localized "sessionExpired" text; a JSON body without
                // it gets the fixed English text instead.
                if (sessionErrorJson.has("message"))
                    errorMessage =  ResourceUtility.getString("sessionExpired","Session Expired");
                else
                    errorMessage = "Session expired";

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (error instanceof NoConnectionError) {
            errorCode = 1;
            // No-connection and timeout share the same text key; only the codes 1 and 2 tell them
            // apart.
            errorMessage = ResourceUtility.getString("timeOutErrorTxt"," Connection TimeOut! Please check your internet connection.");
        } else if (error instanceof TimeoutError) {
            errorCode = 2;
            errorMessage =  ResourceUtility.getString("timeOutErrorTxt"," Connection TimeOut! Please check your internet connection.");
        } else {
            errorCode = 0;
        }
        // The call type lets the presenter tell which of the five requests failed.
        iHomePagePresenter.onError(errorMessage, errorCode, home_call_type);

    }
}
