/*
 * Shows notification rows in a RecyclerView and sends a tapped row to a screen in the hosting
 * NotificationActivity. onBindViewHolder copies each row's id, type, event date and read flag into
 * the holder, then picks an icon and the unread badge from the type. The click listener, built
 * once in the ViewHolder constructor, reads those copies back. Event reminders are opened by
 * parsing the event date into day, month and year for launchEventActivity, and every other type
 * goes to launchDeepLink with the id as an int. The Context passed in must be a
 * NotificationActivity, because clicks cast it.
 */
package com.renmetia.atun.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.activities.NotificationActivity;
import com.renmetia.atun.model.NotificationModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * <i>
 * <p>
 * NotificationListAdapter class for creating recycler view.
 * RecyclerView adapter extending with NotificationListAdapter class.
 * <p>
 *
 * </i>
 */

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {
    /**
     * Held by reference and not copied, so getItemCount, binding and clicks all see changes the
     * caller makes to the same list.
     */
    private final Context context;
    private final List<NotificationModel> list;

    /**
     * Constructor of NotificationListAdapter,
     * Initialize the NotificationListAdapter
     */
    public NotificationListAdapter(Context context, List<NotificationModel> data) {
        this.context = context;
        this.list = data;
    }

    /**
     * Function to get view for one row.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches holders itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // For a language code containing "my", fonts are replaced on the new row.
        if (WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US").contains("my")) {
            WovoApplication.fontChanger.replaceFonts((ViewGroup) view);
        }
        return holder;
    }

    /**
     * Function to bind data for particular item.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The holder keeps copies of the id, type, date and read flag because its click listener,
        // made once per holder, must act on whichever row is bound now.
        NotificationModel data = list.get(position);
        holder.message.setText(data.getNotificationMessage());
        holder.age.setText(data.getNotificationCreated());
        holder.id = data.getNotificationID();
        holder.dateTime = data.getEventDateTime();
        holder.type = data.getNotificationType();
        holder.isRead = data.getNotificationIsRead();
        // A switch on a String throws NullPointerException for a null type. Matching is exact and
        // case-sensitive, and a type with no case changes neither the icon nor the badge.
        switch (data.getNotificationType()) {
            case "AreYouSafe":
                if (!holder.isRead) {
                    holder.notificationRead.setVisibility(View.VISIBLE);
                } else {
                    holder.notificationRead.setVisibility(View.GONE);
                }
                Picasso.with(context).load(R.drawable.img_emergency).into(holder.imageView);
                break;
            // Both branches hide the badge, so a broadcast never shows it.
            case "BroadCast":
                if (!holder.isRead) {
                    holder.notificationRead.setVisibility(View.GONE);
                } else {
                    holder.notificationRead.setVisibility(View.GONE);
                }
                Picasso.with(context).load(R.drawable.img_suggest).into(holder.imageView);
                break;
            // Connect and Payslip set only the icon and do not touch the badge.
            case "Connect":
                Picasso.with(context).load(R.drawable.menu_connect).into(holder.imageView);
                break;
            case "EventReminder":
                if (!holder.isRead) {
                    holder.notificationRead.setVisibility(View.VISIBLE);
                } else {
                    holder.notificationRead.setVisibility(View.GONE);
                }
                Picasso.with(context).load(R.drawable.calendar).into(holder.imageView);
                break;
            case "NewsLetters":
                if (!holder.isRead) {
                    holder.notificationRead.setVisibility(View.VISIBLE);
                } else {
                    holder.notificationRead.setVisibility(View.GONE);
                }
                Picasso.with(context).load(R.drawable.img_newsletter).into(holder.imageView);
                break;
            case "Payslip":
                Picasso.with(context).load(R.drawable.img_payslips).into(holder.imageView);
                break;
            case "InDashBoardSurvey":
                if (!holder.isRead) {
                    holder.notificationRead.setVisibility(View.VISIBLE);
                } else {
                    holder.notificationRead.setVisibility(View.GONE);
                }
                Picasso.with(context).load(R.drawable.list_survey).into(holder.imageView);
                break;
            case "Survey":
                if (!holder.isRead) {
                    holder.notificationRead.setVisibility(View.VISIBLE);
                } else {
                    holder.notificationRead.setVisibility(View.GONE);
                }
                Picasso.with(context).load(R.drawable.list_survey).into(holder.imageView);
                break;
        }
    }

    /**
     * Function to get count of items.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Inner rather than static, so clicks can read the adapter's list and context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView message, age;
        private ImageView notificationRead;
        private String id;
        private String dateTime;
        private String type;
        public boolean isRead;


        /**
         * Constructor of ViewHolder,
         * Initialize view for particular item.
         */
        public ViewHolder(@NonNull final View view) {
            super(view);
            imageView = view.findViewById(R.id.notificationImage);
            message = view.findViewById(R.id.notificationHeader);
            age = view.findViewById(R.id.age);
            notificationRead = view.findViewById(R.id.notificationRead);
            // Starts hidden, and only binding shows it, for unread rows of the types that set it.
            notificationRead.setVisibility(View.GONE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the badge on screen only; neither isRead nor the model changes, so a
                    // later rebind of an unread row shows it again.
                    notificationRead.setVisibility(View.GONE);
                    // Compared ignoring case, unlike the switch in onBindViewHolder. Any other
                    // type goes to launchDeepLink with the id parsed as an int, and a non-numeric
                    // id throws NumberFormatException, which nothing here catches.
                    if (type.equalsIgnoreCase("EventReminder")) {
                        // Read from the list at the holder's current adapter position rather than
                        // from the copy kept in dateTime.
                        String dateTime = list.get(getAdapterPosition()).getEventDateTime();
                        boolean containsSpace = dateTime.contains(" ");
                        if (containsSpace) {
                            // A date with a space is taken as day/month/year followed by a time:
                            // "D/M/Y hh:mm" keeps "D/M/Y", which splits into day D, month M and
                            // year Y.
                            dateTime = dateTime.substring(0, dateTime.indexOf(" "));
                            String[] date = dateTime.split("/");
                            int month = Integer.parseInt(date[1]);
                            int day = Integer.parseInt(date[0]);
                            int year = Integer.parseInt(date[2]);
                            int eventId = Integer.parseInt(list.get(getAdapterPosition()).getNotificationID());
                            startHomeActivityforEventFragment(day, month, year, eventId);
                        } else {
                            // Without a space the date must hold a 'T'; with neither, the click
                            // only hides the badge.
                            boolean containsT = dateTime.contains("T");
                            if (containsT) {
                                // ISO-style text "Y-M-DThh:mm" keeps "Y-M-D", which splits into
                                // year, month and day in that order, the reverse of the slash
                                // form.
                                dateTime = dateTime.substring(0, dateTime.indexOf("T"));
                                String[] split = dateTime.split("-");

                                int month = Integer.parseInt(split[1]);
                                int day = Integer.parseInt(split[2]);
                                int year = Integer.parseInt(split[0]);
                                int eventId = Integer.parseInt(list.get(getAdapterPosition()).getNotificationID());
                                startHomeActivityforEventFragment(day, month, year, eventId);
                            }
                        }
                    } else {
                        ((NotificationActivity) context).launchDeepLink(type, Integer.parseInt(id));
                    }
                }
            });
        }
    }

    /**
     * Casts the context to NotificationActivity, so a holder built with any other Context throws
     * ClassCastException on an event-reminder click.
     */
    private void startHomeActivityforEventFragment(int day, int month, int year, int eventId) {

        ((NotificationActivity) context).launchEventActivity(day, month, year, eventId);

    }
}
