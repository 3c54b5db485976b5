/*
 * Renders calendar events into list rows showing start and end time, the message as plain text,
 * location, title, a status icon and an optional Base64-encoded picture. Tapping a row stores the
 * event in the static HomeActivity.mSelectedEvent and opens EventDetailFragment in the calendar
 * container. The event and a flag telling whether its date is past are passed in the fragment's
 * arguments. The navigation depends on the static CalendarActivity.mFragmentManager being set when
 * the tap happens. Fonts of new rows are swapped when the saved language code contains "my".
 */
package com.renmetia.atun.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.activities.CalendarActivity;
import com.renmetia.atun.activities.EventDetailFragment;
import com.renmetia.atun.activities.HomeActivity;
import com.renmetia.atun.model.Event;
import com.renmetia.atun.model.EventStatus;
import com.renmetia.atun.util.Helper;
import com.renmetia.atun.util.ResourceUtility;

import java.util.ArrayList;

public class CalendarRecyclerAdapter extends RecyclerView.Adapter<CalendarRecyclerAdapter.CalendarRecyclerViewHolder> {

    /**
     * Held by reference and only read; the adapter never changes or reloads it.
     */
    private ArrayList<Event> mAllEvents;
    private LayoutInflater mLayoutInflator;
    public Context mContext;

    public CalendarRecyclerAdapter(ArrayList<Event> mAllEvents, Context context){
        this.mAllEvents = mAllEvents;
        this.mLayoutInflator = LayoutInflater.from(context);
        mContext = context;
    }

    @NonNull
    @Override
    public CalendarRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mLayoutInflator.inflate(R.layout.event_row, parent,false);
        CalendarRecyclerViewHolder holder = new CalendarRecyclerViewHolder(view);

        // Read from the "keepLogged" preferences with "en-US" as the default; done once per
        // created view, so rebinding a recycled row does not swap fonts again.
        String lang = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged",
                Context.MODE_PRIVATE).getString("current_language", "en-US");
        // Any language code containing "my" swaps the fonts of the new row.
        if(lang.contains("my")){
            WovoApplication.fontChanger.replaceFonts((ViewGroup) view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CalendarRecyclerViewHolder holder, int position) {

        holder.setData(mAllEvents.get(position), position);

    }

    @Override
    public int getItemCount() {
        return mAllEvents.size();
    }

    class CalendarRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView fromTimeTv, toTimeTv, eventCategoryTv, locationTv, eventTitleTv, toText;
        ImageView rowImg, ratingStar;

        /**
         * Stored at bind time alongside the event; the click handler itself only uses
         * currentEvent.
         */
        int position;
        Event currentEvent;

        public CalendarRecyclerViewHolder(View itemList){
            super(itemList);

            itemList.setOnClickListener(this);
            fromTimeTv = itemList.findViewById(R.id.fromTimeTv);
            toTimeTv = itemList.findViewById(R.id.toTimeTv);
            eventCategoryTv = itemList.findViewById(R.id.eventContent);
            locationTv = itemList.findViewById(R.id.locationTv);
            eventTitleTv = itemList.findViewById(R.id.eventTitleTv);
            rowImg = itemList.findViewById(R.id.rowImg);
            ratingStar = itemList.findViewById(R.id.ratingStar);
            toText = itemList.findViewById(R.id.toText);
        }

        public void setData(Event event, int position){
            this.currentEvent = event;
            this.position = position;

            fromTimeTv.setText(currentEvent.getDateTime());
            toTimeTv.setText(currentEvent.getEndTime());

            // API 24 and newer need the mode flag, older versions only have the one-argument form;
            // toString drops the markup, so only the plain text of the message is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                eventCategoryTv.setText((Html.fromHtml(currentEvent.getMessaage(),
                        Html.FROM_HTML_MODE_LEGACY)).toString());
            }else{
                eventCategoryTv.setText(Html.fromHtml(currentEvent.getMessaage()).toString());
            }
            toText.setText(ResourceUtility.getString("Calendar_To","Tolu"));
            locationTv.setText(currentEvent.getLocation());
            eventTitleTv.setText(currentEvent.getTitle());

            // An unmatched status keeps whatever icon the recycled row showed before.
            int status = currentEvent.getStatus();
            if (status == EventStatus.ACCEPTED.value){
                ratingStar.setImageResource(R.drawable.accepted_circle);
            }else if(status  == EventStatus.DECLINED.value){
                ratingStar.setImageResource(R.drawable.declined_circle);
            }else if(status  == EventStatus.TENTATIVE.value){
                ratingStar.setImageResource(R.drawable.tentative_circle);
            }else if(status  == EventStatus.NONE.value){
                ratingStar.setImageResource(R.drawable.none_circle);
            }


            // Decoded on every bind; bytes that do not form an image make decodeByteArray return
            // null, which falls back to the same placeholder as a missing image.
            if (currentEvent.getImage() != null) {
                byte[] dataImg = Base64.decode(currentEvent.getImage(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(dataImg, 0, dataImg.length);
                if(bitmap != null) {
                    rowImg.setImageBitmap(bitmap);
                }else{
                    rowImg.setImageResource(R.drawable.empty_image);
                }
            }else{
                rowImg.setImageResource(R.drawable.empty_image);
            }
        }

        @Override
        public void onClick(View view) {
            EventDetailFragment eventDetailFragment = new EventDetailFragment();
            Bundle bundle = new Bundle();

            // Computed at tap time from the event's date string, so the detail view gets the past
            // flag as of that moment.
            boolean isPastEvent = Helper.isPastEvent(currentEvent.getDdMMYYYY());


            // The event is shared through the static field and also put into the bundle, which
            // requires Event to be Serializable.
            HomeActivity.mSelectedEvent = currentEvent;
            bundle.putSerializable("SELECTED_EVENT", HomeActivity.mSelectedEvent);
            bundle.putBoolean("isPastEvent", isPastEvent);

            eventDetailFragment.setArguments(bundle);

            // Replacing the list with the detail view and adding the step to the back stack lets
            // the back button return to the list.
            CalendarActivity.mFragmentManager.beginTransaction().
                    replace(R.id.calFragmentContainer, eventDetailFragment,null)
                    .addToBackStack(null)
                    .commit();

        }
    }
}
