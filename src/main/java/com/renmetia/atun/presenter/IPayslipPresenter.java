/*
 * Declares the payslip presenter contract. List, single-payslip and search requests each have
 * matching success and failure callbacks, and the success callbacks carry lists of SalaryModel.
 * Errors report through onError with a PayslipPresenter call-type value. onNetworkFailedExpired is
 * overloaded to take either a Context or a PayslipInfoActivity.
 */
package com.renmetia.atun.presenter;

import android.content.Context;

import com.renmetia.atun.activities.PayslipInfoActivity;
import com.renmetia.atun.model.SalaryModel;

import java.util.ArrayList;

public interface IPayslipPresenter {

    void setProgressBarVisibility(int visibility);

    void getListOfPayslip();

    void onError(String errorMessage, int errorType,
                 PayslipPresenter.PAYSLIP_CALL_TYPE type);

    void onPayslipFailure();

    void onSinglePayslipError();

    void onSinglePayslipSuccess(ArrayList<SalaryModel> payslipModels);

    void onPayslipSuccess(ArrayList<SalaryModel> payslipModels);

    void onPayslipSearchFailure();

    void onPayslipSearchSuccess(ArrayList<SalaryModel> payslipModels);

    void searchPayslip(String searchText, ArrayList<SalaryModel> payslipModels);

    void getSinglePayslip(int payslipId);

    void onNetworkFailedRetry();

    void onNetworkFailedExpired(Context context, String message);

    void onNetworkFailedExpired(PayslipInfoActivity  activity, String from);

    void postPayslipReadStatus(int payslipId);
}
