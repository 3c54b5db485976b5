/*
 * Callbacks for an FAQ list, with two showFAQs overloads: one takes title and content string
 * lists, the other takes FAQModel items.
 */
package com.renmetia.atun.view;

import com.renmetia.atun.model.FAQModel;

import java.util.ArrayList;

public interface IFaqView {
    void showFAQs(ArrayList<String> titles, ArrayList<String> content);
    void onError(String error, int mValue);
    void showFAQs(ArrayList<FAQModel> faqQuestions);
    void reloadRecyclerView(ArrayList<FAQModel> faqQuestions);
    void onSetProgressBarVisibility(int visibility);
}
