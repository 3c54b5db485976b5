package com.renmetia.atun;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.renmetia.atun.activities.HomeActivity;
import com.renmetia.atun.activities.LoginActivity;
import com.renmetia.atun.activities.WelcomeActivity;
import com.renmetia.atun.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server runs in-process and the app is pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;

    @Before
    public void startServer() {
        // baseUrl() is the address the app is pointed at through the atun.api.url property.
        server = ApiServer.start(0);
        System.setProperty("atun.api.url", server.baseUrl());
        // TOKEN is static and outlives a test. It is reset so that a token, or "expired", left by
        // an earlier test does not leak in.
        Config.TOKEN = "";
    }

    @After
    public void stopServer() {
        server.stop();
        // This is cleared so a later test cannot reach a server that has been stopped.
        System.clearProperty("atun.api.url");
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Runs the main looper while answers arrive, until the condition holds. */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The wait is capped at 15 seconds. The condition is checked only after each idle, so even
        // one that is already true costs one pass.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // idle() runs the main-thread work posted so far, such as answers handed over from
            // network threads. The sleep gives those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper for a while, for answers that should change nothing. */
    protected void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and returns its intent. */
    protected Intent waitForStart(final Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor("start of " + type.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                Intent next;
                // This drains the queue of started activities. Intents for other classes are
                // consumed here, so a later wait will not see them.
                while ((next = nextStarted()) != null) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                        found[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        // This is always set when waitFor returns, because waitFor fails on a timeout.
        return found[0];
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume, so it is on screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app(), type));
    }

    /** The text of the newest dialog's views (title, message and any TextView in it). */
    protected String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog, or one already dismissed, this returns "", so contains() checks fail
        // instead of throwing.
        if (dialog == null || !dialog.isShowing()) return "";
        StringBuilder text = new StringBuilder();
        collectText(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    protected static void collectText(android.view.View view, StringBuilder text) {
        // Only shown views count; isShown() also checks the ancestors. Each text ends with a
        // newline.
        if (view instanceof TextView && view.isShown()) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                collectText(((android.view.ViewGroup) view).getChildAt(i), text);
    }

    /** Waits until a dialog on screen (any of those shown, not only the newest) shows the text. */
    protected void waitForDialog(final String text) throws Exception {
        waitFor("a dialog with " + text, new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    StringBuilder shown = new StringBuilder();
                    // Dismissed dialogs stay in the list and are skipped.
                    if (dialog.isShowing()) collectText(dialog.getWindow().getDecorView(), shown);
                    if (shown.toString().contains(text)) return true;
                }
                return false;
            }
        });
    }

    /** Presses the positive button of the newest alert on screen. */
    protected void pressOk() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The list runs oldest first, so it is scanned from the end.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof android.app.AlertDialog && shown.get(i).isShowing()) {
                ((android.app.AlertDialog) shown.get(i)).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
                // The idle lets the work the click posted run before the test goes on.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no alert on screen");
    }

    /** Waits for a spinner's items from the server, then picks one as a user does. */
    protected void pick(Activity activity, int spinnerId, final String item) throws Exception {
        final android.widget.Spinner spinner = activity.findViewById(spinnerId);
        waitFor("the item " + item, new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is null until the items arrive. Items are compared by toString().
                for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                    if (item.equals(spinner.getAdapter().getItem(i).toString())) {
                        spinner.setSelection(i);
                        return true;
                    }
                }
                return false;
            }
        });
        // The idle runs whatever the selection posted, such as the item-selected listener.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a row of the list (a RecyclerView) that shows the text, and taps it. */
    protected void tapRow(final Activity activity, final int listId, final String text) throws Exception {
        waitFor("a row with " + text, new Callable<Boolean>() {
            public Boolean call() {
                android.view.ViewGroup list = activity.findViewById(listId);
                for (int i = 0; list != null && i < list.getChildCount(); i++) {
                    StringBuilder row = new StringBuilder();
                    collectText(list.getChildAt(i), row);
                    // The row is clicked only when it has a listener. Otherwise performClick()
                    // returns false and the wait goes on.
                    if (row.toString().contains(text)) return list.getChildAt(i).performClick();
                }
                return false;
            }
        });
    }

    /** Measures and lays a view out at screen size, as a frame would, so lists and spinners fill in. */
    protected static void layOut(android.view.View view) {
        // The size is fixed at 1080 by 1920. Without a layout pass a RecyclerView binds no rows.
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** With Myanmar chosen, a row the list's adapter makes has the swapped font already (swapping again changes nothing). */
    protected static void assertNewRowHasMyanmarFont(androidx.recyclerview.widget.RecyclerView list, int viewType, int textId) {
        // commit() writes at once, so the adapter already sees "my-MM" when it makes the row.
        RuntimeEnvironment.getApplication().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).edit().putString("current_language", "my-MM").commit();
        android.view.ViewGroup row = (android.view.ViewGroup) list.getAdapter().onCreateViewHolder(list, viewType).itemView;
        android.graphics.Typeface made = ((TextView) row.findViewById(textId)).getTypeface();
        // If the adapter had not applied the fonts, this swap would change the typeface and the
        // assertion would fail.
        com.renmetia.atun.WovoApplication.fontChanger.replaceFonts(row);
        assertEquals(made, ((TextView) row.findViewById(textId)).getTypeface());
    }

    /** Each tab's label reads upright: its own flip and the TabLayout's cancel out. */
    protected static void assertTabLabelsUpright(TabLayout tabs, int count) {
        // The TabLayout's first child is the strip of tab views. Each tab's label is its child at
        // index 1.
        android.view.ViewGroup strip = (android.view.ViewGroup) tabs.getChildAt(0);
        assertEquals(count, strip.getChildCount());
        for (int i = 0; i < count; i++) {
            TextView label = (TextView) ((android.view.ViewGroup) strip.getChildAt(i)).getChildAt(1);
            // The product of the two scales must be exactly 1, e.g. -1 × -1. The label text names
            // the failing tab.
            assertEquals(label.getText().toString(), 1f, tabs.getScaleY() * label.getScaleY(), 0f);
        }
    }

    protected static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    /**
     * Logs in through LoginActivity and WelcomeActivity as a user does and returns the intent
     * that opens home.
     */
    protected Intent logIn(String user, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.input_loginUserName)).setText(user);
        ((EditText) login.findViewById(R.id.input_loginPassword)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        // WelcomeActivity is opened from the very intent the app started, as the system would do.
        Intent welcome = waitForStart(WelcomeActivity.class);
        open(WelcomeActivity.class, welcome);
        Intent home = waitForStart(HomeActivity.class);
        // A login counts only once "logged" is stored as true in keepLogged.
        assertEquals(true, prefs("keepLogged").getBoolean("logged", false));
        return home;
    }
}
