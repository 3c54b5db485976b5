/*
 * Shows FAQ entries as cards whose answers open one at a time. Binding shows the answer section
 * and an up arrow only for the row at mExpandedPosition. Each card's click handler changes that
 * position and rebinds the affected rows, so this one int drives the whole accordion. There are
 * two constructors, taking either an FAQ view or a help view, and each keeps only the one it is
 * given. Taps on the row are also passed to a static listener shared by every instance of the
 * adapter.
 */
package com.renmetia.atun.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.model.FAQModel;
import com.renmetia.atun.view.IFaqView;
import com.renmetia.atun.view.IHelpView;

import java.util.ArrayList;

import static android.content.Context.MODE_PRIVATE;

public class FAQViewAdapter extends RecyclerView.Adapter<FAQViewAdapter.ViewHolder> {
    /**
     * Static, so the listener set last by any instance is the one that rows of every instance
     * call.
     */
    private static MyClickListener myClickListener;
    public ArrayList<FAQModel> mDataset;
    Context context;
    private IFaqView iFaqView;
    private IHelpView iHelpView;
    private Resources mResources;

    /**
     * Position of the one open answer, or -1 when all answers are closed.
     */
    int mExpandedPosition = -1;


    public FAQViewAdapter(ArrayList<FAQModel> mDataset, Context context, IFaqView iFaqView) {
        this.mDataset = mDataset;
        this.context = context;
        this.iFaqView = iFaqView;
    }

    public FAQViewAdapter(ArrayList<FAQModel> mDataset, Context context, IHelpView iHelpView) {
        this.mDataset = mDataset;
        this.context = context;
        this.iHelpView = iHelpView;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.faq_question_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        SharedPreferences sharedPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged",MODE_PRIVATE);
        // With no stored language the default "en-US" lacks "my", so fonts change only for a
        // stored code containing "my".
        if (sharedPreferences.getString("current_language", "en-US").contains("my")) {
            WovoApplication.fontChanger.replaceFonts((ViewGroup) view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {
        final FAQModel faqModel = mDataset.get(pos);

        holder.faqQuestion.setText(faqModel.getQuestion());
        holder.faqAnswer.setText(faqModel.getAnswer());


        holder.imageViewArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.down_arrow));
        // Example: with mExpandedPosition 3, row 3 shows its answer and the up arrow, while every
        // other row hides its answer with GONE, giving up its space, and shows the down arrow.
        final boolean isExpanded = pos==mExpandedPosition;
        holder.linearLayout.setVisibility(isExpanded?View.VISIBLE:View.GONE);

        holder.imageViewArrow.setImageDrawable(isExpanded ? context.getResources().getDrawable(R.drawable.up_arrow) : context.getResources().getDrawable(R.drawable.down_arrow));
        // The activated state marks the open question for any state-based colours or drawables it
        // uses.
        holder.faqQuestion.setActivated(isExpanded);
        // A new listener is set on each bind and captures this bind's pos and isExpanded, so it
        // stays correct only until the row is rebound.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row that was expanded is rebound too, so it closes and its listener sees the
                // new state.
                int previous = mExpandedPosition;
                // Tapping the open row sets -1, so every answer closes; tapping a closed row makes
                // it the only open one. Example: row 1 is open and row 4 is tapped, so the value
                // becomes 4 and rows 1 and 4 both rebind.
                mExpandedPosition = isExpanded ? -1:pos;
                if (previous != -1 && previous != pos) notifyItemChanged(previous);
                notifyItemChanged(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Replaces the list reference and redraws. mExpandedPosition is kept, so the same index stays
     * open in the new list.
     */
    public void refreshList(ArrayList<FAQModel> faqList) {
        this.mDataset = faqList;
        notifyDataSetChanged();
    }

    public void showAnswer(int adapterPosition) {
        FAQModel f = mDataset.get(adapterPosition);


    }

    /**
     * Must be called before any row is tapped, because the holder calls the listener without a
     * null check.
     */
    public void setOnItemClickListener(MyClickListener myClickListener) {
        FAQViewAdapter.myClickListener = myClickListener;
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        public TextView faqQuestion, faqAnswer;
        public ImageView imageViewArrow;
        public LinearLayout linearLayout;
        public CardView cardView;

        public ViewHolder(View view)
        {
            super(view);
            view.setOnClickListener(this);
            faqQuestion = view.findViewById(R.id.faqQuestionTextView);
            faqAnswer = view.findViewById(R.id.faqAnswerTextView);
            imageViewArrow = view.findViewById(R.id.imageViewFaq);
            linearLayout = view.findViewById(R.id.linearFaqAnswer);
            cardView = view.findViewById(R.id.card_view);
        }

        private void openSurvey(int adapterPosition) {
        }

        @Override
        public void onClick(View v)
        {
            // Passes the position read at tap time, so the listener gets where the item is now.
            myClickListener.onItemClick(getAdapterPosition(), v);

        }
    }
}
