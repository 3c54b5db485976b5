/*
 * Names event response states, each carrying a fixed int code.
 */
package com.renmetia.atun.model;

public enum  EventStatus {

    ACCEPTED(1),
    DECLINED(2),
    TENTATIVE(3),
    NONE(0);

    public int value;
    EventStatus(int value) {
        this.value = value;
    }

}
