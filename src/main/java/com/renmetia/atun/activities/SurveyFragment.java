/*
 * Shows the company's surveys in a vertical RecyclerView and opens a tapped one in SurveyMain.
 * onCreateView builds SurveyPresenter, wires the views and asks the presenter for the list. The
 * presenter answers through the ISurveyView callbacks: showSurveyList for the full load,
 * reloadRecyclerView for search results, onSetProgressBarVisibility and onError. Only
 * showSurveyList replaces the list kept in data, and that list is what the search button hands to
 * the presenter. The adapter is created once and then refreshed through updateList.
 */
package com.renmetia.atun.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.adapters.SurveyListAdapter;
import com.renmetia.atun.model.SurveyModel;
import com.renmetia.atun.presenter.SurveyPresenter;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.ISurveyView;

import java.util.ArrayList;

/**
 * Lists the company's surveys, shown by CompanyFragment in HomeActivity's frame container. The
 * search button asks the presenter to search; a row opens SurveyMain with its companyPostId.
 */
public class SurveyFragment extends Fragment implements ISurveyView, View.OnClickListener {

    private EditText inputSearch;
    private Button searchSurveyBtn;
    private TextView noDataSurveyTV;
    private ProgressBar progressBar;
    private RecyclerView surveyRecyclerView;
    private SurveyPresenter surveyPresenter;
    private SurveyListAdapter mAdapter;
    /**
     * Holds the last list from showSurveyList. Searches are given this list, and
     * reloadRecyclerView leaves it unchanged.
     */
    private ArrayList<SurveyModel> data = new ArrayList<>();

    /**
     * The adapter reports a tapped row through this callback. initViews supplies one that opens
     * SurveyMain.
     */
    public interface SurveyClickListener {
        void onSurveyClicked(SurveyModel surveyModel);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey, container, false);

        // The presenter exists before initViews, so every view callback has a target.
        // populateSurveyList runs last because its answer goes to mAdapter and noDataSurveyTV,
        // which initViews creates.
        surveyPresenter = new SurveyPresenter(this);
        initViews(view);
        initText();
        surveyPresenter.populateSurveyList();

        // Fonts are swapped only when the saved language code contains "my". With nothing saved,
        // "en-US" is used and the fonts stay as they are.
        String lang = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");
        if (lang.contains("my")) {
            WovoApplication.fontChanger.replaceFonts((ViewGroup) view);
        }
        return view;
    }

    private void initViews(View view) {
        // The toolbar title is set only when the host is HomeActivity; under any other host it is
        // left alone.
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setToolbarTitle(ResourceUtility.getString("surveyTxt", "Survey").toUpperCase());
        }
        inputSearch = view.findViewById(R.id.surveySearch);
        searchSurveyBtn = view.findViewById(R.id.search_btn_survey);
        searchSurveyBtn.setOnClickListener(this);
        noDataSurveyTV = view.findViewById(R.id.noDataSurvey);
        // The no-data text and the spinner both start hidden until the presenter reports.
        noDataSurveyTV.setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.survey_progress_bar);
        progressBar.setVisibility(View.GONE);
        surveyRecyclerView = view.findViewById(R.id.surveyRecyclerView);
        // Fixed size tells RecyclerView that changes to the list do not change its own bounds, so
        // updates skip a full relayout of the parent.
        surveyRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Rows created without their own layout params fill the width and take the height
                // of their content.
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        surveyRecyclerView.setLayoutManager(layoutManager);

        // The adapter starts empty; showSurveyList fills it later.
        mAdapter = new SurveyListAdapter(data);
        mAdapter.setSurveyClickListener(new SurveyClickListener() {
            @Override
            public void onSurveyClicked(SurveyModel surveyModel) {
                // The extras tell SurveyMain which survey to load and where it came from.
                // startedFrom is HomeActivity's Class.toString(), for example "class
                // com.renmetia.atun.activities.HomeActivity".
                startActivity(new Intent(getActivity(), SurveyMain.class)
                        .putExtra("startedFrom", HomeActivity.class.toString())
                        .putExtra("type", "navigationInternal")
                        .putExtra("companyPostId", surveyModel.getCompanyPostId()));
            }
        });
        surveyRecyclerView.setAdapter(mAdapter);
    }

    private void initText() {
        noDataSurveyTV.setText(ResourceUtility.getString("noDataTxt", "No Data Available"));
        inputSearch.setHint(ResourceUtility.getString("Search", "Search"));
        searchSurveyBtn.setText(ResourceUtility.getString("Search", "Search"));
    }

    @Override
    public void showSurveyList(ArrayList<SurveyModel> surveys) {
        // The loaded list is kept as the full set that an empty search restores.
        data = surveys;
        onEmptyData(data.isEmpty());
        mAdapter.updateList(data);
    }

    @Override
    public void reloadRecyclerView(ArrayList<SurveyModel> surveys) {
        // Search results are shown without replacing data, so the next search is again given the
        // full loaded list.
        onEmptyData(surveys.isEmpty());
        mAdapter.updateList(surveys);
    }

    @Override
    public void onSetProgressBarVisibility(int visibility) {
        // Calls are ignored until initViews has found the bar.
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    @Override
    public void onError(String error, int mCode) {
        DialogUtility utility = new DialogUtility();
        // 401: unauthorised, 1: no network
        if (mCode == 401) {
            // A 401 opens the re-login dialog with the error text under a localized "Error" title.
            utility.onRelogin(getActivity(), error, ResourceUtility.getString("Error", "Error"));
        } else if (mCode == 1) {
            // Code 1 goes back to the presenter, together with the host activity and the message.
            surveyPresenter.onNetworkFailedExpired(getActivity(), error);
        }
    }

    private void onEmptyData(boolean status) {
        if (status) {
            noDataSurveyTV.setText(ResourceUtility.getString("noDataTxt", "No Data Available"));
            noDataSurveyTV.setVisibility(View.VISIBLE);
        } else {
            noDataSurveyTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_btn_survey) {
            // The presenter gets the typed text as it stands, untrimmed, together with the full
            // list kept in data.
            surveyPresenter.searchSurvey(inputSearch.getText().toString(), data);
        }
    }
}
