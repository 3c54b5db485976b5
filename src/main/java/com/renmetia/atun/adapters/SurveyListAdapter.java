/*
 * Lists surveys in a RecyclerView, showing the title, created time and content, and a status label
 * only for surveys not yet completed. Each bind sets a fresh click listener on the row that passes
 * that row's SurveyModel to the SurveyClickListener set on the adapter. updateList swaps in a new
 * list and redraws every row.
 */
package com.renmetia.atun.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.R;
import com.renmetia.atun.activities.SurveyFragment;
import com.renmetia.atun.model.SurveyModel;
import com.renmetia.atun.util.ResourceUtility;

import java.util.ArrayList;

public class SurveyListAdapter extends RecyclerView.Adapter<SurveyListAdapter.SurveyListViewHolder> {

    private ArrayList<SurveyModel> data;
    /**
     * Must be set before a row is clicked, because the row listener calls it with no null check.
     */
    private SurveyFragment.SurveyClickListener surveyClickListener;

    public void setSurveyClickListener(SurveyFragment.SurveyClickListener surveyClickListener) {
        this.surveyClickListener = surveyClickListener;
    }

    public SurveyListAdapter(ArrayList<SurveyModel> data) {
        // Kept by reference, not copied.
        this.data = data;
    }

    @NonNull
    @Override
    public SurveyListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.survey_list_item, viewGroup, false);
        SurveyListViewHolder viewHolder = new SurveyListViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SurveyListViewHolder holder, int i) {
        holder.setDataForRow(data.get(i));
    }

    public void updateList(ArrayList<SurveyModel> data) {
        // Replaces the list and rebinds every row, so holders still showing old data are
        // refreshed.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class SurveyListViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView timeTv;
        TextView statusTv;
        TextView descriptionTv;

        public SurveyListViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.survey_title);
            timeTv = itemView.findViewById(R.id.survey_day);
            statusTv = itemView.findViewById(R.id.survey_status);
            descriptionTv = itemView.findViewById(R.id.survey_description);
        }

        public void setDataForRow(SurveyModel data) {
            titleTv.setText(data.getSurveyTitle());
            timeTv.setText(data.getSurveyCreatedTime());
            descriptionTv.setText(data.getSurveyContent());
            // A false status means a new survey, and true means completed.
            if (!data.getSurveyStatus()) {
                statusTv.setText(ResourceUtility.getString("new", "New") + " ");
                // A recycled holder may come from a completed row: show the status and take back
                // the layout's margins.
                statusTv.setVisibility(View.VISIBLE);
                ((ConstraintLayout.LayoutParams) titleTv.getLayoutParams()).setMargins(0, 0, 0, 0);
            } else {
                statusTv.setText(ResourceUtility.getString("completed", "Completed") + " ");
                // The completed text is set, but the label is hidden, so only new surveys show a
                // status.
                statusTv.setVisibility(View.GONE);
                //SetMargins
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleTv.getLayoutParams();
                // Pixel values, not dp; the new-survey branch resets them.
                layoutParams.setMargins(16, 50, 8, 0);
            }
            // Replaced on every bind, so the listener always holds the model of the row shown now,
            // not the one the holder was first built for.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    surveyClickListener.onSurveyClicked(data);
                }
            });
        }

    }
}
