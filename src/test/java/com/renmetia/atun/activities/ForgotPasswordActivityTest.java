/*
 * Exercises the forgot-password flow started from the login screen. askReset picks the country,
 * types the user name and phone, and submits. Each test then checks what follows: the new-password
 * screen, a refusal dialog, an inline field error, or no started activity at all. The first test
 * runs the whole loop, proving the old password is refused and the new one logs in. The server's
 * data is read to check stored passwords and edited to hold an empty country list.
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
import static org.junit.Assert.assertNull;

public class ForgotPasswordActivityTest extends AppTest {

    /** From the login screen's link: picks the country, types the user name and phone, submits. */
    private ForgotPasswordActivity askReset(String user, String phone) throws Exception {
        // The screen starts from the login link, so its intent comes from waitForStart rather than
        // being built here.
        open(LoginActivity.class).findViewById(R.id.forgotPasswordLink).performClick();
        ForgotPasswordActivity screen = open(ForgotPasswordActivity.class, waitForStart(ForgotPasswordActivity.class));
        pick(screen, R.id.countryIDSpinnerFP, "Vietnam");
        ((EditText) screen.findViewById(R.id.input_userNameFP)).setText(user);
        ((EditText) screen.findViewById(R.id.phoneNoFP)).setText(phone);
        screen.findViewById(R.id.inputIdBtn).performClick();
        return screen;
    }


    @Test
    public void forgotPasswordThenLogInWithTheNewOne() throws Exception {
        // 901234567 is the phone that lets anna through, unlike 900000000 in the refusal test.
        askReset("anna", "901234567");
        NewPasswordActivity screen = open(NewPasswordActivity.class, waitForStart(NewPasswordActivity.class));
        ((EditText) screen.findViewById(R.id.input_newPassword)).setText("anna#New9");   // "#" would end the path unless encoded
        ((EditText) screen.findViewById(R.id.input_confirmNewPassword)).setText("anna#New9");
        screen.findViewById(R.id.submitBtn).performClick();
        // Confirming the Password Changed dialog leads back to LoginActivity.
        waitForDialog("Password Changed");
        pressOk();
        waitForStart(LoginActivity.class);

        // The old password must now bring up the incorrect-login dialog before the new password is
        // used to log in.
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.input_loginUserName)).setText("anna");
        ((EditText) login.findViewById(R.id.input_loginPassword)).setText("anna1234");
        login.findViewById(R.id.loginButton).performClick();
        waitForDialog("incorrect");
        logIn("anna", "anna#New9");
    }

    @Test
    public void aPhoneThatMatchesNoUserIsRefused() throws Exception {
        askReset("anna", "900000000");
        waitForDialog("Username or Phone is not valid");
        // anna is the first entry of the server's users array, and a refused request must leave
        // her password as it was.
        assertEquals("anna1234", server.data().getJSONArray("users").getJSONObject(0).getString("password"));
    }

    @Test
    public void aSubmitBeforeTheCountriesOrWithNoneSendsNothing() throws Exception {
        open(LoginActivity.class).findViewById(R.id.forgotPasswordLink).performClick();
        Intent intent = waitForStart(ForgotPasswordActivity.class);
        // The countries are emptied after the intent is taken but before the screen is created, so
        // the screen's country request receives an empty array.
        server.data().put("countries", new JSONArray());
        final ForgotPasswordActivity screen;
        // The tap inside this block covers a submit before the countries arrive, and the tap after
        // the adapter appears covers a submit with none.
        synchronized (server) {   // the stand-in answers nothing until the first tap
            screen = open(ForgotPasswordActivity.class, intent);
            ((EditText) screen.findViewById(R.id.input_userNameFP)).setText("anna");
            ((EditText) screen.findViewById(R.id.phoneNoFP)).setText("901234567");
            screen.findViewById(R.id.inputIdBtn).performClick();
        }
        // An adapter on the spinner shows the empty list has been delivered.
        waitFor("the empty country list", new Callable<Boolean>() {
            public Boolean call() {
                return ((Spinner) screen.findViewById(R.id.countryIDSpinnerFP)).getAdapter() != null;
            }
        });
        screen.findViewById(R.id.inputIdBtn).performClick();
        // After the wait, neither tap may have started an activity.
        settle(300);
        assertNull(nextStarted());
    }

    @Test
    public void anEmptyUserNameIsShownWithoutARequest() throws Exception {
        // With a valid phone but an empty user name, only the field error must show, and there is
        // no dialog text.
        ForgotPasswordActivity screen = askReset("", "901234567");
        settle(300);
        assertEquals("This field cannot be blank", ((EditText) screen.findViewById(R.id.input_userNameFP)).getError().toString());
        assertEquals("", dialogText());
    }
}
