/*
 * Covers the edit-profile screen reached through settings from home. The main test sets the stored
 * language to one with its own digits, then changes gender, language, postal code and birth date.
 * It checks the values stored on the server and those in the local database read through DbUtil,
 * and that OK reopens home in the new language. The second test checks that a submit with the
 * server stopped leaves the screen open.
 */
package com.renmetia.atun.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;
import com.renmetia.atun.database.DbUtil;
import com.renmetia.atun.model.UserModel;
import com.renmetia.atun.util.ResourceUtility;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class EditProfileActivityTest extends AppTest {

    @Test
    public void anEditedProfileIsStoredAndTheNewLanguageReopensHome() throws Exception {
        final HomeActivity home = open(HomeActivity.class, logIn("anna", "anna1234"));
        final GridView grid = home.findViewById(R.id.grid_view_image_text);
        waitFor("the tiles", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        // Position 5 of the grid is the tile expected to start SettingsActivity.
        grid.performItemClick(null, 5, 5);
        SettingsActivity settings = open(SettingsActivity.class, waitForStart(SettingsActivity.class));
        // commit finishes the write before the profile screen opens. The later date checks then
        // show that dates are stored with ASCII digits whatever the display language is.
        prefs("keepLogged").edit().putString("current_language", "ar").commit();   // a language with its own digits
        settings.findViewById(R.id.linear_Editprofie).performClick();
        final EditProfileActivity profile = open(EditProfileActivity.class, waitForStart(EditProfileActivity.class));
        waitFor("the genders", new Callable<Boolean>() {
            public Boolean call() {
                return ((Spinner) profile.findViewById(R.id.genderSpinner)).getAdapter() != null;
            }
        });
        // Once its adapter is set, the gender spinner must show the first user's stored gender.
        assertEquals("Female", ((Spinner) profile.findViewById(R.id.genderSpinner)).getSelectedItem().toString());
        EditText phone = profile.findViewById(R.id.phoneNoEditText);
        assertEquals(server.data().getJSONArray("users").getJSONObject(0).getString("phone"), phone.getText().toString());
        assertFalse(phone.isFocusable());   // shown, not edited: the screen never sends a phone
        pick(profile, R.id.genderSpinner, "Other");
        pick(profile, R.id.languageSpinner, "Tiếng Việt");
        ((EditText) profile.findViewById(R.id.provinceEdit)).setText("100000");
        profile.findViewById(R.id.dobEdit).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 2 is March. The 5th of March 1990 is then expected
        // as 03/05/1990, month first.
        date.updateDate(1990, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        profile.findViewById(R.id.submitProfileBtn).performClick();
        waitFor("the updated dialog", new Callable<Boolean>() {
            public Boolean call() {
                return dialogText().contains("Profile Updated");
            }
        });

        JSONObject anna = server.data().getJSONArray("users").getJSONObject(0);
        // Joined into one string so that a single assertion shows every field. The gender Other is
        // stored as code 3, and the Vietnamese choice as culture code vi.
        assertEquals("3|100000|03/05/1990|vi", anna.getString("gender") + "|" + anna.getString("postalCode") + "|" + anna.getString("dob") + "|" + anna.getString("cultureCode"));
        DbUtil db = new DbUtil(app());
        UserModel row = db.getUSerDetails(anna.getInt("id"));
        db.closeDB();
        // The local row keeps the same gender and postal code, while its birth date carries a
        // midnight time after the day.
        assertEquals("3|100000|03/05/1990 00:00:00", row.getGender() + "|" + row.getPostalCode() + "|" + row.getDob());

        // OK on the updated dialog starts home again. The saved language is then vi, so resource
        // lookups return Vietnamese text.
        pressOk();
        waitForStart(HomeActivity.class);
        assertEquals("vi", prefs("keepLogged").getString("current_language", null));
        assertEquals("Không có dữ liệu", ResourceUtility.getString("noDataTxt", "No Data Available"));
    }

    @Test
    public void aSubmitWhenTheListsCouldNotLoadSendsNothing() throws Exception {
        logIn("anna", "anna1234");
        server.stop();   // no connection: the language list never arrives
        EditProfileActivity profile = open(EditProfileActivity.class);
        settle(300);
        // With the lists unloaded, the submit must not finish the screen.
        profile.findViewById(R.id.submitProfileBtn).performClick();
        assertFalse(profile.isFinishing());
    }
}
