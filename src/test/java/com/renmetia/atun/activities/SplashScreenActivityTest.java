/*
 * Covers the splash screen's fetch of language strings from the server. On the normal path it
 * keeps the server's strings, stores the language and moves on to the register/login chooser. An
 * unknown stored language, an empty string table and a stopped server must each show the error
 * text and leave stored data as it was.
 */
package com.renmetia.atun.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;
import com.renmetia.atun.util.ResourceUtility;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SplashScreenActivityTest extends AppTest {

    @Test
    public void splashKeepsTheServersStringsAndOpensTheChooser() throws Exception {
        open(SplashScreenActivity.class);
        Intent next = waitForStart(RegisterLoginActivity.class);
        assertNotNull(next);
        // The expected text is read straight from the server's live en-US strings. It is compared
        // below with the app's lookup of "Cancel", where the default "missing" would show if
        // nothing was stored.
        String expected = server.data().getJSONObject("resources").getJSONObject("en-US").getJSONObject("strings").getString("cancel");
        assertEquals(expected, ResourceUtility.getString("Cancel", "missing"));
        assertEquals("en-US", prefs("keepLogged").getString("current_language", null));
    }

    @Test
    public void anUnknownLanguageShowsTheErrorAndStoresNothing() throws Exception {
        // A language code is stored before start, so the splash asks the server for that culture
        // instead of the default.
        prefs("keepLogged").edit().putString("current_language", "xx-XX").commit();
        final SplashScreenActivity splash = open(SplashScreenActivity.class);
        final TextView error = splash.findViewById(R.id.splashErrorTextView);
        waitFor("the error", new Callable<Boolean>() {
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(error.getText().length() > 0);
        assertTrue(prefs("MAIN_RESOURCE").getAll().isEmpty());
        // After the error, no next activity may have been started.
        assertEquals(null, nextStarted());
    }

    @Test
    public void anEmptyStringTableShowsTheErrorAndKeepsTheOldVersion() throws Exception {
        // This empties en-US's strings in the live server data and seeds an older stored version,
        // 0.5. The final assertion then shows that a failed load does not overwrite the stored
        // version.
        server.data().getJSONObject("resources").getJSONObject("en-US").put("strings", new JSONObject());
        prefs("RESOURCES_VERSION").edit().putString("en-US", "0.5").commit();
        final SplashScreenActivity splash = open(SplashScreenActivity.class);
        final TextView error = splash.findViewById(R.id.splashErrorTextView);
        waitFor("the error", new Callable<Boolean>() {
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("0.5", prefs("RESOURCES_VERSION").getString("en-US", null));   // fetched again next time
    }

    @Test
    public void anUnreachableServerShowsTheConnectionError() throws Exception {
        // With the server stopped before the screen opens, every request fails to connect.
        server.stop();
        final SplashScreenActivity splash = open(SplashScreenActivity.class);
        final TextView error = splash.findViewById(R.id.splashErrorTextView);
        waitFor("the error", new Callable<Boolean>() {
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });
        // Only the wording is checked, and loosely, through the substring "Connection".
        assertTrue(error.getText().toString().contains("Connection"));
        assertTrue(prefs("MAIN_RESOURCE").getAll().isEmpty());
    }
}
