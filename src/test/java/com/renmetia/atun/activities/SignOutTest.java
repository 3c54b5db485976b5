/*
 * Drives the two sign-out routes, the home screen's navigation drawer and the Settings screen, and
 * for each one confirms the dialog and checks that the session is gone both on the device and at
 * the server. Each test reads Config.TOKEN right after logging in, because the shared check needs
 * the token that was live before signing out.
 */
package com.renmetia.atun.activities;

import android.widget.GridView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Signing out from home's drawer and from Settings, each confirmed. */
public class SignOutTest extends AppTest {

    /**
     * Once the confirmation dialog is accepted and the login screen has started, this checks four
     * things. Both keep-logged flags must be false; they are read with a default of true, so a
     * missing key also fails. The in-memory token must be empty. A fresh GetUser call with the old
     * bearer token must get 401, which shows the server dropped the token too.
     */
    private void confirmAndCheckSignedOut(String oldToken) throws Exception {
        waitForDialog(ResourceUtility.getString("signoutConfirmationTxt", "Do you want to sign out"));
        pressOk();
        waitForStart(LoginActivity.class);
        assertFalse(prefs("keepLogged").getBoolean("logged", true));
        assertFalse(prefs("keepLogged").getBoolean("is_currently_logged", true));
        assertEquals("", Config.TOKEN);
        HttpURLConnection later = (HttpURLConnection) new URL(server.baseUrl() + "/api/User/GetUser").openConnection();
        later.setRequestProperty("Authorization", "Bearer " + oldToken);
        assertEquals(401, later.getResponseCode());
    }

    @Test
    public void theDrawersSignOutEndsTheSession() throws Exception {
        HomeActivity home = open(HomeActivity.class, logIn("anna", "anna1234"));
        String token = Config.TOKEN;
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The false argument turns the slide animation off, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_signout, 0);
        drawer.closeDrawer(GravityCompat.START, false);   // the closing slide isn't drawn here: end it at once
        confirmAndCheckSignedOut(token);
    }

    @Test
    public void settingsSignOutEndsTheSession() throws Exception {
        HomeActivity home = open(HomeActivity.class, logIn("binh", "binh5678"));
        String token = Config.TOKEN;
        GridView grid = home.findViewById(R.id.grid_view_image_text);
        // Position and id 5 pick the sixth grid tile, which this test expects to open Settings.
        grid.performItemClick(null, 5, 5);
        SettingsActivity settings = open(SettingsActivity.class, waitForStart(SettingsActivity.class));
        settings.findViewById(R.id.linear_signout).performClick();
        confirmAndCheckSignedOut(token);
    }
}
