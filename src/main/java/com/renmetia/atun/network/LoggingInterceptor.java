/*
 * Records the URL of the request that produced each response on the given payslip activity,
 * passing the response on unchanged.
 */
package com.renmetia.atun.network;

import com.renmetia.atun.activities.PayslipInfoActivity;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor to keep track of the final URL being hit.
 */

class LoggingInterceptor implements Interceptor {

    PayslipInfoActivity activity;

    public LoggingInterceptor(PayslipInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // Reads the URL from the response's own request rather than the outgoing one, since the
        // two can differ when the chain follows redirects.
        String url = response.request().url().toString();
        activity.setRealURL(url);

        return response;
    }

}
