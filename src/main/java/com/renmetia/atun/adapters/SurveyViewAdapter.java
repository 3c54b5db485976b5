/*
 * Lists surveys in a RecyclerView with a title, created time, a New or Completed label, a
 * plain-text preview of the HTML content and an arrow icon. Taps go to a listener held in a static
 * field. Callers then read the row's survey URL or company post id back by position. refreshList
 * swaps in a new list and redraws every row.
 */
package com.renmetia.atun.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.model.SurveyModel;
import com.renmetia.atun.util.AppUtils;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.ISurveyView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SurveyViewAdapter extends RecyclerView.Adapter<SurveyViewAdapter.ViewHolder> {

    public ArrayList<SurveyModel> mDataset;

    /**
     * Static, so every instance shares it, and the last setOnItemClickListener call on any
     * instance wins.
     */
    private static MyClickListener myClickListener;

    private Resources mResources;

    Context context;

    private ISurveyView iSurveyView;

    /**
     * Looks the position up in the current list, for click handlers that receive only a position.
     */
    public String getURLonClick(int position) {
        return mDataset.get(position).getSurveyUrl();
    }

    public int getCompPostIDonClick(int position) {
        return mDataset.get(position).getCompanyPostId();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView surveyHeader;
        public TextView surveyTime;
        public TextView surveyStatus;
        public TextView surveyDescription;
        public ImageView arrow;


        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            surveyHeader = itemView.findViewById(R.id.survey_header_textview);

            surveyTime = itemView.findViewById(R.id.survey_time_textview);

            surveyStatus = itemView.findViewById(R.id.status_survey_textview);

            surveyDescription = itemView.findViewById(R.id.survey_content_textview);

            arrow = itemView.findViewById(R.id.imageview_survey_arrow);
        }

        @Override
        public void onClick(View v) {
            // Called with no null check, so setOnItemClickListener must run before rows can be
            // clicked.
            myClickListener.onItemClick(getAdapterPosition(), v);
            openSurvey(getAdapterPosition());
        }

        private void openSurvey(int adapterPosition) {
        }
    }

    public SurveyViewAdapter(ArrayList<SurveyModel> myDataset, Context context, ISurveyView iSurveyView) {
        mDataset = myDataset;
        this.context = context;
        this.iSurveyView = iSurveyView;
    }

    @Override
    public SurveyViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.survey_recyclerview_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view); // pass the view to View Holder
        if (WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US").contains("my")) {
            WovoApplication.fontChanger.replaceFonts((ViewGroup) view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SurveyViewAdapter.ViewHolder holder, final int position) {
        final SurveyModel model = mDataset.get(position);
        holder.surveyHeader.setText(model.getSurveyTitle());
        holder.surveyTime.setText(model.getSurveyCreatedTime());
        // A false status means a new survey and true a completed one; both labels stay visible.
        if(!model.getSurveyStatus()){
            holder.surveyStatus.setText(ResourceUtility.getString("new", "New") + " ");
        } else {
            holder.surveyStatus.setText(ResourceUtility.getString("completed", "Completed") + " ");
        }

        String content = "";
        // If HTML conversion throws, the stack trace is printed and the description is left empty.
        try {
            content = Html.fromHtml(model.getSurveyContent()).toString().trim();
            // Previews are capped at 140 characters plus "...": a 200-character text shows its
            // first 140 characters and "...", 143 in all, while 140 or fewer are shown whole.
            if (content.length() > 140) {
                content = content.substring(0, 140) + "...";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The arrow is turned half a circle, and only when AppUtils.isRTL returns true.
        if(AppUtils.isRTL()){
            holder.arrow.setRotation(180);
        }
        holder.surveyDescription.setText(content);

        // Picasso loads the same arrow drawable on every bind; only its rotation depends on layout
        // direction.
        Picasso.with(context).load(R.drawable.right_arrow).into(holder.arrow);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }


    public void refreshList(ArrayList<SurveyModel> mDataset) {
        // Replaces the list reference and rebinds every row.
        this.mDataset = mDataset;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }


}
