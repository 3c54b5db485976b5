/*
 * Loads the notification list from the news-feed service and exposes the raw response body through
 * getText. getNotificationFeed queues an authenticated GET. Success stores the body as-is in the
 * LiveData; failure logs the error and stores the literal string "Error".
 */
package com.renmetia.atun.viewmodel;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renmetia.atun.network.WFCVolleyRequest;
import com.renmetia.atun.util.Config;

import java.util.HashMap;
import java.util.Map;

public class NotificationViewModel extends ViewModel {

    private MutableLiveData<String> mNotificationFeed;
    /**
     * Copied at construction, so requests use the value Config.TOKEN had when this view model was
     * created.
     */
    String TOKEN = Config.TOKEN;
    Context context;
    public NotificationViewModel() {
        mNotificationFeed = new MutableLiveData<>();

    }

    /**
     * Read-only view of mNotificationFeed, which holds either raw JSON text or "Error".
     */
    public LiveData<String> getText() {
        return mNotificationFeed;
    }

    /**
     * Returns once the request is queued. Each completed call overwrites the previous value, and
     * the passed context is used only to obtain the request queue.
     */
    public void getNotificationFeed(Context context) {
        RequestQueue requestQueue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET,
                "https://api.newsfeed.example/api/NewsFeed/GetNotifications",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // setValue, not postValue, so the listener must run on the main thread
                            // for this to succeed.
                            mNotificationFeed.setValue(response);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());
                mNotificationFeed.setValue("Error");
            }
        })
        {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + TOKEN);
                params.put("accept", "text/plain;v=1.0");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // One retry is allowed. Volley raises the timeout from 30000 ms to 60000 ms for that retry
        // because the multiplier is 1.0.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }
}
