/*
 * Mutable holder of the signed-in user's profile and session values. Fields are set one by one
 * through setters or filled in bulk by setUserData from a JSONObject. setUserData writes only the
 * keys present, so several answers can be merged into one instance. Every field is a String:
 * nothing here parses dates, IDs or formats.
 */
package com.renmetia.atun.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's details as kept in the user table, plus the status and device token that
 * the account calls answer with.
 */
public class UserModel {
    private String userID;
    private String userName;
    private String employeeID;
    /**
     * setUserData never writes this field, so it holds only what a caller sets through
     * setPassword.
     */
    private String password;
    private String companyEmployeeIDNum;
    private String fullName;
    private String firstName;
    private String lastName;
    private String cultureCodeName;
    /**
     * Filled by setUserData from the key cultureCodeId, with a lower-case d.
     */
    private String cultureCodeID;
    /**
     * Filled by setUserData from the key phoneNumber.
     */
    private String phoneNo;
    private String dateTimeZone;
    private String dob;
    private String gender;
    private String postalCode;
    /**
     * setUserData never writes this field; only setCompanyCode fills it.
     */
    private String companyCode;
    private String deviceToken;
    private String responseStatus;
    /**
     * Stored as the server sent it; nothing in this class applies either format string.
     */
    private String languageSpecificDateFormat;
    private String languageSpecificTimeFormat;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCompanyEmployeeIDNum() {
        return companyEmployeeIDNum;
    }

    public void setCompanyEmployeeIDNum(String companyEmployeeIDNum) {
        this.companyEmployeeIDNum = companyEmployeeIDNum;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCultureCodeName() {
        return cultureCodeName;
    }

    public void setCultureCodeName(String cultureCodeName) {
        this.cultureCodeName = cultureCodeName;
    }

    public String getCultureCodeID() {
        return cultureCodeID;
    }

    public void setCultureCodeID(String cultureCodeID) {
        this.cultureCodeID = cultureCodeID;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getDateTimeZone() {
        return dateTimeZone;
    }

    public void setDateTimeZone(String dateTimeZone) {
        this.dateTimeZone = dateTimeZone;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getLanguageSpecificDateFormat() {
        return languageSpecificDateFormat;
    }

    public void setLanguageSpecificDateFormat(String languageSpecificDateFormat) {
        this.languageSpecificDateFormat = languageSpecificDateFormat;
    }

    public String getLanguageSpecificTimeFormat() {
        return languageSpecificTimeFormat;
    }

    public void setLanguageSpecificTimeFormat(String languageSpecificTimeFormat) {
        this.languageSpecificTimeFormat = languageSpecificTimeFormat;
    }

    /**
     * Fills the fields from a user or account answer. Each key is optional, since the account calls
     * answer with different parts of the user: a missing key leaves its field untouched. The
     * server's userName fills both the employee ID and the user name, as in GetUser.
     */
    public void setUserData(JSONObject object) throws JSONException {
        // Each has() guard matters because getString on a missing key throws JSONException, so
        // without the guard one absent key would end the fill. Fields are written as each key is
        // read, so if a getString call still throws, fields before it keep their new values and
        // later ones keep their old values.
        if (object.has("id")) {
            setUserID(object.getString("id"));
        }
        if (object.has("userName")) {
            setEmployeeID(object.getString("userName"));
            setUserName(object.getString("userName"));
        }
        if (object.has("fullName")) {
            setFullName(object.getString("fullName"));
        }
        // Worked example: for {"id":"7","firstName":"Ana"} only userID and firstName change, while
        // lastName, phoneNo and every other field keep the values from earlier calls.
        if (object.has("firstName")) {
            setFirstName(object.getString("firstName"));
        }
        if (object.has("lastName")) {
            setLastName(object.getString("lastName"));
        }
        if (object.has("dateTimeZone")) {
            setDateTimeZone(object.getString("dateTimeZone"));
        }
        // The JSON key and the field name differ here: phoneNumber fills phoneNo.
        if (object.has("phoneNumber")) {
            setPhoneNo(object.getString("phoneNumber"));
        }
        if (object.has("companyEmployeeIDNum")) {
            setCompanyEmployeeIDNum(object.getString("companyEmployeeIDNum"));
        }
        if (object.has("cultureCodeName")) {
            setCultureCodeName(object.getString("cultureCodeName"));
        }
        // The key is cultureCodeId, not cultureCodeID as in the field name; a key spelled to match
        // the field would be skipped.
        if (object.has("cultureCodeId")) {
            setCultureCodeID(object.getString("cultureCodeId"));
        }
        if (object.has("dob")) {
            setDob(object.getString("dob"));
        }
        if (object.has("gender")) {
            setGender(object.getString("gender"));
        }
        if (object.has("postalCode")) {
            setPostalCode(object.getString("postalCode"));
        }
        if (object.has("deviceToken")) {
            setDeviceToken(object.getString("deviceToken"));
        }
        if (object.has("responseStatus")) {
            setResponseStatus(object.getString("responseStatus"));
        }
        if (object.has("languageSpecificDateFormat")) {
            setLanguageSpecificDateFormat(object.getString("languageSpecificDateFormat"));
        }
        if (object.has("languageSpecificTimeFormat")) {
            setLanguageSpecificTimeFormat(object.getString("languageSpecificTimeFormat"));
        }
    }
}
