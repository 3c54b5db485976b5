/*
 * Tests the Settings screen reached from home's Settings tile (grid position 5). It covers the
 * language picker, which stores a language code and restarts the screen in that language. It also
 * covers the about, terms, privacy and support entries, and the reset that clears both preference
 * files and restarts at the splash screen. The last test opens the drawer's policy item twice
 * under Burmese and checks the pager's tabs and the URLs its pages load.
 */
package com.renmetia.atun.activities;

import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;
import com.renmetia.atun.util.Config;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppTest {

    /** Logs in, opens home and taps its Settings tile. */
    private SettingsActivity settingsFrom(HomeActivity[] keep) throws Exception {
        final HomeActivity home = open(HomeActivity.class, logIn("anna", "anna1234"));
        // keep is an optional out-parameter for tests that need the home instance later; pass null
        // to ignore it.
        if (keep != null) keep[0] = home;
        final GridView grid = home.findViewById(R.id.grid_view_image_text);
        waitFor("the tiles", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        // Position 5 is the Settings tile, and the id passed equals the position.
        grid.performItemClick(null, 5, 5);
        return open(SettingsActivity.class, waitForStart(SettingsActivity.class));
    }

    @Test
    public void theLanguagePickerLoadsTheNewCultureAndBackGoesHome() throws Exception {
        SettingsActivity settings = settingsFrom(null);
        Spinner spinner = settings.findViewById(R.id.languageSpinner);
        // The spinner is laid out on both sides of setSelection; the effect is checked only
        // through the restart it triggers.
        layOut(spinner);
        spinner.setSelection(1);   // Hindi
        layOut(spinner);
        SettingsActivity again = open(SettingsActivity.class, waitForStart(SettingsActivity.class));
        // The stored codes differ in form: Hindi is saved as "hi-IN", Indonesian below as "ID".
        assertEquals("hi-IN", prefs("keepLogged").getString("current_language", null));
        assertTrue(screenText(again).contains("मेरी जानकारी"));
        while (nextStarted() != null) { }   // the picker may have asked twice, so the screen restarted twice
        // The spinner is looked up again in the restarted screen, because the earlier view belongs
        // to the old instance.
        spinner = again.findViewById(R.id.languageSpinner);
        layOut(spinner);
        spinner.setSelection(2);   // Indonesian
        layOut(spinner);
        again = open(SettingsActivity.class, waitForStart(SettingsActivity.class));
        assertEquals("ID", prefs("keepLogged").getString("current_language", null));
        assertTrue(screenText(again).contains("Info Saya"));
        again.onBackPressed();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aboutTermsAndPrivacyOpenTheirPages() throws Exception {
        SettingsActivity settings = settingsFrom(null);
        settings.findViewById(R.id.linear_appInfo).performClick();
        assertTrue(screenText(open(InformationActivity.class, waitForStart(InformationActivity.class))).contains("Version"));
        settings.findViewById(R.id.linear_TermsnConditions).performClick();
        SettingsTNCActivity terms = open(SettingsTNCActivity.class, waitForStart(SettingsTNCActivity.class));
        // Each entry opens SettingsTNCActivity, and the WebView's last loaded URL must equal the
        // matching Config constant.
        assertEquals(Config.TERMS_AND_CONDITIONS_URL, shadowOf((WebView) terms.findViewById(R.id.webPagetnc)).getLastLoadedUrl());
        settings.findViewById(R.id.linear_privacyPolicy).performClick();
        SettingsTNCActivity privacy = open(SettingsTNCActivity.class, waitForStart(SettingsTNCActivity.class));
        assertEquals(Config.PRIVACY_POLICY_URL, shadowOf((WebView) privacy.findViewById(R.id.webPagetnc)).getLastLoadedUrl());
        settings.findViewById(R.id.linear_support).performClick();
        waitForStart(HelpReportActivity.class);
    }

    @Test
    public void resetClearsTheSessionAndRestartsAtTheSplash() throws Exception {
        SettingsActivity settings = settingsFrom(null);
        settings.findViewById(R.id.linear_resetApp).performClick();
        pressOk();
        // Advances the main looper 200 ms so the delayed restart runs before the splash screen
        // start and the emptied preferences are checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitForStart(SplashScreenActivity.class);
        assertTrue(prefs("keepLogged").getAll().isEmpty());
        assertTrue(prefs("MAIN_RESOURCE").getAll().isEmpty());
    }

    @Test
    public void theDrawersPolicyShowsTermsAndPrivacyPages() throws Exception {
        HomeActivity[] home = new HomeActivity[1];
        settingsFrom(home);
        prefs("keepLogged").edit().putString("current_language", "my").commit();   // Burmese swaps the fonts
        NavigationView nav = home[0].findViewById(R.id.nav_view);
        MenuItem policy = nav.getMenu().findItem(R.id.menu_policy);
        for (int i = 0; i < 2; i++) {   // the policy, then the policy over it
            home[0].onNavigationItemSelected(policy);
            // Each selection is followed by onDrawerClosed and an idle looper, the sequence the
            // test uses to bring the chosen page up.
            home[0].onDrawerClosed(nav);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        home[0].onBackPressed();   // back to the first one, shown again
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewGroup pages = home[0].findViewById(R.id.container);
        layOut(pages);
        // With Burmese stored, the two tab labels must be drawn upright.
        assertTabLabelsUpright((TabLayout) home[0].findViewById(R.id.tabs), 2);
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            urls.add(shadowOf((WebView) pages.getChildAt(i).findViewById(R.id.webPagetnc)).getLastLoadedUrl());
        }
        // Both the terms page and the privacy page must appear among the pager's children after
        // back returns to the first policy screen.
        assertTrue(urls.toString(), urls.contains("https://www.legal-site.example/termsofuse/") && urls.contains("https://www.legal-site.example/privacy-policy-2/"));
    }
}
