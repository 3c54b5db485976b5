/*
 * Tests the home tab of HomeActivity: its feed of cards, the featured slider, and the module grid.
 * It also covers an expired token, empty or failing data, and repeated drawer use. openFeed logs
 * in and keeps the activity in the home field, and feed waits for the RecyclerView to have cards.
 * tapCard scrolls card by card, gathers each card's text and clicks the first card that holds the
 * words. waitForEventDetail inspects the fragment in the main frame, so it serves both slider taps
 * and card taps. Two tests use reflection on private fields to count drawer listeners and feed
 * observers.
 */
package com.renmetia.atun.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.viewmodel.HomeViewModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home feed with its featured slider, and the module grid. */
// A phone-sized screen: the feed has room below the module grid and the slider.
@org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
public class HomeFeedTest extends AppTest {

    /**
     * Set by openFeed or by the test itself, and read by every helper.
     */
    private HomeActivity home;

    private RecyclerView openFeed() throws Exception {
        home = open(HomeActivity.class, logIn("anna", "anna1234"));
        return feed();
    }

    /** The feed list of the home tab, once its cards are in. */
    private RecyclerView feed() throws Exception {
        // A one-slot array lets the anonymous callable hand the found list back, because it cannot
        // assign a local variable.
        final RecyclerView[] feed = new RecyclerView[1];
        waitFor("the feed", new Callable<Boolean>() {
            public Boolean call() {
                feed[0] = home.findViewById(R.id.recyclerNewsFeed);
                // The list is returned only once it exists, has an adapter and holds at least one
                // card, so an empty feed never satisfies this wait.
                return feed[0] != null && feed[0].getAdapter() != null && feed[0].getAdapter().getItemCount() > 0;
            }
        });
        return feed[0];
    }

    /** Scrolls the feed to the card whose text holds the given words and taps it. */
    private void tapCard(RecyclerView feed, String words) throws Exception {
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            // Scrolling to each position creates its view holder, because
            // findViewHolderForAdapterPosition gives null for rows that are not laid out.
            feed.scrollToPosition(i);
            settle(50);
            View card = feed.findViewHolderForAdapterPosition(i).itemView;
            StringBuilder text = new StringBuilder();
            collectText(card, text);
            if (text.toString().contains(words)) {
                card.performClick();
                return;
            }
        }
        // No card in the adapter's whole range held the words.
        throw new AssertionError("no card " + words);
    }

    private void waitForEventDetail(final String title) throws Exception {
        waitFor("the detail of " + title, new Callable<Boolean>() {
            public Boolean call() {
                // The detail counts only when the frame holds an EventDetailFragment whose view
                // exists and whose title equals the expected one.
                Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
                return shown instanceof EventDetailFragment && shown.getView() != null
                        && title.equals(((TextView) shown.getView().findViewById(R.id.eventDetailTitle)).getText().toString());
            }
        });
    }

    @Test
    public void feedShowsTheCardsAndATapMarksOneReadAndOpensIt() throws Exception {
        RecyclerView feed = openFeed();
        String screen = screenText(home);
        assertTrue(screen, screen.contains("Typhoon warning"));                       // a broadcast card
        assertTrue(screen, screen.contains("Canteen satisfaction survey"));          // a featured slide

        tapCard(feed, "Fire safety week");
        Intent info = waitForStart(NewsLetterInfoActivity.class);
        // 201 is the companyPostId of the Fire safety week newsletter in the server's data.
        assertEquals(201, info.getIntExtra("companyPostId", 0));
        // The read list comes from the first user's record and is matched against "newsletter:201"
        // in lower case.
        final JSONArray read = server.data().getJSONArray("users").getJSONObject(0).getJSONArray("read");
        waitFor("the card marked read", new Callable<Boolean>() {
            public Boolean call() {
                return read.toString().toLowerCase().contains("newsletter:201");
            }
        });

        // the featured slide of an event, and an event card, open the event's detail
        ViewPager slider = home.findViewById(R.id.viewPager);
        // Only slides that already exist as children are scanned, and the one titled Blood
        // donation day is clicked.
        for (int i = 0; i < slider.getChildCount(); i++) {
            TextView text = slider.getChildAt(i).findViewById(R.id.pagerText);
            if (text.getText().toString().equals("Blood donation day")) slider.getChildAt(i).performClick();
        }
        waitForEventDetail("Blood donation day");
        // Popping the detail returns to the home tab, and feed() is called again rather than
        // reusing the earlier list.
        home.getSupportFragmentManager().popBackStackImmediate();
        tapCard(feed(), "Football tournament");
        waitForEventDetail("Football tournament");
    }

    private static void tap(View view) {
        // A DOWN then an UP at (1,1) with no movement between them.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void aSlidesTextStopsScrollingWhenTouchedAndATapOpensTheEvent() throws Exception {
        openFeed();
        ViewPager slider = home.findViewById(R.id.viewPager);
        TextView text = null;
        for (int i = 0; i < slider.getChildCount(); i++) {
            TextView t = slider.getChildAt(i).findViewById(R.id.pagerText);
            if (t.getText().toString().equals("Blood donation day")) text = t;
        }
        text.setHeight(1000);   // taller than its area: it scrolls
        layOut(slider);
        // Dispatching a global layout lets the text, now taller than its area, start its scroll
        // animation.
        text.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(text.getAnimation() != null);
        // The first tap only stops the scrolling, and the event does not open yet.
        tap(text);
        text.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(null, text.getAnimation());   // a later layout leaves it stopped
        // A second tap on the stopped text opens the event.
        tap(text);
        waitForEventDetail("Blood donation day");
    }

    @Test
    public void theGridOpensItsModulesInTheFrame() throws Exception {
        openFeed();
        GridView grid = home.findViewById(R.id.grid_view_image_text);
        // Grid positions 0, 1, 2 and 6 must open Connect, Newsletter, Survey and Payslip, and the
        // newsletter entry also selects its bottom-menu item.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        settle(200);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ConnectActivity);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        settle(200);
        assertEquals(R.id.newsletter_bottommenu, ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).getSelectedItemId());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof NewsLetterFragment);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        settle(200);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof SurveyFragment);
        grid.performItemClick(grid.getChildAt(6), 6, 6);
        settle(200);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof PayslipActivity);
    }

    @Test
    public void anExpiredTokenShowsTheReloginDialog() throws Exception {
        Intent intent = logIn("anna", "anna1234");
        // The token is replaced after login but before HomeActivity starts, so the screen's first
        // requests carry the expired value.
        Config.TOKEN = "expired";
        open(HomeActivity.class, intent);
        waitFor("the re-login dialog", new Callable<Boolean>() {
            public Boolean call() {
                return dialogText().contains("Session Expired");
            }
        });
    }

    @Test
    public void anEmptyFeedShowsItsNoDataText() throws Exception {
        JSONObject data = server.data();
        // Each list the tests know the home screen reads is emptied, leaving nothing for the feed.
        for (String list : new String[]{"newsletters", "broadcasts", "surveys", "events", "payslips", "cases"}) {
            data.put(list, new JSONArray());
        }
        home = open(HomeActivity.class, logIn("anna", "anna1234"));
        final TextView header = home.findViewById(R.id.latestUpdatesTxtView);
        waitFor("the no-data text", new Callable<Boolean>() {
            public Boolean call() {
                return header.getText().toString().equals("No data available");
            }
        });
    }

    @Test
    public void aFailedFeedClosesTheLoadingDialog() throws Exception {
        server.data().getJSONArray("events").getJSONObject(0).put("date", "");   // the feed fails on it, the featured items don't
        home = open(HomeActivity.class, logIn("anna", "anna1234"));
        final TextView header = home.findViewById(R.id.latestUpdatesTxtView);
        // The header reaching the no-data text marks the end of the failed load.
        waitFor("the no-data text", () -> header.getText().toString().equals("No data available"));
        // No ProgressDialog may still be showing once the failure has been handled.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
    }

    @Test
    public void theDrawerKeepsOneListenerHoweverOftenItCloses() throws Exception {
        home = open(HomeActivity.class, logIn("anna", "anna1234"));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // About us is selected through the same handler the drawer menu calls, before three
        // open-and-close rounds.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.menu_aboutUs));
        for (int i = 0; i < 3; i++) {
            drawer.openDrawer(GravityCompat.START, false);
            drawer.closeDrawer(GravityCompat.START, false);
        }
        // mListeners is DrawerLayout's private listener list, and the activity must appear in it
        // exactly once, not once per close.
        Field listeners = DrawerLayout.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        assertEquals(1, Collections.frequency((List<?>) listeners.get(drawer), home));
    }

    @Test
    public void aReplacedHomeTabLeavesNoFeedObserver() throws Exception {
        openFeed();
        // The home fragment's private view model exposes the LiveData the feed observes.
        Field model = HomeFragment.class.getDeclaredField("homeViewModel");
        model.setAccessible(true);
        LiveData<String> feed = ((HomeViewModel) model.get(home.getSupportFragmentManager().findFragmentById(R.id.frame_container))).getText();
        // Switching to the Newsletter tab replaces the home fragment, and 300 ms later the
        // LiveData must have no observers left.
        home.findViewById(R.id.newsletter_bottommenu).performClick();
        settle(300);
        assertFalse(feed.hasObservers());
    }
}
