/*
 * Represents one cell of a month calendar grid. The full constructor builds a centred TextView
 * showing the day number and colours it by weekday, by whether it belongs to the shown month and
 * by whether it is today. Callers read the view through getDayBtn and the flags through
 * isFromCurrentMonth and isCurrentDay, while hasEvents is set separately.
 */
package com.renmetia.atun.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Day {
    private int dayNumber;
    private boolean hasEvents;
    /**
     * Null when the one-argument constructor was used, since that constructor creates no view.
     */
    private TextView dayBtn;
    private Context context;
    private boolean isFromCurrentMonth;
    private boolean isCurrentDay;

    @Override
    public String toString() {
        return "Day{" +
                "dayNumber=" + dayNumber +
                ", hasEvents=" + hasEvents +
                ", dayBtn=" + dayBtn +
                ", context=" + context +
                ", isFromCurrentMonth=" + isFromCurrentMonth +
                '}';
    }

    public boolean isFromCurrentMonth() {
        return isFromCurrentMonth;
    }

    public boolean isCurrentDay() {
        return isCurrentDay;
    }

    /**
     * A number-only day with no context and no view; every flag stays false.
     */
    public Day(int dayNumber) {
        this.dayNumber = dayNumber;

    }

    /**
     * context must be non-null, since it builds the view and loads the typeface from assets on
     * every construction.
     */
    public Day(int dayNumber, Context context, int dayOfWeek, boolean isCurrentDay, boolean isFromdifferentMonth) {

        this.dayNumber = dayNumber;
        this.context = context;
        this.isFromCurrentMonth = !isFromdifferentMonth;
        this.dayBtn = new TextView(context);
        this.dayBtn.setText(String.valueOf(this.dayNumber));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        this.dayBtn.setGravity(Gravity.CENTER);
        this.dayBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        this.dayBtn.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Regular.ttf"));

        // first and last day of the week are shown in grey
        switch (dayOfWeek) {
            case 0:
                this.dayBtn.setTextColor(Color.GRAY);
                break;
            case 6:
                this.dayBtn.setTextColor(Color.GRAY);
                break;
            default:
                this.dayBtn.setTextColor(Color.BLACK);
                break;
        }
        // Colour precedence follows the order of these steps: the weekday colour first, then grey
        // for another month, then black for today, so a today cell is black even on day 0 or 6 or
        // when marked as another month.
        if (isFromdifferentMonth) {
            this.dayBtn.setTextColor(Color.GRAY);
        }
        if (isCurrentDay) {
            this.dayBtn.setTextColor(Color.BLACK);
            this.dayBtn.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Bold.ttf"), Typeface.BOLD);
            // Today always counts as the current month, even if isFromdifferentMonth was true; for
            // example, Day(15, ctx, 6, true, true) ends black, bold and in the current month.
            this.isFromCurrentMonth = true;
            this.isCurrentDay = true;
        }

    }

    public int getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public boolean getHasEvents() {
        return this.hasEvents;
    }

    public void setHasEvents(boolean hasEvents) {
        this.hasEvents = hasEvents;
    }

    public TextView getDayBtn() {
        return dayBtn;
    }

    public void setDayBtn(TextView dayBtn) {
        this.dayBtn = dayBtn;
    }

    /**
     * Formats the system's current date as dd-MMM-yyyy, with month abbreviations from the default
     * locale.
     */
    public String getDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        String currentDateAndTime = sdf.format(new Date());
        return currentDateAndTime;
    }
}
