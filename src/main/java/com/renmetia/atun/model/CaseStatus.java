/*
 * Case states, each with a fixed integer code from 1 to 3.
 */
package com.renmetia.atun.model;

public enum CaseStatus {

    OPEN(1),
    IN_PROGRESS(2),
    CLOSED(3);

    public int value;

    CaseStatus(int i) {
        value = i;
    }
}
