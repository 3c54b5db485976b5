/*
 * Makes the contact-form network calls for a presenter: it fetches gender options for a culture
 * code, supplies company custom fields, and creates or updates a contact through the shared Volley
 * queue. Each call reports success through its own presenter callback. Failures reach
 * presenter.onError tagged with a NETWORK_CALL_TYPE, so one presenter can tell the calls apart.
 * HTTP and connection failures pass through onVolleyError, which turns them into a message and a
 * numeric type code.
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.network.WFCVolleyRequest;
import com.renmetia.atun.presenter.ICreateContactPresenter;
import com.renmetia.atun.util.ResourceUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactDataModel {
    /**
     * Receives every callback; only onVolleyError checks it for null before calling.
     */
    private ICreateContactPresenter presenter;
    /**
     * Application context taken once at construction; only getGenderByCulture uses it, while the
     * create and update calls fetch it again.
     */
    private Context context;

    /**
     * Tags passed with onError so the presenter knows which request failed.
     */
    public enum NETWORK_CALL_TYPE {
        GET_GENDER_TYPE,
        GET_CUSTOM_FIELD,
        CREATE_CONTACT,
        UPDATE_CONTACT
    }

    public ContactDataModel(ICreateContactPresenter presenter) {
        this.presenter = presenter;
        this.context = WovoApplication.getInstance().getContext();
    }

    /**
     * Sends no Authorization header, and the culture code is appended to the path as given,
     * without URL encoding.
     */
    public void getGenderByCulture(String cultureCode) {
        RequestQueue queue = WFCVolleyRequest.getInstance(this.context).getRequestQueue();
        String url = "https://service.example/api/Account/GetGender/" + cultureCode;
        StringRequest genderRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                HashMap<String, String> dynamicFieldsList = new HashMap<>();
                try {
                    // Expects a flat object of string values: {"1":"Male","2":"Female"} becomes a
                    // map 1→Male, 2→Female. A non-string value fails the cast, and the catch
                    // reports it as onError type 0 tagged GET_GENDER_TYPE.
                    JSONObject obj = new JSONObject(response);
                    Iterator<?> keys = obj.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = (String) obj.get(key);
                        dynamicFieldsList.put(key, value);
                    }
                    presenter.onSuccessGender(dynamicFieldsList);
                } catch (Exception e) {
                    e.printStackTrace();
                    presenter.onError(ResourceUtility.getString("Error", "Error"), 0,NETWORK_CALL_TYPE.GET_GENDER_TYPE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, NETWORK_CALL_TYPE.GET_GENDER_TYPE);
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Gives the first attempt 30 seconds, with Volley's default retry count and backoff.
        genderRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(genderRequest);
    }

    public void getCustomFieldsForCompany(String companyId) {
        ArrayList<CompanyCustomFieldsModel> companyCustomFieldsModelArrayList = new ArrayList<>();
        presenter.onSuccessCustomFields(companyCustomFieldsModelArrayList);
    }

    /**
     * POSTs jsonBody as JSON and passes the server's JSON object straight to
     * onCreateContactSuccess. A success body that is not a JSON object fails parsing inside Volley
     * and reaches onVolleyError instead, where it gets type 0.
     */
    public void callCreateContact(final JSONObject jsonBody) {
        RequestQueue queue = WFCVolleyRequest.getInstance(WovoApplication.getInstance().getContext()).getRequestQueue();
        String url = "https://service.example/api/Account/CreateContact";
        JsonObjectRequest createContactRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // An exception thrown by the presenter here is only printed, so no
                            // onError follows for a create.
                            presenter.onCreateContactSuccess(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, NETWORK_CALL_TYPE.CREATE_CONTACT);
            }
        }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Gives the first attempt 120 seconds, four times the gender lookup's timeout.
        createContactRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(createContactRequest);
    }

    /**
     * Same request shape as callCreateContact but against the update endpoint; success is also
     * reported through onCreateContactSuccess.
     */
    public void callUpdateContactAPI(final JSONObject jsonBody) {
        RequestQueue queue = WFCVolleyRequest.getInstance(WovoApplication.getInstance().getContext()).getRequestQueue();
        String url = "https://service.example/api/Account/UpdateContact";
        JsonObjectRequest updateContact = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            presenter.onCreateContactSuccess(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Unlike the create call, a presenter exception on success becomes an
                            // onError with the generic message and type 1001.
                            presenter.onError(ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request."), 1001
                                    ,NETWORK_CALL_TYPE.UPDATE_CONTACT);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error,NETWORK_CALL_TYPE.UPDATE_CONTACT);
            }
        }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        updateContact.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(updateContact);
    }

    /**
     * Shared error mapper: 400 and 500 both become type 400 with the generic message, 401 becomes
     * an expired session, NoConnectionError type 1 and TimeoutError type 2. Anything else, such as
     * a parse error from a bad success body, gets type 0 and an empty message.
     */
    void onVolleyError(VolleyError error,NETWORK_CALL_TYPE callType) {
        int type = 0;
        String message = "";
        NetworkResponse response = error.networkResponse;
        if (response != null && (response.statusCode == 400 || response.statusCode == 500)) {
            message = ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");
            type = 400;
        } else if ((response != null && response.statusCode == 401)) {
            // If the 401 body is not JSON the message stays empty, yet type 401 is still reported.
            String jsonString = new String(response.data);
            JSONObject json = null;
            try {
                json = new JSONObject(jsonString);
                if (json.has("message")) {
                    message = ResourceUtility.getString("sessionExpired", "Session Expired");
                } else {
                    message = "Session expired";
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
        if (presenter != null)
            presenter.onError(message, type,callType);
    }
}
