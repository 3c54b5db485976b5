/*
 * Drives the change-password screen against the test server's data. One test reaches the screen
 * through home's settings tile, then checks that the new password is stored and accepted at login.
 * The other test opens the screen directly and checks that each validation rule, and a wrong old
 * password, leave the stored password unchanged. submit fills the three fields and clicks the
 * button, and newPasswordError reads the error shown under the new-password field.
 */
package com.renmetia.atun.activities;

import android.widget.EditText;
import android.widget.GridView;

import com.google.android.material.textfield.TextInputLayout;
import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChangePasswordActivityTest extends AppTest {

    /**
     * Sets old, new and confirmation in that order and then clicks, so each call replaces all
     * three fields before the screen validates them.
     */
    private void submit(ChangePasswordActivity screen, String old, String now, String confirm) {
        ((EditText) screen.findViewById(R.id.input_oldPassword)).setText(old);
        ((EditText) screen.findViewById(R.id.input_changeNewPassword)).setText(now);
        ((EditText) screen.findViewById(R.id.input_changeConfirmPassword)).setText(confirm);
        screen.findViewById(R.id.changePasswordSubmitBtn).performClick();
    }

    private String newPasswordError(ChangePasswordActivity screen) {
        // String.valueOf turns a missing error into the text "null", so a contains check fails
        // instead of throwing when no error is set.
        return String.valueOf(((TextInputLayout) screen.findViewById(R.id.textInputNewPassword)).getError());
    }

    @Test
    public void aChangedPasswordLogsIn() throws Exception {
        HomeActivity home = open(HomeActivity.class, logIn("anna", "anna1234"));
        final GridView grid = home.findViewById(R.id.grid_view_image_text);
        // Waits for the grid's adapter so that the item click below has tiles to act on.
        waitFor("the tiles", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        // Position 5 is the tile expected to start SettingsActivity, as the waitForStart on the
        // next line requires.
        grid.performItemClick(null, 5, 5);
        open(SettingsActivity.class, waitForStart(SettingsActivity.class)).findViewById(R.id.linear_changePass).performClick();
        submit(open(ChangePasswordActivity.class, waitForStart(ChangePasswordActivity.class)), "anna1234", "Sunny2024", "Sunny2024");
        waitForDialog("Password Changed");
        // The first entry of the server's users array is the logged-in account, so its stored
        // password must now be the new one.
        assertEquals("Sunny2024", server.data().getJSONArray("users").getJSONObject(0).getString("password"));
        logIn("anna", "Sunny2024");
    }

    @Test
    public void theRulesAndAWrongOldPasswordKeepThePassword() throws Exception {
        logIn("anna", "anna1234");
        ChangePasswordActivity screen = open(ChangePasswordActivity.class);
        // The new password differs from the old one only in letter case and a trailing space. It
        // is still refused as not different, so the screen's comparison disregards both.
        submit(screen, "anna1234", "ANNA1234 ", "ANNA1234 ");
        assertTrue(newPasswordError(screen).contains("different from the old"));
        submit(screen, "anna1234", "abc", "abc");
        assertTrue(newPasswordError(screen).contains("minimum 4"));
        submit(screen, "anna1234", "Sunny2024", "Sunny2025");
        assertTrue(newPasswordError(screen).contains("didnt match"));
        // All three field rules pass here, so only the old-password check can refuse this submit,
        // and the stored password must stay as it was.
        submit(screen, "wrong123", "Sunny2024", "Sunny2024");
        waitForDialog("Old Password is not valid");
        assertEquals("anna1234", server.data().getJSONArray("users").getJSONObject(0).getString("password"));
    }
}
