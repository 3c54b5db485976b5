/*
 * Turns a list of MessageModel entries into a chat thread with three row kinds: a case-number
 * header, messages the current user sent, and messages others sent. getItemViewType picks the kind
 * for each message by comparing its creator with the stored user id. onCreateViewHolder then
 * inflates the matching layout and holder, and onBindViewHolder casts to that holder and fills it
 * in. The constructor copies the stored user id and token from the keepLogged preferences into
 * Config, and getItemViewType falls back on that copy when the user is not marked as logged in.
 * Sent and received bubbles take mirrored backgrounds in right-to-left layouts.
 */
package com.renmetia.atun.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.model.MessageModel;
import com.renmetia.atun.util.AppUtils;
import com.renmetia.atun.util.Config;

import java.util.List;

import static android.content.Context.MODE_PRIVATE;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    TextView messageText, timeText, nameText;
    ImageView profileImage;
    private Context mContext;
    private List<MessageModel> mMessageList;
    /**
     * These are RecyclerView view types, so the values only need to be distinct from one another.
     */
    private static final int VIEW_TYPE_CASE_NUMBER = 3;
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;
    private boolean ONCE = false;

    public MessageListAdapter(List<MessageModel> mMessageList, Context mContext) {
        this.mMessageList = mMessageList;
        this.mContext = mContext;
        // A missing entry defaults to "0", so without a stored user id only messages created by
        // user 0 count as sent.
        Config.USER_ID = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", MODE_PRIVATE).getString("userID", "0");
        Config.TOKEN = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", MODE_PRIVATE).getString("token", "0");

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;

        // A case-number type matches neither branch of the if/else below, so the CaseNumberHolder
        // made here is the one returned.
        if (viewType == VIEW_TYPE_CASE_NUMBER) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message_casenumber, parent, false);
            holder = new CaseNumberHolder(view);
        }
        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message_sent, parent, false);
            holder = new SentMessageHolder(view);


        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_received_messages, parent, false);
            holder = new ReceivedMessageHolder(view);
        }


        // The new row's fonts are swapped for Myanmar. An unknown view type gives null, which
        // RecyclerView rejects; getItemViewType returns only the three known types.
        SharedPreferences sharedPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", MODE_PRIVATE);
        if (sharedPreferences.getString("current_language", "en-US").contains("my")) {
            WovoApplication.fontChanger.replaceFonts((ViewGroup) holder.itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageModel message = mMessageList.get(position);

        // The holder's own view type is the one getItemViewType gave when it was created, so each
        // cast matches the holder that onCreateViewHolder built.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_CASE_NUMBER:
                ((CaseNumberHolder) holder).bind(message);
                break;
            case VIEW_TYPE_MESSAGE_SENT:
                ((SentMessageHolder) holder).bind(message);


                break;
            case VIEW_TYPE_MESSAGE_RECEIVED:
                ((ReceivedMessageHolder) holder).bind(message);
        }


    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        MessageModel message = mMessageList.get(position);

        Boolean logged = false;
        logged = mContext.getSharedPreferences("keepLogged", MODE_PRIVATE).getBoolean("logged", false);
        String userprofileId = "0";
        // A logged-in user's id is read fresh from preferences on every call; otherwise the value
        // the constructor copied into Config is used. Either way, a non-numeric id makes
        // Integer.parseInt throw NumberFormatException.
        if (logged) {
            userprofileId = mContext.getSharedPreferences("keepLogged", MODE_PRIVATE).getString("userID", "0");
        }else{
            userprofileId = Config.USER_ID;
        }


        // A creator of -1 marks the case-number header. It is checked first, so it takes priority
        // over any user id.
        if (message.getCreatedBy() == -1) {
            return VIEW_TYPE_CASE_NUMBER;
        }
        // Example: with stored id "42", a message created by 42 is a sent row and one created by 7
        // is a received row.
        if (message.getCreatedBy() == Integer.parseInt(userprofileId)) {
            // If the current user is the sender of the message
            return VIEW_TYPE_MESSAGE_SENT;
        } else if (message.getCreatedBy() != Integer.parseInt(userprofileId)) {
            // If some other user sent the message
            return VIEW_TYPE_MESSAGE_RECEIVED;
        }
        return VIEW_TYPE_CASE_NUMBER;
    }


    private class SentMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, timeText;

        SentMessageHolder(View itemView) {
            super(itemView);

            messageText = itemView.findViewById(R.id.text_message_body);
            timeText = itemView.findViewById(R.id.text_message_time);
            // The right-to-left check runs once, when the holder is created, not on each bind.
            if (AppUtils.isRTL()){
                messageText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_rectangle_chat_green_rtl));
            }
        }

        void bind(MessageModel message) {

            messageText.setText(message.getMessageText());
            timeText.setText(message.getAge());

        }


    }

    private class CaseNumberHolder extends RecyclerView.ViewHolder {
        TextView caseNumber;

        CaseNumberHolder(View itemView) {
            super(itemView);

            caseNumber = itemView.findViewById(R.id.caseNumbeMessageList);

        }

        void bind(MessageModel message) {

            // Example: case id 1057 shows as "#1057".
            caseNumber.setText("#" + String.valueOf(message.getCaseId()));


        }
    }

    private class ReceivedMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, timeText, nameText;
        ImageView profileImage;

        ReceivedMessageHolder(View itemView) {
            super(itemView);

            messageText = itemView.findViewById(R.id.text_message_body);
            timeText = itemView.findViewById(R.id.text_message_time);
            nameText = itemView.findViewById(R.id.text_received_message_name);
            if (AppUtils.isRTL()){
                messageText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_rectangle_chat_orange_rtl));
            }
        }

        void bind(MessageModel message) {
            messageText.setText(message.getMessageText());

            timeText.setText(message.getAge());

            // Received rows label the sender with the message's company name.
            nameText.setText(message.getCompanyName());

        }
    }
}
