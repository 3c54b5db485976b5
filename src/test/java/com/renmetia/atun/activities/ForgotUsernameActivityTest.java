/*
 * Checks the forgot-username screen opened from the login link. askUserName picks the country,
 * types a phone, submits and waits for the given dialog text, so each test is just a phone and its
 * expected reply. One test empties the server's country list and taps submit both before and after
 * that empty list arrives. It expects no dialog either time.
 */
package com.renmetia.atun.activities;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;

import org.json.JSONArray;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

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
        // 912345678 belongs to binh in the server's data, so the reply names that user.
        askUserName("912345678", "Your username is binh");
    }

    @Test
    public void aSubmitBeforeTheCountriesOrWithNoneSendsNothing() throws Exception {
        open(LoginActivity.class).findViewById(R.id.forgotUsernameLink).performClick();
        Intent intent = waitForStart(ForgotUsernameActivity.class);
        server.data().put("countries", new JSONArray());
        final ForgotUsernameActivity screen;
        // The first tap lands while the screen still waits for its countries, and the second lands
        // after the empty adapter is set.
        synchronized (server) {   // the stand-in answers nothing until the first tap
            screen = open(ForgotUsernameActivity.class, intent);
            ((EditText) screen.findViewById(R.id.phoneNo)).setText("912345678");
            screen.findViewById(R.id.submitBtn).performClick();
        }
        waitFor("the empty country list", new Callable<Boolean>() {
            public Boolean call() {
                return ((Spinner) screen.findViewById(R.id.countryIDSpinner)).getAdapter() != null;
            }
        });
        screen.findViewById(R.id.submitBtn).performClick();
        settle(300);
        // An empty dialog text means neither tap produced a reply.
        assertEquals("", dialogText());
    }

    @Test
    public void aPhoneThatMatchesNoUserShowsTheDataIsIncorrect() throws Exception {
        askUserName("900000000", "The data entered is incorrect");
    }
}
