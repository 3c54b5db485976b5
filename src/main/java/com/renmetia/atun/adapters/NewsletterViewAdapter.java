/*
 * Lists company posts as rows showing a title, an age, an optional teaser image, a plain-text
 * excerpt of the HTML body and an arrow icon. The teaser image is decoded from Base64 text held
 * inside a JSON string. onCreateViewHolder inflates each row and swaps its fonts when the stored
 * language contains "my". onBindViewHolder fills the row, using getImageBase64 to pull out the
 * image. Row clicks go to one listener held in a static field, so setOnItemClickListener must be
 * called before any click, and the last adapter to set it applies to every instance.
 */
package com.renmetia.atun.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.model.CompanyPostModel;
import com.renmetia.atun.util.AppUtils;
import com.renmetia.atun.view.INewsLetterView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewsletterViewAdapter extends RecyclerView.Adapter<NewsletterViewAdapter.ViewHolder> {
    public ArrayList<CompanyPostModel> mDataset;
    private Resources mResources;
    Context context;
    private INewsLetterView newsLetterView;

    public NewsletterViewAdapter(ArrayList<CompanyPostModel> mDataset, Context context, INewsLetterView newsLetterView) {
        this.mDataset = mDataset;
        this.context = context;
        this.newsLetterView = newsLetterView;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView newsHeader;
        public TextView newsTime;
        public ImageView newsImage;
        public TextView newsDescription;
        public ImageView arrow;

        public ViewHolder( View view) {
            super(view);
            view.setOnClickListener(this);
            newsHeader = view.findViewById(R.id.newsletter_id_type_textview);
            newsTime = view.findViewById(R.id.news_time_textview);
            newsImage = view.findViewById(R.id.image_newsletter);
            newsDescription = view.findViewById(R.id.newletter_text_textview);
            arrow = view.findViewById(R.id.imageview_news_arrow);

            // In right-to-left layouts the arrow is turned 180 degrees so that it points in the
            // reading direction.
            if (AppUtils.isRTL()) {
                arrow.setRotation(180);
            }

        }

        @Override
        public void onClick(View view) {
            myClickListener.onItemClick(getAdapterPosition(), view);
            openNewsLetter(getAdapterPosition());
        }

        private void openNewsLetter(int adapterPosition) {
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }


    @Override
    public NewsletterViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.newsletter_recyclerview_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        // The language is read from the "keepLogged" preferences under "current_language". It
        // defaults to "en-US", which does not contain "my", so fonts are left alone when nothing
        // is stored.
        SharedPreferences sharedPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        if (sharedPreferences.getString("current_language", "en-US").contains("my")) {
            WovoApplication.fontChanger.replaceFonts((ViewGroup) view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(NewsletterViewAdapter.ViewHolder holder, int position) {
        final CompanyPostModel currentItem = mDataset.get(position);
        holder.newsHeader.setText(currentItem.getPostTitle());
        holder.newsTime.setText(currentItem.getAge());
        // The teaser field is skipped when it is null or the literal text "null". Otherwise a
        // failed JSON parse or a missing key makes getImageBase64 return null, and the image is
        // hidden. Visibility is set on every path because holders are reused.
        if (currentItem.getTeaserImages() != null && !currentItem.getTeaserImages().equalsIgnoreCase("null")) {
            String imagebase64 = getImageBase64(currentItem.getTeaserImages());
            if (imagebase64 != null) {
                byte[] imageAsBytes = Base64.decode(imagebase64, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                holder.newsImage.setVisibility(View.VISIBLE);
                holder.newsImage.setImageBitmap(bitmap);
            } else {
                holder.newsImage.setVisibility(View.GONE);
            }
        } else {
            holder.newsImage.setVisibility(View.GONE);
        }
        String newsDetail = "";
        try {
            // The HTML body is reduced to trimmed plain text and cut to 140 characters plus "...",
            // so a 200-character text shows as 143 characters. If the conversion throws, the
            // excerpt stays empty.
            newsDetail = Html.fromHtml(currentItem.getPostContent()).toString().trim();
            if (newsDetail.length() > 140) {
                newsDetail = newsDetail.substring(0, 140) + "...";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.newsDescription.setText(newsDetail);
        Picasso.with(context).load(R.drawable.right_arrow).into(holder.arrow);

    }

    /**
     * Parses the teaser field as a JSON object and returns its "imageInbase64" value. Any
     * exception is printed and yields null.
     */
    private String getImageBase64(String attachement) {
        try {
            JSONObject obj = new JSONObject(attachement);

            return obj.getString("imageInbase64");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getItemCount() {

        return mDataset.size();
    }

    /**
     * Swaps in the new list reference and redraws all rows.
     */
    public void refreshList(ArrayList<CompanyPostModel> list) {
        this.mDataset = list;
        notifyDataSetChanged();
    }

    /**
     * Looks up the post id at a position, such as one passed to onItemClick.
     */
    public int getCompanyPostId(int position) {
        return mDataset.get(position).getCompanyPostID();
    }


    /**
     * Static, so shared by every adapter instance. ViewHolder.onClick calls it directly with the
     * current adapter position.
     */
    private static MyClickListener myClickListener;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        NewsletterViewAdapter.myClickListener = myClickListener;
    }

    public interface MyClickListener {
        public void onItemClick(int position, View view);
    }
}
