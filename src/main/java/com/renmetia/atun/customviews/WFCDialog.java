/*
 * Shows a title-less message dialog over an activity and turns its button presses into navigation.
 * The constructor only stores the host activity, mode flags and target; onCreate inflates the
 * layout, picks which buttons are visible and sends every click to onClick. onClick may finish the
 * host, start the target's class or just close. The button fields are looked up in onCreate, so
 * they stay null until the dialog is first shown.
 */
package com.renmetia.atun.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renmetia.atun.R;

/**
 * This is a custom dialog provided by the app to show common dialogs.
 */
public class WFCDialog extends Dialog implements android.view.View.OnClickListener {

    public Activity activity;
    public Dialog d;
    public Button yes,closeBtn, no,backBtn;
    public String dialogText;
    /**
     * When true, yes, no and close are shown and back is hidden; when false, only close and back
     * remain.
     */
    boolean yesNo;
    boolean back;
    public Activity toNavActivity;

    public WFCDialog(final Activity a, final String dialogTextValue, final boolean isYesNo,final boolean goToPreviousPage,final Activity navActivity) {
        super(a);
        this.activity = a;
        this.dialogText = dialogTextValue;
        yesNo = isYesNo;
        back = goToPreviousPage;
        toNavActivity = navActivity;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wfc_dialog);

        yes = findViewById(R.id.btn_yes);
        no = findViewById(R.id.btn_no);
        closeBtn = findViewById(R.id.closeTnc);
        backBtn = findViewById(R.id.btn_back);

        if(yesNo) {
            backBtn.setVisibility(View.GONE);
            // Margins are in pixels and give the pair a wider gap between them (20 + 20) than at
            // their outer edges (10 each).
            LinearLayout.LayoutParams yesParams = (LinearLayout.LayoutParams) yes.getLayoutParams();
            yesParams.setMargins(10,0,20,0);
            yes.setLayoutParams(yesParams);

            LinearLayout.LayoutParams noParams = (LinearLayout.LayoutParams) no.getLayoutParams();
            noParams.setMargins(20,0,10,0);
            no.setLayoutParams(noParams);
        } else {
            yes.setVisibility(View.GONE);
            no.setVisibility(View.GONE);
        }

        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // Yes and close both finish the host activity. Back starts a new instance of
        // toNavActivity's class, not that instance itself. Every path ends in the dismiss below.
        switch (view.getId()) {
            case R.id.btn_yes:
                activity.finish();
                break;
            case R.id.closeTnc:
                activity.finish();
                break;
            case R.id.btn_no:
                dismiss();
                break;
            case R.id.btn_back:
                activity.startActivity(new Intent(activity, toNavActivity.getClass()));
                break;
            default:
                break;
        }
        dismiss();
    }
}
