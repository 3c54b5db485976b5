/*
 * Connects an FAQ screen to MyCompanyModel. It starts a full FAQ load or a tag search, shows a
 * progress indicator while the model works, and passes results or errors back to the view. Before
 * each full load, the company code is read from the "keepLogged" shared preferences into
 * Config.COMPANY_CODE. The model reports back through the callback methods here. onError records
 * which call failed so that onNetworkFailedRetry can repeat that request, using the last search
 * tag and the stored companyID for a tag search.
 */
package com.renmetia.atun.presenter;

import android.content.Context;
import android.view.View;

import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.activities.FAQActivity;
import com.renmetia.atun.model.FAQModel;
import com.renmetia.atun.model.MyCompanyModel;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.view.IFaqView;

import java.util.ArrayList;

public class FAQPresenter implements IFAQPresenter {

    IFaqView view;
    FAQModel faqModel;
    MyCompanyModel myCompanyModel;
    private String searchTag;
    /**
     * Company used for tag searches. Set it through setCompanyID before searchFAQ; otherwise the
     * int default of zero is sent.
     */
    public int companyID;

    public enum FAQ_CALL_TYPE {
    }

    /**
     * Assigned only in onError, so it is null until the first error, and onNetworkFailedRetry then
     * matches neither branch and does nothing.
     */
    private MyCompanyPresenter.MYCOMPANY_CALL_TYPE callTypeGetCompanyFaq;

    public FAQPresenter(IFaqView iFaqView) {
        view = iFaqView;
        myCompanyModel = new MyCompanyModel(this);
    }

    @Override
    public void setProgressBarVisibility(int status) {
        view.onSetProgressBarVisibility(status);
    }


    public int getCompanyID() {
        return companyID;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    @Override
    public void getCompanyFAQs() {
        setProgressBarVisibility(View.VISIBLE);
        // Falls back to an empty string when no company code is stored. The value lands in the
        // shared Config field, so any other code reading Config.COMPANY_CODE sees it too.
        Config.COMPANY_CODE = WovoApplication.getInstance().getContext()
                .getSharedPreferences("keepLogged", Context.MODE_PRIVATE)
                .getString("companyCode", "");
        myCompanyModel.getCompanyFAQs(Config.COMPANY_CODE);
    }

    @Override
    public void onCompanyFAQSuccess(ArrayList<FAQModel> faqList) {
        setProgressBarVisibility(View.INVISIBLE);
        ArrayList<String> question = new ArrayList<>();
        ArrayList<String> answer = new ArrayList<>();
        for (int i = 0; i < faqList.size(); i++) {
            question.add(faqList.get(i).getQuestion());
            answer.add(faqList.get(i).getAnswer());
        }
        // The view receives the model list exactly as the model delivered it.
        view.showFAQs(faqList);
    }

    @Override
    public void onError(String message, int errorCode, MyCompanyPresenter.MYCOMPANY_CALL_TYPE callType) {
        this.callTypeGetCompanyFaq=callType;
        view.onError(message, errorCode);
        setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onNetworkFailedExpired(FAQActivity activity, String message) {
        new DialogUtility().onNetworkFailed(this, activity, message);
    }

    @Override
    public void onNetworkFailedRetry() {
        if(callTypeGetCompanyFaq== MyCompanyPresenter.MYCOMPANY_CALL_TYPE.CALL_TYPE_GET_COMPANY_FAQ){
            Config.COMPANY_CODE = WovoApplication.getInstance().getContext()
                    .getSharedPreferences("keepLogged", Context.MODE_PRIVATE)
                    .getString("companyCode", "");
            myCompanyModel.getCompanyFAQs(Config.COMPANY_CODE);
        }else if(callTypeGetCompanyFaq== MyCompanyPresenter.MYCOMPANY_CALL_TYPE.CALL_TYPE_GET_COMPANY_FAQ_TAG){
            // Repeats the last non-empty query stored by searchFAQ, against the current companyID.
            myCompanyModel.getFAQFromTag(searchTag,getCompanyID());
        }
    }

    @Override
    public void searchFAQ(String query, ArrayList<FAQModel> faqList) {
        // An empty query restores the list the caller passed in without a network request. The
        // query must not be null, or isEmpty throws.
        if (query.isEmpty()) {
            view.reloadRecyclerView(faqList);
        } else {
            // Stored before the request so that a retry after an error can repeat this exact
            // search.
            searchTag = query;
            myCompanyModel.getFAQFromTag(query, companyID);
            setProgressBarVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCompanyFAQFailure() {
        setProgressBarVisibility(View.INVISIBLE);
        // Clears the displayed list by handing the view an empty list.
        view.reloadRecyclerView(new ArrayList<FAQModel>());
    }

    @Override
    public void onCompanyFAQTAGSuccess(ArrayList<FAQModel> faqModelArrayList) {
        setProgressBarVisibility(View.INVISIBLE);
        ArrayList<String> question = new ArrayList<>();
        ArrayList<String> answer = new ArrayList<>();
        for (int i = 0; i < faqModelArrayList.size(); i++) {
            question.add(faqModelArrayList.get(i).getQuestion());
            answer.add(faqModelArrayList.get(i).getAnswer());
        }
        // Search results replace the visible list through reloadRecyclerView rather than showFAQs.
        view.reloadRecyclerView(faqModelArrayList);
    }

    @Override
    public void onCompanyFAQTAGFailure() {
        setProgressBarVisibility(View.INVISIBLE);
    }

}
