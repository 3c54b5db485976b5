/*
 * Lists participants that matched a new contact, showing each one's first name and primary phone
 * in a RecyclerView row. Tapping a row sends that participant's identifier to the presenter's
 * duplicateParticipantSelected, records the row's position as selected and paints the row the
 * accent colour. The row tapped before it goes back to white. Binding repaints every row from
 * selectedPosition, so the highlight survives scrolling. The list, activity and presenter are held
 * by reference and fixed for the adapter's life.
 */
package com.renmetia.atun.adapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.model.ParticipantMatchedServiceModel;
import com.renmetia.atun.presenter.ICreateContactPresenter;
import com.renmetia.atun.util.ResourceUtility;

import java.util.List;

import static android.content.Context.MODE_PRIVATE;

public class DuplicateContactAdapter extends RecyclerView.Adapter<DuplicateContactAdapter.ViewHolder> {
    private final List<ParticipantMatchedServiceModel> data;
    private final Activity context;
    private final ICreateContactPresenter presenter;
    /**
     * The last highlighted row view, kept so that its highlight can be cleared when another row is
     * tapped. Each bind sets a row's colour from the selected position, so a recycled row shows
     * the highlight only for the selected item.
     */
    private View lastView;
    /**
     * -1 means nothing is selected yet, so every row binds white until the first tap.
     */
    private int selectedPosition = -1;

    public DuplicateContactAdapter(List<ParticipantMatchedServiceModel> data, Activity context, ICreateContactPresenter presenter) {
        this.data = data;
        this.context = context;
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params without adding it; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duplicate_contact_recyclerview_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);


        // The font swap applies to the new row each time a holder is created.
        SharedPreferences sharedPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", MODE_PRIVATE);
        // When no language is stored, the default "en-US" applies, which lacks "my", so the fonts
        // are left alone.
        if (sharedPreferences.getString("current_language", "en-US").contains("my")) {
            WovoApplication.fontChanger.replaceFonts((ViewGroup) view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the first-name and phone values are filled; the row's other value views keep what
        // the layout gives them.
        holder.valueFullName.setText(data.get(position).getFirstName());
        holder.valuePhone.setText(String.valueOf(data.get(position).getPrimaryPhone()));
        // Example: with selectedPosition 2, binding position 2 paints the accent colour, while
        // binding 0, 1 or 3 paints white.
        changeBackgroundColor(holder.itemView, position == selectedPosition ? context.getResources().getColor(R.color.colorAccent) : Color.WHITE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public TextView keyID, valueID;
        public TextView keyFullName, valueFullName;
        public TextView keyLastName, valueLastName;
        public TextView keyDOB, valueDOB;
        public TextView keyGender, valueGender;
        public TextView keyPhone, valuePhone;
        public TextView keyCompanyINfo, valueCompanyInfo;
        public TextView keyCountry, valueCountry;
        public TextView keyEmail, valueEmail;
        public TextView keyPostal, valuePostal;

        public ViewHolder(View view) {
            super(view);
            // The whole row is the tap target, routed to this holder's onClick.
            view.setOnClickListener(this);
            keyID = view.findViewById(R.id.keyID);
            valueID = view.findViewById(R.id.valueID);
            keyFullName = view.findViewById(R.id.keyFN);
            valueFullName = view.findViewById(R.id.valueFN);
            keyLastName = view.findViewById(R.id.keyLN);
            valueLastName = view.findViewById(R.id.valueLN);
            keyDOB = view.findViewById(R.id.keyDOB);
            valueDOB = view.findViewById(R.id.valueDOB);
            keyGender = view.findViewById(R.id.keyGender);
            valueGender = view.findViewById(R.id.valueGender);
            keyPhone = view.findViewById(R.id.keyPhone);
            valuePhone = view.findViewById(R.id.valuePhone);
            keyCompanyINfo = view.findViewById(R.id.keyCompanyInfo);
            valueCompanyInfo = view.findViewById(R.id.valueCompanyInfo);
            keyCountry = view.findViewById(R.id.keyCountry);
            valueCountry = view.findViewById(R.id.valueCountry);
            keyEmail = view.findViewById(R.id.keyEmail);
            valueEmail = view.findViewById(R.id.valueEmail);
            keyPostal = view.findViewById(R.id.keyPostal);
            valuePostal = view.findViewById(R.id.valuePostal);

            initDefaultKeyText();
        }

        /**
         * Only these two labels are set in code, through ResourceUtility with the English text as
         * fallback; the other key views keep their layout text.
         */
        private void initDefaultKeyText(){
            keyFullName.setText(ResourceUtility.getString("FirstName", "First Name"));
            keyPhone.setText(ResourceUtility.getString("PhoneCallNumber", "Phone Number"));
        }

        @Override
        public void onClick(View view) {
            // The presenter is told first, then the colours change. The previous view is cleared
            // only when it differs from this one, so tapping the same row twice leaves it
            // highlighted.
            processViewClick(getAdapterPosition());
            // getAdapterPosition is the item's current place in the data, which is what
            // onBindViewHolder compares against to choose the colour.
            selectedPosition = getAdapterPosition();
            changeBackgroundColor(view, context.getResources().getColor(R.color.colorAccent));
            if(lastView != null && !view.equals(lastView)){
                changeBackgroundColor(lastView, Color.WHITE);
            }
            lastView = view;
        }

        /**
         * Looks up the tapped participant by position and forwards only its identifier; the
         * presenter decides what choosing a duplicate leads to.
         */
        private void processViewClick(int adapterPosition) {
            String participantId = data.get(adapterPosition).getIdentifier();
            presenter.duplicateParticipantSelected(participantId);
        }

    }

    /**
     * The single place where row colour is set, used both when binding and when a row is tapped.
     */
    private void changeBackgroundColor(View view, int color){
        view.setBackgroundColor(color);
    }
}
