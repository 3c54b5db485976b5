/*
 * Reacts to instance ID token refreshes by asking the Firebase instance for its current token and
 * discarding the result. It also has a private helper that builds a TLS socket factory with the
 * platform's default key and trust handling.
 */
package com.renmetia.atun.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * Returns null instead of throwing when TLS is unavailable or the context cannot be
     * initialised, so any caller must check for null.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        // Stays null if either exception below is caught, because the assignment at the end of the
        // try is then skipped.
        SSLSocketFactory ssfFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null trust managers fall back to the platform's default certificate validation.
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            Log.e("NoSuchAlgorithm", String.valueOf(e));
        } catch (KeyManagementException e) {
            Log.e("KeyManagementException", String.valueOf(e));
        }
        return ssfFactory;
    }
}
