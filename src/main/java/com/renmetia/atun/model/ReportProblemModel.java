/*
 * Sends a user's problem report, with an optional base64 attachment, as one authorised JSON POST
 * through the app's shared Volley queue. The setters fill the fields first; submitReportAPI reads
 * them when called and puts them into the body. The result reaches the presenter as
 * onReportSuccess, onReportFailure, or onError with a message and code.
 */
package com.renmetia.atun.model;

import com.android.volley.AuthFailureError;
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
import com.renmetia.atun.presenter.IReportProblemPresenter;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportProblemModel {

    /**
     * Receives every outcome of the request; it is fixed at construction.
     */
    private final IReportProblemPresenter presenter;
    /**
     * where is sent as the report subject and message as its body; setPhoneNumber fills phoneNo.
     */
    private String message, base64, fileMimeType, where, companyCode, phoneNo;

    public ReportProblemModel(IReportProblemPresenter presenter){
        this.presenter = presenter;
    }

    /**
     * Builds the JSON body from the current fields and queues the request. It returns at once, and
     * results come back only through the presenter.
     */
    public void submitReportAPI(){
        JSONObject submitReportData = new JSONObject();
        try {
            // The "mimeType" value is the one setFileMimeType stored.
            submitReportData.put("mimeType", getFileMimeType());
            // The attachment travels inline as a base64 string inside the JSON body, not as a
            // separate part.
            submitReportData.put("base64Attachment", getBase64());
            submitReportData.put("body", getMessage());
            submitReportData.put("subject", getWhere());
            submitReportData.put("phoneNumber",getPhoneNo());
            submitReportData.put("companyCode",getCompanyCode());
        } catch (JSONException e) {
            // A failing put is printed, and the report is still sent with the keys added so far.
            e.printStackTrace();
        }

        final RequestQueue requestQueue = WFCVolleyRequest.getInstance(WovoApplication.getInstance().getContext()).getRequestQueue();
        JsonObjectRequest submitReportRequest=new JsonObjectRequest(Request.Method.POST, "https://api.example/api/Support/ReportProblem", submitReportData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Any reply that parses as a JSON object counts as success; its content is
                    // never read.
                    presenter.onReportSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached only if onReportSuccess itself throws.
                    presenter.onReportFailure();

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
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Config.TOKEN);
                params.put("accept", "text/plain;v=1.0");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Allows 30000 ms per attempt, with Volley's default retry count and backoff.
        submitReportRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(submitReportRequest);
    }

    /**
     * Maps a failure to a message and code: 400 gives code 400 with the generic text, 401 keeps
     * 401, no connection gives 1, a timeout gives 2, and anything else gives 0. Unlike the
     * registration model, a 500 response is not checked separately; it ends in the last branch
     * with code 0 and an empty message.
     */
    private void onVolleyError(VolleyError error) {
        int errorCode = 401;
        String errorResponse = "";
        if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
            errorCode = 400;
            errorResponse = ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");
        } else if(error.networkResponse != null && error.networkResponse.statusCode == 401){
            // Decoded with the platform default charset; a body that isn't JSON is printed and
            // leaves the message empty with code 401.
            String responseBody = new String(error.networkResponse.data);
            try {
                JSONObject data = new JSONObject(responseBody);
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
            errorResponse = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
            errorCode = 2;
        }else {
            errorCode = 0;
        }

        presenter.onError(errorResponse, errorCode);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public void setFileMimeType(String fileMimeType) {
        this.fileMimeType = fileMimeType;
    }

    public void setWhere(String where) {
        this.where = where;
    }


    public String getMessage() {
        return message;
    }

    public String getBase64() {
        return base64;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getFileMimeType() {
        return fileMimeType;
    }

    public String getWhere() {
        return where;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    /**
     * Stores into phoneNo, the field that getPhoneNo returns and that submitReportAPI sends.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNo = phoneNumber;
    }
}
