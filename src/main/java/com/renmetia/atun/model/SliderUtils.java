/*
 * Holds the values for one slider item: image URL, text, event date and time, post id, event id,
 * type and a no-data flag. Several accessor pairs have different names, so setSliderType feeds
 * getType, setPostId feeds getCompanyPostId, and setEventDateTime feeds getGeteventDateTime.
 * Nothing is checked, and any field never set reads as null.
 */
package com.renmetia.atun.model;

public class SliderUtils {
    String sliderImageUrl;
    String sliderText;
    String eventDateTime;
    String companyPostId;
    String eventId;
    /**
     * Stays false until setNodata is called, because there is no other writer.
     */
    private boolean noData;

    public String getType() {
        return type;
    }


    String type;

    public String getSliderText() {
        return sliderText;
    }

    public String getSliderImageUrl() {
        return sliderImageUrl;
    }

    public void setSliderImageUrl(String sliderImageUrl) {
        this.sliderImageUrl = sliderImageUrl;
    }

    public void setSLiderText(String sliderText) {
        this.sliderText = sliderText;
    }

    /**
     * Writes the field that getType returns, so the two names refer to one value.
     */
    public void setSliderType(String sliderType) {
        type = sliderType;
    }

    public void setPostId(String id) {
        companyPostId = id;
    }

    /**
     * Stores the argument as the event id.
     */
    public void setEventId(String id) {
        eventId = id;
    }

    public void setEventDateTime(String datetime) {
        eventDateTime = datetime;
    }

    public String getCompanyPostId() {
        return companyPostId;
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * Returns the value stored by setEventDateTime, unchanged.
     */
    public String getGeteventDateTime() {
        return eventDateTime;
    }

    public void setNodata(boolean val) {
        noData = val;
    }

    public boolean isNoData() {
        return noData;
    }
}
