package com.renmetia.atun.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date helpers for the calendar and payslip screens. Months are 0-based, as Calendar.MONTH.
 */
public class Helper {

    /**
     * ddMMYYYY is "day-month-year" with the 0-based month, e.g. "7-2-2024" for 7 March 2024. An
     * event is past when its day is before today; today's events are not past.
     */
    public static boolean isPastEvent(String ddMMYYYY) {
        // The parts are read as day, month and year. Fewer than three parts throws
        // ArrayIndexOutOfBoundsException, and a part that is not a number throws
        // NumberFormatException.
        String[] parts = ddMMYYYY.split("-");
        Calendar eventDay = Calendar.getInstance();
        // clear() zeroes the time fields, so the comparison is by day only: "7-2-2024" becomes
        // midnight of 7 March 2024. The calendar is lenient, so month 12 rolls into January of the
        // next year.
        eventDay.clear();
        eventDay.set(Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[0].trim()));

        Calendar now = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        today.clear();
        // Today is taken at midnight. An event today equals it, so before() is false.
        today.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        return eventDay.before(today);
    }

    /**
     * "Month Year" (e.g. "March 2024") in the locale of the context's configuration.
     */
    public static String getMonthYear(int month, int year, Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", getLocale(context));
        return format.format(calendar.getTime());
    }

    /**
     * The date shown above the day's events, e.g. "Thursday, 7 March 2024".
     */
    public static String getSelectedDate(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        // This uses the JVM default locale, not the context's.
        SimpleDateFormat format = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault());
        return format.format(calendar.getTime());
    }

    /**
     * The day, clamped to the number of days of the month in that year.
     */
    public static int getMaxDays(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        // Example: day 31, month 1 (February), year 2024 gives 29.
        return Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private static Locale getLocale(Context context) {
        if (context == null)
            return Locale.getDefault();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            return context.getResources().getConfiguration().getLocales().get(0);
        return context.getResources().getConfiguration().locale;
    }
}
