/*
 * Exercises the Connect messaging flow against the test server. It covers opening Connect from the
 * first home grid tile, creating a question case with FAQ suggestions, replying in the case thread
 * and rating a closed case. It also covers the failure paths for an empty message, an expired
 * session and a thread that never loads. openConnect stores the logged-in home in the home field
 * and returns the case list once it holds exactly as many rows as the first user has cases on the
 * server. rows lays the list out on each poll so its rows can be clicked, and openCase clicks a
 * row and opens the MessageActivity it starts.
 */
package com.renmetia.atun.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;
import com.renmetia.atun.util.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConnectActivityTest extends AppTest {

    /**
     * Set by openConnect and read by the tests afterwards, so a test must call openConnect before
     * using it.
     */
    private HomeActivity home;

    /** Home after logging in as anna, then its Connect entry (first in the module grid). */
    private RecyclerView openConnect(boolean expired) throws Exception {
        home = open(HomeActivity.class, logIn("anna", "anna1234"));
        final GridView grid = home.findViewById(R.id.grid_view_image_text);
        waitFor("the modules", new Callable<Boolean>() {
            public Boolean call() {
                // Requires at least one module, because the click below builds the view for
                // position 0 from the adapter.
                return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
            }
        });
        // The token is replaced only after home has loaded, so home itself loads normally and only
        // the Connect requests meet the expired session.
        if (expired) Config.TOKEN = "expired";   // the stand-in answers 401
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Runs the pending main-looper tasks so the click's work has happened before the rows are
        // awaited.
        shadowOf(Looper.getMainLooper()).idle();
        // No case list is expected with an expired token, so null is returned and the caller waits
        // for the dialog instead.
        return expired ? null : rows(home, R.id.message_case_recyclerView, casesOfAnna());
    }

    /** anna's cases on the stand-in (she is its first user). */
    private int casesOfAnna() throws Exception {
        int n = 0;
        for (int i = 0; i < server.data().getJSONArray("cases").length(); i++) {
            // Counts the cases whose userId equals the id of the first users entry. optInt gives 0
            // when a case has no userId, so such a case is counted only if that id is 0.
            if (server.data().getJSONArray("cases").getJSONObject(i).optInt("userId") == server.data().getJSONArray("users").getJSONObject(0).getInt("id")) n++;
        }
        return n;
    }

    private RecyclerView rows(final Activity activity, int id, final int count) throws Exception {
        final RecyclerView list = activity.findViewById(id);
        waitFor(count + " rows", new Callable<Boolean>() {
            public Boolean call() {
                // Measuring and laying out at a fixed 1080 by 5000 size on every poll makes the
                // RecyclerView bind its rows, so that findViewHolderForAdapterPosition can return
                // them.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 5000);
                // Requires the exact count, so a list that has not yet gained or lost rows keeps
                // the wait going.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
        return list;
    }

    private MessageActivity openCase(RecyclerView cases, int position) throws Exception {
        // Needs a bound view holder at this position, which depends on the list having been laid
        // out by rows.
        cases.findViewHolderForAdapterPosition(position).itemView.performClick();
        return open(MessageActivity.class, waitForStart(MessageActivity.class));
    }

    @Test
    public void aNewMessageBecomesACaseAndTakesAReply() throws Exception {
        RecyclerView cases = openConnect(false);
        int before = cases.getAdapter().getItemCount();
        home.findViewById(R.id.id_floating_action_button).performClick();
        Intent request = waitForStart(ConnectNewMessageActivity.class);
        // The new-message form must receive home's company id under the companyid extra.
        assertEquals(home.companyModel.getId(), request.getStringExtra("companyid"));
        final ConnectNewMessageActivity form = open(ConnectNewMessageActivity.class, request);
        final Spinner types = form.findViewById(R.id.messageTypeSpinner);
        waitFor("the message types", new Callable<Boolean>() {
            public Boolean call() {
                // The spinner must hold three message types before one is selected.
                return types.getAdapter() != null && types.getAdapter().getCount() == 3;
            }
        });
        types.setSelection(1);   // Question
        final AutoCompleteTextView text = form.findViewById(R.id.bulkTextEdit);
        // A trailing space ends the last word, and the suggestion list must fill from the FAQ
        // before the real question replaces the text.
        text.setText("annual leave ");
        waitFor("an FAQ suggestion", new Callable<Boolean>() {
            public Boolean call() {
                return text.getAdapter() != null && text.getAdapter().getCount() > 0;
            }
        });
        text.setText("When is the next payday?");
        form.findViewById(R.id.messageSubmit).performClick();
        // The expected dialog text is the first company's thank-you text as stored on the server,
        // under the key spelled as the data spells it.
        final String thanks = server.data().getJSONArray("companies").getJSONObject(0).getString("thankyouMesage");
        final Dialog[] thankYou = new Dialog[1];
        waitFor("the thank-you dialog", new Callable<Boolean>() {
            public Boolean call() {
                // Every shown dialog is scanned, and the last one that is showing and contains the
                // text is kept.
                for (Dialog d : ShadowDialog.getShownDialogs()) {   // the progress dialog may come after it
                    StringBuilder text = new StringBuilder();
                    collectText(d.getWindow().getDecorView(), text);
                    if (d.isShowing() && text.toString().contains(thanks)) thankYou[0] = d;
                }
                return thankYou[0] != null;
            }
        });
        // OK must finish the form. Its result is then handed to home explicitly, so home reacts as
        // it would when returning from the form.
        thankYou[0].findViewById(R.id.buttonOK).performClick();
        assertTrue(form.isFinishing());
        shadowOf(home).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        // Home must reload the list with exactly one more case, and the new case is opened at
        // position 0.
        cases = rows(home, R.id.message_case_recyclerView, before + 1);
        assertTrue(screenText(home).contains("When is the next payday?"));
        MessageActivity thread = openCase(cases, 0);
        rows(thread, R.id.message_recyclerView, 2);   // the case number and the message
        ((EditText) thread.findViewById(R.id.replyEditText)).setText("It is for the overtime pay.");
        thread.findViewById(R.id.replySendBtn).performClick();
        // The reply adds a third row, and the server data must now contain its text as well.
        rows(thread, R.id.message_recyclerView, 3);
        assertTrue(screenText(thread).contains("It is for the overtime pay."));
        assertTrue(server.data().toString().contains("It is for the overtime pay."));
    }

    @Test
    public void aQuestionOnANewsletterLooksUpTheFaqAsWordsAreTyped() throws Exception {
        logIn("anna", "anna1234");
        ConnectNewMessageActivity form = open(ConnectNewMessageActivity.class, new Intent(app(), ConnectNewMessageActivity.class)
                .putExtra("title", "Holiday").putExtra("companyid", "12"));
        final AutoCompleteTextView text = form.findViewById(R.id.bulkTextEdit);
        waitFor("the title", new Callable<Boolean>() {
            public Boolean call() {
                // The form prefills the text with the title extra followed by a colon and a space,
                // so typed words are appended after it.
                return text.getText().toString().equals("Holiday: ");
            }
        });
        text.append("annual leave ");
        waitFor("an FAQ suggestion", new Callable<Boolean>() {
            public Boolean call() {
                return text.getAdapter() != null && text.getAdapter().getCount() > 0;
            }
        });
    }

    @Test
    public void anEmptyMessageIsRefusedBeforeAnyRequest() throws Exception {
        openConnect(false);
        home.findViewById(R.id.id_floating_action_button).performClick();
        final ConnectNewMessageActivity form = open(ConnectNewMessageActivity.class, waitForStart(ConnectNewMessageActivity.class));
        final Spinner types = form.findViewById(R.id.messageTypeSpinner);
        waitFor("the message types", new Callable<Boolean>() {
            public Boolean call() {
                return types.getAdapter() != null;
            }
        });
        // Snapshot of the cases array, so the final assertion proves that no case was created.
        String casesBefore = server.data().getJSONArray("cases").toString();
        form.findViewById(R.id.messageSubmit).performClick();
        // Gives any request time to run before checking that nothing happened.
        settle(300);
        assertTrue(((EditText) form.findViewById(R.id.bulkTextEdit)).getError() != null);
        assertFalse(form.isFinishing());
        assertEquals(casesBefore, server.data().getJSONArray("cases").toString());
    }

    @Test
    public void anExpiredSessionShowsTheDialog() throws Exception {
        openConnect(true);
        waitFor("the session-expired dialog", new Callable<Boolean>() {
            public Boolean call() {
                // ResourceUtility.getString gets a key and a fallback text, and the dialog must
                // show whichever one it yields.
                return dialogText().contains(com.renmetia.atun.util.ResourceUtility.getString("sessionExpired", "Session Expired"));
            }
        });
    }

    @Test
    public void aReplyBeforeTheMessagesLoadKeepsItsText() throws Exception {
        server.stop();   // no connection: the thread never loads
        // Opens the thread for case 804 directly while the server is stopped.
        MessageActivity thread = open(MessageActivity.class, new Intent(app(), MessageActivity.class).putExtra("caseID", 804));
        settle(300);
        EditText reply = thread.findViewById(R.id.replyEditText);
        reply.setText("Thanks");
        thread.findViewById(R.id.replySendBtn).performClick();
        // Sending while no messages have loaded leaves the typed reply in place.
        assertEquals("Thanks", reply.getText().toString());
    }

    @Test
    public void aCaseShowsTheCompanyThatWroteLastAndMyanmarRowsTakeTheFont() throws Exception {
        RecyclerView cases = openConnect(false);
        String company = server.data().getJSONArray("companies").getJSONObject(0).getString("name") + ": ";
        // The latest-message line is prefixed with the company name when the company wrote last. A
        // case whose last message is the user's own carries no prefix.
        assertTrue(screenText(home).contains(company + "Thank you. The boxes have been moved"));
        assertFalse(screenText(home).contains(company + "Could the canteen"));   // anna's own message
        assertNewRowHasMyanmarFont(cases, 0, R.id.case_latestMessage_text);
        RecyclerView messages = rows(openCase(cases, 1), R.id.message_recyclerView, 3);
        // Passes the view type of the third message, so a fresh row of that type is checked for
        // the font.
        assertNewRowHasMyanmarFont(messages, messages.getAdapter().getItemViewType(2), R.id.text_message_body);
    }

    @Test
    public void aClosedCaseIsRatedOnce() throws Exception {
        RecyclerView cases = openConnect(false);
        // newest first: 804 closed and rated, 803 closed and not rated
        MessageActivity rated = openCase(cases, 0);
        // The newest case is closed and already rated, so its survey section is hidden.
        assertFalse(rated.findViewById(R.id.caseSurveyLayout).isShown());
        MessageActivity thread = openCase(cases, 1);
        rows(thread, R.id.message_recyclerView, 3);
        // For the closed but unrated case, the reply area is hidden while the survey can still be
        // answered.
        assertFalse(thread.findViewById(R.id.replyLayout).isShown());
        thread.findViewById(R.id.caseSurveyYesBtn).performClick();
        waitFor("the rating stored", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !thread.findViewById(R.id.caseSurveyLayout).isShown();
            }
        });
        // Index 2 of the server's cases array must be case 803. After the yes vote it is marked
        // surveyed and liked, and the thread returns RESULT_OK.
        JSONObject c = server.data().getJSONArray("cases").getJSONObject(2);
        assertEquals(803, c.getInt("caseId"));
        assertTrue(c.getBoolean("isSurveyDone") && c.getBoolean("liked"));
        assertEquals(Activity.RESULT_OK, shadowOf(thread).getResultCode());
    }
}
