/*
 * Robolectric tests of the event calendar, both the calendar fragment reached through Info Hub in
 * HomeActivity and the CalendarActivity reached from the home grid, run against the in-process
 * server that AppTest starts for each test. Each test logs in or sets Config.TOKEN, drives the
 * screens with clicks, then polls with waitFor while the main looper runs until views or server
 * data show the expected state. The home field is shared state: openCalendar or the test sets it,
 * and dayShows and openRow read it, so they must run after it is assigned. Setting Config.TOKEN to
 * "expired" makes the server refuse later requests, which the failure tests use.
 */
package com.renmetia.atun.activities;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.utils.CalendarProperties;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.adapters.CalEventAdapter;
import com.renmetia.atun.model.Event;
import com.renmetia.atun.util.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CalFragmentTest extends AppTest {

    /**
     * The HomeActivity under test; it stays null until openCalendar or a test assigns it.
     */
    private HomeActivity home;

    /** Logs in as anna and opens Info Hub, then its Calendar. */
    private CalendarView openCalendar(boolean expired) throws Exception {
        home = open(HomeActivity.class, logIn("anna", "anna1234"));
        // The token is only replaced after logIn returns, so login succeeds and only the
        // calendar's later requests are refused.
        if (expired) Config.TOKEN = "expired";   // the stand-in answers 401
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.company_bottommenu);
        waitFor("Info Hub", new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.calBtn) != null;
            }
        });
        home.findViewById(R.id.calBtn).performClick();
        waitFor("the calendar", new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.calendarView) != null;
            }
        });
        return home.findViewById(R.id.calendarView);
    }

    /**
     * Today's date and time shifted by offset days; Calendar.add rolls over month ends, so from 10
     * March an offset of -45 gives 25 January.
     */
    private static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    /** Taps a day of the calendar, on the page of its month. */
    private void tapDay(CalendarView calendar, Calendar c) throws Exception {
        // setDate moves the pager to c's month; measure(0, 0) uses unspecified specs, and the
        // layout gives the pager a size so its page grids exist.
        calendar.setDate(c);
        calendar.measure(0, 0);
        calendar.layout(0, 0, 1080, 1500);
        // The pager can hold grids for neighbouring months; the cell at index 15 is taken as lying
        // in the page's own month, so pages of any other month are skipped.
        for (GridView grid : grids(calendar, new ArrayList<GridView>())) {
            Date middle = (Date) grid.getAdapter().getItem(15);
            Calendar page = Calendar.getInstance();
            page.setTime(middle);
            if (page.get(Calendar.MONTH) != c.get(Calendar.MONTH)) continue;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                Calendar d = Calendar.getInstance();
                d.setTime((Date) grid.getAdapter().getItem(i));
                // Leading and trailing cells belong to adjacent months and repeat day numbers, so
                // the month is compared as well as the day.
                if (d.get(Calendar.MONTH) == c.get(Calendar.MONTH) && d.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH)) {
                    // A freshly made cell view is passed so the grid's item listener fires as a
                    // tap on position i.
                    grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                    return;
                }
            }
        }
        // Reached only when no page of c's month had a matching cell.
        throw new AssertionError("no cell for " + c.getTime());
    }

    /**
     * Depth-first walk that adds every GridView found to out and returns the same list for
     * chaining.
     */
    private static List<GridView> grids(View v, List<GridView> out) {
        if (v instanceof GridView) out.add((GridView) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) grids(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private List<Integer> markedDays(CalendarView calendar) throws Exception {
        // The marked days sit in the CalendarView's private calendarProperties field, read here by
        // reflection.
        Field f = CalendarView.class.getDeclaredField("calendarProperties");
        f.setAccessible(true);
        List<Integer> days = new ArrayList<Integer>();
        // Only the day of month is kept, so markers on the same day number in different months
        // compare equal.
        for (EventDay e : ((CalendarProperties) f.get(calendar)).getEventDays()) days.add(e.getCalendar().get(Calendar.DAY_OF_MONTH));
        return days;
    }

    /** Waits for the day's list to show the given titles (none: the empty text). On the 1st the safety walk joins today's. */
    private RecyclerView dayShows(final String... titles) throws Exception {
        final RecyclerView list = home.findViewById(R.id.events_rec_view);
        waitFor("the day's events", new Callable<Boolean>() {
            public Boolean call() {
                // Measuring and laying out on each poll makes the RecyclerView bind its rows so
                // their text reaches screenText.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 3000);
                String text = screenText(home);
                // The adapter must exist and its emptiness must match the request: no titles needs
                // zero items, any title needs at least one.
                if (list.getAdapter() == null || (titles.length == 0) != (list.getAdapter().getItemCount() == 0)) return false;
                for (String t : titles) if (!text.contains(t)) return false;
                // With titles, all were found above; with none, the empty-list text must also be
                // on screen.
                return titles.length > 0 || home.findViewById(R.id.no_data_txt).isShown();
            }
        });
        return list;
    }

    private void openRow(RecyclerView list) throws Exception {
        // Assumes row 0 was bound by an earlier layout, as dayShows does.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("the event's detail", new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.eventDetailTitle) != null;
            }
        });
    }

    @Test
    public void aDaysEventIsAcceptedWithAReminderAndKept() throws Exception {
        final CalendarView calendar = openCalendar(false);
        waitFor("the month's markers", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The month's markers arrive after the screen opens; a marker on today's day
                // number shows they were applied.
                return markedDays(calendar).contains(day(0).get(Calendar.DAY_OF_MONTH));
            }
        });
        assertTrue(markedDays(calendar).contains(1));   // the monthly safety walk
        tapDay(calendar, day(0));
        RecyclerView list = dayShows("Town hall meeting");
        openRow(list);
        String detail = screenText(home);
        assertTrue(detail.contains("The general manager presents") && detail.contains("15:00") && detail.contains("16:00") && detail.contains("Main hall"));
        home.findViewById(R.id.eventDetailAcceptBtn).performClick();
        waitFor("the reminder choices", new Callable<Boolean>() {
            public Boolean call() {
                // The reminder choice is accepted either as dialog text or as the fragment tagged
                // "dialog", which is used just after.
                return dialogText().contains("1 Hour before event") || home.getSupportFragmentManager().findFragmentByTag("dialog") != null;
            }
        });
        ((ReminderDialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog")).getView().findViewById(R.id.option2).performClick();
        // The server's record of the first user; its rsvp object is keyed by event id and polled
        // until 601 appears.
        final JSONObject rsvp = server.data().getJSONArray("users").getJSONObject(0).getJSONObject("rsvp");
        waitFor("the answer stored", new Callable<Boolean>() {
            public Boolean call() {
                return rsvp.has("601");
            }
        });
        // Accepting stores rsvp 1, and the second option, pressed above, stores reminder 2.
        assertEquals(1, rsvp.getJSONObject("601").getInt("rsvp"));
        assertEquals(2, rsvp.getJSONObject("601").getInt("rsvpReminder"));
        assertTrue(home.findViewById(R.id.eventDetailAcceptBtn).isSelected());

        home.getSupportFragmentManager().popBackStackImmediate();   // back to the calendar, which loads the day again
        list = dayShows("Town hall meeting");
        // A pressed rsvp button in the reloaded row shows the accepted answer was kept.
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rsvp_btn).isPressed());
    }

    @Test
    public void theGridsCalendarShowsTodaysEventsWithTheirImages() throws Exception {
        home = open(HomeActivity.class, logIn("anna", "anna1234"));
        final GridView grid = home.findViewById(R.id.grid_view_image_text);
        waitFor("the tiles", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        // Tile position 3 of the home grid starts CalendarActivity; no view is needed for the item
        // listener.
        grid.performItemClick(null, 3, 3);
        final CalendarActivity calendar = open(CalendarActivity.class, waitForStart(CalendarActivity.class));
        final RecyclerView list = calendar.findViewById(R.id.CalRecyclerView);
        waitFor("today's events", new Callable<Boolean>() {
            public Boolean call() {
                layOut(list);
                return screenText(calendar).contains("Town hall meeting");
            }
        });
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((ImageView) row.findViewById(R.id.rowImg)).getDrawable() instanceof BitmapDrawable);   // not the placeholder
        row.performClick();
        waitFor("the event's detail", new Callable<Boolean>() {
            public Boolean call() {
                return calendar.findViewById(R.id.eventDetailImage) != null;
            }
        });
        assertTrue(((ImageView) calendar.findViewById(R.id.eventDetailImage)).getDrawable() instanceof BitmapDrawable);
        // Also checks that the list's adapter builds rows already in the Myanmar font.
        assertNewRowHasMyanmarFont(list, 0, R.id.eventTitleTv);
    }

    @Test
    public void aReusedDayRowShowsItsOwnPlace() throws Exception {
        openCalendar(false);
        RecyclerView list = dayShows("Town hall meeting");
        ArrayList<Event> events = new ArrayList<Event>();
        events.add(new Event(1, null, "First aid", "09:00", "11:00", ""));   // no place
        events.add(new Event(2, null, "Blood donation day", "08:00", "12:00", "Clinic"));
        CalEventAdapter adapter = new CalEventAdapter(events);
        // One view holder is bound twice, as recycling does, so the second bind must undo the
        // first event's missing place.
        CalEventAdapter.CalEventViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("Clinic", ((TextView) row.itemView.findViewById(R.id.event_loc_name)).getText().toString());
        assertTrue(row.itemView.findViewById(R.id.event_loc_name).getVisibility() == View.VISIBLE
                && row.itemView.findViewById(R.id.imageView4).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aDayWithNoEventsShowsTheEmptyList() throws Exception {
        CalendarView calendar = openCalendar(false);
        dayShows("Town hall meeting");
        // Three days ahead is expected to have no events in the server's data.
        tapDay(calendar, day(3));
        dayShows();
    }

    @Test
    public void aPastEventOffersNoAnswer() throws Exception {
        CalendarView calendar = openCalendar(false);
        dayShows("Town hall meeting");
        // Forty-five days back lands on a past event, whose detail must hide the accept and
        // decline controls.
        tapDay(calendar, day(-45));
        openRow(dayShows("Lunar New Year party"));
        assertFalse(home.findViewById(R.id.eventDetailRsvpLayout).isShown());
    }

    @Test
    public void anExpiredSessionMarksNothingAndAsksToLogIn() throws Exception {
        CalendarView calendar = openCalendar(true);
        waitForDialog("Authorization has been denied");
        // Lets any further answers arrive so the checks below see the final state, not a moment
        // before it.
        settle(500);
        assertTrue(markedDays(calendar).isEmpty());
        // The refused load leaves the list empty and the progress bar hidden rather than spinning.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.events_rec_view)).getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.eventProgressBar).getVisibility());
    }

    @Test
    public void aFailedDeclineIsShownAndTheDayLoadedAgain() throws Exception {
        openCalendar(false);
        RecyclerView list = dayShows("Town hall meeting");
        // The day already loaded with a valid token; only the decline request and what follows are
        // refused.
        Config.TOKEN = "expired";
        // Only a touch-down event is sent to the decline button, at time 0 and position 0, 0.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.declineBtn)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor("the failure", () -> "Sorry, an error occurred while processing your request.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the day is requested again, and that request is refused too.
        waitForDialog("Authorization has been denied");   // the day's reload meets the same refusal
    }

    /** Opens the home grid's calendar as anna and waits for its month. */
    private ActivityController<CalendarActivity> gridCalendar() throws Exception {
        // A valid token taken straight from the server, so this calendar opens without the login
        // screens.
        Config.TOKEN = server.tokenFor("anna");
        final ActivityController<CalendarActivity> c = Robolectric.buildActivity(CalendarActivity.class).setup();
        // A filled first week row means the month has been built.
        waitFor("the month", () -> ((ViewGroup) c.get().findViewById(R.id.week0)).getChildCount() > 0);
        return c;
    }

    @Test
    public void pagingTwiceBeforeTheAnswersBuildsTheMonthOnce() throws Exception {
        ActivityController<CalendarActivity> c = gridCalendar();
        // Two pages forward before any answer returns; both requests are still pending when the
        // second click lands.
        c.get().findViewById(R.id.nextBtn).performClick();
        c.get().findViewById(R.id.nextBtn).performClick();
        settle(1500);
        // Seven cells in the first week means the month was built once; built twice, the row would
        // hold more.
        assertEquals(7, ((ViewGroup) c.get().findViewById(R.id.week0)).getChildCount());
    }

    @Test
    public void aFailedMonthSummaryStillShowsTheMonthAndAsksToLogIn() throws Exception {
        Config.TOKEN = "expired";
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        waitForDialog("Authorization has been denied");
        // The month's cells appear even though its summary request was refused.
        assertEquals(7, ((ViewGroup) calendar.findViewById(R.id.week0)).getChildCount());
    }

    @Test
    public void leavingEitherCalendarOfflineDropsItsAnswersAndGrids() throws Exception {
        CalendarView calendar = openCalendar(false);
        dayShows("Town hall meeting");
        ActivityController<CalendarActivity> grid = gridCalendar();
        // With the server stopped, the next requests of both calendars fail.
        server.stop();
        tapDay(calendar, day(3));
        home.getSupportFragmentManager().popBackStackImmediate();
        grid.get().findViewById(R.id.nextBtn).performClick();
        // The grid calendar is torn down before its failures arrive.
        grid.pause().stop().destroy();
        settle(1500);   // the failures arrive after both screens are gone
        // Failures answered after both screens left must leave nothing in the shared months cache.
        assertTrue(WovoApplication.mMonthsCache.isEmpty());
    }

    @Test
    public void theReminderChoicesOutliveARotation() throws Exception {
        ActivityController<CalendarActivity> c = gridCalendar();
        Event event = new Event();
        event.setId(601);
        // A reminder dialog for event 601, the same event the first test accepts.
        new ReminderDialogFragment(event).show(c.get().getSupportFragmentManager(), "dialog");
        settle(100);
        // Recreating the activity simulates a rotation; the dialog is found again by its tag and
        // must still send the answer.
        c.recreate();
        ((ReminderDialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("dialog")).getView().findViewById(R.id.option2).performClick();
        final JSONObject rsvp = server.data().getJSONArray("users").getJSONObject(0).getJSONObject("rsvp");
        waitFor("the answer stored", () -> rsvp.has("601"));
    }

    @Test
    public void anEventReminderOpensTheEventsDetail() throws Exception {
        home = open(HomeActivity.class, logIn("anna", "anna1234"));
        final NotificationActivity notices = open(NotificationActivity.class);
        final RecyclerView rows = notices.findViewById(R.id.notificationRecyclerView);
        waitFor("the reminder", new Callable<Boolean>() {
            public Boolean call() {
                rows.measure(0, 0);
                // A tall layout binds enough rows for the reminder to be reached by text.
                rows.layout(0, 0, 1080, 5000);
                return screenText(notices).contains("Blood donation day");
            }
        });
        for (int i = 0; i < rows.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            collectText(rows.getChildAt(i), text);
            // The matching row is tapped; the rows are searched by text because their order is not
            // fixed here.
            if (text.toString().contains("Blood donation day")) rows.getChildAt(i).performClick();
        }
        // The reminder first opens EventActivity, which in turn starts HomeActivity with the
        // event.
        open(EventActivity.class, waitForStart(EventActivity.class));
        home = open(HomeActivity.class, waitForStart(HomeActivity.class));
        waitFor("the event's detail", new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.eventDetailTitle) != null && screenText(home).contains("Blood donation day");
            }
        });
        // The reminder's event is not past, so its accept and decline controls are shown.
        assertTrue(home.findViewById(R.id.eventDetailRsvpLayout).isShown());
    }
}
