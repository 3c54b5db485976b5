/*
 * Loads the company's questions through FAQPresenter as soon as the screen is built and keeps the
 * returned list as the full set. A search passes the typed text and that full list to the
 * presenter, which answers through reloadRecyclerView. Search results are only shown, never
 * stored, so each search starts again from every question. Both paths show or hide the no-data
 * label depending on whether their list is empty.
 */
package com.renmetia.atun.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.adapters.FAQViewAdapter;
import com.renmetia.atun.model.FAQModel;
import com.renmetia.atun.presenter.FAQPresenter;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IFaqView;

import java.util.ArrayList;

/**
 * The company FAQ: loads every question of the company, and the search button asks the presenter
 * for the questions tagged with the typed text. A tap on a question opens its answer.
 */
public class FAQActivity extends MainActivity implements IFaqView, View.OnClickListener {

    private RecyclerView faqRecyclerView;
    private FAQViewAdapter faqViewAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Holds the full list from the last showFAQs; search results never replace it.
     */
    private ArrayList<FAQModel> faqModelArrayList;
    private FAQPresenter faqPresenter;
    private ProgressBar progressBar;
    private EditText searchEditFaq;
    private Button searchBtn;
    private TextView noDataFaq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        faqPresenter = new FAQPresenter(this);
        // CompanyFragment passes the company id as an int; the tag search is scoped by it.
        faqPresenter.setCompanyID(getIntent().getIntExtra("companyid", 0));
        initToolbar(ResourceUtility.getString("faqTxt", "FAQ").toUpperCase());
        initViews();
        initText();

        String lang = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");
        if (lang.contains("my")) {
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }
        faqPresenter.getCompanyFAQs();
    }

    private void initViews() {
        searchEditFaq = findViewById(R.id.searchFaqEdt);
        searchBtn = findViewById(R.id.faq_search_button);
        searchBtn.setOnClickListener(this);
        noDataFaq = findViewById(R.id.noDataFaq);
        noDataFaq.setVisibility(View.GONE);
        progressBar = findViewById(R.id.faq_progress_bar);
        progressBar.setVisibility(View.GONE);
        faqRecyclerView = findViewById(R.id.faq_recyclerView);
        // The list's own size doesn't change with its items, so RecyclerView can skip a relayout
        // when the content changes.
        faqRecyclerView.setHasFixedSize(true);
        // Rows made by this manager default to full width and the height of their content.
        mLayoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        faqRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter starts empty; showFAQs fills it later.
        faqModelArrayList = new ArrayList<>();
        faqViewAdapter = new FAQViewAdapter(faqModelArrayList, this, this);
        faqRecyclerView.setAdapter(faqViewAdapter);
    }

    private void initText() {
        // onEmptyData sets the same text again whenever it shows the label.
        noDataFaq.setText(ResourceUtility.getString("noDataTxt", "No Data Available"));
        searchEditFaq.setHint(ResourceUtility.getString("Search", "Search"));
        searchBtn.setText(ResourceUtility.getString("Search", "Search"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes this screen the application's current context again each time it returns to the
        // front.
        WovoApplication.getInstance().setContext(this);
    }

    /**
     * The presenter hands over FAQModel items only; this form is part of the interface and unused.
     */
    @Override
    public void showFAQs(ArrayList<String> titles, ArrayList<String> content) {
    }

    @Override
    public void showFAQs(ArrayList<FAQModel> faqQuestions) {
        // The loaded list is kept as the full set that an empty search restores.
        faqModelArrayList = faqQuestions;
        // A company with no questions gets an empty list, which brings up the no-data label over
        // an empty list.
        onEmptyData(faqModelArrayList.isEmpty());
        faqViewAdapter.refreshList(faqModelArrayList);
    }

    @Override
    public void reloadRecyclerView(ArrayList<FAQModel> faqQuestions) {
        // An empty search result brings up the no-data label too, while faqModelArrayList still
        // holds the full set.
        onEmptyData(faqQuestions.isEmpty());
        faqViewAdapter.refreshList(faqQuestions);
    }

    @Override
    public void onSetProgressBarVisibility(int visibility) {
        // Guards against a call that comes before initViews has bound the progress bar.
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    @Override
    public void onError(String error, int mValue) {
        DialogUtility utility = new DialogUtility();
        // 401: unauthorised, 1: no network
        if (mValue == 401) {
            utility.onRelogin(this, error, ResourceUtility.getString("Error", "Error"));
        } else if (mValue == 1) {
            // Any code other than these two shows nothing.
            faqPresenter.onNetworkFailedExpired(this, error);
        }
    }

    private void onEmptyData(boolean val) {
        if (val) {
            noDataFaq.setText(ResourceUtility.getString("noDataTxt", "No Data Available"));
            noDataFaq.setVisibility(View.VISIBLE);
        } else {
            noDataFaq.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.faq_search_button) {
            // The text goes untrimmed, together with the full list to search in.
            faqPresenter.searchFAQ(searchEditFaq.getText().toString(), faqModelArrayList);
        }
    }
}
