/*
 * Wraps three calls to the news-feed service: loading the feed, loading featured items, and
 * posting an update for one item. Both loaders write the raw response body into the one string
 * LiveData exposed by getText, so whichever response arrives last becomes the current value. A
 * failure writes the literal "Error". The update call reports nothing back beyond a log line on
 * failure. All three requests send the bearer token held in TOKEN and allow one retry after a
 * 30-second timeout.
 */
package com.renmetia.atun.viewmodel;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.network.WFCVolleyRequest;
import com.renmetia.atun.util.Config;

import java.util.HashMap;
import java.util.Map;

public class HomeViewModel extends ViewModel {

    /**
     * Shared by getNewsFeed and getFeaturedItems. It holds the unparsed body of the last response,
     * or "Error".
     */
    private MutableLiveData<String> mNewsFeed;
    /**
     * Copied once, when the view model is constructed. Every request from this instance sends that
     * value, even if Config.TOKEN changes later.
     */
    String TOKEN = Config.TOKEN;
    Context context;
    public HomeViewModel() {
        mNewsFeed = new MutableLiveData<>();

    }



    /**
     * Asynchronous: the body arrives later through getText. The passed context is used only to
     * obtain the request queue.
     */
    public void getNewsFeed(Context context) {
        RequestQueue requestQueue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET,
                "https://api.newsfeed.example/api/NewsFeed/GetNewsFeed",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The body is stored unparsed, so decoding the JSON falls to the
                            // observer.
                            mNewsFeed.setValue(response);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());
                // Failure is signaled in-band with the string "Error" rather than through a
                // wrapper, and the error details go only to the log.
                mNewsFeed.setValue("Error");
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
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * The response body is ignored and a failure is only logged, so callers get no confirmation.
     * It uses the application context, so it needs no Activity.
     */
    public void updateNewsFeed(String type, int id) {
        RequestQueue requestQueue = WFCVolleyRequest.getInstance(WovoApplication.getInstance().getContext()).getRequestQueue();
        // type and id are appended directly into the query string. For example, type "Survey" and
        // id 7 give ...UpdateNewsFeed?type=Survey&id=7.
        String apiURL = "https://api.newsfeed.example/api/NewsFeed/UpdateNewsFeed?type="+type+"&id="+id;
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST,
                apiURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());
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
        // Same retry settings as the other requests: 30000 ms for the first attempt, then one
        // retry at 60000 ms.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }


    public LiveData<String> getText() {
        return mNewsFeed;
    }

    /**
     * Calls the same endpoint as FeaturedItemViewModel but does no parsing. The raw JSON array
     * text lands in mNewsFeed and overwrites any news-feed value stored there.
     */
    public void getFeaturedItems(FragmentActivity context) {
        RequestQueue requestQueue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET,
                "https://api.newsfeed.example/api/NewsFeed/GetFeaturedItems",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            mNewsFeed.setValue(response);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());
                // Uses the same "Error" sentinel as getNewsFeed, so an observer cannot tell which
                // of the two requests failed.
                mNewsFeed.setValue("Error");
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
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }
}
