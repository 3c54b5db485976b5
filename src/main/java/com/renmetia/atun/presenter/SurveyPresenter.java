/*
 * Backs both the survey list screen and the screen that opens a single survey. The list
 * constructor sets only view and the other constructor only mainview, so list, search and error
 * callbacks act on view while single-survey results act on mainview. Requests go through
 * SurveyModel, which calls back into the success, failure or onError methods. onError keeps the
 * call type so that the network-failure dialog's retry can rerun the list load or the last search
 * with the saved tag and data.
 */
package com.renmetia.atun.presenter;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.renmetia.atun.model.SurveyModel;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.view.ISurveyMainView;
import com.renmetia.atun.view.ISurveyView;

import java.util.ArrayList;

public class SurveyPresenter implements ISurveyPresenter{

    private ISurveyView view;
    private ISurveyMainView mainview;

    private SurveyModel model;

    /**
     * Saved only by a non-empty search so that a retry can repeat it.
     */
    private  ArrayList<SurveyModel>data;
    private  String searchTag;
    private SURVEY_CALL_TYPE survey_call_type;

    public enum SURVEY_CALL_TYPE{

        CALL_TYPE_GET_ALL_SURVEYS,
        CALL_TYPE_GET_SINGLE_SURVEY,
        CALL_TYPE_SURVEY_OPENED,
        CALL_TYPE_SURVEY_SEARCH,


    }
    public SurveyPresenter(ISurveyView view){
        this.view = view;
        model = new SurveyModel(this);



    }

    public SurveyPresenter(ISurveyMainView mainview){
        this.mainview = mainview;
        model = new SurveyModel(this);



    }





    @Override
    public void onSurveyListSuccess(ArrayList<SurveyModel> surveyList) {
        setProgressBarVisibility(View.INVISIBLE);
        view.showSurveyList(surveyList);
    }



    /**
     * The null checks make these calls do nothing on a presenter built with the main-view
     * constructor.
     */
    @Override
    public void onSurveyListfailure() {
        if(view!=null){
            view.onSetProgressBarVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void setProgressBarVisibility(int visible) {
        if(view!=null){
            view.onSetProgressBarVisibility(visible);
        }

    }

    @Override
    public void populateSurveyList() {
        model.callSurveyAPI();
        setProgressBarVisibility(View.VISIBLE);
    }


    /**
     * An empty tag reloads the given list with no request. Otherwise the tag and list are saved
     * first, so a later retry has them, and then the tag search starts.
     */
    @Override
    public void searchSurvey(String searchTag,ArrayList<SurveyModel>data) {
        if(searchTag.isEmpty())
        {
            view.reloadRecyclerView(data);
        }
        else
        {
            this.data=data;
            this.searchTag=searchTag;
            model.getSurveyFromTag(searchTag);
            setProgressBarVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onSurveySearchSuccess(ArrayList<SurveyModel> surveyList) {

        setProgressBarVisibility(View.INVISIBLE);
        view.reloadRecyclerView(surveyList);

    }

    @Override
    public void onSurveySearchfailure() {

        setProgressBarVisibility(View.INVISIBLE);

    }

    @Override
    public void onError(String errorMessage, int errorCode, SURVEY_CALL_TYPE survey_call_type) {

        this.survey_call_type=survey_call_type;

        if(view!=null){
            view.onError(errorMessage,errorCode);
        }
        setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onNetworkFailedExpired(FragmentActivity activity, String errorString) {

        new DialogUtility().onNetworkFailed(this,activity,errorString);

    }

    /**
     * Only the all-surveys and search types are retried; the single-survey and survey-opened types
     * do nothing.
     */
    @Override
    public void onNetworkFailedRetry() {

        if(survey_call_type== SURVEY_CALL_TYPE.CALL_TYPE_GET_ALL_SURVEYS)
            populateSurveyList();
        else if(survey_call_type==SURVEY_CALL_TYPE.CALL_TYPE_SURVEY_SEARCH)
            searchSurvey(searchTag,data);

    }



    @Override
    public void updateSurveyOpenedStatus() {

        model.callUpdateSurveyOpened();

    }

    /**
     * Stores the id on the model before the fetch; the resulting URL comes back in
     * onSingleSurveySuccess.
     */
    @Override
    public void getSingleSurvey(int surveyID) {
        model.setCompanyPostId(surveyID);
        model.getSingleSurvey(surveyID);
    }

    @Override
    public void onSingleSurveyFailure() {

        if(mainview!=null){

        }

    }

    /**
     * Opens the URL only on a presenter built with the main-view constructor.
     */
    @Override
    public void onSingleSurveySuccess(String url) {

        if(mainview!=null){
            mainview.openSingleSurveyUrl(url);
        }
    }
}
