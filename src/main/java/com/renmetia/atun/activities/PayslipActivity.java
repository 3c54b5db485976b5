/*
 * Lists payslips in a fragment and opens one when its row is tapped. onCreate binds a
 * PayslipPresenter to this view, and onCreateView inflates the layout, wires views and text, then
 * asks the presenter for the list. The presenter answers through showPayslipItems, which keeps the
 * full list, builds the adapter and starts PayslipInfoActivity with the tapped row's title,
 * document id and short URL. The search button hands the typed query and the kept list back to the
 * presenter, whose filtered result comes back through reloadRecyclerView.
 */
package com.renmetia.atun.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.renmetia.atun.adapters.PayslipViewAdapter;
import com.renmetia.atun.customviews.CustomProgress;
import com.renmetia.atun.model.SalaryModel;
import com.renmetia.atun.presenter.PayslipPresenter;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IPayslipView;

import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class PayslipActivity extends Fragment implements IPayslipView, View.OnClickListener{
    private RecyclerView payslipRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private PayslipViewAdapter mAdapter;
    private CustomProgress progressBar;
    private PayslipPresenter iPayslipPresenter;
    private String companyID;
    private EditText inputSearch;
    /**
     * Full list from the last showPayslipItems call; it stays null until then, and every search
     * filters this list.
     */
    private ArrayList<SalaryModel> data = null;
    private TextView noDataPayslipTV, payslipTitleCaptionTv, payslipDateCaptionTv, payslipStatusCaptionTv;
    ProgressBar progressBarNew;
    private ImageView searchPayslipBtn;

    public PayslipActivity(){
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Created here, before onCreateView, because onCreateView calls the presenter straight
        // away.
        iPayslipPresenter = new PayslipPresenter(this);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.activity_payslip, container, false);
        initViews(v);
        initText();
        initListeners();
        // Views are bound before this request, since the presenter's callbacks write to them.
        iPayslipPresenter.getListOfPayslip();
        return v;
    }

    private void initViews(View v){
        inputSearch = v.findViewById(R.id.searchNewsLetterET);
        searchPayslipBtn = v.findViewById(R.id.id_search_button);
        noDataPayslipTV = v.findViewById(R.id.noDataNewsletter);
        progressBarNew = v.findViewById(R.id.news_letter_progress_bar);
        progressBarNew.setVisibility(View.GONE);
        noDataPayslipTV.setVisibility(View.GONE);
        progressBar = new CustomProgress();
        progressBar.setCancelable(false);
        payslipRecyclerView = v.findViewById(R.id.payslip_recyclerView);
        payslipRecyclerView.setHasFixedSize(true);

        // Rows get full width and wrap their height whenever the adapter supplies no layout params
        // of its own.
        mLayoutManager = new LinearLayoutManager(getActivity()){
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                );
            }
        };
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        payslipRecyclerView.setLayoutManager(mLayoutManager);
        // If the host activity is not a HomeActivity the cast fails, the error is only logged and
        // companyID stays null.
        try{
            companyID = ((HomeActivity)getActivity()).companyModel.getId();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Search stays hidden until a non-empty list arrives and onEmptyData(false) shows it.
        inputSearch.setVisibility(View.GONE);
        searchPayslipBtn.setVisibility(View.GONE);
    }

    private void initListeners() {
        searchPayslipBtn.setOnClickListener(PayslipActivity.this);
    }

    private void initText(){
        noDataPayslipTV.setText(ResourceUtility.getString("noDataTxt", "No Data Available"));
        inputSearch.setHint(ResourceUtility.getString("Search", "Search"));
    }

    @Override
    public void onSetProgressBarVisibility(int visibility) {
        // The null check covers calls that arrive before initViews has bound the bar.
        if(progressBarNew != null){
            progressBarNew.setVisibility(visibility);
        }
    }

    @Override
    public void showPayslipItems(ArrayList<SalaryModel> data) {
        // Kept so that later searches run against the whole list and not against an earlier
        // filtered result.
        this.data = data;
        mAdapter = new PayslipViewAdapter(this.data, getActivity(), this);
        payslipRecyclerView.setAdapter(mAdapter);

        Log.d("---payslip---", this.data.toString());

        // An empty list shows the no-data text and hides search; a non-empty one does the reverse.
        if(mAdapter.getItemCount() == 0){
            onEmptyData(true);
        }else {
            onEmptyData(false);
        }

        mAdapter.setOnItemClickListener(new PayslipViewAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The tapped row's values travel as extras, and the receiving activity reads
                // companyPostId back as an int.
                startActivity(new Intent(getActivity(), PayslipInfoActivity.class)
                        .putExtra("payslipTitle", mAdapter.getPayslipTitle(position))
                        .putExtra("companyPostId", mAdapter.getDocumentId(position))
                        .putExtra("payslipURL", mAdapter.getShortURL(position)));
            }
        });
    }

    @Override
    public void reloadRecyclerView(ArrayList<SalaryModel> payslipList) {
        // Relies on showPayslipItems having already created mAdapter; here only the adapter's rows
        // are swapped.
        if(payslipList.isEmpty()){
            onEmptyData(true);
        }else {
            onEmptyData(false);
        }
        // Search is shown again even when the filtered list is empty, so after a query that
        // matched nothing the user can still type another.
        inputSearch.setVisibility(View.VISIBLE);
        searchPayslipBtn.setVisibility(View.VISIBLE);
        mAdapter.refreshList(payslipList);
    }

    @Override
    public void onError(String message, int code) {
        DialogUtility dialogUtility = new DialogUtility();
        // 401 opens a relogin dialog, code 1 goes to the presenter's network-expired handling, and
        // any other code shows nothing.
        if(code == HttpsURLConnection.HTTP_UNAUTHORIZED) {
            dialogUtility.onRelogin(getActivity(),message,
                    ResourceUtility.getString("Error","Error"));
        }
        else if( code == 1){
            iPayslipPresenter.onNetworkFailedExpired(getActivity(), message);
        }
    }

    /**
     * true shows the no-data text and hides search; false hides the text and shows search.
     */
    private void onEmptyData(boolean hasToShow){
        if (hasToShow){
            noDataPayslipTV.setText(ResourceUtility.getString("noDataTxt", "No Data Available"));
            noDataPayslipTV.setVisibility(View.VISIBLE);
            inputSearch.setVisibility(View.GONE);
            searchPayslipBtn.setVisibility(View.GONE);

        }else {
            noDataPayslipTV.setVisibility(View.GONE);
            inputSearch.setVisibility(View.VISIBLE);
            searchPayslipBtn.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the search button is registered with this listener.
        switch (v.getId()){
            case R.id.id_search_button:
                iPayslipPresenter.searchPayslip(inputSearch.getText().toString(), data);
                break;
        }
    }
}
