/*
 * Lists newsletter posts, each row showing the post's age, its title and a teaser picture loaded
 * with Glide. The owner supplies the list and a click listener. updateList swaps the list and
 * redraws all rows, and each bind attaches a click handler that passes the bound post back to that
 * listener.
 */
package com.renmetia.atun.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renmetia.atun.R;
import com.renmetia.atun.activities.NewsLetterFragment;
import com.renmetia.atun.model.CompanyPostModel;

import java.util.ArrayList;

public class NewsLetterAdapter extends RecyclerView.Adapter<NewsLetterAdapter.NewsLetterViewHolder> {
    /**
     * Row data, replaced wholesale by updateList.
     */
    private ArrayList<CompanyPostModel> newsLettersList;
    private NewsLetterFragment.NewsLetterClickListener newsLetterClickListener;
    /**
     * Passed to Glide for each image load.
     */
    private Context context;

    public NewsLetterAdapter(ArrayList<CompanyPostModel> newsLettersList, NewsLetterFragment.NewsLetterClickListener newsLetterClickListener, Activity context) {
        this.newsLettersList = newsLettersList;
        this.newsLetterClickListener = newsLetterClickListener;
        this.context = context;
    }

    /**
     * Replaces the list reference rather than copying into it. notifyDataSetChanged then rebinds
     * every visible row against the new list.
     */
    public void updateList(ArrayList<CompanyPostModel> newsLettersList) {
        this.newsLettersList = newsLettersList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NewsLetterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_letter_item, parent, false);
        return new NewsLetterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsLetterViewHolder holder, int position) {
        holder.setDataForRow(newsLettersList.get(position));
    }

    @Override
    public int getItemCount() {
        return newsLettersList.size();
    }

    public class NewsLetterViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView dayTv, titleTv;
        String teaserImageUrl;

        public NewsLetterViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.news_letter_row_image);
            dayTv = itemView.findViewById(R.id.news_letter_day_name);
            titleTv = itemView.findViewById(R.id.news_letter_title);
        }

        /**
         * Fills one row from a post. It runs on every bind, including when a holder is reused for
         * a different post.
         */
        public void setDataForRow(CompanyPostModel newsLetter) {
            dayTv.setText(newsLetter.getAge());
            titleTv.setText(newsLetter.getPostTitle());
            // With no teaser URL the image is cleared; otherwise the error image shows if the load
            // fails and the placeholder shows while it runs.
            if (newsLetter.getTeaserImageUrl() != null) {
                // The Glide request is tied to the adapter's context and caches both the original
                // and the transformed image on disk.
                Glide.with(context)
                        .load(newsLetter.getTeaserImageUrl())
                        .error(R.drawable.atun_logo)
                        .placeholder(R.drawable.progress_animator_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } else {
                // Clears the previous newsletter's picture (or its pending load) from a reused row.
                Glide.with(context).clear(imageView);
                imageView.setImageDrawable(null);
            }
            // A new listener is set on every bind so that it captures this post. A reused row
            // therefore reports the post it currently shows, not the one it first held.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newsLetterClickListener.onNewsLetterClicked(newsLetter);
                }
            });


        }
    }
}
