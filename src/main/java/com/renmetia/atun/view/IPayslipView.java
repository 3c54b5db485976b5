/*
 * Callbacks for a payslip list of SalaryModel items, with a separate reload method, progress state
 * and errors that carry an int response.
 */
package com.renmetia.atun.view;

import com.renmetia.atun.model.SalaryModel;

import java.util.ArrayList;

public interface IPayslipView {
    void showPayslipItems(ArrayList<SalaryModel> payslipItems);
    void reloadRecyclerView(ArrayList<SalaryModel> payslipItems);
    void onError(String error, int response);
    void onSetProgressBarVisibility(int visibility);
}
