/*
 * Sends a problem report from the Help or Report screen, reached through the home drawer.
 * reportTab logs in, opens the screen, checks both tab labels and taps a help row on the first
 * tab. It then switches to the Report tab, picks "Payslip" as the subject, and stores the screen
 * in the support field for the tests. One test attaches a small PNG through the content picker,
 * submits, and reads the stored report back from the server's data. The other submits with no
 * description and expects a field error and no stored report.
 */
package com.renmetia.atun.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;
import com.renmetia.atun.util.ResourceUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1200dp")
public class HelpReportActivityTest extends AppTest {

    /**
     * Set by reportTab; each test reads it only after calling that helper.
     */
    private HelpReportActivity support;

    /** Logs in as anna and opens the drawer's "Help or Report", then its Report tab. */
    private EditText reportTab() throws Exception {
        HomeActivity home = open(HomeActivity.class, logIn("anna", "anna1234"));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, so the menu action runs on an already open drawer.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_helpReport, 0);
        drawer.closeDrawer(GravityCompat.START, false);   // the drawer's closing slide ends
        support = open(HelpReportActivity.class, waitForStart(HelpReportActivity.class));
        assertTabLabelsUpright((TabLayout) support.findViewById(R.id.tabs), 2);
        // The help row is tapped while the Help tab is still selected, before the switch to
        // Report.
        tapRow(support, R.id.help_recyclerView, "How do I reset my password?");   // the Help tab
        ((TabLayout) support.findViewById(R.id.tabs)).getTabAt(1).select();
        // "Payslip" is later expected as the stored report's subject.
        pick(support, R.id.whereProblemSpinner, "Payslip");
        return support.findViewById(R.id.bulkTextEdit);
    }

    @Test
    public void aReportWithAnAttachmentIsStoredAndThanked() throws Exception {
        EditText description = reportTab();
        support.findViewById(R.id.reportProblemPaperClip).performClick();
        // The paper clip must start a picker for a result, and that request must be a GET_CONTENT
        // for images.
        ShadowActivity.IntentForResult pick = shadowOf(support).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.intent.getAction() + " " + pick.intent.getType());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Compressing a 4 by 4 bitmap to PNG gives real image bytes for the content resolver to
        // serve under the picked Uri.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        shadowOf(support.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Delivering the picker's result with that Uri makes the screen read those bytes as its
        // attachment.
        shadowOf(support).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        description.setText("My payslip for March does not open.");
        support.findViewById(R.id.messageSubmit).performClick();
        // The reports array is fetched here but read only after the thank-you dialog appears.
        final JSONArray reports = server.data().getJSONArray("reports");
        waitForDialog(ResourceUtility.getString("reportSubmitHeaderTxt", "?"));
        JSONObject report = reports.getJSONObject(0);
        assertEquals("My payslip for March does not open.", report.getString("body"));
        assertEquals("Payslip", report.getString("subject"));
        assertEquals("anna", report.getString("userName"));
        // The attachment is Base64 text; the MIME decoder ignores line breaks within it.
        byte[] file = Base64.getMimeDecoder().decode(report.getString("base64Attachment"));
        assertTrue(file.length > 0);

        // Confirming the thank-you dialog must finish the report screen.
        pressOk();
        waitFor("the screen to close", new Callable<Boolean>() {
            public Boolean call() {
                return support.isFinishing();
            }
        });
    }

    @Test
    public void anEmptyDescriptionIsRefusedBeforeAnyRequest() throws Exception {
        EditText description = reportTab();
        support.findViewById(R.id.messageSubmit).performClick();
        // The error is checked right after the click with no wait, so it is set during the click
        // itself.
        assertTrue(description.getError().length() > 0);
        // After 500 ms the server must still hold no report.
        settle(500);
        assertEquals(0, server.data().getJSONArray("reports").length());
    }
}
