/*
 * Lists support cases in rows built from the first entry of each case's message array: type name,
 * text, age, and an icon chosen by message type. The first message of every case is read by index,
 * so each case needs at least one message. A tap first notifies the listener set through
 * setOnItemClickListener with the adapter position. It then asks the IConnectRecyclerView given to
 * the constructor to open the message view with the case id type, message type name, closed flag
 * and survey flag. The listener is a static field, so it is shared by all instances and must be
 * set before the first tap. The IConnectRecyclerView methods this adapter implements itself all
 * have empty bodies.
 */
package com.renmetia.atun.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.model.CaseStatus;
import com.renmetia.atun.model.ConnectMainViewModel;
import com.renmetia.atun.util.AppUtils;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IConnectRecyclerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CaseViewAdapter extends RecyclerView.Adapter<CaseViewAdapter.ViewHolder> implements IConnectRecyclerView {

    /**
     * Static, so calling setOnItemClickListener on any instance replaces the listener for every
     * instance.
     */
    private static MyClickListener myClickListener;
    /**
     * Public and mutated in place by changeFavStarImage, so callers holding this list see
     * favourite changes.
     */
    public ArrayList<ConnectMainViewModel> mDataset;
    private IConnectRecyclerView connectView;
    Context context;
    private Resources mResources;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView caseID, caseDescription, caseIDNumber, caseIDName;
        public TextView caseStatus, caseLastUpdated, caseDescriptionText;
        public ImageView fav_star, imgCaseType;
        public ImageView colorbackgroundTint;


        public ViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            caseStatus = v.findViewById(R.id.case_status);
            caseIDNumber = v.findViewById(R.id.case_id_number_textview);
            caseIDName = v.findViewById(R.id.case_id_type_textview);
            imgCaseType = v.findViewById(R.id.imageViewCaseType);
            caseDescriptionText = v.findViewById(R.id.case_latestMessage_text);
            caseLastUpdated = v.findViewById(R.id.case_time_textview);
            colorbackgroundTint = v.findViewById(R.id.colorbackgroundTint);

        }

        @Override
        public void onClick(View view) {
            // The listener is notified before the message view is launched, with the same adapter
            // position.
            myClickListener.onItemClick(getAdapterPosition(), view);
            openMessageViewOfCase(getAdapterPosition());
        }

        private void openMessageViewOfCase(int position) {

            // The case id type is what launchMessageView receives as its caseId argument.
            int caseIdType = mDataset.get(position).getCaseIDType();
            // A case counts as closed only when its status id equals CaseStatus.CLOSED.value.
            boolean isClosed = mDataset.get(position).getCaseStatusId() == CaseStatus.CLOSED.value;
            Boolean isSurveyDone = mDataset.get(position).isSurveyDone();
            String messageTypeName = mDataset.get(getAdapterPosition()).getCaseMessages()[0].messageTypeName;
            connectView.launchMessageView(caseIdType, messageTypeName, isClosed, isSurveyDone);
        }
    }

    /**
     * Flips the favourite flag of one entry and rebinds only that row; an out-of-range position
     * throws from the list.
     */
    public void changeFavStarImage(int position) {
        if (mDataset.get(position).isFavourite) {
            mDataset.get(position).setFavourite(false);
        } else {
            mDataset.get(position).setFavourite(true);
        }
        notifyItemChanged(position);
    }

    public CaseViewAdapter(ArrayList<ConnectMainViewModel> mDataset, Context context, IConnectRecyclerView connectView) {
        this.mDataset = mDataset;
        this.context = context;
        this.connectView = connectView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.case_recyclerview_item, parent, false);
        ViewHolder vh = new ViewHolder(v);

        String lang = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged",
                Context.MODE_PRIVATE).getString("current_language", "en-US");
        if(lang.contains("my")){
            WovoApplication.fontChanger.replaceFonts((ViewGroup) v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        ConnectMainViewModel caseItem = mDataset.get(position);
        ConnectMainViewModel.caseMessages[] messages = caseItem.getCaseMessages();
        // A case id type of 42 is shown as "42: ".
        holder.caseIDNumber.setText( String.valueOf(caseItem.getCaseIDType()) + ": ");
        holder.caseIDName.setText(messages[0].messageTypeName);

        // Stays empty unless the first message was created by someone other than the current user,
        // in which case the message text is prefixed with "companyName: ".
        String companyPrefix = "";
        try{
            // Logged-in users are identified by the saved "userID" preference (default "0"),
            // others by Config.USER_ID. For createdBy 7 and a saved ID "12" the prefix is added.
            if(WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged",
                    Context.MODE_PRIVATE).getBoolean("logged", false)){
                if(messages[0].createdBy != Integer.parseInt(WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged",
                        Context.MODE_PRIVATE).getString("userID", "0")))
                    companyPrefix = messages[0].companyName + ": ";
            } else{
                if(messages[0].createdBy != Integer.parseInt(Config.USER_ID))
                    companyPrefix = messages[0].companyName + ": ";
            }
        }catch (Exception e){

        }

        // In right-to-left layouts the message text is set to RTL direction and aligned to its
        // start edge.
        if(AppUtils.isRTL()){
            holder.caseDescriptionText.setTextDirection(View.TEXT_DIRECTION_RTL);
            holder.caseDescriptionText.setGravity(Gravity.START);
            holder.caseDescriptionText.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        }
        holder.caseDescriptionText.setText(companyPrefix + messages[0].messageText);
        holder.caseLastUpdated.setText(messages[0].age);

        holder.caseStatus.setText(ResourceUtility.getString("status","Status")+ ": "+ caseItem.getCaseStatusText() + " ");
        // Type ids 1, 2 and 3 each get their own icon and tinted circle; any other id uses the
        // same pair as type 3.
        switch (messages[0].messageTypeId) {
            case 1:
                Picasso.with(context).load(R.drawable.img_suggest).into(holder.imgCaseType);
                holder.colorbackgroundTint.setBackground(context.getResources().getDrawable(R.drawable.circle_suggest_image));
                break;
            case 2:
                Picasso.with(context).load(R.drawable.img_ask).into(holder.imgCaseType);
                holder.colorbackgroundTint.setBackground(context.getResources().getDrawable(R.drawable.circle_ask_image));
                break;
            case 3:
                Picasso.with(context).load(R.drawable.img_report).into(holder.imgCaseType);
                holder.colorbackgroundTint.setBackground(context.getResources().getDrawable(R.drawable.circle_report_image));
                break;
            default:
                Picasso.with(context).load(R.drawable.img_report).into(holder.imgCaseType);
                holder.colorbackgroundTint.setBackground(context.getResources().getDrawable(R.drawable.circle_report_image));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        // Writes the static field, not a per-instance one.
        CaseViewAdapter.myClickListener = myClickListener;
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    /**
     * This and the following IConnectRecyclerView callbacks do nothing here; opening messages goes
     * through the connectView passed to the constructor, not through this adapter.
     */
    @Override
    public void onError(String message) {

    }

    @Override
    public void onLoad(ArrayList<ConnectMainViewModel> list) {

    }

    @Override
    public void onSurveySubmitted(int caseId, int rateUserHelp) {

    }

    @Override
    public void onServerError(String error) {

    }

    @Override
    public void showCaseClosedSurvey() {

    }

    @Override
    public void launchNewMessageActivity() {

    }

    @Override
    public void launchMessageView(int caseId, String title, boolean isCaseStatusClosed, boolean isSurveyDone) {

    }

    @Override
    public void onEmptyData(boolean show){}

    @Override
    public void onConnectionFailedError(String message) {

    }

    @Override
    public void onSetProgressBarVisibility(int visibility) {

    }
}
