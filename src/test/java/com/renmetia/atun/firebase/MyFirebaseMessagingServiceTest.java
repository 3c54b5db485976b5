package com.renmetia.atun.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.renmetia.atun.AppTest;
import com.renmetia.atun.activities.LoginActivity;
import com.renmetia.atun.activities.NewsLetterInfoActivity;
import com.renmetia.atun.database.DbUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Firebase isn't set up here, so the test plays Firebase's part and hands the service its token. */
public class MyFirebaseMessagingServiceTest extends AppTest {

    @Test
    public void aNewOrChangedTokenIsKeptAndSentAtTheNextLogIn() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("token-one");
        service.onNewToken("tok-1");
        final DbUtil db = new DbUtil(app());
        try {
            assertEquals("tok-1", db.getSavedToken("firebase"));
            assertFalse(db.isTokenUpdated("firebase"));
            logIn("anna", "anna1234");
            waitFor("the token sent", new Callable<Boolean>() {
                public Boolean call() {
                    return db.isTokenUpdated("firebase");
                }
            });
        } finally {
            db.closeDB();
        }
        JSONObject anna = server.data().getJSONArray("users").getJSONObject(0);
        assertEquals("tok-1|2", anna.getString("deviceToken") + "|" + anna.getString("deviceType"));
    }

    @Test
    public void aNewsletterPushPostsANotificationThatOpensTheNewsletter() throws Exception {
        logIn("anna", "anna1234");
        push("newsletter", "201");
        Intent tap = onlyNotificationsIntent();
        assertEquals(NewsLetterInfoActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(201, tap.getIntExtra("companyPostId", 0));
        assertEquals("en_US", java.util.Locale.getDefault().toString());   // the app's language, en-US
    }

    @Test
    public void anUnknownTypePostsNothingAndLoggedOutATapOpensLogin() throws Exception {
        push("lottery", "1");
        assertTrue(notifications().isEmpty());
        push("newsletter", "201");
        Intent tap = onlyNotificationsIntent();
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("newsletter", tap.getStringExtra("activity"));
        assertTrue(tap.getBooleanExtra("notification", false));
    }

    private void push(String type, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("id", id);
        bundle.putString("message", "Fire+safety+week");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Intent onlyNotificationsIntent() {
        assertEquals(1, notifications().size());
        return shadowOf(notifications().get(0).contentIntent).getSavedIntent();
    }
}
