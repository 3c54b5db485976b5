/*
 * Sends password and country-list requests through a shared Volley request queue and reports each
 * outcome to a presenter callback. The constructors fill the fields that a later call reads into
 * its URL or JSON body, so the matching constructor or setters must run before that call. The
 * change-password call reports to a ChangePasswordPresenterImpl, and the other calls report to an
 * IPasswordChangePresenter. Every request gets a 30-second timeout with one retry. Every Volley
 * error goes through onVolleyError, which turns it into a message and a code and forwards them
 * with the call type.
 */
package com.renmetia.atun.model;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.network.WFCVolleyRequest;
import com.renmetia.atun.presenter.ChangePasswordPresenterImpl;
import com.renmetia.atun.presenter.IChangePasswordPresenter;
import com.renmetia.atun.presenter.IPasswordChangePresenter;
import com.renmetia.atun.presenter.PasswordChangePresenterImpl;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordChangeModel {
    private String employeeID;
    private String companyCode;
    private String phoneNoSTr;
    private String newPassword;
    private String token;
    private String oldPassword;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    private IPasswordChangePresenter presenter;
    private IChangePasswordPresenter changePasswordPresenter;
    /**
     * Application context from WovoApplication, set by every constructor and used by most calls to
     * reach the shared request queue.
     */
    Context context;

    /**
     * Prepares callForgotPasswordValidateAPI, whose path is built from companyCode, phoneNoSTr and
     * employeeID.
     */
    public PasswordChangeModel(IPasswordChangePresenter presenter ,String employeeID ,String companyCode, String phoneNoSTr, boolean value){
        this.presenter = presenter;
        this.employeeID = employeeID;
        this.companyCode = companyCode;
        this.phoneNoSTr = phoneNoSTr;
        this.context = WovoApplication.getInstance().getContext();

    }

    /**
     * Prepares callUpdatePasswordSubmissionAPI; companyCode stays null with this constructor.
     */
    public PasswordChangeModel(IPasswordChangePresenter presenter ,String employeeID,String phoneNoSTr,String newPassword){
        this.presenter = presenter;
        this.employeeID = employeeID;
        this.phoneNoSTr = phoneNoSTr;
        this.newPassword = newPassword;
        this.context = WovoApplication.getInstance().getContext();

    }

    /**
     * The only constructor that sets changePasswordPresenter; presenter stays null, so
     * onVolleyError reports only to this presenter. oldPassword and newPassword must be set
     * through the setters before callChangePasswordSubmissionAPI runs.
     */
    public PasswordChangeModel(ChangePasswordPresenterImpl changePasswordPresenter) {
        this.changePasswordPresenter = changePasswordPresenter;
        this.context = WovoApplication.getInstance().getContext();
    }

    /**
     * phoneNoSTr and newPassword stay null here; call setNewPassword before
     * callNewPasswordSubmissionAPI, which sends employeeID and companyCode in its JSON body.
     */
    public PasswordChangeModel(IPasswordChangePresenter presenter, String employeeID, String companyCode) {
        this.presenter = presenter;
        this.employeeID = employeeID;
        this.companyCode = companyCode;
        this.context = WovoApplication.getInstance().getContext();
    }


    /**
     * GET lookup of a user by company, phone and employee ID.
     */
    public void callForgotPasswordValidateAPI(){
        RequestQueue rq = WFCVolleyRequest.getInstance(context).getRequestQueue();
        // The values are appended to the path as they are, in this order: company ABC, phone 555
        // and employee 7 give ValidateUserWithPhone/ABC/555/7.
        String url = "https://api.company.example/api/Account/" + "ValidateUserWithPhone/" + companyCode+"/"
                +phoneNoSTr+"/"+employeeID;
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // A null body, or the literal text "null" in any case, means no matching user and
                // is reported as a failure without parsing.
                if (response == null) {
                    presenter.onFailure(ResourceUtility.getString("Error", "Error"));
                } else {
                    if( response.equalsIgnoreCase("null")) {
                        presenter.onFailure(ResourceUtility.getString("Error", "Error"));
                    }
                    else {
                        String strResp = response.toString();

                        UserModel user = new UserModel();

                        try {
                            // The body must be a JSON object for UserModel; malformed JSON gives
                            // the same generic "Error" failure.
                            user.setUserData(new JSONObject(strResp));
                            presenter.onSuccess(user);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            presenter.onFailure(ResourceUtility.getString("Error", "Error"));

                        }
                    }
                }
            }

        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // The error is tagged CALL_TYPE_VALIDATE_USER so the presenter can tell which step
                // failed.
                onVolleyError(error, PasswordChangePresenterImpl.CALL_TYPE_PASSWORD_CHANGE.CALL_TYPE_VALIDATE_USER);

            }
        }) {
        };
        // The first try waits 30000 ms. With one retry and backoff multiplier 1.0, the retry waits
        // 30000 + 30000 × 1.0 = 60000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        rq.add(strReq);
    }

    /**
     * POST with the new password URL-encoded into the path, followed by employeeID and phoneNoSTr
     * as they are; getBody is not overridden, so no JSON body is sent.
     */
    public void callUpdatePasswordSubmissionAPI(){
        RequestQueue rq;
        JSONObject jsonBody = new JSONObject();

        rq = WFCVolleyRequest.getInstance(context).getRequestQueue();
        String url = "https://api.company.example/api/Account/"+"UpdatePasswordByUserName/" +Uri.encode(newPassword)+"/"
                +employeeID+"/"+phoneNoSTr;
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                String strResp = response.toString();

                // Two reply shapes count. Plain "true" in any case is success. A JSON object with
                // responseStatus "true" means success and "false" means failure; any other
                // responseStatus value calls neither callback. Any other text is a failure that
                // carries the raw reply.
                if (strResp.equalsIgnoreCase("true")) {
                    presenter.onSuccessNewPassword();
                } else if(strResp.contains("responseStatus")){
                    try{
                        JSONObject json = new JSONObject(strResp);
                        String otpStatus = json.getString("responseStatus");
                        if (otpStatus.equalsIgnoreCase("true")) {
                            presenter.onSuccessNewPassword();

                        }
                        else if(otpStatus.equalsIgnoreCase("false"))
                            presenter.onFailureNewPassWord(strResp);

                    }
                    catch (JSONException e) {
                        // A body that mentions responseStatus but is not valid JSON is also
                        // reported as a failure with the raw text.
                        presenter.onFailureNewPassWord(strResp);
                        e.printStackTrace();
                    }
                }
                else {
                    presenter.onFailureNewPassWord(strResp);
                }

            }

        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Shares the SUBMIT_NEW_PASSWORD call type with callNewPasswordSubmissionAPI.
                onVolleyError(error, PasswordChangePresenterImpl.CALL_TYPE_PASSWORD_CHANGE.CALL_TYPE_SUBMIT_NEW_PASSWORD);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        rq.add(strReq);

    }

    /**
     * Sends newPassword, employeeId and compCode as a JSON body. Only a plain "true" reply, in any
     * case, is success; any other text goes to onFailureNewPassWord.
     */
    public void callNewPasswordSubmissionAPI(){
        RequestQueue rq;
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("newPassword",newPassword);
            jsonBody.put("employeeId",employeeID);
            jsonBody.put("compCode",companyCode);


        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Serialized once; it is final so the anonymous request can return it from getBody.
        final String requestBody = jsonBody.toString();

        rq = WFCVolleyRequest.getInstance(context).getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.company.example/api/Account/"+"UpdatePassword", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                String strResp = response.toString();

                if (strResp.equalsIgnoreCase("true")) {
                    presenter.onSuccessNewPassword();
                } else {
                    presenter.onFailureNewPassWord(strResp);
                }
            }

        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                onVolleyError(error, PasswordChangePresenterImpl.CALL_TYPE_PASSWORD_CHANGE.CALL_TYPE_SUBMIT_NEW_PASSWORD);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The bytes come from String.getBytes(), which uses the platform default
                    // charset.
                    return requestBody == null ? null : requestBody.getBytes();
                } catch (Exception uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of the request body using %s", "utf-8");
                    return null;
                }
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        rq.add(strReq);
    }

    /**
     * Authenticated change of oldPassword to newPassword, reported to changePasswordPresenter.
     */
    public void callChangePasswordSubmissionAPI(){

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("oldPassword",oldPassword);
            jsonBody.put("newPassword",newPassword);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        final String requestBody = jsonBody.toString();
        RequestQueue requestQueue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.company.example/api/User/"+"ChangePassword", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                String strResp = response.toString();
                try {
                    JSONObject json = new JSONObject(strResp);
                    // Success is a responseStatus key whose value is JSON null; a non-null value
                    // is the error text. {"responseStatus":null} calls passwordChangeSuccess, and
                    // {"responseStatus":"Wrong password"} calls passwordChangeError("Wrong
                    // password"). A reply without the key calls neither.
                    if (json.has("responseStatus")) {
                        if (json.isNull("responseStatus")) {
                            changePasswordPresenter.passwordChangeSuccess();
                        } else {
                            String status = json.getString("responseStatus");
                            changePasswordPresenter.passwordChangeError(status);
                        }
                    }
                } catch (JSONException ex){
                    ex.printStackTrace();
                    // A reply that is not a JSON object is reported with the generic "Error" text.
                    changePasswordPresenter.passwordChangeError(ResourceUtility.getString("Error","Error"));
                }

            }

        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                onVolleyError(error, PasswordChangePresenterImpl.CALL_TYPE_PASSWORD_CHANGE.CALL_TYPE_SUBMIT_CHANGE_PASSWORD);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes();
                } catch (Exception uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of the request body using %s", "utf-8");
                    return null;
                }
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Config.TOKEN is read when Volley asks for headers, so the token current at send
                // time is used.
                headers.put("Authorization", "Bearer " + Config.TOKEN);
                headers.put("accept", "text/plain");
                return headers;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000 , 1, 1.0f));
        requestQueue.add(strReq);

    }

    /**
     * Turns a Volley error into a message and a code. HTTP 400, 404 and 500 keep their status code
     * and get the generic message. HTTP 401 keeps the initial 401. NoConnectionError gives 1,
     * TimeoutError gives 2, and anything else gives 0 with the plain "Error" text.
     */
    public void onVolleyError(VolleyError error, PasswordChangePresenterImpl.CALL_TYPE_PASSWORD_CHANGE type) {
        String error_msg = ResourceUtility.getString("Error", "Error");
        // Only the 401 branch keeps this default, because it never assigns code.
        int code = 401;
        if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
            error_msg = ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");
            code = error.networkResponse.statusCode;
        } else if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
            error_msg = ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");
            code = error.networkResponse.statusCode;
        } else if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
            error_msg = ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");
            code = error.networkResponse.statusCode;
        } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
            String body = "";
            // Decoded with the platform default charset, and parsed only to check whether a
            // "message" key is present.
            body = new String(error.networkResponse.data);
            try {
                // With "message" the text is the localized sessionExpired string; without it the
                // text is the fixed "Session expired". A body that is not JSON leaves the generic
                // "Error" message.
                body = new JSONObject(body).has("message")?ResourceUtility.getString("sessionExpired", "Session Expired"):"Session expired";
                error_msg = body;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (error instanceof NoConnectionError) {
            error_msg = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
            code = 1;
        } else if (error instanceof TimeoutError) {
            error_msg = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
            code = 2;
        } else {
            code = 0;
        }
        // Each constructor sets at most one presenter, so the null checks let either flow share
        // this handler.
        if(presenter!=null)
            presenter.onError(error_msg, code, type);
        if(changePasswordPresenter!=null)
            changePasswordPresenter.onError(error_msg, code, type);

    }
    //get countries
    public void getCountries() {
        // Fetches the country list without auth headers and puts a placeholder entry first (id -1,
        // name_code "in", localized "Select a Country") so the dropdown starts with a prompt. A
        // server array of 3 entries gives 4 models.
        RequestQueue requestQueue = WFCVolleyRequest.getInstance(WovoApplication.getInstance().getContext()).getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.GET, "https://api.company.example/api/Account/GetCompanyDropdownvalues", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                String strResp = response.toString();
                try {
                    JSONArray array = new JSONArray(strResp);
                    JSONArray updatedJsonArray = new JSONArray();
                    //add the default value to the top of the list
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", -1);
                    jsonObject.put("name_code", "in");
                    jsonObject.put("name", ResourceUtility.getString("selectACountryTxt", "Select a Country"));
                    updatedJsonArray.put(jsonObject);

                    for (int i = 0; i < array.length(); i++) {
                        updatedJsonArray.put(array.getJSONObject(i));
                    }

                    // Sized from the merged array, so index 0 is always the placeholder.
                    CountryModel[] countryModels = new CountryModel[updatedJsonArray.length()];

                    for (int i = 0; i < updatedJsonArray.length(); i++) {
                        JSONObject jObj = updatedJsonArray.getJSONObject(i);

                        countryModels[i] = new CountryModel();
                        // A missing id becomes -1 and a missing name_code becomes "in", the same
                        // as the placeholder; a missing name becomes the noDataTxt text.
                        countryModels[i].countryId = jObj.has("id")? jObj.getInt("id"):-1;
                        countryModels[i].name_code = jObj.has("name_code")? jObj.getString("name_code"):"in";
                        countryModels[i].countryName = jObj.has("name")? jObj.getString("name"): ResourceUtility.getString("noDataTxt","No data available");
                    }


                    presenter.onCountryDropdownSuccess(countryModels);
                } catch (Exception ex) {
                    // Catches any exception, including a body that is not a JSON array, and
                    // reports onCountryDropdownFailure.
                    ex.printStackTrace();
                    presenter.onCountryDropdownFailure();
                }


            }

        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Country errors also go to the IPasswordChangePresenter, tagged
                // CALL_TYPE_GET_COUNTRY.
                onVolleyError(error, PasswordChangePresenterImpl.CALL_TYPE_PASSWORD_CHANGE.CALL_TYPE_GET_COUNTRY);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(strReq);
    }

}
