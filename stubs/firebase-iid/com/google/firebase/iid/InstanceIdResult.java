/*
 * Stand-in for Firebase's instance-id service (com.google.firebase:firebase-iid): the result of
 * FirebaseInstanceId.getInstanceId, the stand-in's id and token.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getId();

    String getToken();
}
