/*
 * Shows a month grid of day cells with event markers and, below it, the event list for a selected
 * day, both fetched from a remote events service. onCreateView fills the titles and weekday names
 * and computes the month layout in getCalendarDates, then requests the month's event summary. Only
 * that request's callbacks build the grid, through setupCalendar, which runs initializeDays,
 * populateView and initListeners in that order. Paging clears the six week rows, moves
 * currentDateMonth and currentDateYear, and repeats the compute-then-request steps. The days grid
 * and selectedRow and selectedCol are shared by the builders, the cell click handlers and
 * highLightSelectedDay.
 */
package com.renmetia.atun.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.adapters.CalendarRecyclerAdapter;
import com.renmetia.atun.model.Day;
import com.renmetia.atun.model.Event;
import com.renmetia.atun.network.WFCVolleyRequest;
import com.renmetia.atun.util.AppUtils;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.Helper;
import com.renmetia.atun.util.ResourceUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarFragment extends Fragment {

    /**
     * Read only in onCreateView, to take the month and year shown first; later months come from
     * currentDateMonth and currentDateYear.
     */
    Calendar mCal;
    View view;
    TextView nextBtn, previousBtn;
    TextView selectedDateTextView;
    LinearLayout myCalendarLayout;
    LinearLayout week0, week1, week2, week3, week4, week5;
    TextView sundayTV, mondayTV, tuesdayTV, wednsdayTV, thursdayTV, fridayTV, saturdayTV;
    RecyclerView calRecyclerView;
    ImageView arrowImageView;
    TextView emptyView;
    TextView currentMonth, currentYear;
    /**
     * True while the month grid is hidden so the event list gets the space; flipped by
     * resizeRecyclerView.
     */
    boolean isRecyclerViewExpanded = false;
    /* NUMBER OF DAYS IN CURRENT MONTH */
    int daysInCurrentMonth;
    /* FIRST DAY OF THE CURRENT MONTH */
    int firstDayOfCurrentMonth;
    /**
     * Grid position of the highlighted cell, set by initializeDays to the cell matching
     * currentDateDay and moved by highLightSelectedDay; it always indexes into the current days
     * array.
     */
    int selectedRow, selectedCol;
    /**
     * Static, so every instance of this fragment shares one value; getCalendarDates writes it and
     * the initializeDays methods read it to number the leading cells.
     */
    static int daysInPreviousMonth;
    /**
     * Six rows of seven cells, Sunday in column 0, rebuilt for each month shown; populateView and
     * highLightSelectedDay reach the cell views through it.
     */
    Day[][] days;
    /**
     * Day number preselected in whichever month is shown; getCalendarDates derives it from today's
     * day, so paging keeps the same number where the month has it.
     */
    int currentDateDay;
    /**
     * Zero-based month (0 to 11) of the displayed grid, matching Calendar.MONTH; the request
     * methods add one before putting it into a URL.
     */
    int currentDateMonth;
    int currentDateYear;

    /**
     * The order matters: initViews must find the views and set mCal before the titles are written,
     * and getCalendarDates must set currentDateMonth and currentDateYear before they are passed to
     * the summary request.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View startView = inflater.inflate(R.layout.my_calendar, container, false);
        view = startView;

        // The grid itself is not built here; it appears only when the summary request answers.
        initViews();


        /* UPDATE THE MONTH AND YEAR NAMES*/
        updateDateMonthTitle(mCal.get(Calendar.MONTH), mCal.get(Calendar.YEAR));

        /* POPULATE TODAY'S DATE */
        getCalendarDates(mCal.get(Calendar.MONTH), mCal.get(Calendar.YEAR));


        /*** MAKE AN API CALL AND GET THE LIST OF DAYS THAT HAVE EVENT DATA FOR THE CURRENT MONTH AND CALL SETUP() METHOD IN THE CALLBACK */
        getMonthlyEventSummary(currentDateMonth, currentDateYear);


        /* GESTURE DETECTOR */
        GestureDetector gesture = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            // Swipes are only classified and logged; the displayed month does not change on a
            // fling.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float horizontalDistance = e2.getX() - e1.getX();
                float verticalDistance = e2.getY() - e1.getY();

                // Horizontal travel must outweigh vertical travel and exceed 100 pixels, with
                // horizontal speed above 100 pixels per second; for example dx -150, dy 40,
                // velocityX -300 logs "Right to Left" and returns true.
                if (Math.abs(horizontalDistance) > Math.abs(verticalDistance)
                        && Math.abs(horizontalDistance) > 100 && Math.abs(velocityX) > 100) {
                    if (horizontalDistance > 0) {
                        Log.d("MY_APP", "Left to Right");
                    } else {
                        Log.d("MY_APP", "Right to Left");
                    }
                    return true;
                }

                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });

        // Every touch on the grid container is fed to the gesture detector above.
        myCalendarLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("MY_APP", "Touch detected");
                gesture.onTouchEvent(event);
                int action = event.getAction();
                if (action == MotionEvent.ACTION_MOVE)
                    myCalendarLayout.onInterceptTouchEvent(event);


                // Returning true consumes each event on the container, so it keeps receiving the
                // whole gesture.
                return true;
            }
        });

        return startView;
    }


    /**
     * The cached grids hold day buttons made with this activity's context, so they go with the
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WovoApplication.mMonthsCache.clear();
    }

    /**
     * Called from the summary request callbacks; initializeDays must run first because
     * populateView reads the days array it fills, and the week rows must already be empty, which
     * is the case at first load and after clearAllChildViews when paging.
     */
    public void setupCalendar(ArrayList<Integer> daysList) {
        initializeDays(daysList);
        populateView(view);

        initListeners();
    }

    /**
     * Each call replaces the earlier listeners, so running it again on every month rebuild leaves
     * one handler per view.
     */
    private void initListeners() {
        arrowImageView.setOnClickListener(view -> {
            resizeRecyclerView();
        });

        /* ALSO CALL THE RESIZE METHOD WHEN USER TAPS ON THE SELECTED DATE TEXT VIEW */
        selectedDateTextView.setOnClickListener(view -> {
            resizeRecyclerView();
        });

        /* NEXT AND PREVIOUS MONTH BUTTONS */
        nextBtn.setOnClickListener(view -> {
            nextButtonPressed();

        });

        previousBtn.setOnClickListener(view -> {
            previousButtonPressed();
        });
    }

    /**
     * The rows are emptied at once but refilled only when the summary request for the new month
     * answers, so the grid stays blank while it is pending.
     */
    public void nextButtonPressed() {
        clearAllChildViews();
        currentDateMonth += 1;

        // Wraps across the year: month 11 plus one becomes month 0 of the following year.
        if (currentDateMonth > 11) {
            /* CHANGE THE YEAR AND MONTH*/
            currentDateMonth = 0;
            currentDateYear += 1;
        }

        updateDateMonthTitle(currentDateMonth, currentDateYear);

        /* FIRST get the days and last day of the current Month */
        getCalendarDates(currentDateMonth, currentDateYear);

        /* GET THE EVENT SUMMARY FOR THE UPDATED MONTH */
        getMonthlyEventSummary(currentDateMonth, currentDateYear);
    }

    /**
     * Mirrors nextButtonPressed: the rows stay empty until the new month's summary request
     * answers.
     */
    public void previousButtonPressed() {
        clearAllChildViews();

        currentDateMonth -= 1;

        // Month 0 minus one becomes month 11 of the year before.
        if (currentDateMonth < 0) {
            /* CHANGE THE YEAR AND MONTH*/
            currentDateMonth = 11;
            currentDateYear -= 1;
        }

        updateDateMonthTitle(currentDateMonth, currentDateYear);

        getCalendarDates(currentDateMonth, currentDateYear);

        /* GET THE EVENT SUMMARY FOR THE UPDATED MONTH */
        getMonthlyEventSummary(currentDateMonth, currentDateYear);
    }

    /**
     * Must run before anything that writes to these fields; every lookup is made in the layout
     * inflated by onCreateView.
     */
    private void initViews() {
        mCal = Calendar.getInstance();
        currentMonth = view.findViewById(R.id.monthName);
        currentYear = view.findViewById(R.id.yearName);
        arrowImageView = view.findViewById(R.id.arrowImgView);
        selectedDateTextView = view.findViewById(R.id.selectedDateTv);
        calRecyclerView = view.findViewById(R.id.CalRecyclerView);
        emptyView = view.findViewById(R.id.empty_view);
        myCalendarLayout = view.findViewById(R.id.myCalendar);
        nextBtn = view.findViewById(R.id.nextBtn);
        previousBtn = view.findViewById(R.id.previousBtn);
        // In right-to-left layouts the arrow buttons are turned half a turn so they point in the
        // reading direction.
        if(AppUtils.isRTL()){
            previousBtn.setRotation(180);
            nextBtn.setRotation(180);
        }
        emptyView.setText(ResourceUtility.getString("no_event", "No events available"));


        week0 = view.findViewById(R.id.week0);
        week1 = view.findViewById(R.id.week1);
        week2 = view.findViewById(R.id.week2);
        week3 = view.findViewById(R.id.week3);
        week4 = view.findViewById(R.id.week4);
        week5 = view.findViewById(R.id.week5);

        sundayTV = view.findViewById(R.id.sundayTV);
        mondayTV = view.findViewById(R.id.mondayTV);
        tuesdayTV = view.findViewById(R.id.tuesdayTV);
        wednsdayTV = view.findViewById(R.id.wednsdayTV);
        thursdayTV = view.findViewById(R.id.thursdayTV);
        fridayTV = view.findViewById(R.id.fridayTV);
        saturdayTV = view.findViewById(R.id.saturdayTV);
    }

    private void clearAllChildViews() {
        week0.removeAllViews();
        week1.removeAllViews();
        week2.removeAllViews();
        week3.removeAllViews();
        week4.removeAllViews();
        week5.removeAllViews();
    }

    /**
     * Also refreshes the weekday header, so a language change shows after the next month change.
     */
    private void updateDateMonthTitle(int month, int year) {
        String todaysDate = Helper.getMonthYear(month, year, getActivity());
        // Helper.getMonthYear's text must contain a space: the first token goes to the month label
        // and the second to the year label.
        String[] monthYear = todaysDate.split(" ");
        currentMonth.setText(monthYear[0]);
        currentYear.setText(monthYear[1]);

        populateDayOfWeek();
    }

    /**
     * Takes the saved language tag, default "en-US", and labels the seven header cells with short
     * weekday names in that locale.
     */
    private void populateDayOfWeek() {
        Locale mYLocal;
        String currentLanguage = WovoApplication.getInstance().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");
        // A tag with a hyphen becomes language plus country, so "en-US" gives Locale("en", "US");
        // only the first two parts of a longer tag are used.
        if (currentLanguage.contains("-")) {
            String[] local = currentLanguage.split("-");
            mYLocal = new Locale(local[0], local[1]);
        } else {
            mYLocal = new Locale(currentLanguage);
        }
        // Setting DAY_OF_WEEK moves this calendar within its week, giving one date per weekday to
        // format with the "EEE" pattern, such as "Sun" in English.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", mYLocal);

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        sundayTV.setText(dayFormat.format(calendar.getTime()));

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        mondayTV.setText(dayFormat.format(calendar.getTime()));

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        tuesdayTV.setText(dayFormat.format(calendar.getTime()));

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        wednsdayTV.setText(dayFormat.format(calendar.getTime()));

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        thursdayTV.setText(dayFormat.format(calendar.getTime()));

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        fridayTV.setText(dayFormat.format(calendar.getTime()));

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        saturdayTV.setText(dayFormat.format(calendar.getTime()));


    }

    /**
     * Hiding the grid with GONE lets the event list take its space; the arrow image is swapped to
     * show which state is active.
     */
    public void resizeRecyclerView() {
        isRecyclerViewExpanded = !isRecyclerViewExpanded;
        if (isRecyclerViewExpanded) {
            myCalendarLayout.setVisibility(View.GONE);
            isRecyclerViewExpanded = true;
            arrowImageView.setImageResource(R.drawable.triangle_small_flipped);
        } else {
            myCalendarLayout.setVisibility(View.VISIBLE);
            isRecyclerViewExpanded = false;
            arrowImageView.setImageResource(R.drawable.triangle_small);
        }
    }

    /**
     * Adds one container per cell to the week rows, in row and column order; the days array must
     * already be built for the month shown.
     */
    public void populateView(View startView) {
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);

        for (int r = 0; r < 6; r++) {
            for (int c1 = 0; c1 < 7; c1++) {

                // Each container gets weight 1, so the seven cells share a week row equally; its
                // first child is the day button and its second the event-dot holder.
                LinearLayout linearLayout = new LinearLayout(getActivity());
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                param.gravity = Gravity.CENTER;
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setLayoutParams(param);
                linearLayout.removeAllViews();

                TextView btnDate = days[r][c1].getDayBtn();

                linearLayout.addView(btnDate);

                /* ADD A CHILD TO EACH LINEAR LAYOUT TO INDICATE WHETHER THAT PARTICULAR DAY HAS EVENTS */

                LinearLayout linearLayoutEnvents = new LinearLayout(getActivity());
                LinearLayout.LayoutParams paramEvent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                linearLayoutEnvents.setLayoutParams(paramEvent);

                // The dot is added to every cell and hidden where there are no events, so cells
                // keep the same height.
                ImageView blueDot = new ImageView(getActivity());
                blueDot.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.blue_dot));
                LinearLayout.LayoutParams blueDotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                blueDotParams.gravity = Gravity.CENTER_HORIZONTAL;

                blueDot.setLayoutParams(blueDotParams);

                linearLayoutEnvents.addView(blueDot);


                // INVISIBLE keeps the dot's space; highLightSelectedDay toggles this same child,
                // at index 1 of the container.
                if (!days[r][c1].getHasEvents()) {
                    linearLayoutEnvents.setVisibility(View.INVISIBLE);
                }

                linearLayout.addView(linearLayoutEnvents);

                /**
                 *  SHOW THE DATE OF TODAY AND HIGH LIGHT IT
                 */

                if (days[r][c1].getDayNumber() == currentDateDay) {
                    Log.d("MY_APP", "DAY:\n" + days[r][c1].toString());
                }

                // Only the cell of the shown month with number currentDateDay is highlighted at
                // build time, and its events are requested; a neighbouring month's cell with the
                // same number is skipped.
                if (days[r][c1].getDayNumber() == currentDateDay && days[r][c1].isFromCurrentMonth()) {
                    selectedDateTextView.setText(Helper.getSelectedDate(currentDateDay, currentDateMonth, currentDateYear));
                    linearLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
                    //get events for that day
                    setupRecyclerView(currentDateDay, currentDateMonth, currentDateYear);
                }


                // The row index picks the week layout; rows 0 to 5 match week0 to week5.
                switch (r) {
                    case 0:
                        week0.addView(linearLayout);
                        break;
                    case 1:
                        week1.addView(linearLayout);
                        break;
                    case 2:
                        week2.addView(linearLayout);
                        break;
                    case 3:
                        week3.addView(linearLayout);
                        break;
                    case 4:
                        week4.addView(linearLayout);
                        break;
                    case 5:
                        week5.addView(linearLayout);
                        break;
                }

                // Effectively final copies are needed because the lambda below captures them.
                int dayNumber = days[r][c1].getDayNumber();
                int finalR = r;
                int finalC = c1;
                // A tap highlights the cell and requests events for its date; for a cell of a
                // neighbouring month the month is moved for the request and then moved back, so
                // the displayed month does not change.
                days[r][c1].getDayBtn().setOnClickListener(view -> {

                    // TO HIGHLIGHT A SELECTED DATE
                    highLightSelectedDay(finalR, finalC);
                    boolean prevMonthSelected = false;
                    boolean nextMonthSelected = false;
                    if (days[finalR][finalC].isFromCurrentMonth()) {
                        selectedDateTextView.setText(Helper.getSelectedDate(dayNumber, currentDateMonth, currentDateYear));
                    } else if (finalR != 0 && finalR != 1) {
                        // Cells outside the shown month in rows 2 to 5 are trailing days of the
                        // next month; month 11 becomes month 0 of the following year.
                        if (currentDateMonth == 11) {
                            /* CHANGE THE YEAR AND MONTH*/
                            currentDateMonth = 0;
                            currentDateYear += 1;
                        } else {
                            /* INCREASE THE MONTH*/
                            currentDateMonth += 1;
                        }
                        selectedDateTextView.setText(Helper.getSelectedDate(dayNumber, currentDateMonth, currentDateYear));
                        nextMonthSelected = true;
                    } else {
                        // Cells outside the shown month in rows 0 and 1 are leading days of the
                        // previous month; month 0 becomes month 11 of the year before.
                        if (currentDateMonth == 0) {
                            currentDateMonth = 11;
                            currentDateYear -= 1;
                        } else {
                            currentDateMonth -= 1;
                        }
                        selectedDateTextView.setText(Helper.getSelectedDate(dayNumber, currentDateMonth, currentDateYear));
                        prevMonthSelected = true;
                    }

                    /* GET EVENTS FOR THE SELECTED DAY*/
                    setupRecyclerView(dayNumber, currentDateMonth, currentDateYear);

                    /* RESTORE THE DISPLAYED MONTH AND YEAR */
                    if (prevMonthSelected) {
                        // Undoes the earlier shift: a trailing tap shown in month 11 moves to
                        // month 0 of the next year for the request and then back to 11 of the
                        // original year.
                        if (currentDateMonth == 11) {
                            currentDateMonth = 0;
                            currentDateYear += 1;
                        } else {
                            currentDateMonth += 1;
                        }
                    } else if (nextMonthSelected) {
                        if (currentDateMonth == 0) {
                            currentDateMonth = 11;
                            currentDateYear -= 1;
                        } else {
                            currentDateMonth -= 1;
                        }
                    }

                    days[finalR][finalC].isCurrentDay();
                    days[finalR][finalC].getDateTime();

                });

            }
        }
    }

    /**
     * Fetches the events of one date and hands the parsed list to processEvents; nothing reaches
     * processEvents when the request fails or the body does not parse.
     */
    public void getEventForDay(int day, int month, int year) {
        ArrayList<Event> todaysEvents = new ArrayList<>();
        RequestQueue requestQueue = WFCVolleyRequest.getInstance(getActivity()).getRequestQueue();

        // The service takes 1-based months, so month 0 is sent as 1.
        int apiMonth = month + 1;

        String url = "https://api.events-portal.example/api/CompanyEvents/GetDayEvents/" + apiMonth + "/" + year + "/" + day;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The body must be a JSON array of event objects; a missing key throws
                            // and is caught below, so that response then changes nothing in the
                            // list.
                            JSONArray dataArray = new JSONArray(response.toString());

                            for (int i = 0; i < dataArray.length(); i++) {

                                JSONObject aEvent = dataArray.getJSONObject(i);

                                Event newEvent = new Event();
                                // Stored as day, zero-based month and year joined by hyphens: day
                                // 5 of month 0 gives "5-0-" followed by the year.
                                newEvent.setDdMMYYYY(day + "-" + month + "-" + year);
                                newEvent.setId(aEvent.getInt("id"));
                                newEvent.setReminder(aEvent.getInt("rsvpReminder"));
                                newEvent.setStatus(aEvent.getInt("rsvp"));
                                newEvent.setTitle(aEvent.getString("title"));
                                newEvent.setMessaage(aEvent.getString("content"));
                                newEvent.setDateTime(aEvent.getString("eventStartTime"));
                                newEvent.setEndTime(aEvent.getString("eventEndTime"));
                                newEvent.setLocation(aEvent.getString("location"));
                                newEvent.setImage(aEvent.getString("eventImage"));

                                todaysEvents.add(newEvent);

                            }
                            // Runs after the array is read, including when it is empty, so a day
                            // without events shows the empty view.
                            processEvents(todaysEvents);
                        } catch (JSONException e) {
                            // If an error occurs, this prints the error to the log
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },//this is the error Listeners
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The user has left the screen: getActivity() is null below.
                        if (getActivity() == null) {
                            return;
                        }
                        //This code is executed if there is an error.
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            switch (response.statusCode) {
                            }
                        }
                        if (response != null && response.statusCode == 500) {
                            ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");
                        } else if (response != null && response.statusCode == 401) {
                            String errorMsg = "";
                            String responseBody = new String(response.data);
                            try {
                                JSONObject data = new JSONObject(responseBody);
                                if (data.has("message"))
                                    errorMsg = data.getString("message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (error instanceof NoConnectionError) {
                            String errorMsg = getActivity().getResources().getString(R.string.no_internet);
                        } else {
                            String msg = error instanceof TimeoutError ? "TimeoutError" : "ServerError";
                        }
                    }
                }) {
            // Passing some request headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Both requests send the same headers: a bearer token from Config.TOKEN and an
                // accept header naming a versioned plain-text response.
                Map<String, String> params = new HashMap<>();
                String auth = "Bearer " + Config.TOKEN;
                params.put("Authorization",  auth);
                params.put("accept", "text/plain;v=1.0");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        requestQueue.add(stringRequest);


    }

    /**
     * An empty list hides the list view and shows the "no events" text; otherwise the list is
     * shown instead.
     */
    public void processEvents(ArrayList<Event> events) {
        if (events.size() == 0) {
            calRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            calRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // A new adapter and layout manager are set on every call, replacing the previous day's
        // list.
        CalendarRecyclerAdapter adapter = new CalendarRecyclerAdapter(events, getActivity());
        calRecyclerView.setAdapter(adapter);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        calRecyclerView.setLayoutManager(linearLayoutManager);

    }

    /**
     * Only forwards to getEventForDay; the month passed in is zero-based.
     */
    public void setupRecyclerView(int dayNumber, int currentDateMonth, int currentDateYear) {
        getEventForDay(dayNumber, currentDateMonth, currentDateYear);

    }

    /**
     * TO HIGHLIGHT A SELECTED DATE
     *
     * @param rowNumber Row Position in the Calendar
     * @param colNumber Col Position in the Calendar
     */
    public void highLightSelectedDay(int rowNumber, int colNumber) {
        /* REMOVE THE BACKGROUND OF THE PREVIOUSLY HIGHLIGHTED AS WELL AS BLUE DOT */
        TextView button = days[selectedRow][selectedCol].getDayBtn();
        // The old cell is reset only when its button is attached to a container; its dot comes
        // back if it has events.
        if (button.getParent() != null) {
            ((LinearLayout) days[selectedRow][selectedCol].getDayBtn().getParent()).setBackground(null);

            if (days[selectedRow][selectedCol].getHasEvents())
                ((LinearLayout) days[selectedRow][selectedCol].getDayBtn().getParent()).getChildAt(1).setVisibility(View.VISIBLE);
        }

        // The tapped cell becomes the selection before its container gets the highlight
        // background.
        selectedRow = rowNumber;
        selectedCol = colNumber;

        ((LinearLayout) days[selectedRow][selectedCol].getDayBtn().getParent()).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.divider));

        // The highlighted cell hides its event dot; the dot reappears when another cell is
        // selected.
        if (days[selectedRow][selectedCol].getHasEvents())
            ((LinearLayout) days[selectedRow][selectedCol].getDayBtn().getParent()).getChildAt(1).setVisibility(View.INVISIBLE);

    }

    /**
     * INITIALIZE AN ARRAY OF DAYS
     */
    public void initializeDays() {
        // Builds the same grid as the list version below, but marks even-numbered days of the
        // shown month as having events instead of the days from a response; it also decrements
        // firstDayOfCurrentMonth, so getCalendarDates must run before each call.
        days = new Day[6][7];

        /* CHANGE THE FIRST DAY OF CURRENT MONTH TO 0 INDEXING,*/
        firstDayOfCurrentMonth--;

        // counter numbers the shown month's days from 1; nextMonthCounter numbers the trailing
        // cells from 1.
        int counter = 1, nextMonthCounter = 1;
        for (int r = 0; r < 6; r++) {
            for (int c1 = 0; c1 < 7; c1++) {

                // Leading cells count back from the end of the previous month: a month starting on
                // Wednesday leaves columns 0 to 2, numbered 29, 30 and 31 after a 31-day month.
                if (r == 0 && c1 < firstDayOfCurrentMonth) {
                    int dayNumber = (daysInPreviousMonth - firstDayOfCurrentMonth) + c1 + 1;
                    days[r][c1] = new Day(dayNumber, getActivity(), c1, false, true);
                } else if (counter > daysInCurrentMonth) {
                    days[r][c1] = new Day(nextMonthCounter, getActivity(), c1, false, true);
                    nextMonthCounter++;
                } else {

                    if (currentDateDay == counter) {
                        days[r][c1] = new Day(counter, getActivity(), c1, true, false);
                        selectedRow = r;
                        selectedCol = c1;
                        counter++;
                    } else {
                        days[r][c1] = new Day(counter, getActivity(), c1, false, false);
                        counter++;
                    }
                    /* MARK EVERY OTHER DAY AS HAVING EVENTS */
                    if ((counter - 1) % 2 == 0)
                        days[r][c1].setHasEvents(true);

                }
            }
        }

        // Same cache entry as the list version: a new one-key map per call, keyed by zero-based
        // month and year.
        String key = currentDateMonth + "/" + currentDateYear;
        HashMap<String, Day[][]> mMap = new HashMap<>();
        mMap.put(key, days);

        WovoApplication.mMonthsCache.add(mMap);


    }

    /**
     * INITIALIZE AN ARRAY OF DAYS
     */
    public void initializeDays(ArrayList<Integer> daysWithEvent) {
        // Fills all 42 cells, marking days of the shown month listed in daysWithEvent; it
        // decrements firstDayOfCurrentMonth in place, so getCalendarDates must run before each
        // call or the leading cells shift by one more column.
        days = new Day[6][7];

        /* CHANGE THE FIRST DAY OF CURRENT MONTH TO 0 INDEXING,*/
        firstDayOfCurrentMonth--;

        int counter = 1, nextMonthCounter = 1;
        for (int r = 0; r < 6; r++) {
            for (int c1 = 0; c1 < 7; c1++) {

                // Example: first weekday value 4 becomes 3 after the decrement, so with a 30-day
                // previous month columns 0 to 2 hold 28, 29 and 30.
                if (r == 0 && c1 < firstDayOfCurrentMonth) {
                    int dayNumber = (daysInPreviousMonth - firstDayOfCurrentMonth) + c1 + 1;
                    days[r][c1] = new Day(dayNumber, getActivity(), c1, false, true);
                } else if (counter > daysInCurrentMonth) {
                    // Once the month's days run out, the rest of the 42 cells continue from 1: a
                    // 30-day month starting on Sunday fills rows 0 to 4 with 1 to 30 and 5 more
                    // cells, then 1 to 7 fill row 5.
                    days[r][c1] = new Day(nextMonthCounter, getActivity(), c1, false, true);
                    nextMonthCounter++;
                } else {

                    // The cell whose number equals currentDateDay is built with the fourth
                    // argument true and becomes the initial selection.
                    if (currentDateDay == counter) {
                        days[r][c1] = new Day(counter, getActivity(), c1, true, false);
                        selectedRow = r;
                        selectedCol = c1;
                        counter++;
                    } else {
                        days[r][c1] = new Day(counter, getActivity(), c1, false, false);
                        counter++;
                    }

                    // counter has already advanced, so counter - 1 is this cell's day number; it
                    // is boxed to Integer for the contains check.
                    if (daysWithEvent.contains((counter - 1)))
                        days[r][c1].setHasEvents(true);

                }
            }
        }

        // The key uses the 0-based month, e.g. "0/2024" for January. A new map is added on every
        // call, so revisiting a month adds another entry rather than replacing one; the list is
        // cleared when the view is destroyed.
        String key = currentDateMonth + "/" + currentDateYear;
        HashMap<String, Day[][]> mMap = new HashMap<>();
        mMap.put(key, days);

        WovoApplication.mMonthsCache.add(mMap);


    }

    /**
     * The parameters shadow the fields of the same name; the callbacks compare them with the
     * fields to tell whether the answer is still for the displayed month.
     */
    public void getMonthlyEventSummary(int currentDateMonth, int currentDateYear) {

        RequestQueue requestQueue = WFCVolleyRequest.getInstance(getActivity()).getRequestQueue();
        // Filled only from a parsed response; the error listener builds the grid with it still
        // empty.
        ArrayList<Integer> daysWithEvents = new ArrayList<>();

        // Converts the zero-based month to the service's 1-based month, so December, month 11, is
        // sent as 12.
        int apiMonth = currentDateMonth + 1;
        String url = "https://api.events-portal.example/api/CompanyEvents/GetEventSummary/" + apiMonth + "/" + currentDateYear;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An answer for a month no longer shown (the user paged on before it came)
                        // builds nothing; only the shown month's answer builds the grid.
                        if (currentDateMonth != CalendarFragment.this.currentDateMonth || currentDateYear != CalendarFragment.this.currentDateYear) {
                            return;
                        }
                        try {
                            // Each array element must carry an integer "day"; any element without
                            // one makes the whole response fall into the catch below, building
                            // nothing.
                            JSONArray dataArray = new JSONArray(response.toString());
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject aEvent = dataArray.getJSONObject(i);
                                int day = aEvent.getInt("day");
                                daysWithEvents.add(day);

                            }

                            // The grid is built here once this response parses, or without event
                            // days by the error listener. An unparseable summary leaves the week
                            // rows empty after clearAllChildViews.
                            setupCalendar(daysWithEvents);

                        } catch (JSONException e) {
                            // If an error occurs, this prints the error to the log
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },//this is the error Listeners
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Nothing to show once the user has left the screen, or for a month no
                        // longer shown.
                        if (getActivity() == null || currentDateMonth != CalendarFragment.this.currentDateMonth || currentDateYear != CalendarFragment.this.currentDateYear) {
                            return;
                        }
                        //This code is executed if there is an error.
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            switch (response.statusCode) {
                            }
                        }
                        // The month's grid is built without event days, and the failure is shown.
                        setupCalendar(daysWithEvents);
                        // The dialog depends on the failure: a 500 gets the generic message, a 401
                        // the relogin dialog, no connection the no-internet text, and anything
                        // else a timeout or generic message.
                        if (response != null && response.statusCode == 500) {
                            DialogUtility.onNormalDialog(getActivity(), ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request."));
                        } else if (response != null && response.statusCode == 401) {
                            String errorMsg = "";
                            // The 401 body is read as JSON and its "message" field, when present,
                            // becomes the relogin text; a body that is not JSON leaves the text
                            // empty.
                            String responseBody = new String(response.data);
                            try {
                                JSONObject data = new JSONObject(responseBody);
                                if (data.has("message"))
                                    errorMsg = data.getString("message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            DialogUtility.onRelogin(getActivity(), errorMsg, ResourceUtility.getString("Error", "Error"));
                        } else if (error instanceof NoConnectionError) {
                            String errorMsg = getActivity().getResources().getString(R.string.no_internet);
                            DialogUtility.onNormalDialog(getActivity(), errorMsg);
                        } else {
                            // Only a TimeoutError gets the timeout text; every other failure here
                            // gets the generic message.
                            String msg = error instanceof TimeoutError ? ResourceUtility.getString("timeOutErrorTxt", "Connection TimeOut! Please check your internet connection.")
                                    : ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");
                            DialogUtility.onNormalDialog(getActivity(), msg);
                        }
                    }
                }) {
            // Passing some request headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                String auth = "Bearer " + Config.TOKEN;
                params.put("Authorization",  auth);
                params.put("accept", "text/plain;v=1.0");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // The request goes into the shared Volley queue and its callbacks run later, so the grid
        // is built after this method has returned.
        requestQueue.add(stringRequest);

    }

    /**
     * GET TODAYS DATE AND THE NUMBER OF DAYS IN MONTH
     */

    public void getCalendarDates(int month, int year) {
        // Derives everything the grid builders need for the given month: the preselected day, the
        // month's length, the weekday of its first day and the previous month's length.
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // Days 1 to 28 exist in every month and are kept; for later days Helper.getMaxDays is
        // given today's day, month and year to choose the day number.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) > 28 ? Helper.getMaxDays(cal.get(Calendar.DAY_OF_MONTH), month, year) : day);

        // The day is settled before the month is changed, so moving to a shorter month does not
        // start from a day that month lacks.
        if (month != cal.get(Calendar.MONTH)) {
            cal.set(Calendar.MONTH, month);
        }

        cal.set(Calendar.YEAR, year);

        // Reading the fields back yields the values after the calendar has normalised them, and
        // these become the displayed month and preselected day.
        currentDateDay = cal.get(Calendar.DAY_OF_MONTH);
        currentDateMonth = cal.get(Calendar.MONTH);
        currentDateYear = cal.get(Calendar.YEAR);
        daysInCurrentMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        //set the calendar bar to first day of this month
        cal.set(Calendar.DAY_OF_MONTH, 1);

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; initializeDays turns it
        // into the 0-based count of leading cells.
        firstDayOfCurrentMonth = cal.get(Calendar.DAY_OF_WEEK);


        // Get the last day of previous month
        Calendar calendar = java.util.Calendar.getInstance();
        // Setting the day to 1 first keeps the month change below from rolling over when today is
        // past the previous month's last day.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, currentDateYear);
        // For month 0 this sets month -1, which the lenient Calendar reads as December of the year
        // before, giving 31 days.
        calendar.set(Calendar.MONTH, currentDateMonth - 1);

        // get the last day of the previous month
        daysInPreviousMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

    }


}
