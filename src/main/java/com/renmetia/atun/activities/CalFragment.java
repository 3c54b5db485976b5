/*
 * Shows a month calendar that marks the days having events, with a list of one day's events below
 * it, both loaded over HTTP through a shared Volley request queue. On creation it requests the
 * marks for the month shown and the list for today's day of month in that month and year. Tapping
 * a day reloads the list, and paging the calendar reloads the marks. Rows report taps through one
 * click listener that opens a detail screen, opens a reminder dialog to accept, or sends a decline
 * or tentative RSVP at once. The marks list and the list adapter are kept as fields and reused
 * across loads until the view is destroyed.
 */
package com.renmetia.atun.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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
import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.adapters.CalEventAdapter;
import com.renmetia.atun.model.Event;
import com.renmetia.atun.model.EventStatus;
import com.renmetia.atun.model.ReminderOption;
import com.renmetia.atun.network.WFCVolleyRequest;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.Helper;
import com.renmetia.atun.util.ResourceUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalFragment extends Fragment {

    /**
     * Implemented once, in initListeners, and handed to the list adapter when it is first built.
     * That implementation handles a row tap, an accept, a decline and a tentative answer, in that
     * order.
     */
    public interface CalendarEventClickListener {
        void onCalendarEventClicked(Event selectedEvent);
        void onRSVPClicked(Event selectedEvent);
        void onDeclinedClickListener(Event selectedEvent);
        void onTentativeClickListener(Event selectedEvent);
    }

    /**
     * Given to the reminder dialog; the implementation in showFragmentDialog only refreshes the
     * list rows when the dialog goes away.
     */
    public interface RemainderDismissListener {
        void onReminderDismissed();
    }
    private CalendarView calendarView;
    private RecyclerView calendarEventsRecyclerView;
    private CalEventAdapter calEventAdapter;
    /**
     * Must be assigned before the first day list arrives, because setupRecyclerView attaches it
     * only at the moment it creates the adapter.
     */
    private CalendarEventClickListener calendarEventClickListener = null;
    private LinearLayout expandableLinearLayout;
    private ImageView arrowImage;
    /**
     * False while the calendar is shown; each tap on the header row flips it and hides or shows
     * the calendar.
     */
    private boolean isExpanded = false;
    /**
     * Reused for every month: it is cleared at the start of each summary response and then
     * refilled with one mark per returned day.
     */
    private List<EventDay> calEvents = new ArrayList<>();
    private TextView noDataTxt;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before initListeners, which sets listeners on the views it looks up.
        View fragmentView = inflater.inflate(R.layout.fragment_cal, container, false);
        initViews(fragmentView);
        initListeners();
        // The day comes from today's date, while the month and year come from the page the
        // calendar shows.
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int month = calendarView.getCurrentPageDate().get(Calendar.MONTH);
        int year = calendarView.getCurrentPageDate().get(Calendar.YEAR);
        getMonthlyEventSummary(month, year);
        getEventForDay(currentDay, month, year);
        return fragmentView;
    }

    /**
     * Builds five marks, on days 5, 10, 15, 20 and 25 of the current month; the literal 05 is an
     * octal int that equals 5.
     */
    private ArrayList<EventDay> generateDummyEvents(){
        ArrayList<EventDay> events = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 05);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.DAY_OF_MONTH, 10);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.DAY_OF_MONTH, 15);
        Calendar calendar3 = Calendar.getInstance();
        calendar3.set(Calendar.DAY_OF_MONTH, 20);
        Calendar calendar4 = Calendar.getInstance();
        calendar4.set(Calendar.DAY_OF_MONTH, 25);
        events.add(new EventDay(calendar, R.drawable.cal_event_bg));
        events.add(new EventDay(calendar1, R.drawable.cal_event_bg));
        events.add(new EventDay(calendar2, R.drawable.cal_event_bg));
        events.add(new EventDay(calendar3, R.drawable.cal_event_bg));
        events.add(new EventDay(calendar4, R.drawable.cal_event_bg));
        return events;
    }

    private void initEventsForMonth() {
        if(calendarView!=null) {
            // Called after a page change, so the page date already names the new month, and only
            // the marks are reloaded, not the day list.
            getMonthlyEventSummary(calendarView.getCurrentPageDate().get(Calendar.MONTH),calendarView.getCurrentPageDate().get(Calendar.YEAR));
        }
    }

    /**
     * The dialog receives the event whose status the caller has already set. Any fragment tagged
     * "dialog" is looked up first so the new one can take its tag.
     */
    private void showFragmentDialog(Event mEvent) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        final ReminderDialogFragment newFragment = new ReminderDialogFragment(mEvent,new RemainderDismissListener() {
           @Override
           public void onReminderDismissed() {
                if(calEventAdapter != null) {
                    calEventAdapter.notifyDataSetChanged();
                }
           }
        });
        newFragment.show(fm, "dialog");
    }

    private void initListeners(){
        // The clicked EventDay carries the tapped date, and only the day list is reloaded; the
        // marks stay as they are.
        calendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {
                int currentDay = eventDay.getCalendar().get(Calendar.DAY_OF_MONTH);
                int month = eventDay.getCalendar().get(Calendar.MONTH);
                int year = eventDay.getCalendar().get(Calendar.YEAR);
                getEventForDay(currentDay, month, year);
            }
        });

        // Both page directions lead to the same reload of the marks for the page now shown.
        calendarView.setOnForwardPageChangeListener(new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {
                initEventsForMonth();
            }
        });
        calendarView.setOnPreviousPageChangeListener(new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {
                initEventsForMonth();
            }
        });

        expandableLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsing hides the calendar entirely, not just its grid, and the arrow image
                // swaps to match.
                if(!isExpanded){
                    calendarView.setVisibility(View.GONE);
                    arrowImage.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                } else {
                    calendarView.setVisibility(View.VISIBLE);
                    arrowImage.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                }

                isExpanded = !isExpanded;
            }
        });

        calendarEventClickListener = new CalendarEventClickListener() {
            @Override
            public void onCalendarEventClicked(Event selectedEvent) {
                EventDetailFragment eventDetailFragment = new EventDetailFragment();
                Bundle bundle = new Bundle();
                // Whether the event is past is judged from its day-month-year string, which the
                // day list set when it parsed the event.
                boolean isPastEvent = Helper.isPastEvent(selectedEvent.getDdMMYYYY());
                // The event is handed over both through a static field on the host activity and as
                // a serialized bundle argument.
                HomeActivity.mSelectedEvent = new Event();
                HomeActivity.mSelectedEvent = selectedEvent;
                bundle.putSerializable("SELECTED_EVENT", selectedEvent);
                bundle.putBoolean("isPastEvent",isPastEvent);
                eventDetailFragment.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_container, eventDetailFragment,null);
                transaction.addToBackStack(null).commit();
            }

            @Override
            public void onRSVPClicked(Event selectedEvent) {
                // Accepting sets the status locally and then opens the reminder dialog; it sends
                // no request from here. Past events get a short message instead of any change.
                boolean isPastEvent = Helper.isPastEvent(selectedEvent.getDdMMYYYY());
                if(!isPastEvent) {
                    selectedEvent.setStatus(EventStatus.ACCEPTED.value);
                    showFragmentDialog(selectedEvent);
                } else {
                    Toast.makeText(getActivity(), ResourceUtility.getString("denyPastEventRsvp","Can not RSVP to a past event"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDeclinedClickListener(Event selectedEvent) {
                boolean isPastEvent = Helper.isPastEvent(selectedEvent.getDdMMYYYY());
                if(!isPastEvent) {
                    selectedEvent.setStatus(EventStatus.DECLINED.value);
                    // Decline and tentative send the request straight away with no reminder. The
                    // local status is changed first, before any reply; a failure reloads the day.
                    setRSVP(selectedEvent.getId(), EventStatus.DECLINED.value,  ReminderOption.NO_REM.value);
                } else {
                    Toast.makeText(getActivity(), ResourceUtility.getString("denyPastEventRsvp","Can not RSVP to a past event"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTentativeClickListener(Event selectedEvent) {
                boolean isPastEvent = Helper.isPastEvent(selectedEvent.getDdMMYYYY());
                if(!isPastEvent) {
                    // Same flow as decline: the status is set locally first, then the request is
                    // sent with the no-reminder code.
                    selectedEvent.setStatus(EventStatus.TENTATIVE.value);
                    setRSVP(selectedEvent.getId(), EventStatus.TENTATIVE.value, ReminderOption.NO_REM.value);
                } else {
                    Toast.makeText(getActivity(), ResourceUtility.getString("denyPastEventRsvp","Can not RSVP to a past event"), Toast.LENGTH_SHORT).show();
                }
            }
        };

    }

    /**
     * The path carries the event id, then the status code, then the reminder code. The request
     * body is empty, and the reply is ignored. An error is shown, and the day on screen is loaded
     * again so its rows show the answer the server kept rather than the one set locally.
     */
    public void setRSVP(int id, int status, int reminder) {
        // Instantiate the RequestQueue.
        RequestQueue queue = WFCVolleyRequest.getInstance(WovoApplication.getInstance().getContext()).getRequestQueue();
        // The ints are appended in decimal, so an id of 42 gives a path ending in /42/ followed by
        // the status code and the reminder code.
        String url = "https://events-api.example/api/CompanyEvents/RSVP/" + id + "/" + status + "/"+ reminder;
        // Request a string response from the provided URL.
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        response.toString();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(WovoApplication.getInstance().getContext(), ResourceUtility.getString("genericErrorMsg", "Sorry, an error occurred while processing your request."), Toast.LENGTH_SHORT).show();
                        if (getView() != null) {
                            // Until a day is tapped the list shows today's events.
                            List<Calendar> picked = calendarView.getSelectedDates();
                            // When several dates are selected, only the first is reloaded.
                            Calendar day = picked.isEmpty() ? Calendar.getInstance() : picked.get(0);
                            getEventForDay(day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH), day.get(Calendar.YEAR));
                        }
                    }
                }
        ) {

            // Volley asks for headers when it sends the request, so the token is read from
            // Config.TOKEN at that time.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Config.TOKEN);
                params.put("accept", "text/plain");
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Declared even though the body is empty; all three requests here set the same
                // content type.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };
        queue.add(postRequest);
    }
    private void initViews(View fragmentView) {
        // The toolbar title is set only when the host is HomeActivity; under any other host it is
        // left as it was.
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setToolbarTitle(ResourceUtility.getString("calendarTxt","CALENDAR"));
        }
        calendarView = fragmentView.findViewById(R.id.calendarView);
        expandableLinearLayout = fragmentView.findViewById(R.id.expand_layout);
        arrowImage = fragmentView.findViewById(R.id.expand_arrow);
        noDataTxt = fragmentView.findViewById(R.id.no_data_txt);
        noDataTxt.setText(ResourceUtility.getString("noDataTxt","No Data Available"));
        calendarEventsRecyclerView = fragmentView.findViewById(R.id.events_rec_view);
        progressBar = fragmentView.findViewById(R.id.eventProgressBar);
        // The month arrows are replaced with the app's own icons, which requires the fragment to
        // be attached to an activity.
        Drawable nextIcon = ContextCompat.getDrawable(getActivity(), R.drawable.month_next);
        Drawable previousIcon = ContextCompat.getDrawable(getActivity(), R.drawable.month_prev_24dp);
        calendarView.setForwardButtonImage(nextIcon);
        calendarView.setPreviousButtonImage(previousIcon);
    }



    /**
     * The first call after the view is created builds the adapter, layout manager and click
     * wiring. Later calls only reload the adapter's events. Either way an empty list shows the
     * no-data text and a non-empty one hides it.
     */
    private void setupRecyclerView(ArrayList<Event> events){
        if(calEventAdapter == null) {
            calEventAdapter = new CalEventAdapter(events);
            calEventAdapter.setEventRowClickListener(calendarEventClickListener);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            calendarEventsRecyclerView.setLayoutManager(layoutManager);
            calendarEventsRecyclerView.setAdapter(calEventAdapter);
        } else {
            calEventAdapter.reloadEvents(events);
        }

        if(events.size() > 0) {
            noDataTxt.setVisibility(View.GONE);
        } else {
            noDataTxt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is dropped with the list view so the next onCreateView builds a new one and
        // binds it to the new RecyclerView, because setupRecyclerView only builds when the adapter
        // is null.
        calendarEventsRecyclerView = null;
        calEventAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows from the adapter's current Event objects, so a status changed on those
        // objects while the fragment was paused is shown.
        if(calEventAdapter != null) {
            calEventAdapter.notifyDataSetChanged();
        }
    }

    private void getEventForDay(final int currentDay, final int month, final int year) {
        // A new list is made for each call. On error it is still empty, so passing it to
        // setupRecyclerView clears the rows.
        final ArrayList<Event> todaysEvents = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        RequestQueue queue = WFCVolleyRequest.getInstance(getActivity()).getRequestQueue();

        // Calendar months count from 0, so one is added for the path; for example day 7 of MONTH 2
        // requests /3/ then the year then /7.
        String getDayEvents = "https://events-api.example/api/CompanyEvents/GetDayEvents/" + (month + 1) + "/"+ year + "/" + currentDay;
        // Request a string response from the provided URL.
        StringRequest getDayEventsRequest = new StringRequest(Request.Method.GET, getDayEvents,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            // Any missing or mistyped key throws, the whole response is dropped
                            // and the list keeps its previous rows.
                            JSONArray eventsArray = new JSONArray(response.toString());
                            for(int i=0; i < eventsArray.length(); i++){
                                    JSONObject object = eventsArray.getJSONObject(i);
                                    Event event = new Event();
                                // The month in this string is the zero-based value received, not
                                // the one-based value put in the URL.
                                event.setDdMMYYYY(currentDay + "-" + month + "-"+year);
                                    event.setId(object.getInt("id"));
                                    event.setReminder(object.getInt("rsvpReminder"));
                                    event.setStatus(object.getInt("rsvp"));
                                    event.setTitle(object.getString("title"));
                                    event.setMessaage(object.getString("content"));
                                    event.setDateTime(object.getString("eventStartTime"));
                                    event.setEndTime(object.getString("eventEndTime"));
                                    event.setLocation(object.getString("location"));
                                    event.setImage(object.getString("eventImage"));
                                    todaysEvents.add(event);
                                }
                            // The progress bar is hidden here on a successful parse and in the error
                            // listener; on a JSON error it stays visible until another day loads.
                            setupRecyclerView(todaysEvents);
                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The user has left the screen: there is nothing to show the failure on.
                if (getView() == null) {
                    return;
                }
                // The list is emptied so it doesn't show another day's events as this day's.
                setupRecyclerView(todaysEvents);
                progressBar.setVisibility(View.GONE);
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    int errorCode = networkResponse.statusCode;
                }
                // A 500 gets a generic dialog, and a 401 gets a re-login dialog only when its body
                // is JSON with a "message" key. No connection and timeout errors get their own
                // dialogs, and any other error shows only the emptied list.
                if (networkResponse != null && networkResponse.statusCode == 500) {
                    String errorMsg = "Sorry, an error occurred while processing your request.";
                    errorMsg = ResourceUtility.getString("GenericErrorMsg",errorMsg);
                    DialogUtility.onNormalDialog(getActivity(), errorMsg);
                } else {

                    if (networkResponse != null && networkResponse.statusCode == 401) {
                        // The error body bytes are decoded with the platform default charset
                        // before being parsed as JSON.
                        String errorMsg = new String(networkResponse.data);
                        try {
                            JSONObject errors = new JSONObject(errorMsg);
                            if (errors.has("message")) {
                                String message = errors.getString("message");
                                DialogUtility.onRelogin(getActivity(), message, ResourceUtility.getString("Error", "Error"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (error instanceof NoConnectionError) {
                        String errorMsg = getActivity().getResources().getString(R.string.no_internet);
                        DialogUtility.onNormalDialog(getActivity(), errorMsg);
                    } else if (error instanceof TimeoutError) {
                        DialogUtility.onNormalDialog(getActivity(), ResourceUtility.getString("timeOutErrorTxt", "Connection TimeOut! Please check your internet connection."));
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Config.TOKEN);
                // Both GET requests send this versioned accept value, while the RSVP post sends
                // plain text/plain.
                params.put("accept", "text/plain;v=1.0");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };
        queue.add(getDayEventsRequest);
    }

    private void getMonthlyEventSummary(final int month, final int year) {

        // Instantiate the RequestQueue.
        RequestQueue queue = WFCVolleyRequest.getInstance(getActivity()).getRequestQueue();

        // As with the day list, one is added to the zero-based month, so MONTH 0 requests /1/ and
        // then the year.
        String getEventSummary = "https://events-api.example/api/CompanyEvents/GetEventSummary/" + (month + 1) + "/"+ year;
        // Request a string response from the provided URL.
        StringRequest getEventSummaryRequest = new StringRequest(Request.Method.GET, getEventSummary,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            // Cleared before parsing, so a response that fails part way leaves
                            // only the days read so far, and setEvents is not called for it.
                            calEvents.clear();
                            JSONArray monthsArray = new JSONArray(response.toString());
                            for(int i=0; i < monthsArray.length(); i++){
                                JSONObject object = monthsArray.getJSONObject(i);
                                    int day = object.getInt("day");
                                    // Each mark starts from the current time and then has its
                                    // month, year and day set from the request and the response.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.MONTH, month);
                                    calendar.set(Calendar.YEAR, year);
                                    calendar.set(Calendar.DAY_OF_MONTH, day);
                                    calEvents.add(new EventDay(calendar, R.drawable.cal_event_bg));
                                }
                                // Called once after the loop with the whole list, so the view gets
                                // every mark for the month together.
                                calendarView.setEvents(calEvents);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The user has left the screen: getActivity() is null below.
                if (getActivity() == null) {
                    return;
                }
                // Unlike the day list, this listener only inspects the error and shows no dialog
                // or toast.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    int errorCode = networkResponse.statusCode;
                }
                if (networkResponse != null && networkResponse.statusCode == 500) {
                    String errorMsg = "Sorry, an error occurred while processing your request.";
                    errorMsg = ResourceUtility.getString("GenericErrorMsg",errorMsg);
                } else {

                    if (networkResponse != null && networkResponse.statusCode == 401) {
                        String errorMsg = new String(networkResponse.data);
                        try {
                            JSONObject errors = new JSONObject(errorMsg);
                            if (errors.has("message")) {
                                String message = errors.getString("message");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (error instanceof NoConnectionError) {
                        String errorMsg = getActivity().getResources().getString(R.string.no_internet);
                    } else if (error instanceof TimeoutError) {

                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same headers as the day request, with the token again read when Volley sends the
                // request.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Config.TOKEN);
                params.put("accept", "text/plain;v=1.0");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };
        // The queue comes from the same shared instance as the other requests, here obtained with
        // the activity as context.
        queue.add(getEventSummaryRequest);
    }
}
