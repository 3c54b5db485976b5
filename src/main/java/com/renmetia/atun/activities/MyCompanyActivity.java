/*
 * Lists a company's documents and opens one when it is tapped. onCreate works out the company id,
 * builds MyCompanyPresenter with it and requests the list. The presenter reports back through
 * showMyCompanyDocuments, onSetprogressbarVisibility and onError, and each open request is passed
 * back to it with this activity. The presenter is also told when this activity is destroyed.
 */
package com.renmetia.atun.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.adapters.MyCompanyViewAdapter;
import com.renmetia.atun.model.MyCompanyModel;
import com.renmetia.atun.presenter.MyCompanyPresenter;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IMyCompanyView;

import java.util.ArrayList;

/**
 * The company's documents. A tap hands the document to the presenter, which downloads it with
 * DownloadManager and opens it once the download completes.
 */
public class MyCompanyActivity extends MainActivity implements IMyCompanyView {

    /**
     * Built once with the company id and used for listing, opening and cleanup.
     */
    private MyCompanyPresenter myCompanyPresenter;
    private RecyclerView myCompanyRecyclerView;
    private MyCompanyViewAdapter mAdapter;
    private ProgressBar progressBar;
    private TextView noDataMyCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_company);

        // HomeActivity passes companyid as a String; CompanyFragment passes none, so the stored id
        // is used.
        String companyID = getIntent().hasExtra("companyid") ? getIntent().getStringExtra("companyid")
                : getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("companyID", "0");
        // The id must be a decimal integer string. The stored default "0" gives 0, and a
        // non-numeric or null value makes parseInt throw NumberFormatException.
        myCompanyPresenter = new MyCompanyPresenter(this, Integer.parseInt(companyID));
        initToolbar(ResourceUtility.getString("documentTxt1", "Documents").toUpperCase());
        initViews();

        String lang = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");
        if (lang.contains("my")) {
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }
        // The list arrives in showMyCompanyDocuments, and failures arrive in onError.
        myCompanyPresenter.getMyCompanyDocumemntsList();
    }

    private void initViews() {
        progressBar = findViewById(R.id.mycompany_progress_bar);
        progressBar.setVisibility(View.GONE);
        noDataMyCompany = findViewById(R.id.noDataMyCompany);
        noDataMyCompany.setText(ResourceUtility.getString("noDataTxt", "No Data Available"));
        noDataMyCompany.setVisibility(View.GONE);
        myCompanyRecyclerView = findViewById(R.id.mycompany_recyclerView);
        // Tells the RecyclerView that changes to its items do not change its own size.
        myCompanyRecyclerView.setHasFixedSize(true);
        // New rows without their own layout params get full width and wrap their content's height.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        myCompanyRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WovoApplication.getInstance().setContext(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the download receiver that the presenter registered on this activity.
        myCompanyPresenter.onDestroy();
    }

    @Override
    public void showMyCompanyDocuments(ArrayList<MyCompanyModel> myCompanyModels) {
        // A new adapter is made for each list. The "no data" text is shown only when it holds zero
        // items.
        mAdapter = new MyCompanyViewAdapter(myCompanyModels, this, this);
        myCompanyRecyclerView.setAdapter(mAdapter);
        noDataMyCompany.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

        mAdapter.setOnItemClickListener(new MyCompanyViewAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
            }

            @Override
            public void openDocument(MyCompanyModel articleToRead) {
                // The tapped document and this activity go to the presenter, which needs the
                // activity to register its download receiver.
                myCompanyPresenter.openDocument(articleToRead, MyCompanyActivity.this);
            }
        });
    }

    @Override
    public void onSetprogressbarVisibility(int visibility) {
        // This ignores calls made before initViews has found the bar.
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    @Override
    public void onError(String error, int mCode) {
        DialogUtility utility = new DialogUtility();
        // 401: unauthorised, 1: no network
        if (mCode == 401) {
            // Opens the re-login dialog with the server's message.
            utility.onRelogin(this, error, ResourceUtility.getString("Error", "Error"));
        } else if (mCode == 1) {
            // Passes the network error to the presenter to show. Any code other than 401 or 1
            // shows nothing.
            myCompanyPresenter.onNetworkFailedExpired(this, error);
        }
    }
}
