/*
 * Holds login credentials and token details, requests a token from the server, and registers the
 * device's push token, reporting login outcomes to an ILoginPresenter. checkUserValidity calls
 * checkLogin, which queues a form-encoded POST carrying grant_type, username and password. When
 * the response arrives, validateResponse copies the token fields into this object, the access
 * token goes into the shared Config.TOKEN, and the presenter receives onLoginResult. Failures pass
 * through onVolleyError, which maps them to a message and a numeric code. updateToken sends a
 * saved device token and optional coordinates with Config.TOKEN as bearer, recording the outcome
 * through DbUtil.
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
import com.renmetia.atun.database.DbUtil;
import com.renmetia.atun.network.WFCVolleyRequest;
import com.renmetia.atun.presenter.ILoginPresenter;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel {
    private ILoginPresenter iLoginPresenter;
    private String employeeID;
    private String password;
    /**
     * Set by validateResponse to the access token, or to the literal text "null" when the response
     * has none.
     */
    private String token;
    private String userCultureCodeKey;
    private String user_Name_from_Server;

    /**
     * These five fields are filled only by validateResponse, each falling back to the text "null"
     * when its key is absent.
     */
    private String token_type;
    private String expires_in;
    private String issued;
    private String expires;
    private String userName;


    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    /**
     * Returns the same field as getUser_Name_from_Server.
     */
    public String getBearer() {
        return user_Name_from_Server;
    }

    public String getUser_Name_from_Server() {
        return user_Name_from_Server;
    }

    public void setuser_Name_from_Server(String userName) {
        this.user_Name_from_Server = userName;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public String getIssued() {
        return issued;
    }

    public void setIssued(String issued) {
        this.issued = issued;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getUserCultureCodeKey() {
        return userCultureCodeKey;
    }

    public void setUserCultureCodeKey(String userCultureCodeKey) {
        this.userCultureCodeKey = userCultureCodeKey;
    }


    public LoginModel() {
    }

    /**
     * The only constructor that sets the presenter; the login and error callbacks call it.
     */
    public LoginModel(String employeeID, String password, ILoginPresenter iLoginPresenter) {
        this.employeeID = employeeID;
        this.password = password;
        this.iLoginPresenter = iLoginPresenter;
    }

    public String getEmployeeID() {
        return employeeID;
    }


    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Maps checkLogin's boolean to 1 or 0. The credentials actually sent are the ones stored by
     * the constructor, not these parameters.
     */
    public int checkUserValidity(String employeeID, String password) {
        if (checkLogin(WovoApplication.getInstance().getContext()))
            return 1; // valid user
        else {
            return 0;//invalid
        }
    }

    /**
     * Written by the login response listener: true only when validateResponse found a token.
     */
    boolean isValid;

    /**
     * Builds and queues the token request, then returns the current isValid field.
     */
    private boolean checkLogin(Context context) {
        final RequestQueue requestQueue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        String URL = "https://atunapi.azurewebsites.net/token";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String responseJSON = response.toString();
                        try {
                                if (validateResponse(responseJSON)) {
                                    isValid = true;

                                    // Config.TOKEN is set before onLoginResult, so any request
                                    // started from that callback already carries the new token. If
                                    // "cultureKey" is missing, the JSONException that follows
                                    // lands in the catch. The presenter then gets onError with
                                    // code 0, although Config.TOKEN has already been replaced.
                                    Config.TOKEN = new JSONObject(responseJSON).getString("access_token");
                                    String cultureKey = new JSONObject(responseJSON).getString("cultureKey");

                                    iLoginPresenter.onLoginResult(1, new JSONObject(responseJSON).getString("access_token"), cultureKey);

                                } else {
                                    isValid = false;
                                    // Reached when access_token is absent or reads "null"; the
                                    // presenter gets result 0 with "true" and an empty culture
                                    // key.
                                    iLoginPresenter.onLoginResult(0, "true", "");
                                }

                        } catch (JSONException e) {
                            isValid = false;
                            e.printStackTrace();
                            iLoginPresenter.onError(ResourceUtility.getString("Error", "Error"), 0);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onVolleyError(error);
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("grant_type", "password");
                params.put("username", employeeID);
                params.put("password", password);

                return params;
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
        return isValid;
    }

    /**
     * Copies each token field from the response, substituting the literal text "null" for any
     * missing key. Validity depends only on access_token, compared case-insensitively, so a token
     * reading "NULL" also counts as invalid.
     */
    private boolean validateResponse(String responseJSON) throws JSONException {
        JSONObject object = new JSONObject(responseJSON);
        token = (object.has("access_token")) ? object.getString("access_token") : "null";
        token_type = (object.has("token_type")) ? object.getString("token_type") : "null";
        expires_in = (object.has("expires_in")) ? object.getString("expires_in") : "null";
        userName = (object.has("userName")) ? object.getString("userName") : "null";
        issued = (object.has(".issued")) ? object.getString(".issued") : "null";
        expires = (object.has(".expires")) ? object.getString(".expires") : "null";

        return (!token.equalsIgnoreCase("null"));
    }

    /**
     * Maps a login failure to a message and code. A 400 uses the server's error description,
     * replaced by localized incorrect-login text when the error is invalid_grant. A 401 gets the
     * generic message if its body parses as JSON. No-connection gives 1, timeout gives 2, and
     * anything else gives 0 with an empty message.
     */
    void onVolleyError(VolleyError error) {
        int errorCode = 401;
        String errorMessage = "";
        if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
            errorCode = 400;
            String body = "";

            try {
                // Decoded as UTF-8, whereas the 401 branch uses the platform default charset.
                body = new String(error.networkResponse.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                JSONObject object = new JSONObject(body);
                // If error_description is missing, getString throws before "error" is checked, and
                // the message becomes the exception's text. A body of
                // {"error":"invalid_grant","error_description":"x"} ends with the localized
                // incorrect-login text.
                errorMessage = object.getString("error_description");
                String errorCondition=object.getString("error");
                if(errorCondition.equalsIgnoreCase("invalid_grant")) {
                    errorMessage=ResourceUtility.getString("incorrectLoginTxt","The username or password is incorrect");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                errorMessage = e.toString();
            }

        } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
            errorCode = 401;
            String body = "";
            //get body
            body = new String(error.networkResponse.data);
            try {
                JSONObject sessionErrorJson = new JSONObject(body);
                // The parsed JSON is not inspected; any JSON body yields the generic message, and
                // a non-JSON body leaves the message empty.
                errorMessage = ResourceUtility.getString("GenericErrorMsg","Sorry, an error occurred while processing your request.");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (error instanceof NoConnectionError) {
            errorCode = 1;
            errorMessage = ResourceUtility.getString("timeOutErrorTxt"," Connection TimeOut! Please check your internet connection.");
        } else if (error instanceof TimeoutError) {
            errorCode = 2;
            errorMessage =  ResourceUtility.getString("timeOutErrorTxt"," Connection TimeOut! Please check your internet connection.");
        } else {
            errorCode = 0;
        }
        iLoginPresenter.onError(errorMessage, errorCode);

    }

    /**
     * Registers the device token saved under the given channel, adding deviceType=2 and
     * coordinates when supplied. With channel "firebase", saved token T, longitude 2.5 and
     * latitude 1.5, the URL ends ?DeviceToken=T&deviceType=2&Longitude=2.5&Latitude=1.5.
     */
    public void updateToken(final String channel, final Float longitude, final Float latitude) {
        // Config.TOKEN is captured here when updateToken is called, not when Volley later asks for
        // the headers.
        String authorization = "Bearer " + Config.TOKEN;
        final DbUtil dbUtil = new DbUtil(WovoApplication.getInstance().getContext());
        final RequestQueue requestQueue = WFCVolleyRequest.getInstance(WovoApplication.getInstance().getContext()).getRequestQueue();
        String URL = "https://atunapi.azurewebsites.net/api/User/UpdateDeviceToken";
        if ("firebase".equals(channel))
            URL = "https://atunapi.azurewebsites.net/api/User/UpdateDeviceToken?DeviceToken=" + dbUtil.getSavedToken("firebase");
        else if ("baidu".equals(channel))
            URL = "https://atunapi.azurewebsites.net/api/User/UpdateDeviceToken?DeviceToken=" + dbUtil.getSavedToken("baidu");

        URL = URL + "&deviceType=2";

        // The coordinate pair is appended when at least one of the two is non-null.
        if (latitude != null || longitude != null) {
            URL = URL + "&Longitude=" + longitude + "&Latitude=" + latitude;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Marks this channel's token as updated; the finally closes the
                            // database whether or not the marking throws.
                            dbUtil.tokenUpdated(channel, true);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {

                            dbUtil.closeDB();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure records false under the "firebase" channel, then closes the
                        // database.
                        dbUtil.tokenUpdated("firebase", false);
                        dbUtil.closeDB();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", authorization);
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
}
