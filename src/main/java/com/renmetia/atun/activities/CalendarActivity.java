package com.renmetia.atun.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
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

    public static FragmentManager mFragmentManager;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        initToolbar();

        mFragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            mFragmentManager.beginTransaction()
                    .add(R.id.calFragmentContainer, new CalendarFragment())
                    .commit();
        }

        String lang = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");
        if (lang.contains("my")) {
            WovoApplication.fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(null);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(ResourceUtility.getString("calendarTxt", "CALENDAR").toUpperCase());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
        WovoApplication.getInstance().setContext(this);
    }
}
