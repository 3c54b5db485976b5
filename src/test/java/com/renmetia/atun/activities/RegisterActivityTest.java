/*
 * Tests registration from the chooser screen: choosing a country, filling the form, and then
 * either an OTP step or, for a contact-profile country, a contact screen. Server data is read back
 * to check the stored user, push token, date of birth and merged contact. The register helper
 * drives the form, submitOtp feeds a code, and contactScreen registers in Indonesia and skips the
 * contact form with only gender and first name set. Further tests cover a wrong OTP with a failed
 * resend, duplicate contacts, an empty phone number and a user name or phone number that is
 * already registered.
 */
package com.renmetia.atun.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTest {

    /** From the chooser to the register form: picks a country, goes on, fills the form and registers. */
    private RegisterActivity register(String country, String user, String phone, String password) throws Exception {
        open(RegisterLoginActivity.class).findViewById(R.id.registerBtn).performClick();
        RegisterActivity screen = open(RegisterActivity.class, waitForStart(RegisterActivity.class));
        pick(screen, R.id.countryIDSpinner, country);
        // Moving forward after picking the country is needed before the user fields are filled.
        screen.findViewById(R.id.companyCode_forwardBtn).performClick();
        ((EditText) screen.findViewById(R.id.userNameEdt)).setText(user);
        ((EditText) screen.findViewById(R.id.phoneNo)).setText(phone);
        ((EditText) screen.findViewById(R.id.firstPassword)).setText(password);
        ((EditText) screen.findViewById(R.id.confirmPassword)).setText(password);
        screen.findViewById(R.id.registerBtn).performClick();
        return screen;
    }

    private OTPActivity submitOtp(Intent otpIntent, String code) {
        OTPActivity otp = open(OTPActivity.class, otpIntent);
        ((EditText) otp.findViewById(R.id.input_otp)).setText(code);
        otp.findViewById(R.id.otpSubmitButton).performClick();
        return otp;
    }


    /** Registers in a contact-profile country and opens the contact screen the app starts. */
    private CreateContactActivity contactScreen(String user, String phone, String firstName) throws Exception {
        register("Indonesia", user, phone, "pass1234");
        Intent contact = waitForStart(CreateContactActivity.class);
        // The phone number reaches the contact screen with Indonesia's prefix, so "81299988877"
        // becomes "+6281299988877".
        assertEquals("+62" + phone, contact.getStringExtra("PhoneNumber"));
        CreateContactActivity screen = open(CreateContactActivity.class, contact);
        pick(screen, R.id.genderSpinner, "Female");
        ((EditText) screen.findViewById(R.id.firstNameEdit)).setText(firstName);
        // Skips after setting only gender and first name; callers then expect a success dialog or
        // a list of duplicates.
        screen.findViewById(R.id.skipBtn).performClick();
        return screen;
    }

    @Test
    public void registerWithOtpThenLogIn() throws Exception {
        register("Vietnam", "lan", "987654321", "lan12345");
        Intent otpIntent = waitForStart(OTPActivity.class);
        // The newly registered user is appended, so it is the last entry of the users array.
        JSONObject lan = server.data().getJSONArray("users").getJSONObject(server.data().getJSONArray("users").length() - 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), lan.getString("deviceToken"));   // the push token goes along
        // otpFor returns the server's code for the userID that the OTP intent carries.
        submitOtp(otpIntent, server.otpFor(otpIntent.getStringExtra("userID")));
        waitForStart(LoginActivity.class);
        logIn("lan", "lan12345");
    }

    @Test
    public void aWrongOtpIsRefusedAndTheUserStaysPendingAndAFailedResendIsShown() throws Exception {
        register("Vietnam", "lan", "987654321", "lan12345");
        Intent otpIntent = waitForStart(OTPActivity.class);
        String userId = otpIntent.getStringExtra("userID");
        // The wrong code is always different from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        String wrong = server.otpFor(userId).equals("000000") ? "111111" : "000000";
        OTPActivity otp = submitOtp(otpIntent, wrong);
        waitForDialog("incorrect");
        JSONObject user = null;
        for (int i = 0; i < server.data().getJSONArray("users").length(); i++) {
            JSONObject u = server.data().getJSONArray("users").getJSONObject(i);
            if (u.getString("userName").equals("lan")) user = u;
        }
        assertEquals("pending", user.getString("status"));
        // With the server stopped, the resend request can't succeed, so a "Connection" dialog is
        // expected instead of a new code.
        server.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));   // the resend link's wait
        otp.findViewById(R.id.otpResendTextView).performClick();
        waitForDialog("Connection");
    }

    @Test
    public void contactProfileThenLogIn() throws Exception {
        contactScreen("putu", "81299988877", "Putu");
        waitForDialog("Succesfully registered");
        pressOk();
        waitForStart(LoginActivity.class);
        logIn("putu", "pass1234");
    }

    @Test
    public void aBirthDateIsSentInAsciiDigitsEvenBeforeTheCustomFieldsArrive() throws Exception {
        register("Indonesia", "made", "81299988877", "pass1234");
        Intent contact = waitForStart(CreateContactActivity.class);
        // The Arabic language is stored before the contact screen opens, so the date must still
        // come out in ASCII digits.
        prefs("keepLogged").edit().putString("current_language", "ar").commit();
        synchronized (server) {   // the stand-in answers nothing until the form is sent
            CreateContactActivity screen = open(CreateContactActivity.class, contact);
            screen.findViewById(R.id.DOB).performClick();
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePickerDialog months start at zero, so (1990, 2, 5) is 5 March 1990, expected on
            // the server as "05/03/1990".
            date.updateDate(1990, 2, 5);
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle(100);
            ((EditText) screen.findViewById(R.id.firstNameEdit)).setText("Made");
            ((EditText) screen.findViewById(R.id.postalCode)).setText("80361");
            screen.findViewById(R.id.contactCreationSubmitBtn).performClick();
        }
        waitFor("the new user", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Polls the whole data text for the quoted user name until the submitted form has
                // created the user.
                return server.data().toString().contains("\"made\"");
            }
        });
        JSONObject made = server.data().getJSONArray("users").getJSONObject(server.data().getJSONArray("users").length() - 1);
        assertEquals("made|05/03/1990", made.getString("userName") + "|" + made.getString("dob"));
    }

    @Test
    public void aDuplicateContactIsMatchedToTheChosenOne() throws Exception {
        contactScreen("dewi", "81299988877", "Dewi");
        waitForDialog("+6281111222333");
        Dialog duplicates = null;
        // Of the showing dialogs, takes the last one that has a merge button, which is the
        // duplicates list.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.mergeBtn) != null) duplicates = d;
        RecyclerView rows = duplicates.findViewById(R.id.duplicateContactRecyclerView);
        rows.getChildAt(0).performClick();
        RecyclerView.Adapter adapter = rows.getAdapter();
        // A fresh holder bound at position 0 shows that the highlight comes from the adapter's
        // chosen-participant state, not from the view that was clicked.
        RecyclerView.ViewHolder again = adapter.onCreateViewHolder(rows, 0);
        adapter.onBindViewHolder(again, 0);   // the chosen participant, bound into another row view, stays highlighted
        assertTrue(again.itemView.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) again.itemView.getBackground()).getColor() == app().getResources().getColor(R.color.colorAccent));
        duplicates.findViewById(R.id.mergeBtn).performClick();
        waitForDialog("Succesfully registered");
        pressOk();
        waitForStart(LoginActivity.class);
        JSONObject dewi = server.data().getJSONArray("contacts").getJSONObject(0);
        // The merged contact keeps the registering phone number with the +62 prefix.
        assertEquals("+6281299988877", dewi.getString("primaryPhone"));
        logIn("dewi", "pass1234");
    }

    @Test
    public void anEmptyPhoneIsShownWithoutARequest() throws Exception {
        // The user count taken before registering shows that no request created a user.
        int users = server.data().getJSONArray("users").length();
        RegisterActivity screen = register("Vietnam", "lan", "", "lan12345");
        settle(300);
        assertTrue(((EditText) screen.findViewById(R.id.phoneNo)).getError().length() > 0);
        // No dialog text at all means the empty phone was refused on the form and never sent.
        assertEquals("", dialogText());
        assertEquals(users, server.data().getJSONArray("users").length());
    }

    @Test
    public void anAlreadyRegisteredUserNameOrPhoneIsRefused() throws Exception {
        int users = server.data().getJSONArray("users").length();
        // The first attempt reuses an existing user name and the second an existing phone number;
        // both must leave the user count unchanged.
        register("Vietnam", "anna", "987654321", "lan12345");
        waitForDialog("Username already exists");
        register("Vietnam", "lan", "901234567", "lan12345");
        waitForDialog("Phone number is already registered");
        assertEquals(users, server.data().getJSONArray("users").length());
    }
}
