/*
 * Lists the user's notifications and starts the screens they link to. onCreate sets up the toolbar
 * and list, then observes NotificationViewModel, whose text value is either a JSON response or the
 * word "error". A JSON response is parsed into NotificationModel objects, handed to
 * NotificationListAdapter, and every unread broadcast is then marked read with its own
 * authenticated POST. launchDeepLink and launchEventActivity are public so they can be called from
 * outside the activity to open a survey, newsletter or event screen.
 */
package com.renmetia.atun.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.adapters.NotificationListAdapter;
import com.renmetia.atun.model.NotificationModel;
import com.renmetia.atun.network.WFCVolleyRequest;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.viewmodel.NotificationViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends MainActivity {

    private RecyclerView recyclerView;
    private TextView toolbarTitle;
    private NotificationListAdapter adapter;
    LinearLayoutManager mLayoutManager;
    private TextView nodataText;
    /**
     * Filled from the response, with missing counts set to 0.
     */
    private int readCount, unreadCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);
        initToolbar();
        initViews();
        initText();
        SharedPreferences sharedPreferences= WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String currentLanguage=sharedPreferences.getString("current_language", "en-US");
        if(currentLanguage.contains("my")){
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }
        populateNotificationList();
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private void initViews() {

        recyclerView = findViewById(R.id.notificationRecyclerView);
        nodataText = findViewById(R.id.nodataText);
        recyclerView.setHasFixedSize(true);
        // Each row is given full width and wraps its height by default.
        mLayoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private void initText() {
        nodataText.setText(ResourceUtility.getString("noDataTxt", "No Data Available"));
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(null);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(ResourceUtility.getString("notification", "Notifications"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void populateNotificationList() {
        NotificationViewModel notificationViewModel;
        notificationViewModel = ViewModelProviders.of(this).get(NotificationViewModel.class);
        // The feed request starts before the observer is attached; LiveData still delivers the
        // latest value once the observer is added.
        notificationViewModel.getNotificationFeed(this);
        notificationViewModel.getText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // The string "error" (any case) only shows the no-data text; anything else is
                // treated as JSON.
                if (!s.equalsIgnoreCase("error")) {
                    nodataText.setVisibility(View.GONE);
                    setNotificationList(s);
                } else {
                    nodataText.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    private void setNotificationList(String response) {
        try {
            JSONObject responseObject = new JSONObject(response);
            if (responseObject.has("readCount")) {
                readCount = responseObject.getInt("readCount");
            } else {
                readCount = 0;
            }
            if (responseObject.has("unreadCount")) {
                unreadCount = responseObject.getInt("unreadCount");
            } else {
                unreadCount = 0;
            }
            // Without "notificationDatas" nothing is listed. A missing field in any single item
            // throws JSONException, and the catch shows no data for the whole list.
            if(responseObject.has("notificationDatas")) {

                nodataText.setVisibility(View.GONE);
                List<NotificationModel> notificationModels = new ArrayList<>();
                JSONArray notificationDatas = responseObject.getJSONArray("notificationDatas");
                for (int i = 0; i < notificationDatas.length(); i++) {
                    NotificationModel model = new NotificationModel();
                    JSONObject jo = notificationDatas.getJSONObject(i);
                    model.setNotificationID(jo.getString("id"));
                    model.setNotificationCreated(jo.getString("age"));
                    model.setNotificationIsRead(jo.getBoolean("isRead"));
                    model.setNotificationMessage(jo.getString("message"));
                    model.setNotificationType(jo.getString("type"));
                    model.setEventDateTime(jo.getString("eventTime"));
                    notificationModels.add(model);
                }
                // Items are displayed first, and only then are unread broadcasts reported as read,
                // so they still appear unread in this list.
                populateNotificationView(notificationModels);
                readBroadcastAutomatically(notificationModels);
            }else {
                setNoData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            setNoData();
        }
    }

    private void readBroadcastAutomatically(List<NotificationModel> notificationModels) {

        for (int i=0;i<notificationModels.size();i++){
            // The type check ignores case; for example, 5 items with 2 unread broadcasts send 2
            // requests.
            if(notificationModels.get(i).getNotificationType().equalsIgnoreCase("BroadCast")&&!notificationModels.get(i).getNotificationIsRead()){
                callBroadcastRead("BroadCast",notificationModels.get(i).getNotificationID());

            }
        }

    }

    private void callBroadcastRead(final String type,final String itemId) {
        RequestQueue mRequestQueue = WFCVolleyRequest.getInstance(this).getRequestQueue();

        // The type and id travel in the query string; the POST has no body.
        String url = "https://api.newsfeed-service.example/api/NewsFeed/UpdateNewsFeed?type="+type+"&id=" + itemId;
        StringRequest mRequest = new StringRequest(Request.Method.POST,url,
                new Response.Listener<String>() {
                    // The reply is ignored, and errors are only logged, so the local model is
                    // never updated.
                    @Override
                    public void onResponse(String response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("error",error.toString());

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The token is read when Volley builds the headers, not when the request is
                // created.
                headers.put("Authorization", "Bearer "+ Config.TOKEN);
                headers.put("accept", "text/plain;v=1.0");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        // 30-second timeout, with Volley's default retry count and backoff.
        int socketTimeout = 30000;

        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        mRequest.setRetryPolicy(policy);
        mRequestQueue.add(mRequest);
    }

    public void launchDeepLink(String deeplinktype,int companyPostId) {
        switch (deeplinktype) {
            // "InDashBoardSurvey" and "Survey" start exactly the same survey screen.
            case "InDashBoardSurvey": {
                startActivity(new Intent(this, SurveyMain.class).putExtra("startedFrom", HomeActivity.class.toString()).putExtra("type", "navigationInternal").putExtra("companyPostId", companyPostId));
                break;
            }

            case "Survey": {
                startActivity(new Intent(this, SurveyMain.class).putExtra("startedFrom", HomeActivity.class.toString()).putExtra("type", "navigationInternal").putExtra("companyPostId", companyPostId));
                break;
            }

            // Marking the start as HomeActivity makes a back press on the newsletter screen behave
            // normally; unknown link types start nothing.
            case "NewsLetters": {

                startActivity(new Intent(this, NewsLetterInfoActivity.class).putExtra("startedFrom", HomeActivity.class.toString()).putExtra("type", "navigationInternal").putExtra("companyPostId", companyPostId));

            }
        }
    }

    private void setNoData() {

        nodataText.setVisibility(View.VISIBLE);
    }

    private void populateNotificationView(List<NotificationModel> models) {

        adapter = new NotificationListAdapter(this, models);
        recyclerView.setAdapter(adapter);
        // An empty notification array still creates an adapter, but shows the no-data text.
        if (adapter.getItemCount() == 0) {
            setNoData();
        }
    }

    /**
     * Passes the date parts and event id as separate int extras under the keys "day", "month",
     * "year" and "id".
     */
    public void launchEventActivity(int day, int month, int year, int eventID) {
        Intent intent=new Intent(this,EventActivity.class);
        intent.putExtra("day",day);
        intent.putExtra("month",month);
        intent.putExtra("year",year);
        intent.putExtra("id",eventID);
        startActivity(intent);
    }
}
