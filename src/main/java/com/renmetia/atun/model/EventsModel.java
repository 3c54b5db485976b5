package com.renmetia.atun.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed item for a company event, filled from the feed's companyEvents entry by setObject. The
 * adapter reads eventDateTime as day/month/year, with an optional time after a space.
 */
public class EventsModel implements INewsFeed {
    private String type;
    private String eventID;
    private String eventTitle;
    private String eventLocation;
    private String eventDateTime;
    /**
     * Stays 0 when the isRead key is missing or filling stops before it.
     */
    private int isRead;

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    public String getEventDateTime() {
        return eventDateTime;
    }

    public void setEventDateTime(String eventDateTime) {
        this.eventDateTime = eventDateTime;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Reads id, title, location, eventDateTime and isRead. A missing key stops filling there; the
     * exception is only logged.
     */
    @Override
    public void setObject(String object) {
        try {
            JSONObject jsonObject = new JSONObject(object);
            // The type is set before any key is read, so a record that parses but lacks a key
            // still reports CompanyEvent, with the fields from that key on left unchanged. Text
            // that is not a JSON object leaves even the type unset.
            setType("CompanyEvent");
            setEventID(jsonObject.getString("id"));
            setEventTitle(jsonObject.getString("title"));
            setEventLocation(jsonObject.getString("location"));
            setEventDateTime(jsonObject.getString("eventDateTime"));
            // org.json's getInt also accepts a numeric string such as "1".
            setIsRead(jsonObject.getInt("isRead"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
