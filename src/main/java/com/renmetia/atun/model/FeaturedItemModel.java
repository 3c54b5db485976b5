/*
 * Plain data holder for one home slider card: values go in through setters and come back out
 * through getters unchanged, with no checks and no derived values.
 */
package com.renmetia.atun.model;

/**
 * One card of the home slider. companyPostId is set for BroadCast, Survey and NewsLetter cards,
 * id and eventDateTime for CompanyEvent cards; noData marks the placeholder welcome cards.
 */
public class FeaturedItemModel {
    private String type;
    private String title;
    private String message;
    private String image;
    private String companyPostId;
    private String id;
    private String eventDateTime;
    /**
     * A primitive, so a card built without calling setNoData counts as a real card, with noData
     * false.
     */
    private boolean noData;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCompanyPostId() {
        return companyPostId;
    }

    public void setCompanyPostId(String companyPostId) {
        this.companyPostId = companyPostId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Callers must use the exact spelling geteventDateTime and seteventDateTime, with a lower-case
     * e. Either call only reads or writes the one stored string, which is kept as given and not
     * parsed here.
     */
    public String geteventDateTime() {
        return eventDateTime;
    }

    public void seteventDateTime(String eventDateTime) {
        this.eventDateTime = eventDateTime;
    }

    public boolean isNoData() {
        return noData;
    }

    public void setNoData(boolean noData) {
        this.noData = noData;
    }
}
