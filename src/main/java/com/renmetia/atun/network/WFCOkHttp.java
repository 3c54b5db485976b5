package com.renmetia.atun.network;

import com.renmetia.atun.activities.PayslipInfoActivity;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp client for the payslip download: it checks certificates and host names with the
 * platform's defaults, records the final URL in the activity (LoggingInterceptor), and, like
 * WFCVolleyRequest, sends each request to the base named by the system property atun.api.url
 * when it is set.
 */
public class WFCOkHttp {

    /**
     * Each call builds a new client whose LoggingInterceptor holds the given activity; clients are
     * not shared between calls.
     */
    public OkHttpClient getOkHttpClient(PayslipInfoActivity activity) {
        // OkHttp's defaults check the server's certificate chain and host name with the
        // platform's trust store, as for any other HTTPS connection.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Rewriting comes first, so the URL recorded by LoggingInterceptor is the one used.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // newBuilder keeps method, headers and body; only the URL changes, and it stays
                // the same when the property is unset.
                return chain.proceed(request.newBuilder()
                        .url(WFCVolleyRequest.rewrite(request.url().toString())).build());
            }
        });
        builder.addInterceptor(new LoggingInterceptor(activity));
        return builder.build();
    }
}
