/*
 * Sends account-recovery requests to a remote service through the shared Volley queue and reports
 * each outcome to a ForgotUserNamePresenter. Each public call builds a GET StringRequest with a
 * 30-second timeout and one retry, and parses the text body in the response listener. It then
 * calls the matching presenter success or failure method. Every network failure goes through
 * onVolleyError, which turns the VolleyError into a message and a numeric code and passes them,
 * with a call type, to presenter.onError. The presenter and the application context are fixed at
 * construction and shared by all requests, and the calls need no particular order.
 */
package com.renmetia.atun.model;

import android.content.Context;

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
import com.renmetia.atun.presenter.ForgotUserNamePresenter;
import com.renmetia.atun.util.ResourceUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotUserNameModel {

    /**
     * Receives every result and error callback; it is final, so all requests made on this instance
     * report to the same presenter.
     */
    private final ForgotUserNamePresenter presenter;
    private ForgotUserNamePresenter.CALL_TYPE_FORGOT_USERNAME type;
    private Context context;

    public ForgotUserNameModel(ForgotUserNamePresenter presenter, ForgotUserNamePresenter.CALL_TYPE_FORGOT_USERNAME callType) {
        this.presenter = presenter;
        // The context comes from the application singleton rather than from a caller, so it is not
        // tied to any one screen.
        context = WovoApplication.getInstance().getContext();
        type = callType;
    }

    /**
     * Volley delivers responses on the main thread by default, so the presenter callbacks below
     * run there.
     */
    public void callUserNameValidateAPI(String countryValue, String calledID) {
        RequestQueue requestQueue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        String url = "https://service-api.example/api/Account/ForgotUserName/" + countryValue + "/" + calledID;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null body and the literal text "null", compared case-insensitively, both go to
                // onFailureValidate.
                if (response == null || response.equalsIgnoreCase("null")) {
                    presenter.onFailureValidate(ResourceUtility.getString("Error",
                            "Error"));
                } else {
                    String responseString = response.toString();
                    UserModel user = new UserModel();
                    // If the body is not a JSON object, the exception is only printed, and
                    // onSuccessValidation still runs with the UserModel in whatever state
                    // setUserData left it.
                    try {
                        JSONObject object = new JSONObject(responseString);
                        user.setUserData(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    presenter.onSuccessValidation(user);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, ForgotUserNamePresenter.CALL_TYPE_FORGOT_USERNAME.CALL_TYPE_FORGOT_USERNAME);
            }
        }) {
        };

        // Sets a 30000 ms initial timeout and at most one retry; Volley's default backoff
        // multiplier grows the timeout before the retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


    /**
     * Maps a failure to a message and a code. 400, 402 and 500 keep their status as the code with
     * a generic message, 401 gives code 401, a missing connection gives 1 and a timeout gives 2.
     * Anything else, such as a 404, keeps the defaults "Error" and 0.
     */
    public void onVolleyError(VolleyError error, ForgotUserNamePresenter.CALL_TYPE_FORGOT_USERNAME callType) {
        String statusTxt = ResourceUtility.getString("Error", "Error");
        int errorCode = 0;
        NetworkResponse response = error.networkResponse;
        if (response != null && (response.statusCode == 400 || response.statusCode == 500 || response.statusCode == 402)) {
            statusTxt = ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");
            errorCode = response.statusCode;
        } else if (response != null && response.statusCode == 401) {
            // A 401 body is read as JSON. With a "message" key the localized session-expired text
            // is used, and without it a fixed English text. If the body is not JSON, the default
            // "Error" text stays while the code still becomes 401.
            String json = new String(response.data);
            try {
                JSONObject errorObj = new JSONObject(json);
                if (errorObj != null && errorObj.has("message")) {
                    statusTxt = ResourceUtility.getString("sessionExpired", "Session Expired");
                } else {
                    statusTxt = "Session expired";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            errorCode = 401;
        } else if (error instanceof NoConnectionError) {
            errorCode = 1;
            // No connection and timeout share the same text and differ only in code, 1 versus 2.
            statusTxt = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
        } else if (error instanceof TimeoutError) {
            errorCode = 2;
            statusTxt = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
        }
        // presenter is final and set in the constructor, so this check matters only if null was
        // passed there.
        if (presenter != null) {
            presenter.onError(statusTxt, errorCode, callType);
        }
    }

    /**
     * Submits a new username for a company and registered ID. The body text decides the outcome:
     * an ActiveUserAlreadyExists status, "true", "false", or anything else.
     */
    public void callChangeUserNameAPI(String companyIdString, String registeredIdString, String usernameString) {
        RequestQueue requestQueue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        String url = "https://service-api.example/api/Account/UpdatetUserName/" + companyIdString + "/" + registeredIdString + "/" + usernameString;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null) {
                    presenter.onChangeUsernameFailure(ResourceUtility.getString("Error", "Error"));
                    return;
                } else if (response.equalsIgnoreCase("null")) {
                    presenter.onChangeUsernameFailure(ResourceUtility.getString("Error", "Error"));
                    return;
                } else {
                    String responseString = response.toString();
                    // Plain "true" and "false" are not JSON objects, so parsing them throws; the
                    // catch lets those bodies fall through to the text checks below.
                    try {
                        JSONObject object = new JSONObject(responseString);
                        // Requires the key to be present before reading it, and compares the
                        // status value case-insensitively.
                        if (object.has("responseStatus") && object.getString("responseStatus").equalsIgnoreCase("ActiveUserAlreadyExists")) {
                            presenter.usernameExist();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Any other body, such as a JSON object with a different status, is reported
                    // as a failure.
                    if (response.equalsIgnoreCase("true")) {
                        presenter.onSuccessChangeUsername(true);
                        return;
                    } else if (response.equalsIgnoreCase("false")) {
                        presenter.onInvalidDataEntered();
                        return;
                    }
                    presenter.onChangeUsernameFailure(ResourceUtility.getString("Error", "Error"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the same call type as the validate request, so presenter.onError cannot
                // tell the two apart by callType.
                onVolleyError(error, ForgotUserNamePresenter.CALL_TYPE_FORGOT_USERNAME.CALL_TYPE_FORGOT_USERNAME);
            }
        }) {
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the country dropdown list and hands it to the presenter as CountryModel objects.
     */
    public void getCountries() {
        RequestQueue requestQueue = WFCVolleyRequest.getInstance(WovoApplication.getInstance().getContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://service-api.example/api/Account/GetCompanyDropdownvalues", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String responseStr = response.toString();
                try {
                    // Any exception in this block ends in onCountryDropdownFailure instead of a
                    // partial list, including a body that is not a JSON array or an element that
                    // is not an object.
                    JSONArray array = new JSONArray(responseStr);
                    JSONArray newArray = new JSONArray();
                    // Placeholder entry shown first in the dropdown
                    JSONObject object = new JSONObject();
                    object.put("id", -1);
                    object.put("name_code", "in");
                    object.put("name", ResourceUtility.getString("selectACountryTxt", "Select a Country"));
                    newArray.put(object);
                    for (int i = 0; i < array.length(); i++) {
                        newArray.put(array.getJSONObject(i));
                    }

                    CountryModel[] countryModels = new CountryModel[newArray.length()];
                    for (int i = 0; i < newArray.length(); i++) {
                        JSONObject obj = newArray.getJSONObject(i);
                        CountryModel c = countryModels[i] = new CountryModel();
                        // Missing fields fall back per entry: id -1, name_code "in", and a
                        // localized no-data text for the name, so an entry without an id carries
                        // the same id as the placeholder.
                        c.countryId = obj.has("id") ? obj.getInt("id") : -1;
                        c.name_code = obj.has("name_code") ? obj.getString("name_code") : "in";
                        c.countryName = obj.has("name") ? obj.getString("name") : ResourceUtility.getString("noDataTxt", "No data available");
                    }
                    // For example, two server countries give three models, with index 0 being the
                    // placeholder with id -1.
                    presenter.onCountryDropdownSuccess(countryModels);
                } catch (Exception e) {
                    e.printStackTrace();
                    presenter.onCountryDropdownFailure();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors here use CALL_TYPE_GET_COUNTRY, so the presenter can tell them apart from
                // the username calls.
                onVolleyError(error, ForgotUserNamePresenter.CALL_TYPE_FORGOT_USERNAME.CALL_TYPE_GET_COUNTRY);
            }
        }) {
            // Only this request overrides the content type, declaring form-urlencoded UTF-8; it
            // supplies no body parameters of its own.
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

}
