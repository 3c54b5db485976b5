/*
 * Stand-in for Firebase's instance-id service (com.google.firebase:firebase-iid): the service the
 * app extends to hear of a new token. The stand-in's token never changes, so nothing calls
 * onTokenRefresh here.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
