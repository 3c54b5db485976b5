/*
 * Holds one support case entry for a news feed, built from a JSON string by setObject. The case
 * id, status text and read flag come from the top level. The message text, type name and type id
 * come from the first element of the caseMessages array, and the type is set to Case.
 */
package com.renmetia.atun.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseModel implements INewsFeed {

    private String type;

    private int isRead;
    /**
     * Taken from the first message's messageTypeName, not from a case-level field.
     */
    private String caseType;
    private String caseStatus;
    /**
     * Filled from the JSON key caseId.
     */
    private String caseNumber;
    /**
     * setObject does not set caseText or caseAge, so they stay null unless their setters are
     * called.
     */
    private String caseText;
    private String caseAge;
    private String caseLatestMessage;
    private int caseTypeID;

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getCaseType() {
        return caseType;
    }

    public void setCaseType(String caseType) {
        this.caseType = caseType;
    }

    public String getCaseStatus() {
        return caseStatus;
    }

    public void setCaseStatus(String caseStatus) {
        this.caseStatus = caseStatus;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }

    public String getCaseText() {
        return caseText;
    }

    public void setCaseText(String caseText) {
        this.caseText = caseText;
    }

    public String getCaseAge() {
        return caseAge;
    }

    public void setCaseAge(String caseAge) {
        this.caseAge = caseAge;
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
    public void setObject(String object) {
        JSONObject jsonObject;
        // Fields are filled in order, and any JSONException is only printed. The type, id, status
        // and read flag set before a failure keep their new values.
        try {
            jsonObject = new JSONObject(object);

            this.setType("Case");
            this.setCaseNumber(jsonObject.getString("caseId"));
            this.setCaseStatus(jsonObject.getString("caseStatusText"));
            this.setIsRead(jsonObject.getInt("isRead"));

            // A missing key throws before any message field is set. An empty array makes
            // getJSONObject(0) throw too, so the message text, type name and type id keep their
            // previous values.
            JSONArray jsonArray = jsonObject.getJSONArray("caseMessages");

            // The first message is taken as the latest one.
            JSONObject latestMessage = jsonArray.getJSONObject(0);

            this.setCaseLatestMessage(latestMessage.getString("messageText"));
            this.setCaseType(latestMessage.getString("messageTypeName"));
            // Read as an int from messageTypeId; a non-numeric value throws after the text and
            // type name are already set.
            this.setCaseTypeID(latestMessage.getInt("messageTypeId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCaseLatestMessage(String caseLatestMessage) {
        this.caseLatestMessage = caseLatestMessage;
    }

    public String getCaseLatestMessage() {
        return caseLatestMessage;
    }

    public void setCaseTypeID(int caseTypeID) {
        this.caseTypeID = caseTypeID;
    }

    public int getCaseTypeID() {
        return caseTypeID;
    }
}
