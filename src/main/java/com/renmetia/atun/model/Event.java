/*
 * Holds one calendar event as a serializable set of strings and ints, and generates sample events
 * for a given day of the month. getEventsData returns the three events built by getEvent1,
 * getEvent2 and getEvent3 on even days, and an empty list on odd days. Each factory picks a random
 * id and formats a start time from a Calendar. It then fills the remaining fields through the
 * six-argument constructor and the setters. Instances share no state, and every call builds new
 * objects.
 */
package com.renmetia.atun.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * Every field is a String or an int, so Java serialization can write instances without extra
 * handling.
 */
public class Event implements Serializable {
    private int id;
    private String eventCategory;
    private String title;
    /**
     * Free-text body of the event; the sample factories put a fixed description here.
     */
    private String messaage;
    /**
     * Start time kept as a display string rather than a parseable timestamp; the sample factories
     * produce forms such as "10:0 AM".
     */
    private String dateTime;
    /**
     * End time kept as a display string; the sample factories set fixed values such as "03:30"
     * with no AM/PM marker.
     */
    private String endTime;
    private String location;
    /**
     * Image address as a string; the sample factories set a remote image URL.
     */
    private String image;
    private String contact;
    /**
     * Status stored as a plain int rather than an EventStatus; the sample events use 1, 2 and 4.
     */
    private int status;
    /**
     * Reminder setting as a plain int; every sample event uses 4.
     */
    private int reminder;
    /**
     * Day string kept apart from dateTime; the sample factories never set it, so it stays null for
     * them, and toString leaves it out.
     */
    private String ddMMYYYY;

    public String getDdMMYYYY() {
        return ddMMYYYY;
    }

    public void setDdMMYYYY(String ddMMYYYY) {
        this.ddMMYYYY = ddMMYYYY;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEventCategory() {
        return eventCategory;
    }

    public void setEventCategory(String eventCategory) {
        this.eventCategory = eventCategory;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessaage() {
        return messaage;
    }

    public void setMessaage(String messaage) {
        this.messaage = messaage;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getReminder() {
        return reminder;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }

    /**
     * Leaves every String field null and every int field zero until the setters run.
     */
    public Event() {

    }

    /**
     * Sets only the six listed fields; messaage, image, contact, status, reminder and ddMMYYYY
     * keep their defaults until they are set separately.
     */
    public Event(int id, String eventCategory, String title, String dateTime, String endTime, String location) {
        this.id = id;
        this.eventCategory = eventCategory;
        this.title = title;
        this.dateTime = dateTime;
        this.endTime = endTime;
        this.location = location;
    }

    /**
     * Returns three new sample events for an even date and an empty list for an odd one: for
     * example, 4 gives three events and 5 gives none. Each call creates fresh events with new
     * random ids.
     */
    public static ArrayList<Event> getEventsData(int date) {
        ArrayList<Event> events = new ArrayList<Event>();
        if(date % 2 == 0) {
            events.add(getEvent1(date));
            events.add(getEvent2(date));
            events.add(getEvent3(date));
        }
        return events;
    }

    public static Event getEvent1(int date) {
        Event event;
        Random rand = new Random();
        // nextInt(9999) yields 0 to 9998, so the id falls in 1 to 9999; ids are not checked for
        // uniqueness, and two events can share one.
        int eventID = rand.nextInt(9999) + 1;
        String meetingTitle = "New Project Requirements";
        String meetingLocation = "Bangalore";

        String Image = "https://www.simplifiedcoding.net/wp-content/uploads/2015/10/advertise.png";
        String Contact = "Alex";
        int Status = 2;
        int ReminderValue = 4 ;
        String messageBody = "This is a sample event message body. The detailed description of the event or meeting will be provided under this field. This is the example of that event message body...";

        // Fixed start time on the given day of the current month
        Calendar calendarMeetingTime = Calendar.getInstance();
        // The day is set on today's Calendar, but only hour, minute and AM/PM are read back below,
        // so the start string is the same for any date.
        calendarMeetingTime.set(Calendar.DAY_OF_MONTH, date);
        calendarMeetingTime.set(Calendar.HOUR_OF_DAY, 10);
        calendarMeetingTime.set(Calendar.MINUTE, 0);
        calendarMeetingTime.set(Calendar.SECOND, 0);
        // Builds a 12-hour string: HOUR_OF_DAY 10 gives HOUR 10, MINUTE 0 and AM_PM 0, so the
        // result is "10:0 AM"; minutes are not zero-padded.
        String meetingStartTime = calendarMeetingTime.get(Calendar.HOUR) + ":" + calendarMeetingTime.get(Calendar.MINUTE)+ " " + (calendarMeetingTime.get(Calendar.AM_PM)==1?"PM":"AM");
        calendarMeetingTime.set(Calendar.HOUR_OF_DAY, 13);
        calendarMeetingTime.set(Calendar.MINUTE, 30);
        // The end time is a fixed literal with no AM/PM marker.
        String meetingEndTime = "03:30";

        // The constructor sets the first six fields, then the setters fill the ones it leaves at
        // their defaults.
        event = new Event(eventID, "Team Meeting", meetingTitle, meetingStartTime, meetingEndTime, meetingLocation);
        event.setContact(Contact);
        event.setImage(Image);
        event.setStatus(Status);
        event.setMessaage(messageBody);
        event.setReminder(ReminderValue);
        return event;
    }

    /**
     * Builds the second sample event with the same steps as getEvent1, but with its own category,
     * status, image and start hour.
     */
    public static Event getEvent2(int date) {
        Event event;
        Random rand = new Random();
        int eventID = rand.nextInt(9999) + 1;
        String Category = "Fundraising";
        String meetingTitle = "Bake Sale for Cancer charity";
        String meetingLocation = "Bangalore";
        String Image = "https://image.ibb.co/jcuzre/fundraising.jpg";
        String Contact = "Morgan";
        int Status = 4;
        int ReminderValue = 4 ;
        String messageBody = "This is a sample event message body. The detailed description of the event or meeting will be provided under this field. This is the example of that event message body...";

        // Fixed start time on the given day of the current month
        Calendar calendarMeetingTime = Calendar.getInstance();
        calendarMeetingTime.set(Calendar.DAY_OF_MONTH, date);
        calendarMeetingTime.set(Calendar.HOUR_OF_DAY, 15);
        calendarMeetingTime.set(Calendar.MINUTE, 0);
        calendarMeetingTime.set(Calendar.SECOND, 0);
        // HOUR_OF_DAY 15 gives HOUR 3, MINUTE 0 and AM_PM 1, so the start string is "3:0 PM".
        String meetingStartTime = calendarMeetingTime.get(Calendar.HOUR) + ":" + calendarMeetingTime.get(Calendar.MINUTE)+ " " + (calendarMeetingTime.get(Calendar.AM_PM)==1?"PM":"AM");
        calendarMeetingTime.set(Calendar.HOUR_OF_DAY, 19);
        calendarMeetingTime.set(Calendar.MINUTE, 30);
        String meetingEndTime = "04:30";

        event = new Event(eventID, Category, meetingTitle, meetingStartTime, meetingEndTime, meetingLocation);
        event.setContact(Contact);
        event.setImage(Image);
        event.setStatus(Status);
        event.setMessaage(messageBody);
        event.setReminder(ReminderValue);
        return event;
    }

    /**
     * Builds the third sample event; it shares its title with getEvent2 but has a different
     * category, status, image and start hour.
     */
    public static Event getEvent3(int date) {
        Event event;
        Random rand = new Random();
        int eventID = rand.nextInt(9999) + 1;
        String Category = "Charity";
        String meetingTitle = "Bake Sale for Cancer charity";
        String meetingLocation = "Bangalore";
        String Image = "https://preview.ibb.co/mbjccK/meeting.jpg";
        String Contact = "Jamie";
        int Status = 1;
        int ReminderValue = 4 ;
        String messageBody = "This is a sample event message body. The detailed description of the event or meeting will be provided under this field. This is the example of that event message body...";

        // Fixed start time on the given day of the current month
        Calendar calendarMeetingTime = Calendar.getInstance();
        calendarMeetingTime.set(Calendar.DAY_OF_MONTH, date);
        calendarMeetingTime.set(Calendar.HOUR_OF_DAY, 20);
        calendarMeetingTime.set(Calendar.MINUTE, 0);
        calendarMeetingTime.set(Calendar.SECOND, 0);
        // HOUR_OF_DAY 20 gives HOUR 8 and AM_PM 1, so the start string is "8:0 PM".
        String meetingStartTime = calendarMeetingTime.get(Calendar.HOUR) + ":" + calendarMeetingTime.get(Calendar.MINUTE)+ " " + (calendarMeetingTime.get(Calendar.AM_PM)==1?"PM":"AM");
        calendarMeetingTime.set(Calendar.HOUR_OF_DAY, 21);
        calendarMeetingTime.set(Calendar.MINUTE, 30);
        String meetingEndTime = "04:30";

        event = new Event(eventID, Category, meetingTitle, meetingStartTime, meetingEndTime, meetingLocation);
        event.setContact(Contact);
        event.setImage(Image);
        event.setStatus(Status);
        event.setMessaage(messageBody);
        event.setReminder(ReminderValue);
        return event;
    }

    @Override
    public String toString() {
        // Lists every field except ddMMYYYY, with String values in single quotes; null fields
        // print as null.
        return "Event{" +
                "id=" + id +
                ", eventCategory='" + eventCategory + '\'' +
                ", title='" + title + '\'' +
                ", messaage='" + messaage + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", location='" + location + '\'' +
                ", image='" + image + '\'' +
                ", contact='" + contact + '\'' +
                ", status=" + status +
                ", reminder=" + reminder +
                '}';
    }
}
