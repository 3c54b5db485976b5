/*
 * Stand-in for Firebase's instance-id service (com.google.firebase:firebase-iid), which registers
 * the device with Google's servers through Play services and can't be had here. A token and an id
 * are made once per process, with no network; getInstanceId answers with an already completed Task.
 * Only the members the app calls are here.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String id;
    private final String token;

    private FirebaseInstanceId() {
        id = randomText(11);
        token = id + ":" + randomText(140);
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    /**
     * Never null here, unlike Firebase, which returns null until a token has been made.
     */
    public String getToken() {
        return token;
    }

    private static String randomText(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
        SecureRandom random = new SecureRandom();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) text.append(chars.charAt(random.nextInt(chars.length())));
        return text.toString();
    }
}
