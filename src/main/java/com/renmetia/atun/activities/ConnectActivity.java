/*
 * Lists the user's message cases as a fragment and reacts to a presenter that owns the loading and
 * decision logic. initViews creates GetConnectMainDataPresenterImpl with Config.TOKEN and asks it
 * for the case list right away. The presenter answers in onLoad, which builds a fresh
 * CaseViewAdapter and toggles the empty-state text. The floating button goes through the
 * presenter, which calls back launchNewMessageActivity. Results from the new-message screen and
 * the message view both return through onActivityResult to presenter.onBackFromMessage. onError
 * shows a relogin dialog, while connection and server errors are handed to the presenter with the
 * host activity.
 */
package com.renmetia.atun.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.adapters.CaseViewAdapter;
import com.renmetia.atun.customviews.CustomProgress;
import com.renmetia.atun.model.ConnectMainViewModel;
import com.renmetia.atun.presenter.GetConnectMainDataPresenterImpl;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IConnectRecyclerView;

import java.util.ArrayList;

public class ConnectActivity extends Fragment implements IConnectRecyclerView {

    private TextView actionbarHeaderTV;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    private CaseViewAdapter mAdapter;
    private CustomProgress progressBar;
    private GetConnectMainDataPresenterImpl connectMainDataPresenter;
    private TextView noDataCaseTextView;
    private FloatingActionButton floatingActionButton;
    /**
     * Request code for the new-message screen. Together with the message-view code, it tells the
     * presenter which screen returned.
     */
    private final int REQUEST_CODE_CASE_REFRESH = 1001;
    private final int REQUEST_CODE_CASE_REFRESH_MESSAGE_VIEW = 1002;
    private ImageButton newMessageButton;
    private TextView recentTxtView;
    private String companyID;

    public ConnectActivity() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.connect_activity, container, false);
        initViews(rootView);

        initListeners();
        return rootView;
    }

    private void initViews(View view) {

        actionbarHeaderTV = view.findViewById(R.id.mytext);
        noDataCaseTextView = view.findViewById(R.id.noDataCase);
        newMessageButton = view.findViewById(R.id.newMessageButton);
        recentTxtView = view.findViewById(R.id.recentTxtView);
        // The presenter must exist before getConnectListData is called further down.
        connectMainDataPresenter = new GetConnectMainDataPresenterImpl(this, Config.TOKEN);
        recyclerView = view.findViewById(R.id.message_case_recyclerView);
        floatingActionButton = view.findViewById(R.id.id_floating_action_button);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents.
        recyclerView.setHasFixedSize(true);
        // Items without their own layout params get full width and wrap their height.
        mLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        progressBar = new CustomProgress();
        progressBar.setCancelable(false);
        // The request is made while the view is still being built, so the fields onLoad and
        // onEmptyData use are assigned above it.
        connectMainDataPresenter.getConnectListData(Config.TOKEN);
        recentTxtView.setText(ResourceUtility.getString("RecentTxt", "Recent"));
        // Casts the host to HomeActivity and keeps the company id as a String, which is passed on
        // unchanged to the new-message screen.
        companyID = ((HomeActivity) getActivity()).companyModel.getId();
    }

    private void initListeners() {

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectMainDataPresenter.onNewMessageFABClick();
            }
        });
    }

    private void initText() {
        actionbarHeaderTV.setText(ResourceUtility.getString("connectTxt", "CONNECT").toUpperCase());
    }

    @Override
    public void onSurveySubmitted(int messageID, int statusID) {
    }

    @Override
    public void onLoad(ArrayList<ConnectMainViewModel> list) {
        // Each load replaces the adapter instead of updating it, and the adapter also receives
        // this fragment as its view.
        mAdapter = new CaseViewAdapter(list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);

        // An empty list shows the "No Data Available" text, and any other count hides it.
        if (mAdapter.getItemCount() == 0)
            onEmptyData(true);
        else
            onEmptyData(false);

        mAdapter.setOnItemClickListener(new CaseViewAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // A tap on a row changes the favorite star image at that position.
                mAdapter.changeFavStarImage(position);
            }
        });
    }

    @Override
    public void launchNewMessageActivity() {
        Intent intent = new Intent(getActivity(), ConnectNewMessageActivity.class);
        intent.putExtra("companyid", companyID);
        // CLEAR_TOP removes activities above an existing ConnectNewMessageActivity instead of
        // stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_CASE_REFRESH);
    }

    @Override
    public void onSetProgressBarVisibility(int visibility) {
        if (progressBar != null) {
            // GONE is ignored, as in ChangeUsernameActivity.
            if (visibility == View.VISIBLE) {
                progressBar.show(getActivity().getSupportFragmentManager(), "");
            } else if (visibility == View.INVISIBLE) {
                progressBar.dismiss();
            }
        }
    }

    @Override
    public void launchMessageView(int caseId, String messageTypeName, boolean isClosed, boolean isSurveyCompleted) {
        Intent intent = new Intent(getActivity(), MessageActivity.class);
        intent.putExtra("caseID", caseId);
        intent.putExtra("isClosed", isClosed);
        intent.putExtra("isSurveyCompleted", isSurveyCompleted);
        intent.putExtra("messageTypeName", messageTypeName);
        // The message view gets the case id, its closed and survey flags, and the type name, and
        // its result comes back with code 1002.
        startActivityForResult(intent, REQUEST_CODE_CASE_REFRESH_MESSAGE_VIEW);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its code, and the presenter decides whether to
        // reload.
        connectMainDataPresenter.onBackFromMessage(requestCode, resultCode, data);
    }




    @Override
    public void onError(String message) {
        // Errors from the presenter lead to the relogin dialog, with the server message as body.
        new DialogUtility().onRelogin(getActivity(), message, ResourceUtility.getString("Error","Error"));
    }

    @Override
    public void onConnectionFailedError(String errorMsg) {
        new DialogUtility();
        connectMainDataPresenter.showConnectionFailedError(getActivity(), errorMsg);
    }

    @Override
    public void onEmptyData(boolean isEnabled) {
        if (isEnabled) {
            // The text is set only when the label is shown. Hiding it uses GONE, so it takes no
            // layout space.
            noDataCaseTextView.setText(ResourceUtility.getString("noDataTxt", "No Data Available"));
            noDataCaseTextView.setVisibility(View.VISIBLE);
        } else {
            noDataCaseTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onServerError(String errorMsg) {
        // The presenter builds the server-error display from the host activity.
        connectMainDataPresenter.onServerError(getActivity(), errorMsg);
    }

    @Override
    public void showCaseClosedSurvey() {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Makes the host activity the context held by WovoApplication each time this fragment
        // resumes.
        WovoApplication.getInstance().setContext(getActivity());
    }
}
