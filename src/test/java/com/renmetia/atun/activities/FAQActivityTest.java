/*
 * Drives the FAQ screen reached from the Info Hub tab. openFaq logs in, taps through to the FAQ
 * and waits for the question list. The tests then tap rows or search, and check which answers
 * appear in the screen's text. answerShown requires one answer to be present and another to be
 * absent in the same check, so each tap is judged as an accordion: opening one answer must close
 * the other. The search test runs twice, once with a match and once with none, and expects the
 * no-data string from the resources.
 */
package com.renmetia.atun.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;
import com.renmetia.atun.util.ResourceUtility;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * Runs on a 1200dp-tall screen configuration, which leaves height for the list rows to be laid
 * out.
 */
@Config(qualifiers = "h1200dp")
public class FAQActivityTest extends AppTest {

    /** Logs in as anna and opens Info Hub's FAQ, with the company's questions in. */
    private FAQActivity openFaq() throws Exception {
        // logIn returns the intent that HomeActivity is then opened with.
        final HomeActivity home = open(HomeActivity.class, logIn("anna", "anna1234"));
        home.findViewById(R.id.company_bottommenu).performClick();
        // The Info Hub view that holds the FAQ button only appears after the tab click, so the
        // button is clicked only once a lookup finds it.
        waitFor("Info Hub", new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.faqBtn) != null;
            }
        });
        home.findViewById(R.id.faqBtn).performClick();
        // The button starts FAQActivity by intent, and waitForStart hands that intent back so the
        // activity is built from it.
        final FAQActivity faq = open(FAQActivity.class, waitForStart(FAQActivity.class));
        // The list counts as loaded only when the salary question's text is on screen.
        waitFor("the company's questions", new Callable<Boolean>() {
            public Boolean call() {
                return screenText(faq).contains("When is salary paid?");
            }
        });
        return faq;
    }

    /**
     * Both conditions are checked together, because the newly shown answer alone would also pass
     * while the previously opened one is still expanded.
     */
    private void answerShown(final FAQActivity faq, final String shown, final String hidden) throws Exception {
        waitFor("only the answer " + shown, () -> {
            // The list is laid out again on each check, so rows rebound after a tap show their
            // current text.
            layOut(faq.findViewById(R.id.faq_recyclerView));
            return screenText(faq).contains(shown) && !screenText(faq).contains(hidden);
        });
    }

    @Test
    public void tappingAnotherQuestionClosesTheOpenAnswer() throws Exception {
        FAQActivity faq = openFaq();
        ((RecyclerView) faq.findViewById(R.id.faq_recyclerView)).setItemAnimator(null);   // rows rebound in place
        // The taps open one question, switch to another, then reopen the first, so a question
        // closed by another must be able to expand again.
        tapRow(faq, R.id.faq_recyclerView, "When is salary paid?");
        answerShown(faq, "Salary is paid on the 5th", "Every worker has 12 days");
        tapRow(faq, R.id.faq_recyclerView, "annual leave");
        answerShown(faq, "Every worker has 12 days", "Salary is paid on the 5th");
        tapRow(faq, R.id.faq_recyclerView, "When is salary paid?");
        answerShown(faq, "Salary is paid on the 5th", "Every worker has 12 days");
    }

    @Test
    public void aSearchShowsTheMatchingQuestionWhoseAnswerOpensAndNoDataWithoutAMatch() throws Exception {
        final FAQActivity faq = openFaq();
        ((EditText) faq.findViewById(R.id.searchFaqEdt)).setText("vacation");
        // The expected hit, the annual-leave question, does not contain the word "vacation", so
        // the test depends on what the search matches beyond the visible question text.
        faq.findViewById(R.id.faq_search_button).performClick();
        // The salary question must be absent, so the list holds only the search result.
        waitFor("the search's answer", new Callable<Boolean>() {
            public Boolean call() {
                return screenText(faq).contains("How many days of annual leave do I have?")
                        && !screenText(faq).contains("When is salary paid?");
            }
        });
        tapRow(faq, R.id.faq_recyclerView, "annual leave");
        waitFor("the answer", new Callable<Boolean>() {
            public Boolean call() {
                return screenText(faq).contains("Every worker has 12 days of paid annual leave");
            }
        });

        ((EditText) faq.findViewById(R.id.searchFaqEdt)).setText("bonus");
        faq.findViewById(R.id.faq_search_button).performClick();
        final TextView noData = faq.findViewById(R.id.noDataFaq);
        waitFor("the no-data text", new Callable<Boolean>() {
            public Boolean call() {
                return noData.getVisibility() == View.VISIBLE;
            }
        });
        // The no-data text must equal the app string named noDataTxt.
        assertEquals(ResourceUtility.getString("noDataTxt", "?"), noData.getText().toString());
    }
}
