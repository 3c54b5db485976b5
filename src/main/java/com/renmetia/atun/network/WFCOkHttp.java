package com.renmetia.atun.network;

import com.renmetia.atun.activities.PayslipInfoActivity;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp client for the payslip download: it trusts every certificate and host name, records the
 * final URL in the activity (LoggingInterceptor), and, like WFCVolleyRequest, sends each request
 * to the base named by the system property atun.api.url when it is set.
 */
public class WFCOkHttp {

    public OkHttpClient getUnsafeOkHttpClient(PayslipInfoActivity activity) {
        try {
            // A trust manager that accepts every certificate chain.
            final X509TrustManager trustAllManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[]{};
                }
            };

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustAllManager}, new java.security.SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, trustAllManager);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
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
