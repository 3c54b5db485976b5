/*
 * Signs the user out on the server with an authorised POST and reports the result to whichever
 * presenter the instance was built with. Each constructor sets one presenter, either a settings
 * presenter or a home presenter. Both the success callback in signOutApp and the error mapping in
 * onVolleyError send their result to that presenter.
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
import com.renmetia.atun.presenter.HomePresenterImpl;
import com.renmetia.atun.presenter.IHomePagePresenter;
import com.renmetia.atun.presenter.ISettingsPresenter;
import com.renmetia.atun.presenter.SettingsPresenterImpl;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsModel {
    /**
     * Only one of these two is set, depending on which constructor was used.
     */
    private ISettingsPresenter iSettingsPresenter;
    private IHomePagePresenter iHomePresenter;
    private Context context;
    /**
     * Records the call type of the latest failure handled by onVolleyError.
     */
    private SettingsPresenterImpl.SETTINGS_CALL_TYPE settings_call_type;

    /**
     * Takes the concrete SettingsPresenterImpl, not the interface, and leaves the home presenter
     * field null.
     */
    public SettingsModel(SettingsPresenterImpl iSettingsPresenter){
        this.iSettingsPresenter = iSettingsPresenter;
        context = WovoApplication.getInstance().getContext();
    }


    /**
     * Leaves the settings presenter null, so signOutApp and onVolleyError report to the home
     * presenter.
     */
    public SettingsModel(IHomePagePresenter iHomePresenter) {
        this.iHomePresenter = iHomePresenter;
        context = WovoApplication.getInstance().getContext();
    }

    /**
     * On success it tells whichever presenter this instance was built for.
     */
    public void signOutApp(){
        final RequestQueue requestQueue = WFCVolleyRequest.getInstance(WovoApplication.getInstance().getContext()).getRequestQueue();
        StringRequest signOutRequest =new StringRequest (Request.Method.POST, "https://api.example/api/Account/Logout", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The home presenter is used whenever it is set. Otherwise the instance came from
                // the settings constructor, so the settings presenter is called directly.
                if (iHomePresenter != null) iHomePresenter.onSignoutSuccess();
                else iSettingsPresenter.onSignOutSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(error, SettingsPresenterImpl.SETTINGS_CALL_TYPE.CALL_TYPE_SIGNOUT);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Config.TOKEN);
                params.put("accept", "text/plain");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Allows 30000 ms per attempt, with Volley's default retry count and backoff.
        signOutRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(signOutRequest);
    }

    /**
     * Maps a failure to a message and code, then tells the presenter. Because the message starts
     * as the generic Error text, an unmatched error, a 500 included, gives code 0 with that text
     * rather than an empty one. A 400 gives 400, a 401 keeps 401, no connection gives 1, and a
     * timeout gives 2.
     */
    void onVolleyError(VolleyError error, SettingsPresenterImpl.SETTINGS_CALL_TYPE callType) {
        settings_call_type = callType;
        int errorCode = 401;
        String errorResponse = ResourceUtility.getString("Error", "Error");

        if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
            errorCode = 400;
            errorResponse = ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");

        } else if(error.networkResponse != null && error.networkResponse.statusCode == 401){
            // Decoded with the platform default charset; if the body isn't JSON, the message stays
            // the generic Error text and the code stays 401.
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
        else if (error instanceof   NoConnectionError) {
            errorCode = 1;
            errorResponse = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
        } else if (error instanceof TimeoutError) {
            errorResponse = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
            errorCode = 2;
        }else {
            errorCode = 0;
        }


        // Both checks run, but each constructor sets only one presenter, so only one call is made.
        // The home presenter always receives CALL_TYPE_SIGNOUT, whatever callType says.
        if(iSettingsPresenter != null){
            iSettingsPresenter.onError(errorResponse, errorCode, callType);
        }
        if(iHomePresenter != null){
            iHomePresenter.onError(errorResponse, errorCode, HomePresenterImpl.HOME_CALL_TYPE.CALL_TYPE_SIGNOUT);

        }

    }
}
