/*
 * Lets a user get their username back by choosing a country from a spinner and entering a phone
 * number. onCreate builds the toolbar, views and localized labels, then creates the presenter and
 * asks it for countries. The presenter later fills the spinner through setCountrySpinner. The
 * CountryModel array stored there is shared state: both lookup methods scan it, matching the
 * selected spinner text by case-insensitive name. Choosing a country moves the country-code picker
 * to that country. Submit sends the country id and the picker's dial code joined to the number.
 * The presenter answers through the progress, invalid-data, username and error callbacks.
 */
package com.renmetia.atun.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.hbb20.CountryCodePicker;
import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.customviews.CustomProgress;
import com.renmetia.atun.model.CountryModel;
import com.renmetia.atun.presenter.ForgotUserNamePresenter;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IForgotUserNameView;

import java.util.ArrayList;
import java.util.Collection;

public class ForgotUsernameActivity extends MainActivity implements View.OnClickListener, IForgotUserNameView {

    private Button submitBtn;
    private EditText phoneNumber;
    private TextView companyCodeTextview;
    private TextView PhoneNoTextView;
    private TextView headerTV;
    private TextView toolbarTitle;
    private TextView actionbarHeaderTV;
    private TextView employeeId;
    private CustomProgress progressBar;
    private CountryCodePicker countryCodePicker;
    private AppCompatSpinner countrySpinner;
    /**
     * Null until the presenter calls setCountrySpinner; the name-code lookup dereferences it, and
     * the id lookup for a submit before that point finds no country.
     */
    private CountryModel[] countrymodel;
    /**
     * Created in initPresenter; the network-error dialog also receives it.
     */
    ForgotUserNamePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_username);
        // initViews must run before initText and initListeners, because both use the views it
        // looks up. The country fetch starts before the spinner listener is attached; the spinner
        // has no adapter until setCountrySpinner runs, so no selection event is lost.
        initToolbar();
        initViews();
        initText();
        initPresenter();
        initListeners();

        // The stored language falls back to "en-US" when no value is saved. contains matches any
        // code with "my" in it, not only an exact "my". Dialogs and spinner rows are separate view
        // trees, so they repeat this check for themselves.
        SharedPreferences pref = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String deviceLanguage = pref.getString("current_language", "en-US");
        if (deviceLanguage.contains("my")) {
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }
    }

    /**
     * Rejects a whole inserted chunk when it contains any listed, surrogate, other-symbol or
     * non-spacing-mark char; returning null keeps the input unchanged.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The membership test is a substring check on the whole source, so a pasted run such
            // as "()" is rejected too, while "a(" passes this line and is caught by the loop.
            if (source != null && "~#™,|$£¢€¥°∆¶×÷π√✓•`©®%&*! .?{}<>[]()₹@^+-=:;'\"\\/".contains("" + source)) {
                return "";
            }
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL || type == Character.NON_SPACING_MARK
                        || Config.BLOCKED_CHARACTER_SET.indexOf(source.charAt(i)) >= 0) {
                    return "";
                }
            }
            return null;
        }
    };


    /**
     * Both the toolbar and the action bar titles are cleared, so only the custom toolbarTitle view
     * shows text, in upper case. The up arrow it enables is handled by onSupportNavigateUp.
     */
    private void initToolbar() {
        Toolbar toolbarView = findViewById(R.id.toolbar);
        if (toolbarView != null) {
            toolbarView.setTitle(null);
        }
        setSupportActionBar(toolbarView);

        getSupportActionBar().setTitle(null);

        toolbarTitle = toolbarView.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(ResourceUtility.getString("forgotUsername", "Forgot Username").toUpperCase());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up simply closes this screen; returning true tells the framework the event was handled.
        finish();
        return true;
    }

    private void initViews() {
        phoneNumber = findViewById(R.id.phoneNo);
        PhoneNoTextView = findViewById(R.id.PhoneNoTextView);
        countryCodePicker = findViewById(R.id.countryCode);
        submitBtn = findViewById(R.id.submitBtn);
        headerTV = findViewById(R.id.enterEmpIdCompCodeTV);
        countrySpinner = findViewById(R.id.countryIDSpinner);
        companyCodeTextview = findViewById(R.id.companyCodeTextView);
        // The progress dialog cannot be cancelled by the user; it closes only when
        // setProgressBarVisibility receives INVISIBLE.
        progressBar = new CustomProgress();
        progressBar.setCancelable(false);
    }

    private void populateCountrySpinner() {
        // This only starts the request; the spinner gets its items when the presenter calls back
        // setCountrySpinner.
        presenter.fetchCountryData();

    }

    private void initText() {
        // Each label comes from ResourceUtility, with the English text as the fallback. The
        // phone-number string serves as both label and hint.
        companyCodeTextview.setText(ResourceUtility.getString("countryTxt","Country"));
        PhoneNoTextView.setText(ResourceUtility.getString("phoneCallNumber","Phone Number"));
        phoneNumber.setHint(ResourceUtility.getString("phoneCallNumber","Phone Number"));
        headerTV.setText(ResourceUtility.getString("forgotUsernameHeaderAtunTxt","Please select your Country and enter phone number to retrieve username"));
        submitBtn.setText(ResourceUtility.getString("submit","Submit"));
        setCountryCodePickerLanguage();
    }

    private void initPresenter() {
        presenter = new ForgotUserNamePresenter(this);
        populateCountrySpinner();

    }

    private void initListeners() {
        submitBtn.setOnClickListener(this);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Makes the chosen country's name code the picker's default and preferred country,
                // then resets to that default so the shown dial code follows the spinner. Any
                // exception from the lookup or the picker is printed and the selection is
                // otherwise ignored.
                try {
                    countryCodePicker.setDefaultCountryUsingNameCode(getCountryNameCode());
                    countryCodePicker.setCountryPreference(getCountryNameCode());
                    countryCodePicker.resetToDefaultCountry();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Returns the name_code of the first model whose name equals the selected text, ignoring case,
     * or "in" when none matches. getCountryIDfromSpinner repeats the same scan, so both methods
     * resolve duplicate names to the same first entry.
     */
    private String getCountryNameCode() {
        for (int i = 0; i < countrymodel.length; i++) {
            if (countrymodel[i].countryName.equalsIgnoreCase(countrySpinner.getSelectedItem().toString())) {
                return String.valueOf(countrymodel[i].name_code);
            }
        }
        return "in";
    }

    /**
     * Maps the stored language in two steps: the tag becomes an index, then the index becomes a
     * picker Language. A String switch uses exact, case-sensitive equality, so any unlisted tag
     * leaves index at -1 and reaches the ENGLISH default. For example "fr-FR" gives 3 and then
     * FRENCH, while "en-US" and "en-GB" both end at ENGLISH.
     */
    private void setCountryCodePickerLanguage() {
        Context context = WovoApplication.getInstance().getContext();
        SharedPreferences pref = context.getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String deviceLanguage = pref.getString("current_language", "en-US");
        int index = -1;
        switch (deviceLanguage) {
            case "en-US":
                index = 1;
                break;
            case "en-GB":
                index = 0;
                break;
            case "es-CL":
                index = 2;
                break;
            case "fr-FR":
                index = 3;
                break;
            case "hi-IN":
                index = 4;
                break;
            case "pt-BR":
                index = 5;
                break;
            case "zh-CN":
                index = 6;
                break;
            case "tr":
                index = 7;
                break;
            case "ar":
                index = 8;
                break;
            case "id":
                index = 9;
                break;
        }
        CountryCodePicker.Language language;
        switch (index) {
            case 0:
                language = CountryCodePicker.Language.ENGLISH;
                break;
            case 1:
                language = CountryCodePicker.Language.ENGLISH;
                break;
            case 2:
                language = CountryCodePicker.Language.SPANISH;
                break;
            case 3:
                language = CountryCodePicker.Language.FRENCH;
                break;
            case 4:
                language = CountryCodePicker.Language.HINDI;
                break;
            case 5:
                language = CountryCodePicker.Language.PORTUGUESE;
                break;
            case 6:
                language = CountryCodePicker.Language.CHINESE_SIMPLIFIED;
                break;
            case 7:
                language = CountryCodePicker.Language.TURKISH;
                break;
            case 8:
                language = CountryCodePicker.Language.ARABIC;
                break;
            case 9:
                language = CountryCodePicker.Language.INDONESIA;
                break;
            default:
                language = CountryCodePicker.Language.ENGLISH;
                break;
        }
        countryCodePicker.changeDefaultLanguage(language);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submitBtn) {
            // The blank check is on the untrimmed text; when it fails, the error is shown on the
            // field itself and nothing is sent.
            if (phoneNumber.getText().toString().isEmpty() || phoneNumber.getText().toString().equals("")) {
                phoneNumber.setError(ResourceUtility.getString("blankFieldTxt","This field cannot be blank"));
            } else {
                // A missing match makes getCountryIDfromSpinner return -1, and an id of -1 sends
                // nothing.
                if (!getCountryIDfromSpinner().equalsIgnoreCase(String.valueOf(-1))) {
                    // The dial code and the trimmed number are joined with no separator. For
                    // example code "91" with input " 9876543210 " gives "919876543210". The
                    // country id is looked up again here, by a second scan.
                    presenter.validateData(getCountryIDfromSpinner(), countryCodePicker.getSelectedCountryCode() + phoneNumber.getText().toString().trim());

                }
            }

        }
    }

    /**
     * Returns countryId as a string for the first case-insensitive name match, or -1 when none
     * matches or no country has loaded yet.
     */
    private String getCountryIDfromSpinner() {
        for (int i = 0; countrymodel != null && i < countrymodel.length; i++) {
            if (countrymodel[i].countryName.equalsIgnoreCase(countrySpinner.getSelectedItem().toString())) {
                return String.valueOf(countrymodel[i].countryId);
            }
        }
        return String.valueOf(-1);
    }

    @Override
    public void inValidData() {
        // One OK button with an empty listener. AlertDialog dismisses itself when a button is
        // pressed, so the button only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(ResourceUtility.getString("Error","Error"));
        dialog.setMessage(ResourceUtility.getString("InvalidValues","The data entered is incorrect"));
        dialog.setButton(ResourceUtility.getString("ok","OK"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    @Override
    public void setProgressBarVisibility(int visible) {
        // Only VISIBLE and INVISIBLE act; GONE or any other value leaves the progress dialog as it
        // is.
        if (progressBar != null) {
            if (visible == View.VISIBLE) {
                progressBar.show(getSupportFragmentManager(), "");
            } else if (visible == View.INVISIBLE) {
                progressBar.dismiss();
            }
        }
    }

    @Override
    public void showUsername(String userName) {
        // Reuses the generic dialog layout. The title view carries the username sentence and is
        // selectable so it can be copied, and the question and answer views are hidden.
        Dialog dialog = new Dialog(this);
        // A light 0.1 dim and a transparent window background, so the layout's own background
        // forms the visible box.
        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        wlmp.dimAmount = 0.1f;
        dialog.getWindow().setAttributes(wlmp);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window feature must be requested before setContentView, which is why the no-title
        // request comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_wovo_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Button buttonOK = dialog.findViewById(R.id.buttonOK);
        TextView faqTV = dialog.findViewById(R.id.faqTV);
        TextView questionTV = dialog.findViewById(R.id.questionTV);
        TextView answerTV = dialog.findViewById(R.id.answerTV);
        faqTV.setText(ResourceUtility.getString("userNameIsTxt","Your username is")+" "+userName);
        faqTV.setTextIsSelectable(true);
        questionTV.setVisibility(View.GONE);
        answerTV.setVisibility(View.GONE);
        buttonOK.setText(ResourceUtility.getString("ok","OK"));
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // This later call overrides the earlier true, so touching outside does not close the
        // dialog; the OK button does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

        // The dialog has its own view tree, which the activity-level replacement in onCreate does
        // not reach, so the same language check runs again on it after show.
        SharedPreferences pref = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String deviceLanguage = pref.getString("current_language", "en-US");
        if (deviceLanguage.contains("my")) {
            WovoApplication.fontChanger.replaceFonts(dialog.getWindow().getDecorView().findViewById(android.R.id.content));
        }

    }

    @Override
    public void onNetworkConnectionError(String errorTitle) {
        DialogUtility dialogUtility = new DialogUtility();
        // Network failures go to DialogUtility together with the presenter and this activity;
        // other errors get a plain dialog with the title.
        dialogUtility.onNetworkFailed(presenter,this,errorTitle);
    }

    @Override
    public void onGenericError(String errorTitle) {
        DialogUtility dialogUtility = new DialogUtility();
        dialogUtility.onNormalDialog(this,errorTitle);
    }

    @Override
    public void setCountrySpinner(CountryModel[] cm) {
        // The array is stored before the adapter is set, so the selection event that follows can
        // already find the models. The spinner items are the countryName values, in array order.
        countrymodel = cm;
        Collection<String> list = new ArrayList<String>();
        for (int i = 0; i < cm.length; i++) {
            list.add(cm[i].countryName);
        }
        final String[] countries = list.toArray(new String[list.size()]);

        // Both overrides re-read the language preference and load the Zawgyi typeface on every
        // call, for every row. getDropDownView builds its rows through super.getView, the same
        // path as the closed spinner. The cast holds because the platform's
        // simple_spinner_dropdown_item layout is a text view.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_dropdown_item, countries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Typeface externalFont;
                SharedPreferences pref = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
                String deviceLanguage = pref.getString("current_language", "en-US");
                if (deviceLanguage.contains("my")) {
                    externalFont = Typeface.createFromAsset(getAssets(), "fonts/Zawgyi-One-20051130.ttf");
                    ((TextView) v).setTypeface(externalFont);
                }
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Typeface externalFont;
                SharedPreferences pref = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
                String deviceLanguage = pref.getString("current_language", "en-US");
                if (deviceLanguage.contains("my")) {
                    externalFont = Typeface.createFromAsset(getAssets(), "fonts/Zawgyi-One-20051130.ttf");
                    ((TextView) v).setTypeface(externalFont);
                }

                return v;
            }
        };

        countrySpinner.setAdapter(adapter);
    }

}
