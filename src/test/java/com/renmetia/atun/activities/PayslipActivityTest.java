/*
 * Tests the payslip flow from home's Payslip tile: the list loads inside home, and its first row
 * opens PayslipInfoActivity. That screen fetches the PDF and marks it read on the server. The
 * helpers chain: tapTile logs in once, openList waits for rows, openFirst opens the first row and
 * waits for the read mark and the spinner, and view drives the employee-id password dialog.
 * Further tests cover a wrong password, back navigation, another user's payslip, an expired token
 * and the Myanmar font on new rows.
 */
package com.renmetia.atun.activities;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PayslipActivityTest extends AppTest {

    /**
     * Created by the first tapTile unless a test sets it first; later calls reuse it, so a second
     * openList reopens the list in the same home.
     */
    private HomeActivity home;

    /** Taps home's Payslip tile. */
    private void tapTile() throws Exception {
        if (home == null) home = open(HomeActivity.class, logIn("anna", "anna1234"));
        final GridView grid = home.findViewById(R.id.grid_view_image_text);
        waitFor("the tiles", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        // Position 6 is the Payslip tile, and the id passed equals the position.
        grid.performItemClick(null, 6, 6);
    }

    /** Opens the payslip list from home and waits for its rows. */
    private RecyclerView openList() throws Exception {
        tapTile();
        // A one-element array lets the anonymous Callable hand the view back, because it can only
        // capture effectively final locals.
        final RecyclerView[] list = new RecyclerView[1];
        waitFor("the payslips", new Callable<Boolean>() {
            public Boolean call() {
                list[0] = home.findViewById(R.id.payslip_recyclerView);
                if (list[0] != null) layOut(list[0]);   // home's grid leaves the frame no height here
                // Rows exist only after layout, so the count check makes sure rows are bound, not
                // only that the adapter is attached.
                return list[0] != null && list[0].getAdapter() != null && list[0].getChildCount() > 0;
            }
        });
        return list[0];
    }

    private String row(RecyclerView list, int i) {
        StringBuilder text = new StringBuilder();
        // Joins the text collectText gathers from row i, so one assertion can search a whole row.
        collectText(list.getChildAt(i), text);
        return text.toString();
    }

    /** Opens the first payslip of the list and waits until its PDF is fetched and marked read. */
    private PayslipInfoActivity openFirst(final JSONObject stored) throws Exception {
        RecyclerView list = openList();
        list.getChildAt(0).performClick();
        final PayslipInfoActivity info = open(PayslipInfoActivity.class, waitForStart(PayslipInfoActivity.class));
        waitFor("the read mark", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // stored is the server's own object, so its status turns to "Read" once the server
                // handles the read mark.
                return stored.getString("status").equals("Read");
            }
        });
        waitFor("the spinner to go", new Callable<Boolean>() {
            public Boolean call() {
                // Waits until no shown dialog is still showing, so view() doesn't pick up the
                // loading dialog as the latest one.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing()) return false;
                return true;
            }
        });
        return info;
    }

    private PDFView view(PayslipInfoActivity info, String password) {
        info.findViewById(R.id.view_payslipBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's title must ask for the employee id; the returned PDFView has no pages
        // unless the typed password opened the file.
        assertTrue(((TextView) dialog.findViewById(R.id.titleTV)).getText().toString().contains("employee id"));
        ((EditText) dialog.findViewById(R.id.passwordTV)).setText(password);
        dialog.findViewById(R.id.submitBtn).performClick();
        return info.findViewById(R.id.pdfView);
    }

    private JSONObject firstOfAnna() throws Exception {
        JSONObject first = null;
        // Keeps the user's payslip with the smallest monthsAgo, the newest; for example, 0 beats
        // 2, and a tie keeps the earlier entry. It returns null if the user has none.
        for (int i = 0; i < server.data().getJSONArray("payslips").length(); i++) {
            JSONObject p = server.data().getJSONArray("payslips").getJSONObject(i);
            if (p.optString("userName").equals("anna") && (first == null || p.optInt("monthsAgo") < first.optInt("monthsAgo"))) first = p;
        }
        return first;
    }

    @Test
    public void aPayslipOpensWithTheEmployeeIdAndIsShownReadAfterwards() throws Exception {
        JSONObject stored = firstOfAnna();
        assertEquals("Unread", stored.getString("status"));
        PayslipInfoActivity info = openFirst(stored);
        assertTrue(screenText(info).contains(stored.getString("title")));
        assertTrue(view(info, "EMP1001").getPageCount() > 0);

        info.findViewById(R.id.downloadBtn).performClick();
        android.app.DownloadManager dm = (android.app.DownloadManager) info.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // Reads the first DownloadManager request; for documentId 77 the URI must end with
        // /files/payslips/77.pdf.
        String url = org.robolectric.Shadows.shadowOf(org.robolectric.Shadows.shadowOf(dm).getRequest(0)).getUri().toString();
        assertTrue(url, url.endsWith("/files/payslips/" + stored.getInt("documentId") + ".pdf"));

        info.findViewById(R.id.connect_payslipBtn).performClick();
        assertEquals(stored.getString("title"), waitForStart(ConnectNewMessageActivity.class).getStringExtra("title"));

        RecyclerView list = openList();
        // The reopened first row must show the title and the "Read" status and no longer contain
        // "Unread".
        assertTrue(row(list, 0), row(list, 0).contains(stored.getString("title")) && row(list, 0).contains("Read") && !row(list, 0).contains("Unread"));
    }

    @Test
    public void aWrongPasswordShowsTheIncorrectPasswordMessageAndTheRightOneThenOpensIt() throws Exception {
        PayslipInfoActivity info = openFirst(firstOfAnna());
        // A wrong id leaves the PDF empty, shows the toast and keeps the view button visible, so a
        // second try with the right id still works.
        assertEquals(0, view(info, "EMP9999").getPageCount());
        assertEquals("This password is incorrect", ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.VISIBLE, info.findViewById(R.id.view_payslipBtn).getVisibility());
        assertTrue(view(info, "EMP1001").getPageCount() > 0);
    }

    @Test
    public void backClosesAPayslipStartedFromAnotherScreen() throws Exception {
        // With startedFrom "other", back only finishes the screen; no next start is checked.
        PayslipInfoActivity info = open(PayslipInfoActivity.class, new Intent(app(), PayslipInfoActivity.class).putExtra("startedFrom", "other"));
        info.onBackPressed();
        assertTrue(info.isFinishing());
    }

    @Test
    public void aPayslipOfAnotherUserIsNotFetchedAndBackGoesHome() throws Exception {
        logIn("anna", "anna1234");
        JSONObject others = null;
        for (int i = 0; i < server.data().getJSONArray("payslips").length(); i++) {
            JSONObject p = server.data().getJSONArray("payslips").getJSONObject(i);
            // Keeps the last payslip that belongs to any user other than the logged-in one.
            if (!p.optString("userName").equals("anna")) others = p;
        }
        PayslipInfoActivity info = open(PayslipInfoActivity.class, new Intent(app(), PayslipInfoActivity.class)
                .putExtra("companyPostId", others.getInt("documentId")).putExtra("startedFrom", WelcomeActivity.class.toString()));
        // After the wait, the other user's payslip is still "Unread" and getRealURL is null, so no
        // document was fetched.
        settle(1500);
        assertEquals("Unread", others.getString("status"));
        assertEquals(null, info.getRealURL());
        info.onBackPressed();   // opened from a push: back goes home
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anExpiredTokenOnTheListAsksToLogInAgain() throws Exception {
        home = open(HomeActivity.class, logIn("anna", "anna1234"));
        // The static token is overwritten after login, so the list request that the tile triggers
        // carries a token the server rejects.
        com.renmetia.atun.util.Config.TOKEN = "expired";
        tapTile();
        waitFor("the relogin dialog", new Callable<Boolean>() {
            public Boolean call() {
                return dialogText().length() > 0;
            }
        });
        assertTrue(dialogText(), dialogText().toLowerCase().contains("session"));
    }

    @Test
    public void aNewRowTakesTheMyanmarFont() throws Exception {
        // Checks the title view of row 0 in a freshly opened list.
        assertNewRowHasMyanmarFont(openList(), 0, R.id.payslipTitleTv);
    }
}
