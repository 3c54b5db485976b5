/*
 * Shows newsletter posts in a vertical list with a search box, inside whatever activity hosts the
 * fragment. onCreateView creates a NewsLetterPresenter, wires up the views and asks it for the
 * latest posts. The presenter answers through the INewsLetterView callbacks: showNewsletterItems
 * keeps the full list in data and builds the adapter, and reloadRecyclerView swaps a different
 * list into that adapter. Typing filters data by title on the device, while the search button
 * passes the raw query and data to the presenter. The click listener handed to the adapter opens
 * NewsLetterInfoActivity with the chosen post's id.
 */
package com.renmetia.atun.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.adapters.NewsLetterAdapter;
import com.renmetia.atun.model.CompanyPostModel;
import com.renmetia.atun.presenter.NewsLetterPresenter;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.INewsLetterView;

import java.util.ArrayList;

public class NewsLetterFragment extends Fragment implements INewsLetterView, View.OnClickListener {

    private EditText inputSearch;
    private ImageView searchNewsBtn;
    private TextView noDataNewletterTV;
    private ProgressBar progressBar;
    private RecyclerView newsRecyclerView;
    private NewsLetterPresenter iNewsLetterPresenter;
    private NewsLetterAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<CompanyPostModel> data;
    private String companyID;

    /**
     * Stays null until showNewsletterItems creates it together with the adapter.
     */
    NewsLetterClickListener newsLetterClickListener = null;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_news_letter2, container, false);

        iNewsLetterPresenter = new NewsLetterPresenter(this);
        initViews(view);
        initListeners();
        initText();
        // The request is sent only after the views are set up, so a callback arriving from the
        // presenter finds the list, the progress bar and the empty-state label already in place.
        iNewsLetterPresenter.getLatestNewsLetter();

        String lang = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");
        if (lang.contains("my")) {
            // The fragment's own view tree is not attached to the activity's content frame yet, so
            // its root is the tree to change.
            WovoApplication.fontChanger.replaceFonts((ViewGroup) view);
        }
        return view;
    }

    /**
     * Expects text already lower-cased, as afterTextChanged passes it, and matches it against the
     * lower-cased titles; "Safety", for example, keeps a post titled "Fire Safety Week". Empty
     * text matches every title and so restores the full list. It always filters the stored data,
     * not the list on screen, and leaves the empty-state label untouched.
     */
    void filter(String text) {
        // nothing to filter until the newsletter items have been loaded
        if (data == null) {
            return;
        }
        ArrayList<CompanyPostModel> temp = new ArrayList<>();
        for (CompanyPostModel d : data) {
            if (d.getPostTitle().toLowerCase().contains(text)) {
                temp.add(d);
            }
        }
        //update recyclerview
        if (mAdapter != null) {
            mAdapter.updateList(temp);
        }
    }

    private void initViews(View view) {
        // The title is set only when the host is a HomeActivity; any other host keeps its own
        // toolbar text.
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setToolbarTitle(ResourceUtility.getString("newsletterTxt", "NEWSLETTER"));
        }
        inputSearch = view.findViewById(R.id.newsLetterSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // when the Edittext value is changed.
                //filter search
                filter(s.toString().toLowerCase());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        searchNewsBtn = view.findViewById(R.id.search_btn_nl);
        noDataNewletterTV = view.findViewById(R.id.noDataNewsletter);
        noDataNewletterTV.setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.news_letter_progress_bar);
        progressBar.setVisibility(View.GONE);
        newsRecyclerView = view.findViewById(R.id.newsLetterRecyclerView);
        // A maximum of zero for view type 0 keeps no spare holders of that type in the pool, so
        // each such row that scrolls in is created afresh rather than reused.
        newsRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        newsRecyclerView.setHasFixedSize(true);
        // Overriding the default layout params makes each row fill the list's width and take only
        // the height of its content.
        mLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        newsRecyclerView.setLayoutManager(mLayoutManager);
        try {
            // Read from the host activity's intent; it stays null when that extra is missing.
            companyID = getActivity().getIntent().getStringExtra("companyid");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListeners() {
        searchNewsBtn.setOnClickListener(this);
    }

    private void initText() {
        noDataNewletterTV.setText(ResourceUtility.getString("noDataTxt", "No Data Available"));
        inputSearch.setHint(ResourceUtility.getString("Search", "Search"));
    }

    @Override
    public void onSetProgressBarVisibility(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    public interface NewsLetterClickListener {
        void onNewsLetterClicked(CompanyPostModel postModel);
    }

    @Override
    public void showNewsletterItems(ArrayList<CompanyPostModel> data) {
        // This full list is the source for both filter and the search button, so later calls to
        // reloadRecyclerView do not change what they search.
        this.data = data;
        noDataNewletterTV.setVisibility(View.GONE);
        newsLetterClickListener = new NewsLetterClickListener() {
            @Override
            public void onNewsLetterClicked(CompanyPostModel postModel) {
                startActivity(new Intent(getActivity(), NewsLetterInfoActivity.class)
                        .putExtra("companyPostId", postModel.getCompanyPostID()));
            }
        };

        // A new adapter replaces the old one on every call, and the empty-state label follows its
        // item count.
        mAdapter = new NewsLetterAdapter(data, newsLetterClickListener, getActivity());
        newsRecyclerView.setAdapter(mAdapter);
        if (mAdapter.getItemCount() == 0) {
            onEmptyData(true);
        } else {
            onEmptyData(false);
        }

    }

    @Override
    public void reloadRecyclerView(ArrayList<CompanyPostModel> modelList) {
        // mAdapter is dereferenced, so this must come after showNewsletterItems has built the
        // adapter, and modelList must not be null.
        if (modelList.isEmpty()) {
            onEmptyData(true);
        } else {
            onEmptyData(false);
        }
        mAdapter.updateList(modelList);
    }

    @Override
    public void onError(String responseMsg, int errorCode) {
        DialogUtility utility = new DialogUtility();
        // 401 shows a relogin dialog, and code 1 is passed back to the presenter's network-failure
        // handling; any other code shows nothing.
        if (errorCode == 401) {

            utility.onRelogin(getActivity(), responseMsg, ResourceUtility.getString("Error", "Error"));
        } else if (errorCode == 1) {
            iNewsLetterPresenter.onNetworkFailedExpired(this, responseMsg);
        }
    }

    private void onEmptyData(boolean status) {
        if (status == true) {
            // The text is set again each time the label is shown, so it always reads the localized
            // no-data message.
            noDataNewletterTV.setText(ResourceUtility.getString("noDataTxt", "No Data Available"));
            noDataNewletterTV.setVisibility(View.VISIBLE);
        } else {
            noDataNewletterTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_btn_nl) {
            // The query goes out exactly as typed, without the lower-casing that filter gets, and
            // data is still null if no posts have been loaded yet.
            iNewsLetterPresenter.searchNews(inputSearch.getText().toString(), data);
        }
    }

}
