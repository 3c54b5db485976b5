/*
 * Contract for the company FAQ screen: fetch the FAQs, search them by tag or by text, and handle
 * success, failure, expiry and retry. onError reuses MyCompanyPresenter's call-type enum rather
 * than one of its own.
 */
package com.renmetia.atun.presenter;

import com.renmetia.atun.activities.FAQActivity;
import com.renmetia.atun.model.FAQModel;

import java.util.ArrayList;

public interface IFAQPresenter {
    void getCompanyFAQs();

    void onCompanyFAQSuccess(ArrayList<FAQModel> faqModelList);

    void onCompanyFAQFailure();

    void onCompanyFAQTAGSuccess(ArrayList<FAQModel> faqModelList);

    void onCompanyFAQTAGFailure();

    void searchFAQ(String s, ArrayList<FAQModel> faqModelList);

    void onNetworkFailedExpired(FAQActivity faqActivity, String errorMessage);

    void onNetworkFailedRetry();

    void setProgressBarVisibility(int visibility);

    void onError(String errorMessage, int errorCode, MyCompanyPresenter.MYCOMPANY_CALL_TYPE call_type);
}
