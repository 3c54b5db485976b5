/*
 * Checks the change-username screen. Two tests open it from home's navigation drawer as the first
 * user and submit a new name with fixed employee and company IDs. One expects success and a login
 * under the new name. The other expects a name that another user already holds to be refused, with
 * the stored name kept. A third test opens the screen directly and checks that text containing a
 * space or symbol never reaches any of its three fields.
 */
package com.renmetia.atun.activities;

import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;

import org.junit.Test;


import static org.junit.Assert.assertEquals;

public class ChangeUsernameActivityTest extends AppTest {

    /** Opens the screen from home's drawer and sends a new name for anna. */
    private void change(String name) throws Exception {
        HomeActivity home = open(HomeActivity.class, logIn("anna", "anna1234"));
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Simulates choosing the menu item and then the drawer closing; the new screen is awaited
        // only after both calls.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.menu_changeUsername));
        home.onDrawerClosed(nav);
        ChangeUsernameActivity screen = open(ChangeUsernameActivity.class, waitForStart(ChangeUsernameActivity.class));
        ((EditText) screen.findViewById(R.id.input_newUsername)).setText(name);
        ((EditText) screen.findViewById(R.id.input_empID)).setText("EMP1001");
        ((EditText) screen.findViewById(R.id.input_companyID)).setText("ATUN01");
        screen.findViewById(R.id.submitNewUsernameBtn).performClick();
    }

    @Test
    public void theNewUserNameLogsIn() throws Exception {
        change("anna_tran");
        waitForDialog("succesfully changed");
        logIn("anna_tran", "anna1234");
    }

    @Test
    public void aTakenUserNameIsRefused() throws Exception {
        // This name belongs to another seeded user, so the server must refuse the change and leave
        // the first user's name unchanged.
        change("binh");
        waitForDialog("Username already exists");
        assertEquals("anna", server.data().getJSONArray("users").getJSONObject(0).getString("userName"));
    }

    @Test
    public void aPasteWithASpaceOrSymbolIsKeptOutOfEachField() {
        ChangeUsernameActivity screen = open(ChangeUsernameActivity.class);
        for (int id : new int[]{R.id.input_newUsername, R.id.input_empID, R.id.input_companyID}) {
            EditText field = screen.findViewById(id);
            // Both the set text and the appended text contain a forbidden character, and the field
            // must be empty after both. The whole input is rejected rather than having the bad
            // characters stripped; otherwise the field would hold "annatran".
            field.setText("anna tran");
            field.append("EMP#1001");
            assertEquals("", field.getText().toString());
        }
    }
}
