/*
 * Shows one case's message thread and lets the user reply or answer the closed-case survey.
 * onCreate reads the case extras, builds MessagePresenterImpl with the case id and asks it for the
 * thread. The presenter answers through the IMessageView callbacks: onSuccess fills the list,
 * refreshMessage follows a stored reply, and onSubmitSurveySuccess follows a rating. Network and
 * session errors are handed back to the presenter with this activity. Config.TOKEN is static, so
 * the token loaded here is shared with the rest of the app.
 */
package com.renmetia.atun.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.adapters.MessageListAdapter;
import com.renmetia.atun.model.MessageModel;
import com.renmetia.atun.presenter.MessagePresenterImpl;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IMessageView;

import java.util.List;

/**
 * One case's thread, opened from a case row of ConnectActivity (caseID, isClosed,
 * isSurveyCompleted, messageTypeName) or from a connect push (notification, type, caseID). An
 * open case takes a reply; a closed case whose survey is not done asks for a yes/no rating. A sent
 * reply or rating is passed back as CASE_REFRESH so the case list reloads.
 */
public class MessageActivity extends MainActivity implements IMessageView, View.OnClickListener {

    /**
     * Built once in onCreate and bound to caseID; every load, send and survey request goes through
     * it.
     */
    private MessagePresenterImpl messagePresenter;
    private RecyclerView messageRecyclerView;
    private MessageListAdapter mAdapter;
    private EditText replyEditText;
    private Button sendBtn, surveyYesBtn, surveyNoBtn;
    private LinearLayout replyLayout, surveyLayout;
    private TextView surveyQuestionTv;
    private ProgressBar progressBar;
    /**
     * Read from the "caseID" extra and 0 when it is absent; it is fixed before the presenter is
     * built.
     */
    private int caseID;
    /**
     * Both default to false, so a push without these extras opens with the reply box showing and
     * the survey hidden.
     */
    private boolean isClosed, isSurveyCompleted;
    private String messageTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        // A push may open this screen before anything has loaded the token.
        if (Config.TOKEN.equalsIgnoreCase("") || getIntent().hasExtra("notification")) {
            // The stored token replaces the static one, so later requests from any screen use it.
            Config.TOKEN = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("token", "");
        }
        // Must run before the presenter is built, because caseID is passed to it below.
        getCaseID();
        isClosed = getIntent().getBooleanExtra("isClosed", false);
        isSurveyCompleted = getIntent().getBooleanExtra("isSurveyCompleted", false);
        messageTypeName = getIntent().getStringExtra("messageTypeName");

        messagePresenter = new MessagePresenterImpl(this, caseID);
        // A push carries no message type, so the screen's name is shown instead.
        initToolbar(messageTypeName != null ? messageTypeName : ResourceUtility.getString("connectTxt", "Connect"));
        // initViews finds the views that initText then fills, so the two must stay in this order.
        initViews();
        initText();

        // Any saved language containing "my" swaps the fonts of the whole content view, after the
        // text has been set.
        String lang = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");
        if (lang.contains("my")) {
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }
        // First load; the result arrives in onSuccess, or as a message in onFailure.
        messagePresenter.getMessages();
    }

    private void initViews() {
        progressBar = findViewById(R.id.message_progress_bar);
        // The bar stays hidden until a reply is sent.
        progressBar.setVisibility(View.GONE);
        messageRecyclerView = findViewById(R.id.message_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        messageRecyclerView.setLayoutManager(layoutManager);
        replyLayout = findViewById(R.id.replyLayout);
        replyEditText = findViewById(R.id.replyEditText);
        sendBtn = findViewById(R.id.replySendBtn);
        surveyLayout = findViewById(R.id.caseSurveyLayout);
        surveyQuestionTv = findViewById(R.id.caseSurveyQuestionTv);
        surveyYesBtn = findViewById(R.id.caseSurveyYesBtn);
        surveyNoBtn = findViewById(R.id.caseSurveyNoBtn);
        // One listener serves all three buttons; onClick tells them apart by view id.
        sendBtn.setOnClickListener(this);
        surveyYesBtn.setOnClickListener(this);
        surveyNoBtn.setOnClickListener(this);

        // A closed case takes no reply; its rating is asked for once.
        replyLayout.setVisibility(isClosed ? View.GONE : View.VISIBLE);
        surveyLayout.setVisibility(isClosed && !isSurveyCompleted ? View.VISIBLE : View.GONE);
    }

    private void initText() {
        replyEditText.setHint(ResourceUtility.getString("typeMessageTxt", "Type a message"));
        sendBtn.setText(ResourceUtility.getString("send", "Send"));
        surveyQuestionTv.setText(ResourceUtility.getString("caseSurveyQuestionTxt", "Are you satisfied with the service?"));
        surveyYesBtn.setText(ResourceUtility.getString("yes", "Yes"));
        surveyNoBtn.setText(ResourceUtility.getString("no", "No"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WovoApplication.getInstance().setContext(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.replySendBtn) {
            // The bar is shown before the request; onEmptyMessage hides it again, and the
            // presenter can set it through setProgressBarVisibility.
            setProgressBarVisibility(View.VISIBLE);
            // The text is passed untrimmed; empty input is reported back through onEmptyMessage.
            messagePresenter.sendMessage(replyEditText.getText().toString());
        } else if (id == R.id.caseSurveyYesBtn) {
            messagePresenter.submitSurvey(caseID, true);
        } else if (id == R.id.caseSurveyNoBtn) {
            messagePresenter.submitSurvey(caseID, false);
        }
    }

    @Override
    public void onSuccess(List<MessageModel> messageModels) {
        // A new adapter replaces the whole list on each load, including reloads after a reply.
        mAdapter = new MessageListAdapter(messageModels, this);
        messageRecyclerView.setAdapter(mAdapter);
        // This skips scrolling an empty list. With 5 messages the list scrolls to position 4, the
        // last one.
        if (mAdapter.getItemCount() > 0) {
            messageRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void onFailure(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * A reply was stored: the field is cleared, the thread reloaded and the case list told to
     * refresh.
     */
    @Override
    public void refreshMessage() {
        replyEditText.setText("");
        // The result is set before the reload, so the case list refreshes even if the reload
        // fails.
        setCaseRefreshResult();
        messagePresenter.getMessages();
    }

    @Override
    public void onEmptyMessage() {
        // INVISIBLE hides the bar but keeps its space in the layout.
        setProgressBarVisibility(View.INVISIBLE);
        replyEditText.setError(ResourceUtility.getString("emptyMessageTxt", "Please enter a message"));
    }

    @Override
    public void onConnectionFailedError(String netError) {
        messagePresenter.onConnectionFailedError(this, netError);
    }

    @Override
    public void setProgressBarVisibility(int visibility) {
        // This ignores calls that arrive before initViews has found the bar.
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    @Override
    public void onSubmitSurveySuccess(boolean isSurvey) {
        // false means the rating was not accepted, so the survey stays visible and can be answered
        // again.
        if (isSurvey) {
            // Hiding the layout stops a second rating from this screen; the isSurveyCompleted
            // field itself is not changed.
            surveyLayout.setVisibility(View.GONE);
            setCaseRefreshResult();
            Toast.makeText(this, ResourceUtility.getString("suggestionSubmitHeaderTxt", "THANK YOU FOR YOUR FEEDBACK!"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, ResourceUtility.getString("Error", "Error"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void sessionExpiredError(String expiredError) {
        messagePresenter.onSessionExpiredShow(this, expiredError);
    }

    @Override
    public void getCaseID() {
        caseID = getIntent().getIntExtra("caseID", 0);
    }

    /**
     * ConnectActivity started this screen for request 1002 and reloads its cases when
     * CASE_REFRESH is true.
     */
    private void setCaseRefreshResult() {
        // setResult only stores the result until this activity finishes, and each later call
        // overwrites it with the same value.
        Intent dataIntent = new Intent();
        dataIntent.putExtra("CASE_REFRESH", true);
        setResult(Activity.RESULT_OK, dataIntent);
    }
}
