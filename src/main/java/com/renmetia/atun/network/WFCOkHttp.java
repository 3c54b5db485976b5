package com.renmetia.atun.network;

import com.renmetia.atun.activities.PayslipInfoActivity;

import java.io.IOException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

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

    public OkHttpClient getOkHttpClient(PayslipInfoActivity activity) {
        try {
            // The platform's default trust manager: the server's certificate chain and host name
            // are checked as for any other HTTPS connection.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new java.security.SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            // Rewriting comes first, so the URL recorded by LoggingInterceptor is the one used.
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    return chain.proceed(request.newBuilder()
                            .url(WFCVolleyRequest.rewrite(request.url().toString())).build());
                }
            });
            builder.addInterceptor(new LoggingInterceptor(activity));
            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
