/*
 * Callbacks for a survey list of SurveyModel items, with a reload method, progress state and
 * errors that carry an int code.
 */
package com.renmetia.atun.view;

import com.renmetia.atun.model.SurveyModel;

import java.util.ArrayList;

public interface ISurveyView {
    void showSurveyList(ArrayList<SurveyModel> surveys);
    void reloadRecyclerView(ArrayList<SurveyModel> surveys);
    void onError(String error, int mCode);
    void onSetProgressBarVisibility(int visibility);
}
