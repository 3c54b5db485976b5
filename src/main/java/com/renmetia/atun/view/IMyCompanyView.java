/*
 * Callbacks for a list of MyCompanyModel documents, with progress state and errors that carry an
 * int code.
 */
package com.renmetia.atun.view;

import com.renmetia.atun.model.MyCompanyModel;

import java.util.ArrayList;

public interface IMyCompanyView {
    void onError(String error, int mCode);
    void showMyCompanyDocuments(ArrayList<MyCompanyModel> myCompanyModels);
    void onSetprogressbarVisibility(int visibility);

}
