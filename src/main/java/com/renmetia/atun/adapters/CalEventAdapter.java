/*
 * Shows a list of calendar events as rows, each with title, optional location, category, time span
 * and three response buttons whose pressed look mirrors the event's status. Row taps and button
 * touches are forwarded to the CalendarEventClickListener given through setEventRowClickListener,
 * which must be set before any row is tapped because the handlers call it directly. A touch-down
 * on a button for an event not yet past marks that button pressed and writes the matching status
 * into the event object. The listener is notified for past events too. reloadEvents swaps the
 * whole list and redraws every row.
 */
package com.renmetia.atun.adapters;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.R;
import com.renmetia.atun.activities.CalFragment;
import com.renmetia.atun.model.Event;
import com.renmetia.atun.model.EventStatus;
import com.renmetia.atun.util.Helper;
import com.renmetia.atun.util.ResourceUtility;

import java.util.ArrayList;

public class CalEventAdapter extends RecyclerView.Adapter<CalEventAdapter.CalEventViewHolder> {
    /**
     * Held by reference as passed in, not copied, so status changes made by the buttons land in
     * the caller's list as well.
     */
    private ArrayList<Event> data;
    private CalFragment.CalendarEventClickListener eventRowClickListener;

    public CalEventAdapter(ArrayList<Event> data){
        this.data = data;
    }
    public void setEventRowClickListener(CalFragment.CalendarEventClickListener listener){
        this.eventRowClickListener = listener;
    }

    /**
     * Replaces the list reference and rebinds all rows, since no item-level change information is
     * kept.
     */
    public void reloadEvents(ArrayList<Event> newEvents){
        data = newEvents;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CalEventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.cal_event_item, parent, false);
        return new CalEventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CalEventViewHolder holder, int position) {
        // The position is passed along so the button handlers can write the new status back into
        // the list entry.
        holder.setDataForRow(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class CalEventViewHolder extends RecyclerView.ViewHolder {

        TextView eventName, eventLocation, eventType, eventSchedule;
        Button rsvpBtn, tentativeBtn, declineBtn;
        ImageView locImg;
        /**
         * Reset on every bind, so the touch handlers always update the event currently shown in
         * this recycled row.
         */
        Event currentEvent;

        public CalEventViewHolder(@NonNull View itemView) {
            super(itemView);

            eventName = itemView.findViewById(R.id.event_name);
            eventLocation = itemView.findViewById(R.id.event_loc_name);
            eventType = itemView.findViewById(R.id.event_type);
            eventSchedule = itemView.findViewById(R.id.event_duration_time);
            rsvpBtn = itemView.findViewById(R.id.rsvp_btn);
            tentativeBtn = itemView.findViewById(R.id.tentative_btn);
            locImg = itemView.findViewById(R.id.imageView4);
            declineBtn = itemView.findViewById(R.id.declineBtn);

        }

        public void setDataForRow(final Event event, final int pos){
            currentEvent = event;

            eventName.setText(event.getTitle());
            // A null or empty location hides both the text and its pin image.
            if(event.getLocation()!= null && !event.getLocation().equals("")){
                eventLocation.setText(event.getLocation());
                // Shown again, as a recycled row may have hidden them for an event without one.
                eventLocation.setVisibility(View.VISIBLE);
                locImg.setVisibility(View.VISIBLE);
            }else{
                eventLocation.setVisibility(View.GONE);
                locImg.setVisibility(View.GONE);
            }
            if (event.getEventCategory()!=null) {
                eventType.setText(event.getEventCategory() + " - ");
            } else {
                // Cleared, or the previous row's category would stay in place.
                eventType.setText("");
            }
            // For a start of "10:00" and an end of "11:00" this shows "10:00", then the localized
            // word for key Calendar_To (or its default), then "11:00".
            eventSchedule.setText(event.getDateTime() + " " + ResourceUtility.getString("Calendar_To","Tolu") + " " + event.getEndTime());
            rsvpBtn.setText(ResourceUtility.getString("accept","Accept"));
            declineBtn.setText(ResourceUtility.getString("decline","Decline"));
            tentativeBtn.setText(ResourceUtility.getString("tentative","Tentative"));


            // A status matching none of the four values leaves the pressed states as the previous
            // bind of this recycled row left them.
            int status = event.getStatus();
            if (status == EventStatus.ACCEPTED.value){
                rsvpBtn.setPressed(true);
                tentativeBtn.setPressed( false);
                declineBtn.setPressed(false);
            }else if (status == EventStatus.DECLINED.value){
                rsvpBtn.setPressed(false);
                tentativeBtn.setPressed(false);
                declineBtn.setPressed(true);
            }else if (status == EventStatus.TENTATIVE.value){
                rsvpBtn.setPressed(false);
                tentativeBtn.setPressed(true);
                declineBtn.setPressed(false);
            }
            else if (status == EventStatus.NONE.value){
                rsvpBtn.setPressed(false);
                tentativeBtn.setPressed(false);
                declineBtn.setPressed(false);
            }
            // The buttons are made non-clickable, but their touch listeners still fire, so the
            // highlight is driven only by the status above and the handlers below.
            rsvpBtn.setClickable(false);
            declineBtn.setClickable(false);
            tentativeBtn.setClickable(false);


            // Set again on every bind so the click reports the event now bound, not the one this
            // row showed before recycling.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventRowClickListener.onCalendarEventClicked(event);
                }
            });

            // Returning true consumes every touch, so the button's own touch handling never runs
            // and cannot clear the pressed state set here on release.
            rsvpBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent touchEvent) {

                    // Past events keep their status and look; only the listener call below still
                    // happens for them.
                    boolean isPast = Helper.isPastEvent(event.getDdMMYYYY());

                    if(touchEvent.getAction() == (MotionEvent.ACTION_DOWN)){
                        if(!isPast){
                            rsvpBtn.setPressed(true);
                            tentativeBtn.setPressed(false);
                            declineBtn.setPressed(false);

                            currentEvent.setStatus(EventStatus.ACCEPTED.value);
                            // pos is the position captured at bind time, so this indexes the list
                            // as it stood when the row was bound.
                            data.get(pos).setStatus(EventStatus.ACCEPTED.value);
                        }
                        // Called for past and future events alike, leaving it to the listener to
                        // react to a response on a past event.
                        eventRowClickListener.onRSVPClicked(event);
                    }

                    return true;
                }
            });

            // Same flow as the accept button, but marks the event tentative and reports it through
            // onTentativeClickListener.
            tentativeBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent touchEvent) {

                    boolean isPast = Helper.isPastEvent(event.getDdMMYYYY());

                    if(touchEvent.getAction() == (MotionEvent.ACTION_DOWN)){
                        if(!isPast){
                            rsvpBtn.setPressed(false);
                            tentativeBtn.setPressed(true);
                            declineBtn.setPressed(false);

                            currentEvent.setStatus(EventStatus.TENTATIVE.value);
                            data.get(pos).setStatus(EventStatus.TENTATIVE.value);
                        }

                        eventRowClickListener.onTentativeClickListener(event);
                    }

                    return true;
                }
            });

            // Same flow again, marking the event declined and reporting it through
            // onDeclinedClickListener.
            declineBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent touchEvent) {

                    boolean isPast = Helper.isPastEvent(event.getDdMMYYYY());

                    if(touchEvent.getAction() == (MotionEvent.ACTION_DOWN)){
                        if(!isPast){
                            rsvpBtn.setPressed(false);
                            tentativeBtn.setPressed(false);
                            declineBtn.setPressed(true);

                            currentEvent.setStatus(EventStatus.DECLINED.value);
                            data.get(pos).setStatus(EventStatus.DECLINED.value);
                        }


                        eventRowClickListener.onDeclinedClickListener(event);
                    }

                    return true;
                }
            });

        }

    }
}
