package com.renmetia.atun.activities;

import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by an EventReminder row of NotificationActivity with the event's day, month, year and
 * id. HomeActivity already loads a day's events and shows the one with the id in
 * EventDetailFragment when it is started with "notification" and those extras (the id as
 * companyPostId), so this screen hands them on and closes.
 */
public class EventActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("notification", true);
        // A missing extra is passed on as 0.
        intent.putExtra("day", getIntent().getIntExtra("day", 0));
        intent.putExtra("month", getIntent().getIntExtra("month", 0));
        intent.putExtra("year", getIntent().getIntExtra("year", 0));
        // HomeActivity reads the event id under companyPostId, so the id is renamed here.
        intent.putExtra("companyPostId", getIntent().getIntExtra("id", 0));
        // If HomeActivity is already in the task, the screens above it are closed and it receives
        // these extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Closed at once, so back from home doesn't land on this empty screen.
        finish();
    }
}
