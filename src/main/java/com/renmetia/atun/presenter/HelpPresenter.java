/*
 * Loads help entries through MyCompanyModel with a null company code, supports tag searches over
 * them, and passes results and errors to an IHelpView with a progress indicator during each
 * request. onError records the failed call type. onNetworkFailedRetry then repeats the last search
 * if a tag search failed, and otherwise reloads the full help list.
 */
package com.renmetia.atun.presenter;

import android.content.Context;
import android.view.View;

import com.renmetia.atun.model.FAQModel;
import com.renmetia.atun.model.MyCompanyModel;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.view.IHelpView;

import java.util.ArrayList;

public class HelpPresenter implements IHelpPresenter {

    private final IHelpView view;
    private MyCompanyModel model;
    /**
     * Query and list of the last non-empty search, kept so a retry can call searchFAQ again with
     * the same arguments.
     */
    ArrayList<FAQModel> faqModelArrayList ;
    String faqSearch;

    private MyCompanyPresenter.MYCOMPANY_CALL_TYPE call_type;

    public HelpPresenter(IHelpView view) {
        this.view = view;
        model = new MyCompanyModel(this);
    }

    @Override
    public void onSetProgressBarVisibility(int status) {
        view.setProgressBarVisibility(status);
    }

    @Override
    public void getHelp() {
        // A null code is passed here, whereas the FAQ screen passes the company code from shared
        // preferences.
        model.getCompanyFAQs(null);
        onSetProgressBarVisibility(View.VISIBLE);
    }

    @Override
    public void onHelpSuccess(ArrayList<FAQModel> helpModelArrayList) {
        view.showHelpList(helpModelArrayList);
        onSetProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onHelpFailure() {
        onSetProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onError(String message, int code, MyCompanyPresenter.MYCOMPANY_CALL_TYPE callType) {
        this.call_type = callType;
        onSetProgressBarVisibility(View.INVISIBLE);
        view.onError(message, code);
    }

    @Override
    public void searchFAQ(String query, ArrayList<FAQModel> helpModelArrayList) {
        // An empty query restores the given list without a request; a null query throws.
        if (query.isEmpty()) {
            view.reloadRecyclerView(helpModelArrayList);
        } else {
            faqSearch = query;
            faqModelArrayList = helpModelArrayList;
            // The tag search is sent with company id 0.
            model.getFAQFromTag(query, 0);
            onSetProgressBarVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNetworkFailedExpired(Context context, String message) {
        new DialogUtility().onNetworkFailed(this, context,message);
    }

    @Override
    public void onNetworkFailedRetry() {
        // Any call type other than a tag search, including null before any error, falls back to
        // loading the full help list.
        if(call_type== MyCompanyPresenter.MYCOMPANY_CALL_TYPE.CALL_TYPE_GET_COMPANY_FAQ_TAG)
        {
            searchFAQ(faqSearch,faqModelArrayList);
        }
        else{
            getHelp();
        }
    }

    @Override
    public void onHelpTAGSearchFailure() {
        onSetProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onHelpTAGSearchSuccess(ArrayList<FAQModel> helpModelArrayList) {
        onSetProgressBarVisibility(View.INVISIBLE);
        view.reloadRecyclerView(helpModelArrayList);
    }


}
