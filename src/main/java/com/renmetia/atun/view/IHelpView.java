/*
 * Callbacks for a help list of FAQModel items, with a reload path, progress state and errors that
 * carry an int code.
 */
package com.renmetia.atun.view;

import com.renmetia.atun.model.FAQModel;

import java.util.ArrayList;

public interface IHelpView {
    void showHelpList(ArrayList<FAQModel> helpList);
    void onError(String error, int mCode);
    void reloadRecyclerView(ArrayList<FAQModel> faqQuestions);
    void setProgressBarVisibility(int visibility);
}
