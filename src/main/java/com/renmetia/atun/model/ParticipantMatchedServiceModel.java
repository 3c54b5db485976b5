/*
 * Holds the three values shown for one matched contact, set and read only through plain setters
 * and getters with no checks.
 */
package com.renmetia.atun.model;

/**
 * One possible duplicate contact from the contact screen's DuplicateContactExists answer.
 */
public class ParticipantMatchedServiceModel {
    private String firstName;
    private String primaryPhone;
    /**
     * Kept as a String; any format it has comes from whoever fills it.
     */
    private String identifier;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getPrimaryPhone() {
        return primaryPhone;
    }

    public void setPrimaryPhone(String primaryPhone) {
        this.primaryPhone = primaryPhone;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
