/*
 * Turns company codes into backend calls and parses the results into data objects: the company
 * record, the current user, the company settings, the country dropdown and the encryption keys.
 * Each call method builds a Volley GET StringRequest with a bearer header, queues it on the shared
 * WFCVolleyRequest queue, parses the JSON reply and reports through one of two presenter
 * interfaces. The same class also holds the parsed company record and can be parcelled, so one
 * instance acts as the client and fresh instances carry results. Every network failure goes
 * through onVolleyError, which maps it to a message and numeric type for whichever presenter is
 * set.
 */
package com.renmetia.atun.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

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
import com.renmetia.atun.presenter.IRegisterPresenter;
import com.renmetia.atun.presenter.IWelcomePresenter;
import com.renmetia.atun.presenter.WelcomePresenterImpl;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the twelve company data fields are parcelled; context, presenters, companyCode and
 * authorization are left out, so a copy rebuilt from a Parcel has them null and cannot start
 * requests.
 */
public class CompanyModel implements Parcelable, Serializable {
    private String id;
    private String name;
    private String eapTypeId;
    private String parentCompanyId;
    private String eapCompanyId;
    private String syncDate;
    private String cleanName;
    private String mailingCountry;
    private String accountManager;
    private String mailingCountryId;
    private String module;
    /**
     * Holds the code from the most recent callCompanySettingsAPI or callGetCompanyAPI call; it is
     * overwritten before the URL is built, so concurrent calls share it.
     */
    private String companyCode;
    private String logoInBase64;
    private String accept;
    /**
     * Full header value, fixed at construction as "Bearer " plus Config.TOKEN, so a token changed
     * later is not seen by an existing instance.
     */
    private String authorization;

    /**
     * Application context used only to obtain the shared request queue; only the two presenter
     * constructors set it.
     */
    private Context context;

    /**
     * Receives results of callGetCompanyAPI, getUserDetails and getEncryptKeys; set only by the
     * welcome constructor.
     */
    private IWelcomePresenter presenter;

    /**
     * Receives results of callCompanySettingsAPI and callCountryValues; set only by the register
     * constructor, so each instance serves one flow.
     */
    private IRegisterPresenter iRegisterPresenter;


    public String getLogoInBase64() {
        return logoInBase64;
    }

    public void setLogoInBase64(String logoInBase64) {
        this.logoInBase64 = logoInBase64;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEapTypeId() {
        return eapTypeId;
    }

    public void setEapTypeId(String eapTypeId) {
        this.eapTypeId = eapTypeId;
    }

    public String getParentCompanyId() {
        return parentCompanyId;
    }

    public void setParentCompanyId(String parentCompanyId) {
        this.parentCompanyId = parentCompanyId;
    }

    public String getEapCompanyId() {
        return eapCompanyId;
    }

    public void setEapCompanyId(String eapCompanyId) {
        this.eapCompanyId = eapCompanyId;
    }

    public String getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(String syncDate) {
        this.syncDate = syncDate;
    }

    public String getCleanName() {
        return cleanName;
    }

    public void setCleanName(String cleanName) {
        this.cleanName = cleanName;
    }

    public String getMailingCountry() {
        return mailingCountry;
    }

    public void setMailingCountry(String mailingCountry) {
        this.mailingCountry = mailingCountry;
    }

    public String getAccountManager() {
        return accountManager;
    }

    public void setAccountManager(String accountManager) {
        this.accountManager = accountManager;
    }

    public String getMailingCountryId() {
        return mailingCountryId;
    }

    public void setMailingCountryId(String mailingCountryId) {
        this.mailingCountryId = mailingCountryId;
    }

    /**
     * Plain data instance, used for parsed results; it has no context or header, so it is not
     * meant for the call methods.
     */
    public CompanyModel() {

    }

    public CompanyModel(IWelcomePresenter presenter) {
        this.presenter = presenter;
        this.authorization = "Bearer " + Config.TOKEN;
        this.context = WovoApplication.getInstance().getContext();
    }

    public CompanyModel(IRegisterPresenter registerPresenter) {
        this.iRegisterPresenter = registerPresenter;
        this.authorization = "Bearer " + Config.TOKEN;
        this.context = WovoApplication.getInstance().getContext();
    }

    /**
     * Rebuilds instances through the Parcel constructor, which reads fields in the order
     * writeToParcel wrote them.
     */
    public static final Creator CREATOR = new Creator() {
        public CompanyModel createFromParcel(Parcel in) {
            return new CompanyModel(in);
        }
        public CompanyModel[] newArray(int size) {
            return new CompanyModel[size];
        }
    };


    /**
     * Looks up settings for a company code and reports to iRegisterPresenter, so the instance must
     * come from the register constructor.
     */
    public void callCompanySettingsAPI(String code) {
        this.companyCode = code;
        RequestQueue queue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        String url = "https://backend.example/api/Account/GetCompanySetting/" + companyCode;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String resultValue = response.toString();
                CompanySettingsModel model = new CompanySettingsModel();
                try {
                    JSONObject responseJSONObject = new JSONObject(resultValue);

                    // The status check ignores case, so "invalidcompany" also counts; it is
                    // reported with code 200 because the HTTP call itself succeeded.
                    if (responseJSONObject.has("responseStatus") && responseJSONObject.getString("responseStatus").equalsIgnoreCase("InvalidCompany")) {
                        iRegisterPresenter.onCompanySettingsFailure("InvalidCompany", 200);
                    } else {
                        // Missing keys fall back to 0 and false, so {"companyId":12} gives
                        // companyId 12 with all three flags false.
                        model.setCompanyId((responseJSONObject.has("companyId")) ? responseJSONObject.getInt("companyId") : 0);
                        model.setAllowUnRegisterUser((responseJSONObject.has("allowUnRegisterUser")) ? responseJSONObject.getBoolean("allowUnRegisterUser") : false);
                        model.setAllowOTP((responseJSONObject.has("allowOTP")) ? responseJSONObject.getBoolean("allowOTP") : false);
                        model.setAllowContact((responseJSONObject.has("allowContact")) ? responseJSONObject.getBoolean("allowContact") : false);
                        iRegisterPresenter.onCompanySettingsSuccess(model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Code 0 marks a reply that was not valid JSON, separate from the HTTP-based
                    // codes chosen in onVolleyError.
                    iRegisterPresenter.onCompanySettingsFailure(ResourceUtility.getString("Error", "Error"), 0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Passes no call type, since the register presenter's failure callback takes none.
                onVolleyError(error, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", authorization);
                params.put("accept", "text/plain");
                return params;
            }
        };
        // A 30-second timeout with one retry; with the library's default multiplier of 1 the
        // retry's timeout grows to 60 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Fetches the full company record for a code and hands a fresh CompanyModel to the welcome
     * presenter.
     */
    public void callGetCompanyAPI(String code) {
        this.companyCode = code;
        RequestQueue queue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        String url = "https://backend.example/api/Company/GetCompany/" + companyCode;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String resultValue = response.toString();
                CompanyModel model = new CompanyModel();
                try {
                    JSONObject responseJSONObject = new JSONObject(resultValue);
                    // Every field goes through getString, so any missing key throws and the whole
                    // reply is reported as onFailure; numeric values come back as their text, such
                    // as 12 as "12".
                    model.setId(responseJSONObject.getString("id"));
                    model.setEapTypeId(responseJSONObject.getString("eapTypeId"));
                    model.setParentCompanyId(responseJSONObject.getString("parentCompanyId"));
                    model.setEapCompanyId(responseJSONObject.getString("eapCompanyId"));
                    model.setSyncDate(responseJSONObject.getString("syncDate"));
                    model.setLogoInBase64(responseJSONObject.getString("logoInBase64"));
                    model.setCleanName(responseJSONObject.getString("cleanName"));
                    model.setMailingCountry(responseJSONObject.getString("mailingCountry"));
                    model.setMailingCountryId(responseJSONObject.getString("mailingCountryId"));
                    model.setAccountManager(responseJSONObject.getString("accountManager"));
                    model.setName(responseJSONObject.getString("name"));
                    // The JSON key is "modules" while the field is module.
                    model.setModule(responseJSONObject.getString("modules"));
                    presenter.onSuccess(model);
                } catch (JSONException e) {
                    e.printStackTrace();
                    presenter.onFailure();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, WelcomePresenterImpl.CALL_TYPE.CALL_TYPE_GET_COMPANY);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", authorization);
                params.put("accept", "text/plain");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringArray(new String[]{
                id,
                name,
                eapTypeId,
                parentCompanyId,
                eapCompanyId,
                syncDate,
                cleanName,
                mailingCountry,
                accountManager,
                mailingCountryId,
                module.toString(),
                logoInBase64
        });
    }

    /**
     * The array must have exactly the written length of 12, since readStringArray rejects a length
     * that differs.
     */
    public CompanyModel(Parcel parcel) {
        String[] data = new String[12];

        parcel.readStringArray(data);
        this.id = data[0];
        this.name = data[1];
        this.eapTypeId = data[2];
        this.parentCompanyId = data[3];
        this.eapCompanyId = data[4];
        this.syncDate = data[5];
        this.cleanName = data[6];
        this.mailingCountry = data[7];
        this.accountManager = data[8];
        this.mailingCountryId = data[9];
        this.module = data[10];
        this.logoInBase64 = data[11];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fetches the signed-in user's profile and company code and hands a UserModel to the welcome
     * presenter.
     */
    public void getUserDetails() {
        RequestQueue queue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        String url = "https://backend.example/api/User/GetUser";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String resultValue = response.toString();
                UserModel model = new UserModel();
                try {
                    JSONObject responseJSONObject = new JSONObject(resultValue);
                    // The id and cultureCodeId are read as numbers and stored as text, so 42
                    // becomes "42".
                    model.setUserID(String.valueOf(responseJSONObject.getInt("id")));
                    model.setFullName(responseJSONObject.getString("fullName"));
                    model.setFirstName(responseJSONObject.getString("firstName"));
                    model.setLastName(responseJSONObject.getString("lastName"));
                    // The userName value fills both the employee ID and the user name.
                    model.setEmployeeID(responseJSONObject.getString("userName"));
                    model.setUserName(responseJSONObject.getString("userName"));
                    model.setDateTimeZone(responseJSONObject.getString("dateTimeZone"));
                    model.setPhoneNo(responseJSONObject.getString("phoneNumber"));
                    model.setCompanyEmployeeIDNum(responseJSONObject.getString("companyEmployeeIDNum"));
                    model.setCultureCodeName(responseJSONObject.getString("cultureCodeName"));
                    model.setCultureCodeID(String.valueOf(responseJSONObject.getInt("cultureCodeId")));
                    model.setDeviceToken(responseJSONObject.getString("deviceToken"));
                    model.setLanguageSpecificDateFormat(responseJSONObject.getString("languageSpecificDateFormat"));
                    model.setLanguageSpecificTimeFormat(responseJSONObject.getString("languageSpecificTimeFormat"));

                    // dob, gender and postalCode are optional; when absent the model keeps
                    // whatever UserModel defaults to.
                    if(responseJSONObject.has("dob")){
                        model.setDob(responseJSONObject.getString("dob"));
                    }
                    if(responseJSONObject.has("gender")){
                        model.setGender(responseJSONObject.getString("gender"));
                    }
                    if(responseJSONObject.has("postalCode")){
                        model.setPostalCode(responseJSONObject.getString("postalCode"));
                    }

                    // Only the first company settings entry is used; an empty array makes
                    // getJSONObject throw, which ends in onFailure.
                    JSONArray companySettings = responseJSONObject.getJSONArray("companySettings");
                    JSONObject companyObj = companySettings.getJSONObject(0);
                    model.setCompanyCode(companyObj.getString("code"));

                    presenter.onUserSuccess(model);

                } catch (JSONException e) {
                    e.printStackTrace();
                    presenter.onFailure();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, WelcomePresenterImpl.CALL_TYPE.CALL_TYPE_GET_USER);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", authorization);
                params.put("accept", "text/plain");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Classifies a failed request by status code first and exception type second, so a 401 reply
     * is treated as an expired session before any connection checks; the result goes to both
     * presenters if both are non-null.
     */
    void onVolleyError(VolleyError error, WelcomePresenterImpl.CALL_TYPE type) {
        String errorMessage = "";
        // Stays 401 only in the 401 branch; every other branch sets its own type.
        int errType = 401;
        NetworkResponse response = error.networkResponse;
        if (response != null && response.statusCode == 400) {
            errorMessage = ResourceUtility.getString("GenericErrorMsg","Sorry, an error occurred while processing your request.");
            errType = 400;
        } else if (response != null && response.statusCode == 401) {
            // The 401 body is read as JSON only to see whether it has a "message" key; either way
            // the text is about the session.
            String str = new String(response.data);
            JSONObject obj = null;
            try {
                obj = new JSONObject(str);
                if (obj.has("message")) {
                    errorMessage = ResourceUtility.getString("sessionExpired","Session Expired");
                } else {
                    errorMessage = "Session expired";
                }
            } catch (JSONException e) {
                // A non-JSON 401 body leaves the message empty while the type stays 401.
                e.printStackTrace();
            }
        } else if (error instanceof NoConnectionError) {
            // No connection gives type 1 and a timeout gives type 2, sharing one message so the
            // caller tells them apart by type.
            errorMessage = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
            errType = 1;
        } else if (error instanceof TimeoutError) {
            errorMessage = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
            errType = 2;
        } else {
            // Anything else, such as a 500 reply, gives type 0 with an empty message.
            errType = 0;
        }
        if(presenter != null){
            presenter.onError(errorMessage, errType,type);
        }
        if(iRegisterPresenter != null){
            iRegisterPresenter.onCompanySettingsFailure(errorMessage, errType);
        }

    }

    /**
     * Loads the country list for the register dropdown and reports to iRegisterPresenter.
     */
    public void callCountryValues() {
        // Takes the context from the application directly rather than from the field.
        RequestQueue queue = WFCVolleyRequest.getInstance(WovoApplication.getInstance().getContext()).getRequestQueue();
        String url = "https://backend.example/api/Account/GetCompanyDropdownvalues";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String resultValue = response.toString();
                try {
                    JSONArray jsonArray = new JSONArray(resultValue);
                    JSONArray updatedJsonArray = new JSONArray();
                    // A placeholder entry with id -1 goes first, so three countries from the
                    // server yield four models with the prompt at index 0.
                    JSONObject obj = new JSONObject();
                    obj.put("id",-1);
                    obj.put("name_code","in");
                    obj.put("name", ResourceUtility.getString("selectACountryTxt","Select a Country"));
                    updatedJsonArray.put(obj);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        updatedJsonArray.put(jsonArray.getJSONObject(i));
                    }
                    CountryModel[] countryModels = new CountryModel[updatedJsonArray.length()];


                    for (int i = 0; i < updatedJsonArray.length(); i++) {
                        JSONObject countryObj = updatedJsonArray.getJSONObject(i);
                        countryModels[i] = new CountryModel();
                        // Missing keys fall back to id -1, code "in" and a localized no-data name.
                        countryModels[i].countryId = countryObj.has("id") ? countryObj.getInt("id") : -1;
                        countryModels[i].name_code = countryObj.has("name_code") ? countryObj.getString("name_code") : "in";
                        countryModels[i].countryName = countryObj.has("name") ? countryObj.getString("name") : ResourceUtility.getString("noDataTxt", "No data available");
                    }
                    iRegisterPresenter.onCountryDropdownSuccess(countryModels);
                } catch (Exception e) {
                    e.printStackTrace();
                    iRegisterPresenter.onCountryDropdownFailure();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, WelcomePresenterImpl.CALL_TYPE.CALL_TYPE_GET_COUNTRY);
            }
        }) {
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Fetches the key payload and passes the parsed JSONObject unchanged to the welcome presenter.
     */
    public void getEncryptKeys() {
        RequestQueue queue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        String url = "https://backend.example/api/User/GetEncryptKeys";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    presenter.onEncryptKeySuccess(res);
                } catch (Exception e) {
                    e.printStackTrace();
                    presenter.onEncryptKeyFailure();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, WelcomePresenterImpl.CALL_TYPE.CALL_TYPE_GET_ENCRYPTION_KEYS);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", authorization);
                params.put("accept", "text/plain");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
