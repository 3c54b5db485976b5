package com.renmetia.atun.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the process, built on the application context.
 * When the system property atun.api.url is set (e.g. "http://127.0.0.1:41234"), every request's
 * scheme, host and port are replaced with that base, keeping path and query; unset, URLs go out
 * as the code names them. The property is read for each request.
 */
public class WFCVolleyRequest {

    public static final String API_URL_PROPERTY = "atun.api.url";

    /**
     * Built once per process; it holds only the application context, never the context passed to
     * getInstance.
     */
    private static WFCVolleyRequest mInstance;
    private RequestQueue mRequestQueue;
    private final Context mContext;

    private WFCVolleyRequest(Context context) {
        mContext = context.getApplicationContext();
        mRequestQueue = getRequestQueue();
    }

    public static synchronized WFCVolleyRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WFCVolleyRequest(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext, new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return rewrite(originalUrl);
                }
            }));
        }
        return mRequestQueue;
    }

    /**
     * Puts the base named by atun.api.url in place of the scheme, host and port of url. With the
     * property unset or empty, url is returned unchanged.
     */
    static String rewrite(String url) {
        // Read on every call, so setting or clearing the property affects the next request without
        // rebuilding the queue.
        String base = System.getProperty(API_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            return url;
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        int hostStart = url.indexOf("://");
        // Without "://" the url is returned unchanged even when the property is set.
        if (hostStart < 0) {
            return url;
        }
        hostStart += 3;
        int pathStart = url.length();
        for (int i = hostStart; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                pathStart = i;
                break;
            }
        }
        return base + url.substring(pathStart);
    }
}
