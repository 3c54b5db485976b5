/*
 * Plain data holder for one payslip row; values go in through setters and come out through getters
 * unchanged, with no range checks on year or month.
 */
package com.renmetia.atun.model;

/**
 * One payslip as listed by the payslip screens; month is 1-based.
 */
public class SalaryModel {
    private String title;
    /**
     * An int, while PayslipsModel keeps its document ID as a String, so moving between the two
     * needs a conversion.
     */
    private int documentId;
    private int year;
    /**
     * Nothing here enforces the 1-based range; a model whose month was never set keeps 0, which
     * lies outside it.
     */
    private int month;
    private String shortURL;
    private String status;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDocumentId() {
        return documentId;
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getShortURL() {
        return shortURL;
    }

    public void setShortURL(String shortURL) {
        this.shortURL = shortURL;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
