/*
 * Lets a signed-in user pick a new username by entering it with their employee ID and company
 * code. onCreate must call initViews before initText and initListeners, because both use the
 * fields initViews assigns. A submit click checks that no field is blank and passes the trimmed
 * values to ForgotUserNamePresenter.changeUsername. The presenter answers through the
 * IChangeUsernameView callbacks below: progress visibility, success, username already taken,
 * invalid data, and generic or network errors. All three inputs share one character filter and a
 * 25-character limit.
 */
package com.renmetia.atun.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.customviews.CustomProgress;
import com.renmetia.atun.presenter.ForgotUserNamePresenter;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IChangeUsernameView;

public class ChangeUsernameActivity extends MainActivity implements View.OnClickListener, IChangeUsernameView {
    private ForgotUserNamePresenter userNamePresenter;
    private EditText newUsername, employeeID, companyCode;
    private TextView changeUsernameTextview, usernameTV, empIDTV, companyCodeTV;
    private Button btnSUbmit;
    private CustomProgress progressBar;
    private TextView toolbarTitle;

    // Rejects listed special characters, surrogates (emoji), other symbols and non-spacing marks
    private InputFilter filter = new InputFilter() {

        @Override

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Whole-string check: the source is rejected if it, as a whole, is a substring of the
            // list; a multi-character paste with a listed character in it is caught by the loop
            // below.
            if (source != null && "~#™,|$£¢€¥°∆¶×÷π√✓•`©®%&*! .?{}<>[]()₹@^+-=:;'\"\\/".contains("" + source)) {

                // For a single typed character such as "#", "" + source is "#", which the list
                // contains, so the insert is replaced by nothing. An empty source, as in a
                // deletion, is contained in every string, so it also returns "" and the deletion
                // stands.
                return "";

            }

            // Looks at every inserted character, so one listed character, emoji or accent mark
            // anywhere in a paste rejects the whole paste.
            for (int index = start; index < end; index++) {

                // A char is checked on its own, so each half of an emoji's surrogate pair reports
                // SURROGATE.
                int type = Character.getType(source.charAt(index));

                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL || type == Character.NON_SPACING_MARK
                        || Config.BLOCKED_CHARACTER_SET.indexOf(source.charAt(index)) >= 0) {

                    return "";

                }

            }

            // Null tells the framework to keep the source unchanged.
            return null;

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_username);
        initToolbar();
        // initToolbar has already installed the toolbar as the support action bar, so
        // getSupportActionBar() is non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        initText();
        initListeners();
        initPresenter();

        // The same preference file and key are read in initActionBar and in DynamicWebFragment,
        // with "en-US" as the default when nothing is stored.
        SharedPreferences appLanguagePreference = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String lang = appLanguagePreference.getString("current_language", "en-US");
        // This is a substring test on the stored tag, so any tag containing "my" switches the
        // fonts.
        if (lang.contains("my")) {
            // The replacement starts at the content root and covers the whole inflated layout.
            WovoApplication.fontChanger.replaceFonts(findViewById(android.R.id.content));
        }
    }

    private void initToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            // Clearing the built-in title leaves the custom toolbarTitle TextView as the only
            // visible heading.
            mToolbar.setTitle(null);
        }
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(null);

        toolbarTitle = mToolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(ResourceUtility.getString("changeUsernameTxt", "CHANGE USERNAME"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Another way to build the header. It swaps the action bar for generic_actionbar_layout,
     * titles it, and changes its fonts for the same "my" language check.
     */
    private void initActionBar() {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.generic_actionbar_layout);
        TextView title = findViewById(R.id.actionBarHeaderTextView);
        title.setText(ResourceUtility.getString("changeUsernameTxt", "CHANGE USERNAME"));
        SharedPreferences appLanguagePreference = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String lang = appLanguagePreference.getString("current_language", "en-US");
        if (lang.contains("my")) {
            changeToolBarFont((ViewGroup) getSupportActionBar().getCustomView());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen instead of navigating to a parent, and returning true marks the up
        // press as handled.
        this.finish();
        return true;
    }


    private void initPresenter() {
        userNamePresenter = new ForgotUserNamePresenter(this);
    }

    private void initViews() {
        changeUsernameTextview = findViewById(R.id.enterNewUsernameTextView);
        newUsername = findViewById(R.id.input_newUsername);
        employeeID = findViewById(R.id.input_empID);
        companyCode = findViewById(R.id.input_companyID);
        // Filters run in array order, so a character the custom filter rejects never reaches the
        // length limit.
        newUsername.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(25)});
        companyCode.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(25)});
        employeeID.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(25)});
        usernameTV = findViewById(R.id.userNameTextView);
        empIDTV = findViewById(R.id.employeeIDTextView);
        companyCodeTV = findViewById(R.id.companyCodeTextView);
        btnSUbmit = findViewById(R.id.submitNewUsernameBtn);
        // Non-cancelable, so the user cannot dismiss it; only setProgressBarVisibility(INVISIBLE)
        // removes it.
        progressBar = new CustomProgress();
        progressBar.setCancelable(false);
    }

    private void initText(){
        changeUsernameTextview.setText(ResourceUtility.getString("changeUsernameHeaderTxt", "Please enter your new username, employee ID and company code"));
        usernameTV.setText(ResourceUtility.getString("newUsernameTxt", "New Username"));
        empIDTV.setText(ResourceUtility.getString("empIdTxt", "Employee ID"));
        companyCodeTV.setText(ResourceUtility.getString("companyCodeTxt", "Company Code"));
        btnSUbmit.setText(ResourceUtility.getString("submit", "SUBMIT"));
    }

    private void initListeners() {
        btnSUbmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitNewUsernameBtn:
                // The fields are checked in screen order and the method returns at the first blank
                // one, so only one error shows at a time. The check uses untrimmed text, and
                // trimming happens only when the values are sent.
                if(newUsername.getText().toString().isEmpty() || newUsername.getText().toString().equals("")){
                    newUsername.setError(ResourceUtility.getString("blankFieldTxt", "This field cannot be blank"));
                    return;
                }
                if(employeeID.getText().toString().isEmpty() || employeeID.getText().toString().equals("")){
                    employeeID.setError(ResourceUtility.getString("blankFieldTxt", "This field cannot be blank"));
                    return;
                }
                if(companyCode.getText().toString().isEmpty() || companyCode.getText().toString().equals("")){
                    companyCode.setError(ResourceUtility.getString("blankFieldTxt", "This field cannot be blank"));
                    return;
                }
                // The arguments are ordered as new username, employee ID, company code.
                userNamePresenter.changeUsername(newUsername.getText().toString().trim(), employeeID.getText().toString().trim(), companyCode.getText().toString().trim());
                break;
        }
    }

    @Override
    public void onSuccesfulUsernameChange() {
        // Passes the localized message first and the title second.
        new DialogUtility().onRelogin(this, ResourceUtility.getString("usernameChangedTxt", "Your username is succesfully changed"), ResourceUtility.getString("successTxt", "Success"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume makes this activity the context held by WovoApplication, so later
        // getContext() calls, such as the preference lookups, use it.
        WovoApplication.getInstance().setContext(this);
    }

    @Override
    public void setProgressBarVisibility(int visibility) {
        if (progressBar != null) {
            // Any value other than VISIBLE or INVISIBLE (such as GONE) is ignored.
            if (visibility == View.VISIBLE) {
                // Shown through the fragment manager with an empty tag.
                progressBar.show(this.getSupportFragmentManager(), "");
            } else if (visibility == View.INVISIBLE) {
                progressBar.dismiss();
            }
        }

    }

    @Override
    public void onUsernameExisDialog() {
        // Used when the presenter reports that the requested username is taken.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(ResourceUtility.getString("error", "Error"));
        alertDialog.setMessage(ResourceUtility.getString("userNameExistsTxt", "Username already exists, please try another ."));
        alertDialog.setButton(ResourceUtility.getString("ok", "OK"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empties only the username field, so the user can enter another name
                        // while the employee ID and company code stay filled in.
                        newUsername.setText("");
                    }
                });

        alertDialog.show();
    }

    @Override
    public void onNetworkConnectionError(String errorMessage) {
        // The presenter chooses how to show the network error, so this activity is passed along
        // for it to use.
        userNamePresenter.onNetworkConnectionErrorChangepass(this,errorMessage);
    }

    @Override
    public void onGenericError(String errorMsg) {
        // The message from the presenter is shown as is, while onInvalidDataEntered always shows
        // the same localized text.
        new DialogUtility().onNormalDialog(this, errorMsg);
    }

    @Override
    public void onInvalidDataEntered() {
        new DialogUtility().onNormalDialog(this, ResourceUtility.getString("InvalidValues", "The data entered is incorrect"));
    }

}
