/*
 * Dialog that lets the user choose a reminder for an event they are accepting: one day, one hour
 * or thirty minutes before, or none. Each button posts an RSVP with the ACCEPTED status and the
 * chosen option through the shared Volley queue, then dismisses at once. A successful response
 * records the option on currentEvent and marks the matching button pressed. Opening the dialog
 * marks the button for the event's stored reminder. On dismissal, whichever listener was passed in
 * is notified.
 */
package com.renmetia.atun.activities;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.model.Event;
import com.renmetia.atun.model.EventStatus;
import com.renmetia.atun.model.ReminderOption;
import com.renmetia.atun.network.WFCVolleyRequest;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;

import java.util.HashMap;
import java.util.Map;

public class ReminderDialogFragment extends DialogFragment {


    /**
     * Must be non-null by onCreateView, since initButtonStates and every click handler dereference
     * it.
     */
    private Event currentEvent;
    private Button oneDay, oneHour, thirtyMins, noReminder;

    /**
     * Each constructor sets at most one of these two listeners; the others leave both null.
     */
    private CalFragment.RemainderDismissListener dismissListener;
    private EventDetailFragment.RemainderDismissListener eventFragDismissListener;
    private TextView eventReminderTv;

    /**
     * Listeners arrive only through constructor arguments, which are not kept in a Bundle, so a
     * dialog recreated by the framework (through the no-argument constructor) loses them; the
     * event is kept in the saved state.
     */
    public ReminderDialogFragment() {
    }
    public  ReminderDialogFragment(Event event){
        this.currentEvent = event;
    }
    public ReminderDialogFragment(Event event, CalFragment.RemainderDismissListener listener){
        this.currentEvent = event;
        this.dismissListener = listener;
    }
    public ReminderDialogFragment(Event event, EventDetailFragment.RemainderDismissListener listener){
        this.currentEvent = event;
        this.eventFragDismissListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the event written by onSaveInstanceState, so a recreated dialog still has
            // it.
            currentEvent = (Event) savedInstanceState.getSerializable("event");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("event", currentEvent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.reminder_alert, container, false);
        oneDay = root.findViewById(R.id.option1);
        oneHour = root.findViewById(R.id.option2);
        thirtyMins = root.findViewById(R.id.option3);
        noReminder = root.findViewById(R.id.option4);
        eventReminderTv = root.findViewById(R.id.setEventReminderTv);
        // getDialog() is already set here, because DialogFragment builds its dialog before asking
        // for the view.
        setDialogPosition();
        setButtonTexts();
        // Must come after the buttons are found, since setSelectedButton changes their pressed
        // state.
        initButtonStates();

        oneDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setRSVP only queues the request and returns, so close() runs before the server
                // answers. The reminder on currentEvent changes only when the response arrives.
                setRSVP(currentEvent.getId(), EventStatus.ACCEPTED.value, ReminderOption.ONE_DAY.value);
                close();
            }
        });

        oneHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRSVP(currentEvent.getId(), EventStatus.ACCEPTED.value,ReminderOption.ONE_HR.value);

                close();
            }
        });

        thirtyMins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRSVP(currentEvent.getId(), EventStatus.ACCEPTED.value,ReminderOption.THIRTY_MINS.value);

                close();
            }
        });
        noReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRSVP(currentEvent.getId(), EventStatus.ACCEPTED.value,ReminderOption.NO_REM.value);
                close();
            }
        });
        return root;
    }


    public void setButtonTexts(){
        oneDay.setText(ResourceUtility.getString("one_day", "1 Day before Event"));
        oneHour.setText(ResourceUtility.getString("one_hour", "1 Hour before event"));
        thirtyMins.setText(ResourceUtility.getString("thirty_mins", "30 Minutes before event"));
        noReminder.setText(ResourceUtility.getString("no_reminder", "No Reminder"));
        eventReminderTv.setText(ResourceUtility.getString("set_reminder","Set Event Reminder"));
    }


    public  void setRSVP(final int eventId, final int eventstatus, final int rsvpReminder){

        RequestQueue requestQueue = WFCVolleyRequest.getInstance(WovoApplication.getInstance().getContext()).getRequestQueue();
        // The event id, status value and reminder value all travel as path segments; for example,
        // event 42 gives .../RSVP/42/ followed by the two enum values.
        final String url = "https://events-api.example/api/CompanyEvents/RSVP/"+eventId+"/"+eventstatus+"/"+rsvpReminder;
        // getParams is not overridden, so the POST carries no form fields, and the content type
        // below describes an empty body.
        StringRequest rsvpRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Only a success updates the stored reminder and the button state. When the
                // request comes from a button, the dialog has already been asked to dismiss by
                // then.
                setSelectedButton(rsvpReminder);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, and currentEvent keeps its old reminder.
                // networkResponse is null when no response came back at all, such as on a timeout.
                Log.d("MY_APP", "setRSVP Error response:" + error.networkResponse);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Volley asks for headers when it sends the request, so Config.TOKEN is read then
                // rather than when the request is built.
                headers.put("Authorization", "Bearer "+ Config.TOKEN);
                headers.put("accept", "text/plain");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };


        requestQueue.add(rsvpRequest);

    }


    /**
     * Helper method to set the initial position of the dialog.
     * Sets the gravity of the dialog window to bottom-left and adjusts the Y position.
     */
    private void setDialogPosition() {
        Window window = getDialog().getWindow();
        // With BOTTOM gravity, params.y is measured upward from the bottom edge rather than down
        // from the top.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams params = window.getAttributes();
        // Lift the dialog slightly above the bottom edge
        params.y = dpToPx(5);
        window.setAttributes(params);
    }

    /**
     * Helper method to convert dp units to pixel units, suitable for adjusting the position of views.
     * @param dp The dp value to convert to px.
     * @return The converted pixel value.
     */
    private int dpToPx(int dp) {
        Resources r = getActivity().getResources();
        // Example: 5 dp at density 2.0 gives 10.0 px; at density 1.5 it gives 7.5, which the int
        // cast truncates to 7.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return (int) px;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // With the no-argument or event-only constructor, both listeners are null and nothing is
        // notified.
        if (dismissListener != null) {
            dismissListener.onReminderDismissed();
        }
        if (eventFragDismissListener != null) {
            eventFragDismissListener.onReminderDismissed();
        }
    }
    public void close(){
        dismiss();
    }

    public void initButtonStates(){
        // Marks the reminder already stored on the event. Writing that same value back leaves the
        // event unchanged.
        setSelectedButton(currentEvent.getReminder());
    }

    public void setSelectedButton(int option){
        // The option is stored before the buttons change, so a value matching none of the four
        // options is still kept, and the pressed states stay as they were. Each known option
        // leaves exactly one button pressed.
        currentEvent.setReminder(option);
        if (option == ReminderOption.ONE_DAY.value ){
            oneDay.setPressed(true);
            oneHour.setPressed(false);
            thirtyMins.setPressed(false);
            noReminder.setPressed(false);
        } else if (option == ReminderOption.ONE_HR.value){
            oneHour.setPressed(true);
            oneDay.setPressed(false);
            thirtyMins.setPressed(false);
            noReminder.setPressed(false);
        } else if ( option == ReminderOption.THIRTY_MINS.value){
            thirtyMins.setPressed(true);
            oneDay.setPressed(false);
            oneHour.setPressed(false);
            noReminder.setPressed(false);
        } else if ( option == ReminderOption.NO_REM.value){
            thirtyMins.setPressed(false);
            oneDay.setPressed(false);
            oneHour.setPressed(false);
            noReminder.setPressed(true);
        }
    }

}
