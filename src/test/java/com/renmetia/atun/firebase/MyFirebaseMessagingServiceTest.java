/*
 * Plays Firebase's side by calling the messaging service's onNewToken and onMessageReceived
 * directly, then checks what follows. That is the token saved in the local database and sent at
 * the next login, and the notification each push posts along with the intent its tap opens. push()
 * builds a RemoteMessage from a Bundle of type, id and message. onlyNotificationsIntent() asserts
 * there is exactly one notification before reading its content intent through Robolectric's
 * shadow.
 */
package com.renmetia.atun.firebase;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import com.google.firebase.messaging.RemoteMessage;
import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;
import com.renmetia.atun.activities.EventDetailFragment;
import com.renmetia.atun.activities.HomeActivity;
import com.renmetia.atun.activities.HomeFragment;
import com.renmetia.atun.activities.LoginActivity;
import com.renmetia.atun.activities.NewsLetterInfoActivity;
import com.renmetia.atun.database.DbUtil;
import com.renmetia.atun.viewmodel.HomeViewModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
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
        // Two tokens arrive in a row: only the latest, tok-1, must be kept, and it stays marked
        // not updated until a login sends it.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("token-one");
        service.onNewToken("tok-1");
        final DbUtil db = new DbUtil(app());
        // The finally block closes the database helper even when an assertion or the wait fails.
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
        // Token and device type are joined so one assertion shows both values recorded on the
        // server's first user: tok-1 and device type 2.
        assertEquals("tok-1|2", anna.getString("deviceToken") + "|" + anna.getString("deviceType"));
    }

    @Test
    public void aNewsletterPushPostsANotificationThatOpensTheNewsletter() throws Exception {
        // Logged in first, so the tap must open the newsletter itself rather than the login
        // screen.
        logIn("anna", "anna1234");
        push("newsletter", "201");
        Intent tap = onlyNotificationsIntent();
        assertEquals(NewsLetterInfoActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(201, tap.getIntExtra("companyPostId", 0));
        assertEquals("en_US", java.util.Locale.getDefault().toString());   // the app's language, en-US
    }

    @Test
    public void anUnknownTypePostsNothingAndLoggedOutATapOpensLogin() throws Exception {
        // "lottery" must post nothing. No one is logged in here, so the newsletter push's tap goes
        // to LoginActivity, carrying the push type in "activity" and the "notification" flag.
        push("lottery", "1");
        assertTrue(notifications().isEmpty());
        push("newsletter", "201");
        Intent tap = onlyNotificationsIntent();
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("newsletter", tap.getStringExtra("activity"));
        assertTrue(tap.getBooleanExtra("notification", false));
    }

    @Test
    public void aCalendarEventPushOpensHomeOnTheEventAndLeavesNoLoadingDialog() throws Exception {
        logIn("anna", "anna1234");
        LocalDate today = LocalDate.now();   // event 601 is today's
        // The id field carries a JSON string with day, month, year and id, all as strings and
        // built from today's date, so it points at event 601.
        push("CalendarEvent", new JSONObject().put("day", "" + today.getDayOfMonth()).put("month", "" + today.getMonthValue())
                .put("year", "" + today.getYear()).put("id", "601").toString());
        // The activity is built from the notification's intent but not yet set up. This lets a
        // fragment lifecycle callback be registered before onCreate adds HomeFragment.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, onlyNotificationsIntent());
        final HomeActivity home = controller.get();
        // A one-slot array lets the anonymous callback hand the created fragment back to the test.
        final HomeFragment[] tab = new HomeFragment[1];
        home.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle state) {
                if (f instanceof HomeFragment) tab[0] = (HomeFragment) f;
            }
        }, false);
        controller.setup();
        // Reflection reads HomeFragment's private homeViewModel to reach its text LiveData; the
        // wait treats a non-null value as the feed having answered.
        Field model = HomeFragment.class.getDeclaredField("homeViewModel");
        model.setAccessible(true);
        final LiveData<String> feed = ((HomeViewModel) model.get(tab[0])).getText();
        waitFor("the event's detail and the feed's answer", new Callable<Boolean>() {
            public Boolean call() {
                Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
                return shown instanceof EventDetailFragment && feed.getValue() != null
                        && "Town hall meeting".equals(((TextView) shown.getView().findViewById(R.id.eventDetailTitle)).getText().toString());
            }
        });
        // Every dialog shown during the run must be dismissed by now, so a loading dialog left
        // open fails the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }

    private void push(String type, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("id", id);
        bundle.putString("message", "Fire+safety+week");
        // Each push starts a fresh service instance through Robolectric.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Fails unless exactly one notification has been posted, then returns the Intent held in that
     * notification's PendingIntent.
     */
    private Intent onlyNotificationsIntent() {
        assertEquals(1, notifications().size());
        return shadowOf(notifications().get(0).contentIntent).getSavedIntent();
    }
}
