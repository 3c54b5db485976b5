/*
 * Holds one survey entry of a news feed and fills it from a JSON string through setObject. That
 * method tags the entry with the type "Survey" and copies six keys into the fields, which the
 * getters then expose. Until setObject succeeds, the string fields are null and isRead is 0.
 */
package com.renmetia.atun.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyFeedModel implements INewsFeed {
    private String companyPostID;
    private String surveyPostTitle;
    private String surveyPostContent;
    private String shortURL;
    private String surveyAge;
    private String type;
    /**
     * Read from the JSON key "isRead" as an int.
     */
    private int isRead;

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getCompanyPostID() {
        return companyPostID;
    }

    public void setCompanyPostID(String companyPostID) {
        this.companyPostID = companyPostID;
    }

    public String getSurveyPostTitle() {
        return surveyPostTitle;
    }

    public void setSurveyPostTitle(String surveyPostTitle) {
        this.surveyPostTitle = surveyPostTitle;
    }

    public String getSurveyPostContent() {
        return surveyPostContent;
    }

    public void setSurveyPostContent(String surveyPostContent) {
        this.surveyPostContent = surveyPostContent;
    }

    public String getShortURL() {
        return shortURL;
    }

    public void setShortURL(String shortURL) {
        this.shortURL = shortURL;
    }

    public String getSurveyAge() {
        return surveyAge;
    }

    public void setSurveyAge(String surveyAge) {
        this.surveyAge = surveyAge;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void setObject(String jsonSurveyObject) {
        try {
            JSONObject jsonObject = new JSONObject(jsonSurveyObject);
            // The type is set before any key is read, so it is "Survey" whenever the string itself
            // parses.
            setType("Survey");
            setCompanyPostID(jsonObject.getString("companyPostId"));
            setSurveyPostTitle(jsonObject.getString("postTitle"));
            setSurveyPostContent(jsonObject.getString("postContent"));
            setSurveyAge(jsonObject.getString("age"));
            setShortURL(jsonObject.getString("shortURL"));
            setIsRead(jsonObject.getInt("isRead"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
