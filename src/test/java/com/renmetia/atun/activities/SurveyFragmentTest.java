/*
 * Tests the Info Hub survey list inside HomeActivity, reached by logging in as anna and tapping
 * the company menu and then the Survey button. The tests cover opening a survey, reusing one list
 * row across two statuses, and searching. The screen is set 1200dp tall through Robolectric's
 * qualifier. surveys() fills the shared home field that rows() and every test read, so it must run
 * first.
 */
package com.renmetia.atun.activities;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.AppTest;
import com.renmetia.atun.R;
import com.renmetia.atun.adapters.SurveyListAdapter;
import com.renmetia.atun.model.SurveyModel;
import com.renmetia.atun.util.ResourceUtility;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1200dp")
public class SurveyFragmentTest extends AppTest {

    /**
     * Set by surveys(); stays null until that helper runs.
     */
    private HomeActivity home;

    /** Logs in as anna and opens Info Hub, then its Survey button. */
    private void surveys() throws Exception {
        home = open(HomeActivity.class, logIn("anna", "anna1234"));
        home.findViewById(R.id.company_bottommenu).performClick();
        // The Survey button is not in the view tree until Info Hub has loaded, so the click waits
        // for it.
        waitFor("Info Hub", new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.surveyButton) != null;
            }
        });
        home.findViewById(R.id.surveyButton).performClick();
    }

    /**
     * Polls until the survey list exists and its adapter holds exactly count items. The null check
     * covers a list that is not yet inflated, and a count of 0 waits for an empty result, as after
     * a search with no match.
     */
    private void rows(final int count) throws Exception {
        waitFor(count + " surveys", new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = home.findViewById(R.id.surveyRecyclerView);
                return list != null && list.getAdapter().getItemCount() == count;
            }
        });
    }

    @Test
    public void aSurveyFromTheListLoadsItsPageAndIsStoredAsOpened() throws Exception {
        surveys();
        tapRow(home, R.id.surveyRecyclerView, "Working hours survey");
        final SurveyMain survey = open(SurveyMain.class, waitForStart(SurveyMain.class));
        // The first user in the server's live data is taken to be anna. The array is read once and
        // polled below, so it must be the same object the server appends to.
        final JSONArray opened = server.data().getJSONArray("users").getJSONObject(0).getJSONArray("surveysOpened");
        waitFor("the survey page and its opened status", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Survey 302 must load through its short link /s/v302, and 302 must be the only id
                // recorded as opened.
                return (server.baseUrl() + "/s/v302").equals(shadowOf((WebView) survey.findViewById(R.id.surveyWebView)).getLastLoadedUrl())
                        && opened.length() == 1 && opened.getInt(0) == 302;
            }
        });
    }

    @Test
    public void aRowReusedFromACompletedSurveyShowsNewAgain() throws Exception {
        surveys();
        rows(3);
        // Two models, completed then not completed. One holder is bound to position 0 and then 1,
        // so the second bind must undo what the completed one changed on the reused row.
        ArrayList<SurveyModel> two = new ArrayList<SurveyModel>();
        for (boolean done : new boolean[]{true, false}) {
            two.add(new SurveyModel());
            two.get(two.size() - 1).setSurveyStatus(done);
        }
        SurveyListAdapter adapter = new SurveyListAdapter(two);
        // The live RecyclerView is passed as parent, so the row inflates with real layout params,
        // including the title's margins.
        SurveyListAdapter.SurveyListViewHolder row = adapter.onCreateViewHolder((RecyclerView) home.findViewById(R.id.surveyRecyclerView), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        TextView status = row.itemView.findViewById(R.id.survey_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        // The expected status text is the "new" string followed by one space.
        assertEquals(ResourceUtility.getString("new", "New") + " ", status.getText().toString());
        assertEquals(0, ((ViewGroup.MarginLayoutParams) row.itemView.findViewById(R.id.survey_title).getLayoutParams()).topMargin);
    }

    @Test
    public void aSearchFindsByTitleAndShowsNoDataWithoutAMatch() throws Exception {
        surveys();
        rows(3);
        EditText search = home.findViewById(R.id.surveySearch);
        // The term is not in the title "Working hours survey", yet that row is expected as the
        // single match, so the search must look beyond the title.
        search.setText("overtime");
        home.findViewById(R.id.search_btn_survey).performClick();
        rows(1);
        tapRow(home, R.id.surveyRecyclerView, "Working hours survey");
        // companyPostId 302 in the started intent ties the matched row to the survey the first
        // test opens.
        assertEquals(302, waitForStart(SurveyMain.class).getIntExtra("companyPostId", 0));

        // The same field is searched again. With no match the list must empty, and the no-data
        // view must show the noDataTxt string.
        search.setText("holiday");
        home.findViewById(R.id.search_btn_survey).performClick();
        rows(0);
        TextView noData = home.findViewById(R.id.noDataSurvey);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(ResourceUtility.getString("noDataTxt", "?"), noData.getText().toString());
    }
}
