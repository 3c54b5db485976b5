/*
 * Collects a user's registration details through setters, then posts them once as a JSON body to
 * the account registration endpoint through the app's shared Volley queue. callRegistrationAPI
 * reads the fields when it is called, so every setter must run before it, and later setter calls
 * don't change a request already queued. A usable reply becomes a UserModel handed to the
 * presenter's setUserDataResponse. Any failure reaches the same presenter's onError as a message
 * plus a numeric code.
 */
package com.renmetia.atun.model;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.network.WFCVolleyRequest;
import com.renmetia.atun.presenter.IRegisterPresenter;
import com.renmetia.atun.util.ResourceUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationModel {

    /**
     * Receives every outcome of callRegistrationAPI; the constructor sets it.
     */
    IRegisterPresenter registerPresenter;
    /**
     * These values are copied into the request body; employeeID is optional and is sent only when
     * non-null.
     */
    String phoneNumber, password, deviceId, device_timeZOne, device_language, deviceType, deviceVersion, employeeID;
    private String userName;
    /**
     * Latitude and longitude are sent only as a pair: if either one is null, neither goes out.
     */
    private Float latitude;
    private Float longitude;
    /**
     * Sent in the request body under the key companyCode.
     */
    String companyID;

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public String getDevice_language() {
        return device_language;
    }

    public void setDevice_language(String device_language) {
        this.device_language = device_language;
    }

    public String getDevice_timeZOne() {
        return device_timeZOne;
    }

    public void setDevice_timeZOne(String device_timeZOne) {
        this.device_timeZOne = device_timeZOne;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getUserName() {
        return userName;
    }


    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }




    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public RegistrationModel(IRegisterPresenter presenter){

        this.registerPresenter = presenter;
    }

    /**
     * Builds the body from the current field values, then queues a POST. The result arrives later
     * on the Volley callbacks, not as a return value.
     */
    public void callRegistrationAPI(){

        final JSONObject registerObject = new JSONObject();
        try {
            registerObject.put("companyCode",companyID);
            // With no employee ID, the key is left out of the body entirely.
            if(employeeID!=null) {
                registerObject.put("companyEmployeeIDNum", employeeID);
            }
            registerObject.put("PhoneNumber",phoneNumber);
            registerObject.put("password",password);
            registerObject.put("cultureCode",device_language);
            registerObject.put("dateTimeZone", device_timeZOne);
            registerObject.put("deviceToken",deviceId);
            registerObject.put("deviceType",deviceType);
            registerObject.put("userName",userName);
            registerObject.put("deviceVersion",deviceVersion);
            // Both coordinates must be present; a latitude without a longitude, for instance, is
            // dropped rather than sent half-filled.
            if(latitude!=null && longitude!=null) {
                registerObject.put("longitude", getLongitude());
                registerObject.put("latitude", getLatitude());
            }

        } catch (JSONException e) {
            // A failing put is only printed; the request still goes out with the keys added before
            // it.
            e.printStackTrace();
        }


        final RequestQueue requestQueue = WFCVolleyRequest.getInstance(WovoApplication.getInstance().getContext()).getRequestQueue();
        JsonObjectRequest registerUserForAppRequest=new JsonObjectRequest(Request.Method.POST,
                "https://api.example/api/Account/RegisterUserForAppAccess", registerObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseObject) {
                try {
                    // If setUserData throws on a reply it can't read, the catch below reports code
                    // 1001 instead of passing on a user.
                    UserModel userModel = new UserModel();
                    userModel.setUserData(responseObject);
                    registerPresenter.setUserDataResponse(userModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 1001 marks a reply that arrived but could not be turned into a UserModel,
                    // which keeps it apart from the network codes set in onVolleyError.
                    registerPresenter.onError(ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request."), 1001);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error);
            }
        })
        {@Override
        protected VolleyError parseNetworkError(VolleyError volleyError) {
            return super.parseNetworkError(volleyError);
        }


            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Each attempt may take up to 120000 ms, four times the 30000 ms the other models use. The
        // retry count and backoff keep Volley's defaults.
        registerUserForAppRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(registerUserForAppRequest);
    }

    /**
     * Maps a Volley failure to a message and code for the presenter. The status is checked before
     * the error type: 400 or 500 gives code 400 with the generic message, and 401 keeps the
     * starting 401. A NoConnectionError gives 1, a TimeoutError gives 2, and anything else gives 0
     * with an empty message.
     */
    void onVolleyError(VolleyError error) {
        int errorCode = 401;
        String errorResponse = "";
        if (error.networkResponse != null && (error.networkResponse.statusCode == 400
                || error.networkResponse.statusCode == 500)) {
            errorCode = 400;
            errorResponse = ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");
        } else if(error.networkResponse != null && error.networkResponse.statusCode == 401){
            // The 401 body is decoded with the platform default charset. If it isn't valid JSON,
            // the exception is printed, the message stays empty and the code stays 401.
            String responseBody = new String(error.networkResponse.data);
            try {
                JSONObject data = new JSONObject(responseBody);
                // Only whether a message key exists matters; its value is never read.
                if (data.has("message")) {
                    errorResponse = ResourceUtility.getString("sessionExpired", "Session Expired");
                } else {
                    errorResponse = "Session expired";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (error instanceof NoConnectionError) {
            errorCode = 1;
            errorResponse = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
        } else if (error instanceof TimeoutError) {
            errorResponse = ResourceUtility.getString("timeOutErrorTxt", "Connection TimeOut! Please check your internet connection.");
            errorCode = 2;
        }else {
            errorCode = 0;
        }

        registerPresenter.onError(errorResponse, errorCode);
    }
}
