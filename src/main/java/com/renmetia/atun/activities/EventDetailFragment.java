/*
 * Resolves the event from the SELECTED_EVENT argument or, when none came, from
 * HomeActivity.mSelectedEvent, then binds its fields to the layout. An answer first changes the
 * status on the held Event object, and showStatus() redraws the three buttons from it, so the
 * selection follows the local status before any reply. Decline and Tentative call setRSVP on a new
 * CalFragment with no reminder. Accept hands the event and remainderDismissListener to
 * ReminderDialogFragment, and when that dialog closes the buttons are redrawn through the
 * listener.
 */
package com.renmetia.atun.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.model.Event;
import com.renmetia.atun.model.EventStatus;
import com.renmetia.atun.model.ReminderOption;
import com.renmetia.atun.util.ResourceUtility;

/**
 * One company event: image, title, content, start and end time and place, with the RSVP buttons.
 * Accept opens the reminder dialog, which sends the RSVP with the chosen reminder; Decline and
 * Tentative send theirs without a reminder. A past event shows no RSVP buttons.
 * Arguments: SELECTED_EVENT (the Event) and isPastEvent; the starters also set
 * HomeActivity.mSelectedEvent to the same event.
 */
public class EventDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Lets the reminder dialog tell this fragment it has closed; the instance handed over is
     * remainderDismissListener.
     */
    public interface RemainderDismissListener {
        void onReminderDismissed();
    }

    /**
     * Must be non-null before setEventData runs; the static event is the fallback when no argument
     * holds one.
     */
    private Event selectedEvent;
    /**
     * False when there are no arguments or the key is missing, so the RSVP row shows by default.
     */
    private boolean isPastEvent;
    private ImageView eventImage;
    private TextView eventTitleTv, eventContentTv, eventStartTimeTv, eventEndTimeTv, eventLocationTv;
    private Button acceptBtn, declineBtn, tentativeBtn;
    private LinearLayout rsvpLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_detail, container, false);
        if (getArguments() != null) {
            selectedEvent = (Event) getArguments().getSerializable("SELECTED_EVENT");
            isPastEvent = getArguments().getBoolean("isPastEvent", false);
        }
        if (selectedEvent == null) {
            selectedEvent = HomeActivity.mSelectedEvent;
        }
        initViews(view);
        setEventData();

        String lang = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");
        if (lang.contains("my")) {
            // The cast needs the root of fragment_event_detail to be a ViewGroup.
            WovoApplication.fontChanger.replaceFonts((ViewGroup) view);
        }
        return view;
    }

    private void initViews(View view) {
        // The title is set only when the host is HomeActivity; any other host keeps its own
        // toolbar title.
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setToolbarTitle(ResourceUtility.getString("calendarTxt", "CALENDAR"));
        }
        eventImage = view.findViewById(R.id.eventDetailImage);
        eventTitleTv = view.findViewById(R.id.eventDetailTitle);
        eventContentTv = view.findViewById(R.id.eventDetailContent);
        eventStartTimeTv = view.findViewById(R.id.eventDetailStartTime);
        eventEndTimeTv = view.findViewById(R.id.eventDetailEndTime);
        eventLocationTv = view.findViewById(R.id.eventDetailLocation);
        rsvpLayout = view.findViewById(R.id.eventDetailRsvpLayout);
        acceptBtn = view.findViewById(R.id.eventDetailAcceptBtn);
        declineBtn = view.findViewById(R.id.eventDetailDeclineBtn);
        tentativeBtn = view.findViewById(R.id.eventDetailTentativeBtn);
        acceptBtn.setOnClickListener(this);
        declineBtn.setOnClickListener(this);
        tentativeBtn.setOnClickListener(this);
        acceptBtn.setText(ResourceUtility.getString("accept", "Accept"));
        declineBtn.setText(ResourceUtility.getString("decline", "Decline"));
        tentativeBtn.setText(ResourceUtility.getString("tentative", "Tentative"));
        // A past event can't be answered.
        rsvpLayout.setVisibility(isPastEvent ? View.GONE : View.VISIBLE);
    }

    private void setEventData() {
        eventTitleTv.setText(selectedEvent.getTitle());
        // FROM_HTML_MODE_LEGACY exists from API 24, and older devices use the one-argument form;
        // toString() drops the spans, so the content shows as plain text without links or styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            eventContentTv.setText(Html.fromHtml(selectedEvent.getMessaage(), Html.FROM_HTML_MODE_LEGACY).toString());
        } else {
            eventContentTv.setText(Html.fromHtml(selectedEvent.getMessaage()).toString());
        }
        eventStartTimeTv.setText(selectedEvent.getDateTime());
        // The end time follows the Calendar_To string and a space.
        eventEndTimeTv.setText(ResourceUtility.getString("Calendar_To", "Tolu") + " " + selectedEvent.getEndTime());
        eventLocationTv.setText(selectedEvent.getLocation());

        // The event image is Base64 image data, as in the day's list; a missing or undecodable
        // one shows the placeholder.
        Bitmap bmp = null;
        if (selectedEvent.getImage() != null) {
            byte[] dataImg = Base64.decode(selectedEvent.getImage(), Base64.DEFAULT);
            // decodeByteArray returns null for bytes that aren't an image, which leads to the
            // placeholder below.
            bmp = BitmapFactory.decodeByteArray(dataImg, 0, dataImg.length);
        }
        if (bmp != null) {
            eventImage.setImageBitmap(bmp);
        } else {
            eventImage.setImageResource(R.drawable.empty_image);
        }
        showStatus();
    }

    /**
     * Marks the button of the event's current answer.
     */
    private void showStatus() {
        // A status equal to none of the three values, such as one not answered yet, leaves every
        // button unselected.
        int status = selectedEvent.getStatus();
        acceptBtn.setSelected(status == EventStatus.ACCEPTED.value);
        declineBtn.setSelected(status == EventStatus.DECLINED.value);
        tentativeBtn.setSelected(status == EventStatus.TENTATIVE.value);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.eventDetailAcceptBtn) {
            // Accept sends nothing here: the reminder dialog posts the RSVP with the chosen reminder.
            selectedEvent.setStatus(EventStatus.ACCEPTED.value);
            // Shown with the tag "dialog" on the host activity's fragment manager, so
            // getActivity() must be non-null here, as it is while the fragment is attached.
            new ReminderDialogFragment(selectedEvent, remainderDismissListener).show(getActivity().getSupportFragmentManager(), "dialog");
        } else if (id == R.id.eventDetailDeclineBtn) {
            selectedEvent.setStatus(EventStatus.DECLINED.value);
            // Tentative below makes the same call and differs only in the status value.
            new CalFragment().setRSVP(selectedEvent.getId(), EventStatus.DECLINED.value, ReminderOption.NO_REM.value);
        } else if (id == R.id.eventDetailTentativeBtn) {
            selectedEvent.setStatus(EventStatus.TENTATIVE.value);
            new CalFragment().setRSVP(selectedEvent.getId(), EventStatus.TENTATIVE.value, ReminderOption.NO_REM.value);
        }
        // Runs after every button, so the selection moves at once to the answer just tapped.
        showStatus();
    }

    /**
     * When the reminder dialog closes, the buttons are redrawn from the event it changed.
     */
    private final RemainderDismissListener remainderDismissListener = new RemainderDismissListener() {
        @Override
        public void onReminderDismissed() {
            // Skipped until initViews has bound the buttons, since showStatus touches them.
            if (acceptBtn != null) {
                showStatus();
            }
        }
    };
}
