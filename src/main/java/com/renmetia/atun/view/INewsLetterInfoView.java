/*
 * Callbacks for showing a single newsletter from a CompanyPostModel list, plus progress and errors
 * that carry an int response.
 */
package com.renmetia.atun.view;

import com.renmetia.atun.model.CompanyPostModel;

import java.util.ArrayList;

public interface INewsLetterInfoView {
    void showSingleNewsletter(ArrayList<CompanyPostModel> newsLetterItems);
    void onError(String error, int response);
    void onSetProgressBarVisibility(int visibility);
}
