/*
 * Collects a username, a country and a phone number to start a password reset, and hands them to
 * PasswordChangePresenterImpl. On create the activity binds its views, sets the toolbar and
 * localized texts, then asks the presenter for countries. setCountrySpinner stores them in
 * countrymodel and fills the spinner, and picking a country moves the CountryCodePicker to that
 * country's dial code. Submitting checks the fields, resolves the country id from the spinner
 * text, and sends the username, the country id and the dial-code-prefixed phone number. Presenter
 * callbacks then toggle the progress dialog, show an alert, retry after a network error, or open
 * NewPasswordActivity with the entered values.
 */
package com.renmetia.atun.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.hbb20.CountryCodePicker;
import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.customviews.CustomProgress;
import com.renmetia.atun.model.CountryModel;
import com.renmetia.atun.model.UserModel;
import com.renmetia.atun.presenter.PasswordChangePresenterImpl;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IPasswordChangeView;

import java.util.ArrayList;
import java.util.Collection;

public class ForgotPasswordActivity extends MainActivity implements View.OnClickListener,IPasswordChangeView {

    private PasswordChangePresenterImpl passwordChangePresenter;
    private TextView userNameTextView;
    private TextView countryTextView,toolbarTitle, actionbarHeaderTV, enterEmpIdCompCodeTV,phoneNoTextView;
    private EditText PhoneNoFP;
    /**
     * employeeID and phoneNumberString are filled in onClick and read again in launchOTPActivity,
     * so they must hold the submitted values until the presenter replies.
     */
    private String companyCode,employeeID,phoneNumberString;
    private Button submitIdBtn;
    private CustomProgress progressBar;
    private EditText inputUsername;
    private CountryCodePicker countryCodePicker;
    private AppCompatSpinner countrySpinner;
    /**
     * Countries as delivered to setCountrySpinner; the spinner shows only their names, so id and
     * name code are found by matching the selected name back against this array.
     */
    private CountryModel[] countrymodel;



    // Rejects input that holds any character of the special-character list
    private InputFilter filter = new InputFilter() {
        // start..end marks the text being inserted; dest holds the existing text and is not
        // checked, so only new input is filtered.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                // Each inserted character is looked up in the list, so one listed character
                // anywhere in a typed or pasted chunk rejects the whole chunk.
                if (source != null && "~#\u2122,|$\u00a3\u00a2\u20ac\u00a5\u00b0\u2206\u00b6\u00d7\u00f7\u03c0\u221a\u2713\u2022`\u00a9\u00ae%&*! .?{}<>[]()\u20b9@^+-=:;'\"\\/".indexOf(source.charAt(i)) >= 0) {
                    return "";
                }
            }
            // Returning null tells the EditText to accept the inserted text unchanged.
            return null;
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view lookup below must run after setContentView and before the init methods, which
        // use these fields directly.
        setContentView(R.layout.enter_id_forgotpass);
       submitIdBtn = findViewById(R.id.inputIdBtn);
       inputUsername = findViewById(R.id.input_userNameFP);
       userNameTextView = findViewById(R.id.userNameTextViewFP);
        phoneNoTextView = findViewById(R.id.PhoneNoTextViewFP);
        PhoneNoFP = findViewById(R.id.phoneNoFP);
        countrySpinner = findViewById(R.id.countryIDSpinnerFP);
        countryTextView = findViewById(R.id.companyCodeTextViewFP);
        enterEmpIdCompCodeTV = findViewById(R.id.enterEmpIdCompCodeTV);
        countryCodePicker = findViewById(R.id.countryCode);



        initToolbar();
        initViewListeners();
        initText();

        // When no language is stored, the default "en-US" keeps the standard fonts.
        SharedPreferences pref = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String currentlanguage = pref.getString("current_language","en-US");
        if (currentlanguage.contains("my")) {
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }
        // The presenter must exist before populateCountrySpinner, which calls it straight away.
        passwordChangePresenter = new PasswordChangePresenterImpl(this);
        populateCountrySpinner();
    }

    private void populateCountrySpinner()
    {
        passwordChangePresenter.fetchCountryData();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Replaces the action bar contents with a custom header layout and clears the header text's
     * padding.
     */
    private void initActionBar(){
        //get actionbar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        //inflate custom header layout
        getSupportActionBar().setCustomView(R.layout.generic_actionbar_layout);
        actionbarHeaderTV = findViewById(R.id.actionBarHeaderTextView);
        //remove padding
        actionbarHeaderTV.setPadding(0, 0, 0, 0);

        SharedPreferences pref = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String currentlanguage = pref.getString("current_language","en-US");
        if (currentlanguage.contains("my")) {
            // The inflated custom view is walked as a ViewGroup so its text children get the
            // replacement font when the stored language contains "my".
            ViewGroup toolBarViewGroup = (ViewGroup) getSupportActionBar().getCustomView();
            changeToolBarFont(toolBarViewGroup);
        }
    }

    private void initToolbar(){
        // The null check covers only the title, and the lines after it use the toolbar directly.
        Toolbar toolbarFP = findViewById(R.id.toolbar);
        if(toolbarFP != null){
            toolbarFP.setTitle(null);
        }
        setSupportActionBar(toolbarFP);
        getSupportActionBar().setTitle(null);
        toolbarTitle = toolbarFP.findViewById(R.id.toolbarTitle);
        // The localized string is uppercased after lookup, so the fallback and any translation
        // both show in capitals.
        toolbarTitle.setText(ResourceUtility.getString("PasswordReset", "Reset Password").toUpperCase());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initText(){
        submitIdBtn.setText(ResourceUtility.getString("submit","Submit"));
        userNameTextView.setText(ResourceUtility.getString("UserName","User Name"));
        countryTextView.setText(ResourceUtility.getString("selectACountryTxt","Select a Country"));
        phoneNoTextView.setText(ResourceUtility.getString("phoneCallNumber","Phone Number"));
        enterEmpIdCompCodeTV.setText(ResourceUtility.getString("forgetPasswordValidateheaderTxt","Please select your Country, enter username and phonenumber to reset your password"));
    }

    private void initViewListeners() {
        submitIdBtn.setOnClickListener(this);
        // One progress dialog is created here and reused for every show and dismiss; making it
        // non-cancelable keeps it on screen until the presenter hides it.
        progressBar = new CustomProgress();
        progressBar.setCancelable(false);

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                try {
                    // The picker's default is set to the selected country's name code, then it is
                    // reset to that default so the shown dial code follows the spinner.
                    countryCodePicker.setDefaultCountryUsingNameCode(getCountryNameCode());
                    countryCodePicker.setCountryPreference(getCountryNameCode());
                    countryCodePicker.resetToDefaultCountry();
                }
                catch (Exception e)
                {
                    // Any failure here is only printed, and the picker keeps its previous country.
                    e.printStackTrace();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    private String getCountryNameCode()
    {
        // The spinner's display text is compared case-insensitively with each stored country name,
        // and the first match wins.
        for(int i = 0; i<countrymodel.length;i++)
        {
            if(countrymodel[i].countryName.equalsIgnoreCase(countrySpinner.getSelectedItem().toString()))
            {
                return String.valueOf(countrymodel[i].name_code);
            }
        }
        // When no name matches, the fixed code "in" is returned and the picker defaults to it.
        return "in";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.inputIdBtn){
            // Both fields are trimmed first, so input of only spaces counts as empty and goes to
            // showEmptyDataError.
            if(!inputUsername.getText().toString().trim().isEmpty() && !PhoneNoFP.getText().toString().trim().isEmpty()) {
                // A country whose id is -1, or no loaded country matching the selected name,
                // blocks submission without any error message.
                if (getCountryIDfromSpinner().equalsIgnoreCase(String.valueOf(-1))) {
                    return;
                }
                // companyCode is cleared but not sent; the country id takes its place in the
                // request.
                companyCode = "";
                employeeID = inputUsername.getText().toString().trim();
                // The phone number is the picker's dial code followed by the typed digits, with no
                // separator: dial code "44" and typed "7700" give "447700".
                phoneNumberString = countryCodePicker.getSelectedCountryCode()+PhoneNoFP.getText().toString().trim();
                    passwordChangePresenter.submitForgotPasswordData(employeeID,getCountryIDfromSpinner(),phoneNumberString);
                }
            else {
                showEmptyDataError();
            }
        }
    }

    private String getCountryIDfromSpinner()
    {
        // The null check lets a tap before the countries have loaded fall through to -1 rather
        // than read a missing array.
        for(int i = 0; countrymodel != null && i<countrymodel.length;i++)
        {
            if(countrymodel[i].countryName.equalsIgnoreCase(countrySpinner.getSelectedItem().toString()))
            {
                return String.valueOf(countrymodel[i].countryId);
            }
        }

        // This returns -1 when the spinner's text matches no loaded country (or none has loaded
        // yet), so callers can compare the result directly.
        return String.valueOf(-1);

    }

    @Override
    public void onSubmitData(String newPassword, String confirmPassword) {

    }

    @Override
    public void onError() {

        DialogUtility dialogUtility = new DialogUtility();
        // One generic message covers every error the presenter reports through this callback.
        dialogUtility.onNormalDialog(this, ResourceUtility.getString("GenericErrorMsg","Sorry, an error occurred while processing your request."));

    }

    private void showEmptyDataError(){
        // Each field is checked on its own, so both can show the blank-field error at once.
        if (PhoneNoFP.getText().toString().trim().isEmpty())
            PhoneNoFP.setError(ResourceUtility.getString("blankFieldTxt","This field cannot be blank"));
        if (inputUsername.getText().toString().trim().isEmpty())
            inputUsername.setError(ResourceUtility.getString("blankFieldTxt","This field cannot be blank"));
    }

    private void showFailedAlert(String errorMessage){

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(ResourceUtility.getString("Error","Error"));
        alertDialog.setMessage(errorMessage);
        // The OK listener does nothing; the dialog closes when the button is pressed.
        alertDialog.setButton(ResourceUtility.getString("ok","Ok"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }


    @Override
    public void onSuccesfulVerification(UserModel userModel) {
        // The response status is checked before the phone number: "InvalidUserName" or "false", in
        // any case, give the invalid-username alert, and a null status falls through to the phone
        // check.
        if(userModel.getResponseStatus()!=null && userModel.getResponseStatus().equalsIgnoreCase("InvalidUserName"))
        {
            showFailedAlert(ResourceUtility.getString("invalidUserNamePhoneTxt","Username or Phone is not valid"));
        }
        else if(userModel.getResponseStatus()!= null && userModel.getResponseStatus().equalsIgnoreCase("false"))
        {
            showFailedAlert(ResourceUtility.getString("invalidUserNamePhoneTxt","Username or Phone is not valid"));
        }
        else if(userModel.getPhoneNo()!=null && !userModel.getPhoneNo().isEmpty())
        {
            // A non-empty phone number in the reply counts as a successful lookup and moves on to
            // setting the new password.
            launchOTPActivity(userModel);
        }
        else
        {
            // A reply with neither a failure status nor a phone number is reported as incorrect
            // data.
            onIncorrectData();
        }
    }

    private void launchOTPActivity(UserModel userModel)
    {
        Intent intent = new Intent(this, NewPasswordActivity.class);
        intent.putExtra("employeeID",employeeID);
        // The extra named companyCode carries the country id, looked up again from the spinner's
        // current text.
        intent.putExtra("companyCode",getCountryIDfromSpinner());
        intent.putExtra("phoneNumber",phoneNumberString);
        // finish only schedules this screen's removal, so startActivity still runs, and Back from
        // the next screen does not return to this form.
        finish();
        startActivity(intent);
    }

    @Override
    public void onIncorrectData() {
        showFailedAlert(ResourceUtility.getString("invalidValues","The data entered is incorrect"));
    }

    @Override
    public void onEmptyData() {

    }

    @Override
    public void onSetProgressBarVisibility(int visibility) {
        // Only VISIBLE and INVISIBLE are handled; GONE or any other value leaves the dialog as it
        // is.
        if(progressBar != null){
            if(visibility == View.VISIBLE) {
                progressBar.show(getSupportFragmentManager(), "");
            }
            else if(visibility == View.INVISIBLE) {
                progressBar.dismiss();
            }
        }
    }

    @Override
    public void onEnterCorrectEmployeeID() {

    }

    @Override
    public void onTokenExpired(String identifier) {

    }


    @Override
    public void onNetworkError(String identifier) {
        // The identifier from the failed call is passed back so the presenter can retry that same
        // request from this activity.
        passwordChangePresenter.onRetryNetworkForData(ForgotPasswordActivity.this, identifier);
    }

    @Override
    public void setCountrySpinner(CountryModel[] model) {
        // The array is stored before the adapter is set, because selecting an entry triggers
        // lookups in countrymodel.
        countrymodel = model;
        Collection<String > countryName = new ArrayList<String>();
        for(int i =0;i<model.length;i++)
        {
            countryName.add(model[i].countryName);
        }
        // Names stay in the order they arrived, so spinner position i shows model[i].countryName.
        final String [] countrNameArray = countryName.toArray(new String[countryName.size()]);

        ArrayAdapter<String> countryNameAdapter = new ArrayAdapter<String>(ForgotPasswordActivity.this, android.R.layout.simple_spinner_dropdown_item, countrNameArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                SharedPreferences pref = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
                String currentlanguage = pref.getString("current_language","en-US");
                if (currentlanguage.contains("my")) {
                    // The font is chosen on each row bind by rereading the stored language, so a
                    // language stored after the list loads still affects rows drawn later.
                    Typeface externalFont = Typeface.createFromAsset(getAssets(), "fonts/Zawgyi-One-20051130.ttf");
                    view.setTypeface(externalFont);
                }
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                SharedPreferences pref = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
                String currentlanguage = pref.getString("current_language","en-US");
                if (currentlanguage.contains("my")) {
                    Typeface externalFont = Typeface.createFromAsset(getAssets(), "fonts/Zawgyi-One-20051130.ttf");
                    view.setTypeface(externalFont);
                }
                return view;
            }
        };
        // Setting the adapter selects the first entry, which fires the selection listener and sets
        // the picker's dial code before the user chooses.
        countrySpinner.setAdapter(countryNameAdapter);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
