package com.renmetia.atun.activities;

import android.widget.EditText;

import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;

import org.junit.Test;

public class ForgotUsernameActivityTest extends AppTest {

    /** From the login screen's link: picks the country, types the phone, submits, waits for the dialog. */
    private void askUserName(String phone, String expected) throws Exception {
        open(LoginActivity.class).findViewById(R.id.forgotUsernameLink).performClick();
        ForgotUsernameActivity screen = open(ForgotUsernameActivity.class, waitForStart(ForgotUsernameActivity.class));
        pick(screen, R.id.countryIDSpinner, "Vietnam");
        ((EditText) screen.findViewById(R.id.phoneNo)).setText(phone);
        screen.findViewById(R.id.submitBtn).performClick();
        waitForDialog(expected);
    }

    @Test
    public void forgotUsernameShowsTheUsersName() throws Exception {
        askUserName("912345678", "Your username is binh");
    }

    @Test
    public void aPhoneThatMatchesNoUserShowsTheDataIsIncorrect() throws Exception {
        askUserName("900000000", "The data entered is incorrect");
    }
}
