package com.renmetia.atun.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.util.ResourceUtility;

/**
 * The calendar opened from the home grid: hosts CalendarFragment in calFragmentContainer.
 * CalendarRecyclerAdapter puts an event's detail in the same container through the static
 * mFragmentManager.
 */
public class CalendarActivity extends MainActivity {

    /**
     * Static and overwritten on every create, so it always holds the latest CalendarActivity's
     * manager.
     */
    public static FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        initToolbar(ResourceUtility.getString("calendarTxt", "CALENDAR").toUpperCase());

        mFragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores CalendarFragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            mFragmentManager.beginTransaction()
                    .add(R.id.calFragmentContainer, new CalendarFragment())
                    .commit();
        }

        String lang = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");
        // Any language code containing "my" gets the replacement fonts across the whole content
        // view.
        if (lang.contains("my")) {
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }
    }

    /**
     * Up goes back as the back key does, so an open event detail returns to the calendar first.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes this screen the application's current context while it is in front.
        WovoApplication.getInstance().setContext(this);
    }
}
