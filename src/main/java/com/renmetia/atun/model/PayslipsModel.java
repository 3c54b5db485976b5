package com.renmetia.atun.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed item for a payslip, filled from the feed's payslips entry by setObject.
 */
public class PayslipsModel implements INewsFeed {
    private String type;
    private String payslipTitle;
    private String payslipDocumentId;
    /**
     * Stays 0 when the key is missing or filling stops before it.
     */
    private int isRead;

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getPayslipTitle() {
        return payslipTitle;
    }

    public void setPayslipTitle(String payslipTitle) {
        this.payslipTitle = payslipTitle;
    }

    public String getPayslipDocumentId() {
        return payslipDocumentId;
    }

    public void setPayslipDocumentId(String payslipDocumentId) {
        this.payslipDocumentId = payslipDocumentId;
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
     * Reads title, documentId and isRead. A missing key stops filling there; the exception is only
     * logged.
     */
    @Override
    public void setObject(String object) {
        try {
            JSONObject jsonObject = new JSONObject(object);
            // Set before any key is read, so a partial record still reports PaySlip; text that is
            // not a JSON object leaves the type unset.
            setType("PaySlip");
            setPayslipTitle(jsonObject.getString("title"));
            // Kept as a String here, while SalaryModel holds documentId as an int.
            setPayslipDocumentId(jsonObject.getString("documentId"));
            setIsRead(jsonObject.getInt("isRead"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
