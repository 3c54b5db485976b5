/*
 * Lists company documents by name in a RecyclerView. Tapping a row calls the static click listener
 * twice, in order: onItemClick with the position, then openDocument with the model at that
 * position. refreshList swaps in a new list and redraws every row. Because the listener is static,
 * one set on any instance serves all instances, and it must be set before the first tap.
 */
package com.renmetia.atun.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.model.MyCompanyModel;
import com.renmetia.atun.view.IMyCompanyView;

import java.util.ArrayList;

import static android.content.Context.MODE_PRIVATE;

public class MyCompanyViewAdapter extends RecyclerView.Adapter<MyCompanyViewAdapter.ViewHolder> {
    private static MyClickListener myClickListener;
    public ArrayList<MyCompanyModel> mDataset;
    Context context;
    private IMyCompanyView iMyCompanyView;
    private Resources mResources;

    public MyCompanyViewAdapter(ArrayList<MyCompanyModel> mDataset, Context context, IMyCompanyView iMyCompanyView) {
        this.mDataset = mDataset;
        this.context = context;
        this.iMyCompanyView = iMyCompanyView;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView add the row itself while the row still gets the
        // parent's layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mycompany_recyclerview_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        SharedPreferences sharedPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged",MODE_PRIVATE);
        if (sharedPreferences.getString("current_language", "en-US").contains("my")) {
            // The font swap is applied to the whole parent group, not only the new row, each time
            // a row is created.
            WovoApplication.fontChanger.replaceFonts(parent);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MyCompanyModel myCompanyDocument = mDataset.get(position);

        // Only the name is bound; documentImage keeps whatever the layout shows.
        holder.documentName.setText(myCompanyDocument.getDocumentName());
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
     * The new list is held by reference, so later changes to it show only after another refresh or
     * notify call.
     */
    public void refreshList(ArrayList<MyCompanyModel> myCompanyDocuments) {
        this.mDataset = myCompanyDocuments;
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(MyClickListener myClickListener) {
        MyCompanyViewAdapter.myClickListener = myClickListener;
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
        public void openDocument(MyCompanyModel articleToRead);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        public ImageView documentImage ;
        public TextView documentName;


        public ViewHolder(View view)
        {
            super(view);
            view.setOnClickListener(this);
            documentName = view.findViewById(R.id.myCompanyDocumentsTextview);
            documentImage = view.findViewById(R.id.imageViewMyCompany);

        }

        @Override
        public void onClick(View v)
        {
            // The position is read at tap time, so openDocument receives the model now at that
            // row.
            myClickListener.onItemClick(getAdapterPosition(), v);
            myClickListener.openDocument(mDataset.get(getAdapterPosition()));

        }

    }
}
