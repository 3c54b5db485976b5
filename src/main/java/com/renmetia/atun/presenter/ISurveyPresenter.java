/*
 * Declares the survey presenter contract. populateSurveyList, searchSurvey and getSingleSurvey
 * start work whose results return through paired success and failure callbacks. A single survey
 * comes back as a URL string rather than a model, and errors carry a SurveyPresenter call-type
 * value.
 */
package com.renmetia.atun.presenter;

import androidx.fragment.app.FragmentActivity;

import com.renmetia.atun.model.SurveyModel;

import java.util.ArrayList;

public interface ISurveyPresenter {

    void setProgressBarVisibility(int visibility);

    void onSurveyListfailure();

    void onSurveyListSuccess(ArrayList<SurveyModel> surveyModels);

    void onSurveySearchfailure();

    void onSurveySearchSuccess(ArrayList<SurveyModel> surveyModels);

    void populateSurveyList();

    void searchSurvey(String charSequence, ArrayList<SurveyModel> surveyModels);

    void getSingleSurvey(int surveyId);

    void onError(String errorMessage, int errorType,
                 SurveyPresenter.SURVEY_CALL_TYPE type);

    void onSingleSurveyFailure();

    void onSingleSurveySuccess(String survey_url);

    void onNetworkFailedRetry();

    void updateSurveyOpenedStatus();

    void onNetworkFailedExpired(FragmentActivity activity, String message);
}
