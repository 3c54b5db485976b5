/*
 * Reminder choices with int codes: no reminder is -1, the others 1 to 3.
 */
package com.renmetia.atun.model;

public enum ReminderOption {

    NO_REM(-1),
    THIRTY_MINS(1),
    ONE_HR(2),
    ONE_DAY(3);

    public int value;

    ReminderOption(int value) {
        this.value = value;
    }

}
