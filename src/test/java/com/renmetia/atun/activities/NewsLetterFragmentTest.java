/*
 * Tests the Newsletter tab and the post screen. newsletterTab logs in and taps the tab, optionally
 * with an expired token. openPost picks up the started NewsLetterInfoActivity and waits for its
 * title, and rows waits for the list to reach an exact count. The tests cover the post's web
 * content, its attachment download and connect button, and loading with another saved language.
 * They also cover on-device filtering versus server search, an unknown post id, session expiry,
 * and a failed search retried from its dialog.
 */
package com.renmetia.atun.activities;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@org.robolectric.annotation.Config(qualifiers = "h1200dp")
public class NewsLetterFragmentTest extends AppTest {

    private HomeActivity home;

    /** Logs in as anna and opens the Newsletter tab as a user does. */
    private void newsletterTab(boolean expired) throws Exception {
        home = open(HomeActivity.class, logIn("anna", "anna1234"));
        // The token is swapped after login, so only later requests such as the list carry it.
        if (expired) Config.TOKEN = "expired";   // the stand-in answers 401
        home.findViewById(R.id.newsletter_bottommenu).performClick();
    }

    private NewsLetterInfoActivity openPost(final String title) throws Exception {
        // The post screen is built from the intent the row tap started.
        final NewsLetterInfoActivity post = open(NewsLetterInfoActivity.class, waitForStart(NewsLetterInfoActivity.class));
        waitFor("the post", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) post.findViewById(R.id.newsletter_title_textview)).getText().toString().equals(title);
            }
        });
        return post;
    }

    @Test
    public void aNewsletterFromTheListShowsItsContentAndHandsOverItsAttachment() throws Exception {
        newsletterTab(false);
        tapRow(home, R.id.newsLetterRecyclerView, "Fire safety week");
        NewsLetterInfoActivity post = openPost("Fire safety week");
        WebView web = post.findViewById(R.id.webViewNewsletter);
        // The WebView's last loaded data must contain the post body.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("Join the fire drill on Friday"));
        assertEquals(View.VISIBLE, post.findViewById(R.id.paperClipNewsDownload).getVisibility());

        post.findViewById(R.id.paperClipNewsDownload).performClick();
        DownloadManager downloads = (DownloadManager) post.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download request must be made, pointed at the attachment's path on the
        // server.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(server.baseUrl() + "/files/newsletters/fire-safety-guide.pdf",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        post.findViewById(R.id.connect_newsletterBtn).performClick();
        // The connect button passes the post's title to the new-message screen.
        assertEquals("Fire safety week", waitForStart(ConnectNewMessageActivity.class).getStringExtra("title"));
    }

    private void rows(final int count) throws Exception {
        waitFor(count + " newsletters", new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = home.findViewById(R.id.newsLetterRecyclerView);
                // The adapter's item count is compared exactly, whether or not the rows are
                // visible.
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
    }

    @Test
    public void aMyanmarUserGetsTheList() throws Exception {
        home = open(HomeActivity.class, logIn("anna", "anna1234"));
        // The language is saved after login and before the tab opens, and the list must still show
        // its 4 rows.
        prefs("keepLogged").edit().putString("current_language", "my-MM").commit();
        home.findViewById(R.id.newsletter_bottommenu).performClick();
        rows(4);
    }

    @Test
    public void typingFiltersAndTheSearchButtonAsksTheServer() throws Exception {
        newsletterTab(false);
        rows(4);
        EditText search = home.findViewById(R.id.newsLetterSearch);
        search.setText("savings");      // a title word: the list is filtered on the device
        // Typing alone narrows the 4 rows to 1.
        rows(1);
        search.setText("doctor");       // a tag only: the server finds it
        // "doctor" appears only as a tag, so only the button's server search can find the post.
        home.findViewById(R.id.search_btn_nl).performClick();
        rows(1);
        tapRow(home, R.id.newsLetterRecyclerView, "Health check-up");
        // The row matched by its short text opens a post whose full title is longer.
        openPost("Health check-up for all workers");

        search.setText("holiday");      // no match
        home.findViewById(R.id.search_btn_nl).performClick();
        final TextView noData = home.findViewById(R.id.noDataNewsletter);
        waitFor("the no-data text", new Callable<Boolean>() {
            public Boolean call() {
                return noData.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(ResourceUtility.getString("noDataTxt", "?"), noData.getText().toString());
    }

    @Test
    public void anUnknownPostShowsNothing() throws Exception {
        open(HomeActivity.class, logIn("anna", "anna1234"));
        final NewsLetterInfoActivity post = open(NewsLetterInfoActivity.class,
                new android.content.Intent(app(), NewsLetterInfoActivity.class).putExtra("companyPostId", 999));
        // Waits until a dialog has been shown and dismissed, which marks the end of the load.
        waitFor("the progress to come and go", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // For post id 999 nothing is loaded into the WebView, and no dialog text is left.
        assertEquals(null, shadowOf((WebView) post.findViewById(R.id.webViewNewsletter)).getLastLoadData());
        assertEquals("", dialogText());
    }

    @Test
    public void anExpiredSessionOnTheListAsksToLogInAgain() throws Exception {
        newsletterTab(true);
        waitForDialog("Session Expired");
    }

    @Test
    public void aSearchWithoutConnectionIsRetriedFromTheDialog() throws Exception {
        newsletterTab(false);
        rows(4);
        // The atun.api.url property is pointed at port 1, so the search request fails to connect.
        System.setProperty("atun.api.url", "http://127.0.0.1:1");   // nothing listens there
        ((EditText) home.findViewById(R.id.newsLetterSearch)).setText("doctor");
        home.findViewById(R.id.search_btn_nl).performClick();
        waitForDialog("Retry");
        // The URL is restored before OK, so the retry reaches the server.
        System.setProperty("atun.api.url", server.baseUrl());
        pressOk();
        // The retried search returns the single "doctor" post.
        rows(1);
        tapRow(home, R.id.newsLetterRecyclerView, "Health check-up");
    }
}
