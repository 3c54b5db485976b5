/*
 * Contract for the help screen, shaped like the FAQ contract: fetch help entries, search by tag or
 * text, toggle the progress bar, and handle expiry and retry, with onError tagged by
 * MyCompanyPresenter's call type.
 */
package com.renmetia.atun.presenter;

import android.content.Context;

import com.renmetia.atun.model.FAQModel;

import java.util.ArrayList;

public interface IHelpPresenter {
    void getHelp();

    void onHelpSuccess(ArrayList<FAQModel> faqModelList);

    void onHelpFailure();

    void onHelpTAGSearchSuccess(ArrayList<FAQModel> faqModelList);

    void onHelpTAGSearchFailure();

    void searchFAQ(String s, ArrayList<FAQModel> faqModelList);

    void onNetworkFailedExpired(Context context, String errorMessage);

    void onNetworkFailedRetry();

    void onSetProgressBarVisibility(int visibility);

    void onError(String errorMessage, int errorCode, MyCompanyPresenter.MYCOMPANY_CALL_TYPE call_type);
}
