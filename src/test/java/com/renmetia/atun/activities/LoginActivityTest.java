/*
 * Covers logging in from LoginActivity. The first test uses logIn and then checks what the session
 * leaves behind: the company passed to home in the intent, the token and ids in the keepLogged
 * preferences, and the user row in the local database. It also checks that the splash screen goes
 * straight home on the next start. tryLogIn types the fields and clicks without waiting. Each
 * remaining test then waits for its own outcome: a wrong-password dialog, an inline error with no
 * request, or a connection-error dialog once the server is stopped.
 */
package com.renmetia.atun.activities;

import android.content.Intent;
import android.widget.EditText;

import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;
import com.renmetia.atun.database.DbUtil;
import com.renmetia.atun.model.CompanyModel;
import com.renmetia.atun.model.UserModel;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTest {

    @Test
    public void logInKeepsTheSessionAndOpensHomeWithTheCompany() throws Exception {
        Intent home = logIn("anna", "anna1234");
        CompanyModel company = home.getParcelableExtra("CompanyModel");
        assertEquals("Atun Garment Factory", company.getName());
        // Config.TOKEN, set by the login, must equal the saved token and must not be empty.
        assertEquals(Config.TOKEN, prefs("keepLogged").getString("token", null));
        assertFalse(Config.TOKEN.isEmpty());
        assertTrue(prefs("keepLogged").getBoolean("is_currently_logged", false));
        assertEquals("101", prefs("keepLogged").getString("userID", null));
        assertEquals("ATUN01", prefs("keepLogged").getString("companyCode", null));
        assertEquals("12", prefs("keepLogged").getString("companyID", null));
        // The database is opened on the application and closed right after user 101 is read.
        DbUtil db = new DbUtil(app());
        UserModel user = db.getUSerDetails(101);
        db.closeDB();
        assertEquals("anna1234", user.getPassword());
        String shown = screenText(open(HomeActivity.class, home));
        assertTrue(shown, shown.contains("Connect") && shown.contains("Calendar"));
        // Clearing the in-memory token leaves only the saved preferences, as after a restart.
        Config.TOKEN = "";
        open(SplashScreenActivity.class);   // after a restart the splash screen goes straight home
        waitForStart(HomeActivity.class);
    }

    private LoginActivity tryLogIn(String user, String password) {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.input_loginUserName)).setText(user);
        ((EditText) login.findViewById(R.id.input_loginPassword)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    @Test
    public void aWrongPasswordShowsTheLoginErrorAndStaysOnLogin() throws Exception {
        LoginActivity login = tryLogIn("anna", "wrong");
        // The expected message is looked up among the app's strings under incorrectLoginTxt.
        waitForDialog(ResourceUtility.getString("incorrectLoginTxt", "The username or password is incorrect"));
        assertFalse(login.isFinishing());
        assertNull(nextStarted());
        assertFalse(prefs("keepLogged").getBoolean("logged", false));
    }

    @Test
    public void anEmptyUserNameShowsTheInputErrorWithoutARequest() throws Exception {
        server.stop();   // a request would now show the connection error
        LoginActivity login = tryLogIn("", "anna1234");
        settle(500);
        // An error on the user-name field, together with no dialog text, shows the check ran
        // before any request.
        assertTrue(((EditText) login.findViewById(R.id.input_loginUserName)).getError().length() > 0);
        assertEquals("", dialogText());
    }

    @Test
    public void anUnreachableServerShowsTheConnectionError() throws Exception {
        server.stop();
        tryLogIn("anna", "anna1234");
        // The looked-up message is trimmed, as the text given alongside starts with a space.
        waitForDialog(ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.").trim());
        assertNull(nextStarted());
    }
}
