/*
 * Callbacks for showing one payslip from a SalaryModel list, with progress and errors that carry
 * an int response.
 */
package com.renmetia.atun.view;

import com.renmetia.atun.model.SalaryModel;

import java.util.ArrayList;

public interface IPayslipInfoView {
    void showSinglePayslip(ArrayList<SalaryModel> payslipItems);
    void onError(String error, int response);
    void onSetProgressBarVisibility(int visibility);
}
