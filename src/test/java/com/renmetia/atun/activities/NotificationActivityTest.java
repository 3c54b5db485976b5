/*
 * Robolectric tests for the home screen's notification bell, the notification list and an "are you
 * safe?" push, run against the test server that AppTest provides. The first test reads the unread
 * count from the bell and opens the list. It checks that the server records the broadcasts as read
 * and that a newsletter row opens its post, then expects the bell to drop by two after home
 * resumes. The second test hands a push bundle straight to the messaging service and answers "not
 * safe". It then checks the stored answer and the dial intent for a listed emergency number.
 */
package com.renmetia.atun.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;
import com.renmetia.atun.firebase.MyFirebaseMessagingService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The notification list and the bell's unread count; "are you safe?" with emergency contacts. */
public class NotificationActivityTest extends AppTest {

    private JSONObject anna() throws Exception {
        // Reads the first seeded user from the server data on every call, so polling conditions
        // see changes the server made after the test started.
        return server.data().getJSONArray("users").getJSONObject(0);
    }

    /** Home, resumed once its toolbar's bell is drawn, and the unread count on the bell. */
    private TextView waitForBadge(final ActivityController<HomeActivity> home) throws Exception {
        waitFor("the bell", new Callable<Boolean>() {
            public Boolean call() {
                return home.get().findViewById(R.id.alert_numberTxt) != null;
            }
        });
        // The pause/resume cycle runs once the bell exists. The next wait needs the badge both
        // visible and non-empty, so the caller's Integer.parseInt never sees an empty string.
        home.pause().resume();
        final TextView badge = home.get().findViewById(R.id.alert_numberTxt);
        waitFor("the unread count", new Callable<Boolean>() {
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE && badge.getText().length() > 0;
            }
        });
        return badge;
    }

    @Test
    public void theBellShowsTheUnreadCountAndTheListMarksBroadcastsRead() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, logIn("anna", "anna1234")).setup();
        HomeActivity home = controller.get();
        int unread = Integer.parseInt(waitForBadge(controller).getText().toString());

        ((View) home.findViewById(R.id.alert_numberTxt).getParent()).performClick();
        // Clicking the bell's parent view starts the list; waitForStart returns the intent, which
        // open then launches.
        final NotificationActivity list = open(NotificationActivity.class, waitForStart(NotificationActivity.class));
        final RecyclerView rows = list.findViewById(R.id.notificationRecyclerView);
        waitFor("the notifications", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The wait ends only when the adapter is set and the server's "read" array holds
                // 402, so the read assertions below don't race the list's request.
                return rows.getAdapter() != null && anna().getJSONArray("read").toString().contains("402");
            }
        });
        assertTrue(screenText(list).contains("Typhoon warning: the night shift is cancelled."));
        // The array is lowercased before matching, so the "broadcast:401" entry is found whatever
        // case the server stores its prefix in.
        assertTrue(anna().getJSONArray("read").toString().toLowerCase().contains("broadcast:401"));
        // Clicks every visible row whose header starts with "New newsletter"; the started
        // NewsLetterInfoActivity must carry companyPostId 201.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView message = rows.getChildAt(i).findViewById(R.id.notificationHeader);
            if (message.getText().toString().startsWith("New newsletter")) rows.getChildAt(i).performClick();
        }
        assertEquals(201, waitForStart(NewsLetterInfoActivity.class).getIntExtra("companyPostId", 0));

        controller.pause().resume();
        final TextView badge = home.findViewById(R.id.alert_numberTxt);
        // The expected text is the first count less two; for example, a bell showing 5 must show
        // "3" after home resumes.
        final String fewer = String.valueOf(unread - 2);
        waitFor("the count less the two broadcasts", new Callable<Boolean>() {
            public Boolean call() {
                return badge.getText().toString().equals(fewer);
            }
        });
    }

    @Test
    public void areYouSafeAnsweredNoShowsTheEmergencyNumbers() throws Exception {
        open(HomeActivity.class, logIn("anna", "anna1234"));
        Bundle push = new Bundle();
        push.putString("type", "areyousafe");
        push.putString("id", "501");
        push.putString("message", "Are+you+safe%3F");
        // The message is URL-encoded ('+' for a space, %3F for '?'). The wait below looks for text
        // that is not in the bundle, so the dialog must show content beyond the pushed message.
        new MyFirebaseMessagingService().onMessageReceived(new RemoteMessage(push));
        waitFor("the are-you-safe dialog", new Callable<Boolean>() {
            public Boolean call() {
                return dialogText().contains("Heavy flooding was reported");
            }
        });
        // Answers "not safe" in the latest dialog; the next wait expects the emergency popup to
        // replace it.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNotSafe).performClick();
        waitFor("the emergency popup", new Callable<Boolean>() {
            public Boolean call() {
                return dialogText().contains("Police: ");
            }
        });
        assertTrue(dialogText(), dialogText().contains("113") && dialogText().contains("+842838001234"));
        // The server stores the answer under the push id, so key "501" must hold false.
        assertEquals(false, anna().getJSONObject("areYouSafe").getBoolean("501"));

        Dialog popup = ShadowDialog.getLatestDialog();
        ViewGroup contacts = popup.findViewById(R.id.emergencyContactsLinearLay);
        // Each contact row keeps its label in child 0 and its number in child 1; only the Police
        // row's number is tapped.
        for (int i = 0; i < contacts.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) contacts.getChildAt(i);
            if (((TextView) row.getChildAt(0)).getText().toString().startsWith("Police")) row.getChildAt(1).performClick();
        }
        // The tap must start an ACTION_DIAL intent for tel:113, one of the numbers asserted above.
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:113", dial.getDataString());
    }
}
