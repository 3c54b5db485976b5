/*
 * Runs either the payslip list screen or the single-payslip screen, depending on the constructor.
 * List, detail and read-status requests go to PayslipModel, and its callbacks reach whichever view
 * is set. Search filters the list already on screen in memory instead of asking the model. The
 * constructor sets payslip_call_type, and onNetworkFailedRetry uses it with the stored document id
 * or search values to repeat a request.
 */
package com.renmetia.atun.presenter;

import android.content.Context;
import android.view.View;

import com.renmetia.atun.activities.PayslipInfoActivity;
import com.renmetia.atun.model.PayslipModel;
import com.renmetia.atun.model.SalaryModel;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.view.IPayslipInfoView;
import com.renmetia.atun.view.IPayslipView;

import java.util.ArrayList;

public class PayslipPresenter implements IPayslipPresenter {

    /**
     * Kinds of request a retry can repeat; onNetworkFailedRetry matches on them.
     */
    public enum PAYSLIP_CALL_TYPE {
        PAYSLIP_CALL_TYPE_GET_PAYSLIP,
        PAYSLIP_CALL_TYPE_SEARCH_BY_TAG,
        PAYSLIP_CALL_TYPE_GET_SINGLE
    }


    /**
     * Last non-empty search tag and list, kept for a retry.
     */
    private String searchTag;
    private ArrayList<SalaryModel> data;
    IPayslipView iPayslipView;
    IPayslipInfoView payslipInfoView;
    PayslipModel payslipModel;
    /**
     * Id of the last single payslip requested, reused by a retry.
     */
    private int documentId;
    private PAYSLIP_CALL_TYPE payslip_call_type;


    public PayslipPresenter(IPayslipView payslipView) {
        this.iPayslipView = payslipView;
        payslipModel = new PayslipModel(this);
        payslip_call_type = PAYSLIP_CALL_TYPE.PAYSLIP_CALL_TYPE_GET_PAYSLIP;
    }

    public PayslipPresenter(IPayslipInfoView payslipInfoView) {
        this.payslipInfoView = payslipInfoView;
        payslipModel = new PayslipModel(this);
        payslip_call_type = PAYSLIP_CALL_TYPE.PAYSLIP_CALL_TYPE_GET_SINGLE;
    }


    @Override
    public void getListOfPayslip() {
        setProgressBarVisibility(View.VISIBLE);
        payslipModel.callPayslipAPI();
    }

    @Override
    public void setProgressBarVisibility(int status) {
        // The list view takes precedence; each constructor sets just one of the two.
        if (iPayslipView != null) {
            iPayslipView.onSetProgressBarVisibility(status);
        } else if (payslipInfoView != null) {
            payslipInfoView.onSetProgressBarVisibility(status);
        }
    }

    @Override
    public void onPayslipSuccess(ArrayList<SalaryModel> data) {
        // Calls the list view directly, so this expects the list-view constructor.
        iPayslipView.onSetProgressBarVisibility(View.INVISIBLE);
        iPayslipView.showPayslipItems(data);

    }

    @Override
    public void searchPayslip(String searchTag, ArrayList<SalaryModel> data) {
        // An empty tag restores the passed list unfiltered; searchTag must be non-null.
        if (searchTag.isEmpty()) {
            iPayslipView.reloadRecyclerView(data);

        } else {
            this.data = data;
            this.searchTag = searchTag;

            // Filter the current list locally by title or status
            ArrayList<SalaryModel> salaryModels = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                // Case-insensitive substring match on title or status, keeping the original order.
                // For example, tag "PAI" keeps an entry whose status is "Paid" and drops one whose
                // title and status both lack "pai"; every title and status must be non-null.
                if (data.get(i).getTitle().toLowerCase().contains(searchTag.toLowerCase()) || data.get(i).getStatus().toLowerCase().contains(searchTag.toLowerCase())) {
                    salaryModels.add(data.get(i));
                }
            }
            // An empty match still reloads, leaving the list empty.
            iPayslipView.reloadRecyclerView(salaryModels);


        }
    }


    @Override
    public void getSinglePayslip(int documentId) {

        // Stored before the request so a retry asks for the same document.
        this.documentId = documentId;
        setProgressBarVisibility(View.VISIBLE);
        payslipModel.getSinglePayslip(documentId);

    }

    @Override
    public void postPayslipReadStatus(int employeeDocumentRefrenceID){
        // The id goes to the model as a decimal string, and no progress bar is shown for this
        // call.
        payslipModel.callPayslipAReadPI(String.valueOf(employeeDocumentRefrenceID));
    }


    @Override
    public void onSinglePayslipSuccess(ArrayList<SalaryModel> data) {
        setProgressBarVisibility(View.INVISIBLE);
        payslipInfoView.showSinglePayslip(data);
    }

    @Override
    public void onSinglePayslipError() {
        setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onError(String message, int statusCode, PAYSLIP_CALL_TYPE type) {
        // Passes the message and status to whichever view is set, then hides the progress bar.
        if (iPayslipView != null) {
            iPayslipView.onError(message, statusCode);
        } else if (payslipInfoView != null) {
            payslipInfoView.onError(message, statusCode);
        }

        setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onNetworkFailedExpired(PayslipInfoActivity activity, String msg) {
        new DialogUtility().onNetworkFailed(this, activity, msg);
    }

    @Override
    public void onNetworkFailedExpired(Context context, String message) {
        new DialogUtility().onNetworkFailed(this, context, message);
    }

    @Override
    public void onNetworkFailedRetry() {

        // Each branch also needs the view that fits the type. A list-view presenter reloads the
        // whole list, a search retry reruns the local filter on the saved tag and list, and an
        // info-view presenter refetches the saved document.
        if (payslip_call_type == PAYSLIP_CALL_TYPE.PAYSLIP_CALL_TYPE_GET_SINGLE && payslipInfoView != null) {
            getSinglePayslip(documentId);
        } else if (payslip_call_type == PAYSLIP_CALL_TYPE.PAYSLIP_CALL_TYPE_GET_PAYSLIP && iPayslipView != null) {
            getListOfPayslip();
        } else if (payslip_call_type == PAYSLIP_CALL_TYPE.PAYSLIP_CALL_TYPE_SEARCH_BY_TAG && iPayslipView != null) {
            searchPayslip(searchTag, data);
        }
    }

    @Override
    public void onPayslipFailure() {
        setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onPayslipSearchSuccess(ArrayList<SalaryModel> data) {
        setProgressBarVisibility(View.INVISIBLE);
        // Replaces the displayed list with the given results.
        iPayslipView.reloadRecyclerView(data);
    }

    @Override
    public void onPayslipSearchFailure() {
        setProgressBarVisibility(View.INVISIBLE);
    }

}
