/*
 * Carries per-company settings as flags, ids and strings. CompanyModel.callCompanySettingsAPI
 * fills only companyId and the allowUnRegisterUser, allowOTP and allowContact flags, using 0 and
 * false when the reply lacks them, so the other fields keep Java defaults of null, 0 and false
 * unless set elsewhere. An "InvalidCompany" status is reported as a failure there instead of being
 * stored in responseStatus.
 */
package com.renmetia.atun.model;

public class CompanySettingsModel {
    private String responseStatus;
    /**
     * 0 when the settings reply has no companyId, so 0 also stands for an absent id.
     */
    private int companyId;
    private int defaultCaseResolutionHours;
    private String code;
    /**
     * These flags read false until set, so absent settings mean the feature is off.
     */
    private boolean allowUnRegisterUser;
    private boolean allowOTP;
    private boolean allowContact;
    private boolean showMessagesForUnregistered;
    private boolean sendIntroMsgsToNewContacts;
    private String factoryToken;
    private String appId;
    /**
     * Stored as given with no change or checks; the getter returns it as is.
     */
    private String secret;
    private int androidNotificationPlatform;
    /**
     * An int, so it reads 0 until set.
     */
    private int cultureCodeId;

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getDefaultCaseResolutionHours() {
        return defaultCaseResolutionHours;
    }

    public void setDefaultCaseResolutionHours(int defaultCaseResolutionHours) {
        this.defaultCaseResolutionHours = defaultCaseResolutionHours;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isAllowUnRegisterUser() {
        return allowUnRegisterUser;
    }

    public void setAllowUnRegisterUser(boolean allowUnRegisterUser) {
        this.allowUnRegisterUser = allowUnRegisterUser;
    }

    public boolean isShowMessagesForUnregistered() {
        return showMessagesForUnregistered;
    }

    public void setShowMessagesForUnregistered(boolean showMessagesForUnregistered) {
        this.showMessagesForUnregistered = showMessagesForUnregistered;
    }

    public boolean isSendIntroMsgsToNewContacts() {
        return sendIntroMsgsToNewContacts;
    }

    public void setSendIntroMsgsToNewContacts(boolean sendIntroMsgsToNewContacts) {
        this.sendIntroMsgsToNewContacts = sendIntroMsgsToNewContacts;
    }

    public String getFactoryToken() {
        return factoryToken;
    }

    public void setFactoryToken(String factoryToken) {
        this.factoryToken = factoryToken;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public int getAndroidNotificationPlatform() {
        return androidNotificationPlatform;
    }

    public void setAndroidNotificationPlatform(int androidNotificationPlatform) {
        this.androidNotificationPlatform = androidNotificationPlatform;
    }

    public int getCultureCodeId() {
        return cultureCodeId;
    }

    public void setCultureCodeId(int cultureCodeId) {
        this.cultureCodeId = cultureCodeId;
    }

    public boolean isAllowOTP() {
        return allowOTP;
    }

    public void setAllowOTP(boolean allowOTP) {
        this.allowOTP = allowOTP;
    }

    public boolean isAllowContact() {
        return allowContact;
    }

    public void setAllowContact(boolean allowContact) {
        this.allowContact = allowContact;
    }
}
