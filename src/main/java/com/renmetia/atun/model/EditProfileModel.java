/*
 * Builds and queues authenticated Volley requests for the edit-profile screen: GET time zones, GET
 * languages, GET genders for a culture, and POST the profile update. Each request uses the shared
 * queue from WFCVolleyRequest, the headers from getAuthHeaders and the same retry policy. Good
 * answers are parsed into maps or LanguageModel arrays before reaching the presenter, while parse
 * failures go to a matching failure callback. Transport errors pass through onVolleyError with the
 * call type, so the presenter can tell which call failed. updateProfile sends whatever the setters
 * last stored, so they must be called first.
 */
package com.renmetia.atun.model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.network.WFCVolleyRequest;
import com.renmetia.atun.presenter.IEditProfilePresenter;
import com.renmetia.atun.presenter.SettingsPresenterImpl;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the edit-profile screen's calls: time zones, languages, genders and the profile update.
 * Results and failures go back to the presenter, failures tagged with the call type.
 */
public class EditProfileModel {
    /**
     * Receives every result and failure from the four calls.
     */
    private IEditProfilePresenter presenter;
    private Context context;

    // Set by the presenter before updateProfile; kept so a retry sends the same values.
    private String language;
    private String timeZone;
    private String dob;
    private String genderID;
    private String province;

    public EditProfileModel(IEditProfilePresenter presenter) {
        this.presenter = presenter;
        // The context is whatever WovoApplication holds at construction time, and it is used only
        // to reach the shared request queue.
        this.context = WovoApplication.getInstance().getContext();
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setGenderID(String genderID) {
        this.genderID = genderID;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * The answer is one flat JSON object of time zone key to display name, kept in the server's
     * order.
     */
    public void callTimeZoneAPI() {
        RequestQueue queue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        // A GET to Config.ATUN_API followed by Config.GET_TIME_ZONES.
        StringRequest timeZoneRequest = new StringRequest(Request.Method.GET, Config.ATUN_API + Config.GET_TIME_ZONES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Map<String, String> timeZones = new LinkedHashMap<>();
                try {
                    JSONObject obj = new JSONObject(response);
                    Iterator<String> keys = obj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // getString turns a non-string value into its text, so a number 5 is
                        // stored as "5".
                        timeZones.put(key, obj.getString(key));
                    }
                    presenter.onTimeZoneSuccess(timeZones);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body goes to onTimeZoneFailure, not to onError.
                    presenter.onTimeZoneFailure();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, SettingsPresenterImpl.SETTINGS_CALL_TYPE.CALL_TYPE_GET_TIMEZONES);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getAuthHeaders();
            }
        };
        // The first attempt waits 30000 ms. With Volley's default backoff multiplier of 1, a retry
        // waits 30000 + 30000 × 1 = 60000 ms.
        timeZoneRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(timeZoneRequest);
    }

    /**
     * The answer is a JSON array of {languageID, languageName, languageCode}, for example
     * {"languageID":1,"languageName":"English - United States","languageCode":"en-US"}.
     */
    public void callLanguagesAPI() {
        RequestQueue queue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        StringRequest languageRequest = new StringRequest(Request.Method.GET, Config.ATUN_API + Config.GET_CULTURE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    // The array is sized to the response, so index i matches entry i.
                    LanguageModel[] languages = new LanguageModel[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        languages[i] = new LanguageModel();
                        // A missing key or a non-numeric languageID in any entry throws, and the
                        // catch reports failure instead of a partial list.
                        languages[i].languageID = json.getInt("languageID");
                        languages[i].languageName = json.getString("languageName");
                        languages[i].languageCode = json.getString("languageCode");
                    }
                    presenter.onLanguagesSuccess(languages);
                } catch (JSONException e) {
                    e.printStackTrace();
                    presenter.onLanguagesFailure();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, SettingsPresenterImpl.SETTINGS_CALL_TYPE.CALL_TYPE_GET_CULTURE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getAuthHeaders();
            }
        };
        languageRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(languageRequest);
    }

    /**
     * The answer is one flat JSON object of gender id to name in the given culture, as on the
     * contact screen.
     */
    public void getGenderByCulture(String cultureCode) {
        RequestQueue queue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        // The culture code is appended to the end of the URL, after Config.GET_GENDER.
        StringRequest genderRequest = new StringRequest(Request.Method.GET, Config.ATUN_API + Config.GET_GENDER + cultureCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A HashMap does not keep the server's order of genders, unlike the LinkedHashMap
                // used for time zones.
                HashMap<String, String> genders = new HashMap<>();
                try {
                    JSONObject obj = new JSONObject(response);
                    Iterator<String> keys = obj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        genders.put(key, obj.getString(key));
                    }
                    presenter.onSuccessGender(genders);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure is reported through onError with code 0 and the localized
                    // "Error" text, tagged GET_GENDER_TYPE.
                    presenter.onError(ResourceUtility.getString("Error", "Error"), 0, SettingsPresenterImpl.SETTINGS_CALL_TYPE.GET_GENDER_TYPE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, SettingsPresenterImpl.SETTINGS_CALL_TYPE.GET_GENDER_TYPE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getAuthHeaders();
            }
        };
        genderRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(genderRequest);
    }

    /**
     * Sends the values set through the setters as a JSON body {cultureCode, dateTimeZone,
     * dateOfBirth, genderId, postalCode}. The answer, the updated user as JSON, is handed to the
     * presenter as it came.
     */
    public void updateProfile() {
        JSONObject jsonBody = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a field whose setter was never
            // called is left out of the body.
            jsonBody.put("cultureCode", language);
            jsonBody.put("dateTimeZone", timeZone);
            jsonBody.put("dateOfBirth", dob);
            jsonBody.put("genderId", genderID);
            jsonBody.put("postalCode", province);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is serialized once here, so setter calls after updateProfile do not change this
        // request.
        final String requestBody = jsonBody.toString();
        RequestQueue queue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        StringRequest updateRequest = new StringRequest(Request.Method.POST, Config.ATUN_API + Config.UPDATE_PROFILE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The presenter receives the raw response string; no parsing happens here.
                presenter.onProfileUpdateSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, SettingsPresenterImpl.SETTINGS_CALL_TYPE.CALL_TYPE_UPDATEPROFILE);
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // String.getBytes uses the platform charset, which is UTF-8 on Android and matches
                // the declared content type.
                return requestBody.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getAuthHeaders();
            }
        };
        updateRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(updateRequest);
    }

    /**
     * The token is read when the request is sent.
     */
    private Map<String, String> getAuthHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + Config.TOKEN);
        // Asks for a plain-text answer, because each listener parses the returned string itself.
        headers.put("accept", "text/plain");
        return headers;
    }

    /**
     * Same status-to-code mapping as the other models: 400, 401, 1 for no connection, 2 for a
     * timeout, else 0.
     */
    void onVolleyError(VolleyError error, SettingsPresenterImpl.SETTINGS_CALL_TYPE callType) {
        // The starting value of 401 is what the 401 branch relies on, since that branch sets only
        // the message.
        int errorCode = 401;
        String errorResponse = ResourceUtility.getString("Error", "Error");

        // networkResponse is null for connection failures and timeouts, so those cases fall
        // through to the instanceof checks.
        if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
            errorCode = 400;
            errorResponse = ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");

        } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
            // If the body is not JSON, the code stays 401 and the message stays the generic
            // "Error".
            String responseBody = new String(error.networkResponse.data);
            try {
                JSONObject data = new JSONObject(responseBody);
                // Only the presence of "message" matters: with it the localized session text is
                // used, without it a fixed English text. Its content is never read.
                if (data.has("message")) {
                    errorResponse = ResourceUtility.getString("sessionExpired", "Session Expired");
                } else {
                    errorResponse = "Session expired";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (error instanceof NoConnectionError) {
            // No connection and a timeout share the same text but differ in code, 1 versus 2, so
            // the presenter can tell them apart.
            errorCode = 1;
            errorResponse = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
        } else if (error instanceof TimeoutError) {
            errorCode = 2;
            errorResponse = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
        } else {
            // Any other case, for example a 500 status, gives code 0 with the "Error" text.
            errorCode = 0;
        }

        presenter.onError(errorResponse, errorCode, callType);
    }
}
