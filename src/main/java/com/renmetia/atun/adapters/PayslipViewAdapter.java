/*
 * Lists payslips in a RecyclerView, showing each one's title, a month-and-year label and a read
 * status. Taps go to a listener held in a static field. Callers read a row's document id, short
 * URL or title back by position through the getters. refreshList swaps in a new list and redraws
 * every row.
 */
package com.renmetia.atun.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.model.SalaryModel;
import com.renmetia.atun.util.Helper;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IPayslipView;

import java.util.ArrayList;

import org.json.JSONObject;

public class PayslipViewAdapter extends RecyclerView.Adapter<PayslipViewAdapter.ViewHolder> {

    public ArrayList<SalaryModel> mDataset;
    /**
     * Static, so every instance of this adapter shares one listener, and setOnItemClickListener on
     * any instance replaces it for all of them.
     */
    private static MyClickListener myClickListener;
    private Resources mResources;
    Context context;
    private IPayslipView payslipView;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView payslipTitle;
        public TextView payslipDate;
        public TextView payslipStatusView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            payslipTitle = itemView.findViewById(R.id.payslipTitleTv);
            payslipDate = itemView.findViewById(R.id.payslipDateTv);
            payslipStatusView = itemView.findViewById(R.id.payslipStatusTv);

        }

        @Override
        public void onClick(View v) {
            // Called with no null check, so setOnItemClickListener must run before any row can be
            // clicked.
            myClickListener.onItemClick(getAdapterPosition(), v);
            openPayslip(getAdapterPosition());
        }

        private void openPayslip(int adapterPosition) {

        }
    }

    public PayslipViewAdapter(ArrayList<SalaryModel> myDataset, Context context, IPayslipView payslipView) {
        // Kept by reference, not copied.
        mDataset = myDataset;
        this.context = context;
        this.payslipView = payslipView;
    }

    @Override
    public PayslipViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payslip_recyclerview_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        if (WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US").contains("my")) {
            WovoApplication.fontChanger.replaceFonts((ViewGroup) view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PayslipViewAdapter.ViewHolder holder, int position) {
        SalaryModel model = mDataset.get(position);
        holder.payslipTitle.setText(model.getTitle());

        holder.payslipDate.setText(getMonth(model.getMonth()) + " " + String.valueOf(model.getYear()));

        String payslipReadStatus = "";
        // Compared ignoring case. Any status other than Read or Unread leaves the label empty, and
        // a null status throws NullPointerException.
        if (model.getStatus().equalsIgnoreCase("Read")) {
            payslipReadStatus = ResourceUtility.getString("Read", "Read");
        } else if (model.getStatus().equalsIgnoreCase("Unread")) {
            payslipReadStatus = ResourceUtility.getString("Unread", "Unread");
        }

        holder.payslipStatusView.setText(payslipReadStatus);
    }

    /**
     * Passes a zero-based month, so model month 1 becomes index 0, together with the fixed year
     * 1970. It keeps only the text before the first space of what Helper.getMonthYear returns.
     */
    private String getMonth(int month) {
        return Helper.getMonthYear(month - 1, 1970, context).split(" ")[0];
    }

    private String getImageBase64(String pdfBase64) {

        try {
            // Parses the argument as JSON text and returns its "imageInbase64" string. Bad JSON or
            // a missing key makes JSONObject throw, and the method then returns null.
            return new JSONObject(pdfBase64).getString("imageInbase64");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }


    public void refreshList(ArrayList<SalaryModel> mDataset) {
        // Replaces the list reference and rebinds every row.
        this.mDataset = mDataset;
        notifyDataSetChanged();
    }

    /**
     * Indexes the current list, so the position must be valid for the list last given to the
     * constructor or refreshList.
     */
    public int getDocumentId(int position) {
        return mDataset.get(position).getDocumentId();
    }

    public String getShortURL(int position) {
        return mDataset.get(position).getShortURL();
    }
    public String getPayslipTitle(int position) {
        return mDataset.get(position).getTitle();
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }


}
