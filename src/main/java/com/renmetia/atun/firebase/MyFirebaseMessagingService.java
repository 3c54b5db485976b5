/*
 * Handles incoming push messages and new registration tokens. Each message's data map is turned
 * into JSON text and handed to a NotificationReceiver. A new token is compared with the one saved
 * under the "firebase" key and stored only when it differs.
 */
package com.renmetia.atun.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.database.DbUtil;
import com.renmetia.atun.util.NotificationReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private String TAG = "firebase-logs";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        NotificationReceiver notificationReceiver;
        JSONObject jsonObject;

        notificationReceiver = new NotificationReceiver(WovoApplication.getInstance().getContext());

        try {
            // The data map is wrapped as JSON only so its text can be passed on; any failure here
            // or in processing is just printed, so that message is dropped.
            jsonObject = new JSONObject(remoteMessage.getData());

            notificationReceiver.processData(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        String auth = "firebase";
        DbUtil dbUtil = new DbUtil(WovoApplication.getInstance().getContext());
        // An unchanged token is not inserted again, but the helper is still closed below.
        if (ifTokenChanged(token, auth)) {
            dbUtil.insertToken(token, auth, 0);
        }
        dbUtil.closeDB();
    }

    private boolean ifTokenChanged(String sToken, String authKey) {
        DbUtil dbUtil;
        dbUtil = new DbUtil(WovoApplication.getInstance().getContext());
        // A null saved token counts as changed, since equals on a non-null token returns false for
        // null.
        boolean ifTokenNew = !sToken.equals(dbUtil.getSavedToken(authKey));
        dbUtil.closeDB();
        return ifTokenNew;
    }

    private void sendAcknowledgement(String value, String value2, String value3) throws JSONException {
    }
}
