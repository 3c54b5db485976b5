/*
 * Fetches payslips and marks them as read through the shared Volley queue, putting a bearer header
 * built from Config.TOKEN on each request. The list and single fetches parse JSON into SalaryModel
 * objects and pass them to the IPayslipPresenter given to the constructor; the read call only logs
 * its reply. Errors from all three calls go through onVolleyError, which picks a message and a
 * code for the presenter. The post fields and their accessors only store values; no request method
 * reads them.
 */
package com.renmetia.atun.model;

import android.util.Log;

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
import com.renmetia.atun.presenter.IPayslipPresenter;
import com.renmetia.atun.presenter.PayslipPresenter;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayslipModel {
    /**
     * Holds the call type of the latest error; onVolleyError sets it and nothing else in this
     * class reads it.
     */
    private PayslipPresenter.PAYSLIP_CALL_TYPE payslip_call_type;
    private int companyPostId;
    private String postTitle;
    private String newsTime;
    private String imageBase64News;
    private String postContent;
    /**
     * Stays null with the no-argument constructor, so the request methods need the presenter
     * constructor.
     */
    private IPayslipPresenter payslipPresenter;

    public int getCompanyPostId() {
        return companyPostId;
    }

    public void setCompanyPostId(int companyPostId) {
        this.companyPostId = companyPostId;
    }

    /**
     * The news header accessors read and write postTitle; getContent and setContent map to
     * postContent.
     */
    public String getNewsHeader() {
        return postTitle;
    }

    public void setNewsHeader(String newsHeader) {
        this.postTitle = newsHeader;
    }

    public String getNewsTime() {
        return newsTime;
    }

    public void setNewsTime(String newsTime) {
        this.newsTime = newsTime;
    }

    public String getImageBase64News() {
        return imageBase64News;
    }

    public void setImageBase64News(String imageBase64News) {
        this.imageBase64News = imageBase64News;
    }

    public String getContent() {
        return postContent;
    }

    public void setContent(String content) {
        this.postContent = content;
    }

    public PayslipModel() {

    }

    public PayslipModel(IPayslipPresenter payslipPresenter) {
        this.payslipPresenter= payslipPresenter;
    }
    /**
     * GETs all payslips as a JSON array. Each element needs title, documentId, year, month,
     * shortURL and status; one bad or missing key drops the whole list and calls onPayslipFailure.
     */
    public void callPayslipAPI() {
        // The token is captured when the method runs, not when Volley later calls getHeaders.
        String tokenStr = "Bearer " + Config.TOKEN;

        RequestQueue requestQueue = WFCVolleyRequest.getInstance(WovoApplication.getInstance().getContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://api.company.example/api/Payslip/GetAllPayslip", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                String strResp = response.toString();
                ArrayList<SalaryModel> salaryModels = new ArrayList<>();
                try{
                    JSONArray json = new JSONArray(strResp);

                    for(int i = 0; i < json.length(); i++) {

                        SalaryModel model = new SalaryModel();

                        JSONObject jsonObject = json.getJSONObject(i);

                        model.setTitle(jsonObject.getString("title"));
                        model.setDocumentId(jsonObject.getInt("documentId"));
                        model.setYear(jsonObject.getInt("year"));
                        // month is read as a string and parsed with Integer.valueOf, so "03"
                        // becomes 3.
                        model.setMonth(Integer.valueOf(jsonObject.getString("month")));
                        model.setShortURL(jsonObject.getString("shortURL"));
                        model.setStatus(jsonObject.getString("status"));


                        salaryModels.add(model);
                    }

                    // Called once with the complete list; an empty array gives an empty list.
                    payslipPresenter.onPayslipSuccess(salaryModels);
                }
                catch (JSONException e){
                    e.printStackTrace();
                    payslipPresenter.onPayslipFailure();
                }


            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, PayslipPresenter.PAYSLIP_CALL_TYPE.PAYSLIP_CALL_TYPE_GET_PAYSLIP);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
              headers.put("Authorization", tokenStr);
              headers.put("accept", "text/plain");
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Tells the server that document doc was read. doc goes into both the path and a documentId
     * header, the reply is only logged, and errors reuse the GET_PAYSLIP call type.
     */
    public void callPayslipAReadPI(final String doc) {
        String tokenStr = "Bearer " + Config.TOKEN;

        RequestQueue requestQueue = WFCVolleyRequest.getInstance(WovoApplication.getInstance().getContext()).getRequestQueue();
        String url = "https://api.company.example/api/Payslip/"+ "PayslipRead/" + doc;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("result read", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, PayslipPresenter.PAYSLIP_CALL_TYPE.PAYSLIP_CALL_TYPE_GET_PAYSLIP);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
               headers.put("Authorization", tokenStr);
                headers.put("accept", "text/plain");
                headers.put("documentId", doc);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * GETs one payslip as a JSON object and delivers it to onSinglePayslipSuccess inside a
     * one-element list, the same type the full list uses.
     */
    public void getSinglePayslip(int payslipId) {

        String tokenStr = "Bearer " + Config.TOKEN;

        RequestQueue requestQueue = WFCVolleyRequest.getInstance(WovoApplication.getInstance().getContext()).getRequestQueue();


        String url =  "https://api.company.example/api/Payslip/GetSinglePayslip//"+payslipId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url , new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                String strResp = response.toString();
                ArrayList<SalaryModel> salaryModels = new ArrayList<>();
                try{
                    JSONObject json = new JSONObject(strResp);

                        SalaryModel model = new SalaryModel();
                        model.setTitle(json.getString("title"));
                        model.setDocumentId(json.getInt("documentId"));
                        // month is read as a string here too; year, unlike month, is read as an
                        // int.
                        model.setMonth(Integer.valueOf(json.getString("month")));
                        model.setYear(json.getInt("year"));
                        model.setShortURL(json.getString("shortURL"));
                        model.setStatus(json.getString("status"));

                        salaryModels.add(model);
                    payslipPresenter.onSinglePayslipSuccess(salaryModels);
                }
                catch (JSONException e){
                    e.printStackTrace();
                    payslipPresenter.onSinglePayslipError();
                }


            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, PayslipPresenter.PAYSLIP_CALL_TYPE.PAYSLIP_CALL_TYPE_GET_SINGLE);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", tokenStr);
                headers.put("accept", "text/plain");
                return headers;
            }
        };
        // Add the request to the RequestQueue.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }
    /**
     * Only 400 keeps its status code with the generic message. 401 keeps 401 with a
     * session-expired text, no connection gives 1 and a timeout gives 2. Anything else, including
     * 404 or 500, gives code 0 with an empty message.
     */
    void onVolleyError(VolleyError error, PayslipPresenter.PAYSLIP_CALL_TYPE type) {
        this.payslip_call_type = type;
        // An empty default means the final else, and a 401 whose body is not JSON, both report an
        // empty message.
        String error_msg = "";
        int code = 401;
        if(error.networkResponse!=null && error.networkResponse.statusCode== 400){
            error_msg=ResourceUtility.getString("GenericErrorMsg",("Sorry, an error occurred while processing your request."));
            code = error.networkResponse.statusCode;
        }
        else if(error.networkResponse!=null && error.networkResponse.statusCode==401){
            String body = "";
            body = new String(error.networkResponse.data);
            try {
                body = new JSONObject(body).has("message")?ResourceUtility.getString("sessionExpired","Session Expired"):"Session expired";
                error_msg = body;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(error instanceof NoConnectionError){
            error_msg=ResourceUtility.getString("timeOutErrorTxt"," Connection TimeOut! Please check your internet connection.");
            code = 1;
        }
        else if(error instanceof TimeoutError){
            error_msg=ResourceUtility.getString("timeOutErrorTxt","Connection TimeOut! Please check your internet connection.");
            code =2;
        }
        else {
            code = 0;
        }
        // Called without a null check, so payslipPresenter must be set.
        payslipPresenter.onError(error_msg, code, type);
    }
}
