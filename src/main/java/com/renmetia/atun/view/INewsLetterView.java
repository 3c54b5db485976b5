/*
 * Callbacks for a newsletter list of CompanyPostModel items, with a separate reload method,
 * progress state and errors that carry an int response.
 */
package com.renmetia.atun.view;

import com.renmetia.atun.model.CompanyPostModel;

import java.util.ArrayList;

public interface INewsLetterView {
    void showNewsletterItems(ArrayList<CompanyPostModel> newsLetterItems);
    void reloadRecyclerView(ArrayList<CompanyPostModel> newsLetterItems);
    void onError(String error, int response);
    void onSetProgressBarVisibility(int visibility);


}
