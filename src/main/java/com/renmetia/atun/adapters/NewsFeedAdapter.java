/*
 * Shows a mixed home feed of cases, newsletters, surveys, broadcasts, payslips and company events
 * in one RecyclerView, with a separate row layout for each kind. getItemViewType turns each item's
 * type string into a code from 1 to 6, onCreateViewHolder inflates the matching layout and holder,
 * and onBindViewHolder casts the item to the model class for that code and fills the holder. Each
 * holder handles its own row clicks. It reports the item to HomeViewModel.updateNewsFeed with a
 * type label and an id, and the newsletter, survey and event holders also open a screen through
 * the HomeActivity the adapter was given. The item list is held by reference and is not modified
 * here.
 */
package com.renmetia.atun.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.R;
import com.renmetia.atun.activities.HomeActivity;
import com.renmetia.atun.model.BroadcastModel;
import com.renmetia.atun.model.CaseModel;
import com.renmetia.atun.model.EventsModel;
import com.renmetia.atun.model.INewsFeed;
import com.renmetia.atun.model.NewsletterFeedModel;
import com.renmetia.atun.model.PayslipsModel;
import com.renmetia.atun.model.SurveyFeedModel;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.viewmodel.HomeViewModel;

import java.util.List;

public class NewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Feed items in display order. Each item's getType string must agree with its concrete model
     * class, because onBindViewHolder and the click handlers cast by the code derived from that
     * string.
     */
    private final List<INewsFeed> mDataset;
    /**
     * Used to load drawables. It is also cast to HomeActivity when a newsletter, survey or event
     * row is clicked, so it must be that activity.
     */
    private final Context context;
    /**
     * Receives an updateNewsFeed call from every row click.
     */
    private HomeViewModel homeViewModel;
    int type;

    private MyClickListener myClickListener;

    public interface MyClickListener {
        public void onItemClick(int position, View view);
    }


    //  creating a constructor for our variables.
    public NewsFeedAdapter(List<INewsFeed> mDataset, Context context, HomeViewModel homeViewModel) {
        this.mDataset = mDataset;
        this.context = context;
        this.homeViewModel = homeViewModel;
    }


    /**
     * Inflates the layout for the view-type code from getItemViewType. For example, an item typed
     * "Survey" gets code 3, so news_feed_survey_row is inflated into a SurveyViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // to inflate our layout file for each item of our recycler view.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = null;
        switch (viewType) {
            case 1:
                view = layoutInflater.inflate(R.layout.news_feed_connect_row, parent, false);
                return new CaseViewHolder(view);
            case 2:
                view = layoutInflater.inflate(R.layout.news_feed_newsletter_row, parent, false);
                return new NewsLetterViewHolder(view);
            case 3:
                view = layoutInflater.inflate(R.layout.news_feed_survey_row, parent, false);
                return new SurveyViewHolder(view);
            case 4:
                view = layoutInflater.inflate(R.layout.news_feed_broadcast_row, parent, false);
                return new BroacCastViewHolder(view);
            case 5:
                view = layoutInflater.inflate(R.layout.news_feed_payslip_row, parent, false);
                return new PayslipViewHolder(view);
            case 6:
                view = layoutInflater.inflate(R.layout.news_feed_event_row, parent, false);
                return new CompanyEventViewHolder(view);
        }

        return null;
    }

    /**
     * Recomputes the type code for the position and casts both the item and the holder to the pair
     * for that code. This works because RecyclerView hands back a holder built by
     * onCreateViewHolder for the same code. In every branch an isRead value of 1 hides the
     * isReadImg marker and any other value shows it. It is set both ways because holders are
     * reused across rows.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // this method is use to set data to our layout file.
        if (getItemViewType(position) == 1) {
            CaseModel caseModel = (CaseModel) mDataset.get(position);
            CaseViewHolder caseViewHolder = (CaseViewHolder) holder;
            caseViewHolder.caseStatus.setText(caseModel.getCaseStatus());
            caseViewHolder.caseNumber.setText(caseModel.getCaseNumber());
            caseViewHolder.caseText.setText(caseModel.getCaseLatestMessage());
            caseViewHolder.caseType.setText(caseModel.getCaseType());
            if (caseModel.getIsRead() == 1)
                caseViewHolder.isRead.setVisibility(View.GONE);
            else
                caseViewHolder.isRead.setVisibility(View.VISIBLE);

            // The case type id picks the icon and its circular background tint: 1, 2 and 3 map to
            // the suggest, ask and report drawables. Any other id sets neither view.
            switch (caseModel.getCaseTypeID()) {
                case 1:
                    caseViewHolder.imageView2.setImageResource(R.drawable.img_suggest);
                    caseViewHolder.tint.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_suggest_image));
                    break;
                case 2:
                    caseViewHolder.imageView2.setImageResource(R.drawable.img_ask);
                    caseViewHolder.tint.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_ask_image));
                    break;
                case 3:
                    caseViewHolder.imageView2.setImageResource(R.drawable.img_report);
                    caseViewHolder.tint.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_report_image));
                    break;
            }

        } else if (getItemViewType(position) == 2) {
            NewsletterFeedModel newsletterFeedModel = (NewsletterFeedModel) mDataset.get(position);
            if (newsletterFeedModel.getIsRead() == 1)
                ((NewsLetterViewHolder) holder).isRead.setVisibility(View.GONE);
            else
                ((NewsLetterViewHolder) holder).isRead.setVisibility(View.VISIBLE);
            NewsLetterViewHolder newsLetterViewHolder = (NewsLetterViewHolder) holder;
            // The header text comes from ResourceUtility by key, with the English word passed as
            // the second argument. The item supplies only the title.
            newsLetterViewHolder.postHeader.setText(ResourceUtility.getString("newsletterTxt", "Newsletter"));
            newsLetterViewHolder.newsletterTitle.setText(newsletterFeedModel.getPostTitle());

        } else if (getItemViewType(position) == 3) {
            SurveyFeedModel surveyFeedModel = (SurveyFeedModel) mDataset.get(position);
            if (surveyFeedModel.getIsRead() == 1)
                ((SurveyViewHolder) holder).isRead.setVisibility(View.GONE);
            else
                ((SurveyViewHolder) holder).isRead.setVisibility(View.VISIBLE);
            SurveyViewHolder surveyViewHolder = (SurveyViewHolder) holder;
            surveyViewHolder.surveyPostTitle.setText(ResourceUtility.getString("surveyTxt", "Survey"));
            // The survey's age goes in the date field and its post title in the body, under a
            // header looked up the same way as the newsletter one.
            surveyViewHolder.date.setText(surveyFeedModel.getSurveyAge());
            surveyViewHolder.surveyText.setText(surveyFeedModel.getSurveyPostTitle());

        } else if (getItemViewType(position) == 4) {
            BroadcastModel broadcastPostModel = (BroadcastModel) mDataset.get(position);
            if (broadcastPostModel.getIsRead() == 1)
                ((BroacCastViewHolder) holder).isRead.setVisibility(View.GONE);
            else
                ((BroacCastViewHolder) holder).isRead.setVisibility(View.VISIBLE);
            BroacCastViewHolder broacCastViewHolder = (BroacCastViewHolder) holder;
            broacCastViewHolder.broadcastPostTitle.setText(broadcastPostModel.getPostTitle());
            // Broadcast rows take title, age and content straight from the model, with no
            // looked-up header.
            broacCastViewHolder.date.setText(broadcastPostModel.getAge());
            broacCastViewHolder.broadcastText.setText(broadcastPostModel.getPostContent());

        } else if (getItemViewType(position) == 5) {
            PayslipsModel payslipsModel = (PayslipsModel) mDataset.get(position);
            if (payslipsModel.getIsRead() == 1)
                ((PayslipViewHolder) holder).isRead.setVisibility(View.GONE);
            else
                ((PayslipViewHolder) holder).isRead.setVisibility(View.VISIBLE);

            PayslipViewHolder payslipViewHolder = (PayslipViewHolder) holder;
            payslipViewHolder.payslipPostHeader.setText(ResourceUtility.getString("payslipsTxt", "Payslips"));
            payslipViewHolder.payslipTitle.setText(payslipsModel.getPayslipTitle());

        } else if (getItemViewType(position) == 6) {
            EventsModel eventsModel = (EventsModel) mDataset.get(position);
            CompanyEventViewHolder companyEventViewHolder;
            if (eventsModel.getIsRead() == 1)
                ((CompanyEventViewHolder) holder).isRead.setVisibility(View.GONE);
            else
                ((CompanyEventViewHolder) holder).isRead.setVisibility(View.VISIBLE);

            companyEventViewHolder = (CompanyEventViewHolder) holder;

            companyEventViewHolder.eventTitle.setText(eventsModel.getEventTitle());
            companyEventViewHolder.eventLocation.setText(eventsModel.getEventLocation());
            // The raw date-time string is shown as is; the click handler parses this same string
            // to open the event detail.
            companyEventViewHolder.eventDateTime.setText(eventsModel.getEventDateTime());
        }
    }

    @Override
    public int getItemCount() {

        // this method is use to return the size of recyclerview
        return mDataset.size();
    }


    // Maps the feed item type to its row layout; unknown types return 0.
    @Override
    public int getItemViewType(int position) {
        // The type string is compared case-insensitively, so "case" and "CASE" both give 1.
        // getType() is fetched again for each branch until one matches.
        if (mDataset.get(position).getType().equalsIgnoreCase("Case")) {
            return 1;
        } else if (mDataset.get(position).getType().equalsIgnoreCase("Newsletter")) {
            return 2;
        } else if (mDataset.get(position).getType().equalsIgnoreCase("Survey")) {
            return 3;
        } else if (mDataset.get(position).getType().equalsIgnoreCase("Broadcast")) {
            return 4;
        } else if (mDataset.get(position).getType().equalsIgnoreCase("PaySlip")) {
            return 5;
        } else if (mDataset.get(position).getType().equalsIgnoreCase("CompanyEvent")) {
            return 6;
        }
        return 0;
    }

    /**
     * Case row. Its click handler reads the case number back from the text bound in
     * onBindViewHolder rather than from the list, so that text must be a plain integer.
     */
    public class CaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView caseNumber, caseType, caseStatus;
        private TextView caseText;
        private TextView date;
        private ImageView imageView2, isRead, tint;

        /**
         * Each holder registers itself as the click listener of its whole row view in its
         * constructor, so a tap anywhere on the row reaches onClick.
         */
        public CaseViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView2 = itemView.findViewById(R.id.imageView2);
            caseNumber = itemView.findViewById(R.id.caseNumberTV);
            caseType = itemView.findViewById(R.id.caseTypeTV);
            caseStatus = itemView.findViewById(R.id.caseStatusTV);
            caseText = itemView.findViewById(R.id.case_subHeadingTV);
            date = itemView.findViewById(R.id.caseAgeTV);
            // tint is the view whose background receives the coloured circle drawn behind
            // imageView2.
            tint = itemView.findViewById(R.id.colorbackgroundTint);
            isRead = itemView.findViewById(R.id.isReadImg);
        }

        @Override
        public void onClick(View view) {
            homeViewModel.updateNewsFeed("Case", Integer.parseInt(caseNumber.getText().toString()));
        }
    }

    public class NewsLetterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView postHeader;
        private TextView newsletterTitle;
        private TextView date;
        private ImageView imageView2, isRead;
        private TextView readNowTV;

        public NewsLetterViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            postHeader = itemView.findViewById(R.id.newsletterPostTitleTV);
            newsletterTitle = itemView.findViewById(R.id.newsletter_subHeadingTV);
            imageView2 = itemView.findViewById(R.id.imageView2);
            isRead = itemView.findViewById(R.id.isReadImg);
            readNowTV = itemView.findViewById(R.id.readNowTV);
            // The "Read Now" label is set once at creation, since it does not depend on the item.
            readNowTV.setText(ResourceUtility.getString("readNowTxt", "Read Now"));
        }

        @Override
        public void onClick(View view) {
            // The clicked item is looked up by getAdapterPosition at click time, so it matches the
            // row's current position. Its company post id is first reported to the view model and
            // then used to open the newsletter through HomeActivity.
            homeViewModel.updateNewsFeed("NewsLetter", ((NewsletterFeedModel) mDataset.get(getAdapterPosition())).getCompanyPostID());
            ((HomeActivity) context).launchDeepLink("NewsLetter", ((NewsletterFeedModel) mDataset.get(getAdapterPosition())).getCompanyPostID());
        }
    }

    public class SurveyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView surveyPostTitle;
        private TextView surveyText;
        private TextView date;
        private ImageView imageView2, isRead;

        public SurveyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            surveyPostTitle = itemView.findViewById(R.id.surveyPostTitleTV);
            surveyText = itemView.findViewById(R.id.survey_subHeadingTV);
            date = itemView.findViewById(R.id.surveyPostDateTV);
            isRead = itemView.findViewById(R.id.isReadImg);
        }

        @Override
        public void onClick(View view) {
            // The survey's company post id is held as a string and parsed to an int for both the
            // view-model update and the deep link.
            homeViewModel.updateNewsFeed("Survey", Integer.parseInt(((SurveyFeedModel) mDataset.get(getAdapterPosition())).getCompanyPostID()));
            ((HomeActivity) context).launchDeepLink("Survey", Integer.parseInt((((SurveyFeedModel) mDataset.get(getAdapterPosition())).getCompanyPostID())));
        }
    }


    public class BroacCastViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView broadcastPostTitle;
        private TextView broadcastText;
        private TextView date;
        private ImageView imageView2, isRead;

        public BroacCastViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            broadcastPostTitle = itemView.findViewById(R.id.broadcastPostTitleTV);
            broadcastText = itemView.findViewById(R.id.broadcast_subHeadingTV);
            date = itemView.findViewById(R.id.broadcastPostDateTV);
            isRead = itemView.findViewById(R.id.isReadImg);
        }

        @Override
        public void onClick(View view) {
            // Broadcast clicks only report the parsed company post id to the view model; no screen
            // is opened.
            homeViewModel.updateNewsFeed("BroadCast", Integer.parseInt((((BroadcastModel) mDataset.get(getAdapterPosition())).getCompanyPostId())));
        }

    }

    public class PayslipViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView payslipPostHeader, payslipTitle;
        private ImageView imageView2, isRead;

        public PayslipViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            payslipPostHeader = itemView.findViewById(R.id.payslipPostHeaderTV);
            payslipTitle = itemView.findViewById(R.id.payslip_titleTV);
            isRead = itemView.findViewById(R.id.isReadImg);
        }

        @Override
        public void onClick(View view) {
            // Payslip clicks report the payslip document id, parsed to an int, rather than a post
            // id; no screen is opened.
            homeViewModel.updateNewsFeed("PaySlip", Integer.parseInt((((PayslipsModel) mDataset.get(getAdapterPosition())).getPayslipDocumentId())));
        }

    }

    public class CompanyEventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView eventTitle, eventLocation, eventDateTime;
        private ImageView imageView2, isRead;

        public CompanyEventViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            eventTitle = itemView.findViewById(R.id.eventTitleTV);
            eventLocation = itemView.findViewById(R.id.eventLocationTV);
            eventDateTime = itemView.findViewById(R.id.eventDateTimeTV);
            isRead = itemView.findViewById(R.id.isReadImg);
        }

        @Override
        public void onClick(View view) {
            // The whole handler sits in one try block. The view-model update runs first, so it
            // still happens if the date below cannot be parsed. In that case the exception is
            // printed and no detail screen opens.
            try{
                homeViewModel.updateNewsFeed("CompanyEvent", Integer.parseInt((((EventsModel) mDataset.get(getAdapterPosition())).getEventID())));
                String dateTime = ((EventsModel) mDataset.get(getAdapterPosition())).getEventDateTime();
                String[] dateStr;
                String month, dayOfMonth, year;
                // Anything after the first space, such as a time of day, is dropped before
                // splitting.
                if(dateTime.contains(" ")) {
                    dateTime = dateTime.substring(0,dateTime.indexOf(" "));
                }
                // The date part is split on "/" and read as day, month, year. A value shaped
                // "D/M/Y hh:mm" becomes "D/M/Y", giving dayOfMonth from index 0, month from index
                // 1 and year from index 2.
                dateStr = dateTime.split("/");
                month = dateStr[1];
                dayOfMonth = dateStr[0];
                year = dateStr[2];
                ((HomeActivity)context).launchEventDetailFragment(Integer.parseInt(dayOfMonth),Integer.parseInt(month),Integer.parseInt(year),Integer.parseInt(((EventsModel) mDataset.get(getAdapterPosition())).getEventID()));

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }
}
