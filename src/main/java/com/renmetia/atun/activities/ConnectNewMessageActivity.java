/*
 * Collects a new message from the user: a message type and a category picked from two spinners, an
 * optional when/where section, and free text that suggests FAQ answers while typing. onCreate
 * builds the views and asks the presenter for types and FAQs, and the presenter answers through
 * onSuccess, which fills both spinners, stores the maps and attaches the text watcher. Each
 * spinner selection reports its map key and label back to the presenter, which can show or hide
 * the when/where section through setReportSubMenuVisibility. Send hands every field to the
 * presenter, and its success callbacks open a dialog whose OK button sets a result carrying the
 * refresh flag and then finishes the activity, unless the dialog showed an FAQ answer.
 */
package com.renmetia.atun.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.customviews.CustomProgress;
import com.renmetia.atun.model.FAQModel;
import com.renmetia.atun.presenter.NewMessagePresenterImpl;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.INewMessageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ConnectNewMessageActivity extends MainActivity implements INewMessageView, View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView messageTypeTV, categoryTV, bulkTV, whenTV, whereTV, actionbarHeaderTV;
    private EditText whereEdit;
    private EditText whenEdit;
    private Spinner message_type_spinner, pic_category_type_spinner;
    private CustomProgress progressBar;
    private LinearLayout reportSubmenuLinearLayout;
    /**
     * Filled from the "title" intent extra. Once onSuccess runs, ": " is appended and the value
     * becomes a fixed prefix of the message text.
     */
    String titleFromNewsLetter;
    /**
     * The picked date formatted with a US-English pattern. It is null until a date is chosen, and
     * this form, not the displayed one, is what gets submitted.
     */
    private String selectedDateWhen;
    private TextView toolbarTitle;
    private NewMessagePresenterImpl newMessagePresenter;
    /**
     * Maps message type ids to display labels. The spinner shows only the labels, so the id is
     * recovered by reverse lookup with getKeyFromValue.
     */
    HashMap<String, String> messageTypes;
    HashMap<String, String> picTypes;
    /**
     * Latest FAQ list. onSuccess replaces it, and so does each tag search. Both the autocomplete
     * adapter and onItemClick read it.
     */
    FAQModel[] faqModel;
    /**
     * String form of the message type key that was selected when Send was last pressed.
     */
    private String alertHeader;
    /**
     * Stays 0 when the "companyid" extra is missing or does not parse as an integer.
     */
    private int companyID;
    private Button send;
    private AutoCompleteTextView bulkText;
    /**
     * Set true once onSuccess has run and reset in onResume. Its value travels back to the caller
     * as the CASE_REFRESH extra when a dialog's OK is pressed.
     */
    private boolean reloadCase = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_new_message);
        initToolbar();
        initViews();
        initListeners();
        initText();
        // A parse failure is caught and logged, so companyID keeps its default of 0.
        try {
            if (getIntent().hasExtra("companyid")) {
                companyID = Integer.parseInt(getIntent().getStringExtra("companyid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getIntent().hasExtra("title")) {
                titleFromNewsLetter = getIntent().getStringExtra("title");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the stored language code contains "my", fonts are swapped in the toolbar and in the
        // whole content view. This must come after setContentView and initToolbar, because it
        // walks views that already exist.
        if (WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", MODE_PRIVATE).getString("current_language", "en-US").contains("my")) {
            changeToolBarFont((ViewGroup) getSupportActionBar().getCustomView());
        }
        if (WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", MODE_PRIVATE).getString("current_language", "en-US").contains("my")) {
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void initToolbar() {

        Toolbar mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            // The title is cleared on both the toolbar and the action bar so that only the custom
            // toolbarTitle view shows text.
            mToolbar.setTitle(null);
        }
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(null);
        toolbarTitle = mToolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(ResourceUtility.getString("connectTxt", "CONNECT").toUpperCase());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void initViews() {

        actionbarHeaderTV = findViewById(R.id.mytext);
        message_type_spinner = findViewById(R.id.messageTypeSpinner);
        pic_category_type_spinner = findViewById(R.id.categoryTypeSpinner);
        whenEdit = findViewById(R.id.whenEditText);
        // The field is not focusable, so a tap runs the click listener set in setDatePicker
        // instead of opening the keyboard.
        whenEdit.setFocusable(false);
        setDatePicker();

        whereEdit = findViewById(R.id.whereEditText);
        bulkText = findViewById(R.id.bulkTextEdit);
        // The keyboard shows a Done action. Setting only the raw input type changes the keyboard's
        // input type without changing how the view displays its text.
        bulkText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        bulkText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        send = findViewById(R.id.messageSubmit);


        progressBar = new CustomProgress();
        progressBar.setCancelable(false);

        messageTypeTV = findViewById(R.id.messageTypeTextView);
        categoryTV = findViewById(R.id.categoryTextView);
        bulkTV = findViewById(R.id.bulkTextView);
        whenTV = findViewById(R.id.whenTextView);
        whereTV = findViewById(R.id.whereTextView);
        reportSubmenuLinearLayout = findViewById(R.id.linearLayoutWhenWhere);

        newMessagePresenter = new NewMessagePresenterImpl(this);
        // Starts loading message types, categories and FAQs. The results arrive in onSuccess, and
        // failures arrive in onError.
        newMessagePresenter.getMessage_PIC();


    }

    private void setDatePicker() {
        // The stored code is split on "-" into language and country, so "en-US" becomes language
        // "en" with country "US". A code without a dash becomes a language-only locale.
        String code = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", MODE_PRIVATE).getString("current_language", "en-US");

            Locale locale = null;
            try {
                if (code.contains("-")) {
                    String[] splited = code.split("-");
                    locale = new Locale(splited[0], splited[1]);
                } else {
                    locale = new Locale(code);
                }
                Resources mResources = getResources();
                Configuration mConfiguration = mResources.getConfiguration();
                DisplayMetrics mDisplayMetrics = mResources.getDisplayMetrics();
                // The locale is written into the resources configuration, with the API level
                // deciding between setLocale and the older locale field.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
                    mConfiguration.setLocale(locale);
                } else{
                    mConfiguration.locale = locale;
                }

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                    getApplicationContext().createConfigurationContext(mConfiguration);
                } else{
                    mResources.updateConfiguration(mConfiguration,mDisplayMetrics);
                }
                getApplicationContext().getResources().updateConfiguration(mConfiguration, null);

            } catch (Exception e) {
                e.printStackTrace();
            }


        // The calendar starts at the current time and keeps the last picked date, so reopening the
        // picker starts on that date.
        final Calendar myCalendar = Calendar.getInstance(locale);
        SimpleDateFormat defaultFormat = new SimpleDateFormat("MMM dd yyyy", locale);
        // Changes the default locale for the whole process, not only for this screen.
        Locale.setDefault(locale);
        final Locale finalLocale = locale;

        // Writes the picked day into the shared calendar and then refreshes both the stored and
        // the displayed date.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                showPickedDate(myCalendar, finalLocale);
            }

        };
        whenEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DatePickerDialog dateDialog = new DatePickerDialog(ConnectNewMessageActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar
                        .MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Caps the picker at the current time, so future dates cannot be chosen.
                dateDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                // The dialog itself is passed as the positive button's listener, so its built-in
                // handling delivers the date to the listener above. The negative button, given a
                // null listener, only closes the dialog.
                dateDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, ResourceUtility.getString("ok", "ok"), dateDialog);
                dateDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, ResourceUtility.getString("cancel", "cancel"), (DialogInterface.OnClickListener) null);
                dateDialog.show();
            }
        });
    }

    private void showPickedDate(Calendar myCalendar, Locale finalLocale) {
        // The English form is what gets submitted; the localized form is only shown
        SimpleDateFormat englishDateformat = new SimpleDateFormat("EEE, d MMM, yyyy", Locale.US);
        // This pattern gives the abbreviated weekday, the day without padding, the abbreviated
        // month and the year, always with US-English names.
        selectedDateWhen = englishDateformat.format(myCalendar.getTime());
        SimpleDateFormat dateFormat = null;
        try {
            // The display pattern comes from the "languageSpecificDateFormat" preference. If that
            // pattern is invalid, the catch falls back to M/d/yyyy in the default locale.
            String dateFormatString = WovoApplication.getInstance().getSharedPreferences("keepLogged", MODE_PRIVATE).getString("languageSpecificDateFormat", "M/d/yyyy");
            dateFormat = new SimpleDateFormat(dateFormatString, finalLocale);


        } catch (Exception e) {
            dateFormat = new SimpleDateFormat("M/d/yyyy");
            e.printStackTrace();
        }
        whenEdit.setText(dateFormat.format(myCalendar.getTime()));
    }

    /**
     * Returns null when no date has been picked.
     */
    private String getPickedDateinEnglish() {
        return selectedDateWhen;
    }

    private void updateWhenLabel(Calendar myCalendar) {

        try {
            // Formats as full weekday, abbreviated month, two-digit day and four-digit year, using
            // the default locale.
            String myFormat = String.format("%1$tA, %1$tb %1$td %1$tY", myCalendar);
            whenEdit.setText(myFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListeners() {
        send.setOnClickListener(this);
        bulkText.setOnItemClickListener(this);
        // The when/where section stays hidden until the presenter asks for it through
        // setReportSubMenuVisibility.
        reportSubmenuLinearLayout.setVisibility(View.GONE);
    }

    private void initText() {
        messageTypeTV.setText(ResourceUtility.getString("messageType", "MESSAGE TYPE"));
        categoryTV.setText(ResourceUtility.getString("categoryTxt", "CATEGORY"));
        whenTV.setText(ResourceUtility.getString("when", "when"));
        whereTV.setText(ResourceUtility.getString("where", "Where"));
        whenEdit.setHint(ResourceUtility.getString("whenHintTxt", "When did this take place?"));
        whereEdit.setHint(ResourceUtility.getString("whereHintTxt", "Where did this take place?"));
        send.setText(ResourceUtility.getString("send", "Send"));


    }

    public void initMultiAutoCompleteTextViewAdapter() {

        // Copies each FAQ's question text into the suggestion list, keeping the order of faqModel.
        // faqModel must already be set.
        String[] questionArray = new String[faqModel.length];
        for (int i = 0; i < faqModel.length; i++) {
            questionArray[i] = faqModel[i].getQuestion();
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_dropdown_item_1line, questionArray);
        bulkText.setAdapter(arrayAdapter);

    }

    @Override
    public void onSetProgressbarVisibility(int visibility) {
        try {

            if (progressBar != null) {
                // Any other value, such as View.GONE, is ignored.
                if (visibility == View.VISIBLE) {
                    progressBar.show(getSupportFragmentManager(), "PROGRESSWOVO");
                } else if (visibility == View.INVISIBLE) {
                    progressBar.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onError(String errorMessage) {
        DialogUtility dg = new DialogUtility();
        // Errors are shown through DialogUtility.onRelogin with a localized "Error" title.
        dg.onRelogin(this, errorMessage, ResourceUtility.getString("Error", "Error"));
    }


    @Override
    public void onSuccess(HashMap<String, String> messageTypes, HashMap<String, String> picTypes, FAQModel[] faqModel) {

        this.messageTypes = messageTypes;
        // With a non-empty title the text starts as the title plus ": ". For a title "Pay", the
        // text is "Pay: " and the cursor moves to position 5, just after the prefix.
        if (titleFromNewsLetter != null && titleFromNewsLetter.length() > 0) {
            titleFromNewsLetter = titleFromNewsLetter + ": ";
            bulkText.setText(titleFromNewsLetter);

            Selection.setSelection(bulkText.getText(), bulkText.getText().length());
            bulkText.setSelection(titleFromNewsLetter.length());
            // Keeps the newsletter title as a fixed prefix of the message
            bulkText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The pattern matches any text that contains whitespace. Because the prefix
                    // ends in a space, every change while the prefix is present triggers a search
                    // with the whole trimmed text, prefix included.
                    if (charSequence.toString().matches("(?s).*\\s.*")) {
                        if (charSequence.toString().trim().isEmpty()) {

                        } else {
                            newMessagePresenter.getCompanyFAQbyTag(charSequence.toString().trim(), companyID);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // If an edit cuts into the prefix, the text is reset to the prefix alone, and
                    // anything typed after it is dropped. The reset calls this watcher again, but
                    // the new text starts with the prefix, so it does not repeat.
                    if (!editable.toString().startsWith(titleFromNewsLetter)) {
                        bulkText.setText(titleFromNewsLetter);
                        Selection.setSelection(bulkText.getText(), bulkText.getText().length());
                    }
                }
            });
        } else {
            bulkText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {

                        // Look up FAQs each time a word is finished with a space
                        String lastCharacterString = editable.toString().substring(editable.length() - 1, editable.length());
                        if (lastCharacterString.equalsIgnoreCase(" ")) {
                            newMessagePresenter.getCompanyFAQbyTag(editable.toString().trim(), companyID);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        this.picTypes = picTypes;
        this.faqModel = faqModel;

        if (messageTypes != null) {
            // Spinner items are the map's values in HashMap iteration order, so their order is not
            // sorted or fixed by the ids.
            String[] items = new String[messageTypes.values().toArray().length];
            items = messageTypes.values().toArray(items);

            // Both row methods apply the external font when the stored language contains "my". The
            // drop-down rows are built through super.getView as well.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items) {

                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView textView = ((TextView) view);
                    if (WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", MODE_PRIVATE).getString("current_language", "en-US").contains("my")) {
                        Typeface externalFont = Typeface.createFromAsset(getAssets(), "fonts/Zawgyi-One-20051130.ttf");
                        textView.setTypeface(externalFont);
                    }
                    return view;
                }

                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView textView = ((TextView) view);
                    if (WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", MODE_PRIVATE).getString("current_language", "en-US").contains("my")) {
                        Typeface externalFont = Typeface.createFromAsset(getAssets(), "fonts/Zawgyi-One-20051130.ttf");
                        textView.setTypeface(externalFont);
                    }
                    return view;
                }

            };
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            message_type_spinner.setAdapter(dataAdapter);

            message_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The id is found by reverse lookup on the selected label. If two ids share a
                    // label, the one the key loop reaches first is sent.
                    newMessagePresenter.onMessageSelected((String) getKeyFromValue(ConnectNewMessageActivity.this.messageTypes, message_type_spinner.getSelectedItem().toString()), message_type_spinner.getSelectedItem().toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        if (picTypes != null) {
            String[] items = new String[picTypes.values().toArray().length];
            items = picTypes.values().toArray(items);

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items) {

                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView textView = ((TextView) view);
                    if (WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", MODE_PRIVATE).getString("current_language", "en-US").contains("my")) {
                        Typeface externalFont = Typeface.createFromAsset(getAssets(), "fonts/Zawgyi-One-20051130.ttf");
                        textView.setTypeface(externalFont);
                    }
                    return view;
                }

                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView textView = ((TextView) view);
                    if (WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", MODE_PRIVATE).getString("current_language", "en-US").contains("my")) {
                        Typeface externalFont = Typeface.createFromAsset(getAssets(), "fonts/Zawgyi-One-20051130.ttf");
                        textView.setTypeface(externalFont);
                    }
                    return view;
                }

            };
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pic_category_type_spinner.setAdapter(dataAdapter);

            pic_category_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    newMessagePresenter.onPICSelected((String) getKeyFromValue(ConnectNewMessageActivity.this.picTypes, pic_category_type_spinner.getSelectedItem().toString()), pic_category_type_spinner.getSelectedItem().toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // Marks that the data loaded, so a later OK in a dialog reports CASE_REFRESH as true.
        reloadCase = true;
    }

    /**
     * Scans the keys in order and returns the first key whose value equals the given value, or
     * null when nothing matches. For a map {"1": "Suggestion"}, looking up "Suggestion" returns
     * "1".
     */
    public static Object getKeyFromValue(Map hm, Object value) {
        for (Object o : hm.keySet()) {
            if (hm.get(o).equals(value)) {
                return o;
            }
        }
        return null;
    }

    @Override
    public void validateData(String companyId, String pnc, String pic, String whenDate, String whereAddress) {
    }

    @Override
    public void setReportSubMenuVisibility(int visibility) {
        // Every other value hides the when/where section and removes its space.
        if (visibility == View.VISIBLE) {
            reportSubmenuLinearLayout.setVisibility(View.VISIBLE);
        } else {
            reportSubmenuLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEditTextEmptyError() {
        // Marks each empty field with an error. Fields that have text are left as they are, and no
        // existing errors are cleared here.
        if (whenEdit.getText().toString().isEmpty()) {
            whenEdit.setError(ResourceUtility.getString("blankFieldTxt", "This field cannot be blank"));
        }
        if (whereEdit.getText().toString().isEmpty()) {
            whereEdit.setError(ResourceUtility.getString("blankFieldTxt", "This field cannot be blank"));
        }
        if (bulkText.getText().toString().isEmpty()) {
            bulkText.setError(ResourceUtility.getString("blankFieldTxt", "This field cannot be blank"));
        }
    }

    @Override
    public void onMessageSubmitSuccess(String bulkMessageNumber) {
        showSubmitAlert(bulkMessageNumber);
    }

    @Override
    public void setMessageBoxTitle(String title) {
        bulkTV.setText(title);
    }

    @Override
    public void onConnectionFailedError(String message) {
        // Hands the failure back to the presenter, with this activity as the context for whatever
        // it shows.
        newMessagePresenter.onConnectionFailedError(this, message);
    }

    @Override
    public void onSendResponse() {

    }

    @Override
    public void onMessageSubmitOoOfficeHoursSuccess(String authNoHolderHeader) {
        showSubmitAlert(authNoHolderHeader);
    }

    @Override
    public void clearText() {
        bulkText.setText("");

    }

    @Override
    public void onSuccessFAQByTag(FAQModel[] faqModel) {
        this.faqModel = faqModel;
        initMultiAutoCompleteTextViewAdapter();
        // The dropdown opens only when the search returned at least one question. An empty result
        // leaves it closed.
        if (!bulkText.getAdapter().isEmpty()) {
            this.bulkText.showDropDown();
        }

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.messageSubmit) {
            try {
                int selectedPICId;
                try {
                    // With no category selected, or a label missing from picTypes, String.valueOf
                    // gives "null". Parsing that fails, so -1 is sent as the category id.
                    selectedPICId = Integer.parseInt(String.valueOf(getKeyFromValue(picTypes, pic_category_type_spinner.getSelectedItem().toString())));
                } catch (Exception e) {
                    selectedPICId = -1;
                }
                String pic = null;
                try {
                    // pic stays null when the category spinner has no selection.
                    pic = pic_category_type_spinner.getSelectedItem().toString();
                } catch (Exception ignored) {

                }
                // The message type key must parse as an integer. A missing selection or a
                // non-numeric key throws, and the outer catch then skips the whole send and logs
                // the error.
                newMessagePresenter.onMessageSubmit(companyID, message_type_spinner.getSelectedItem().toString(),
                        Integer.parseInt(String.valueOf(getKeyFromValue(messageTypes, message_type_spinner.getSelectedItem().toString()))),
                        pic, selectedPICId,
                        getPickedDateinEnglish(), whereEdit.getText().toString(), bulkText.getText().toString());
                // Recorded after the submit call, so it holds the type key of the message that was
                // just sent.
                alertHeader = String.valueOf(getKeyFromValue(messageTypes, message_type_spinner.getSelectedItem().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showSubmitAlert(int referenceNumber) {
        String alertDialogTitle = "";
        switch (alertHeader) {
            case "1":
                alertDialogTitle = ResourceUtility.getString("suggestionTxt", "Suggestion");
                break;
            case "2":
                alertDialogTitle = ResourceUtility.getString("Question", "Question");
                break;
            case "3":
                alertDialogTitle = ResourceUtility.getString("reportTxt", "Report");
                break;
        }
        switch (alertHeader) {
            case "1":
                showAnswerAlert("", ResourceUtility.getString("suggestionSubmitHeaderTxt", "THANK YOU FOR YOUR FEEDBACK!"), false, true);
                break;
            case "2":
                // The localized body's "XX" is replaced by the reference number, so a number of 42
                // turns it into "Your question number is 42. ...".
                showAnswerAlert(ResourceUtility.getString("questionSubmitHeaderTxt", "QUESTION SUBMITTED!"), ResourceUtility.getString("questionSubmitBodyTxt", "Your question number is XX. Someone will follow up with you shortly!").replace("XX", String.valueOf(referenceNumber)), false, false);
                break;
            case "3":
                showAnswerAlert(ResourceUtility.getString("reportSubmitHeaderTxt", "REPORT SUBMITTED!"), ResourceUtility.getString("reportSubmitBodyTxt", "Your report number is XX Someone will follow up with you shortly!").replace("XX", String.valueOf(referenceNumber)), false, false);
                break;

        }
    }

    private void showSubmitAlert(String message) {
        // Uses the thank-you layout, which shows the message as the header. OK then finishes the
        // activity.
        showAnswerAlert("", message, false, true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the application's current context. The preference lookups
        // throughout this class go through that context.
        WovoApplication.getInstance().setContext(this);
        reloadCase = false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String itemSelected = adapterView.getItemAtPosition(i).toString();

        // Every FAQ whose containsQuestion accepts the clicked text opens its own dialog, so
        // several matches produce several dialogs.
        for (int x = 0; x < faqModel.length; x++) {
            if (faqModel[x].containsQuestion(itemSelected)) {
                String answer = faqModel[x].getAnswer();
                showAnswerAlert(itemSelected + "?", answer, true, false);
                hideSoftKeyboard(view);
            }
        }

    }

    private void showAnswerAlert(String title, String message, boolean isFaq, boolean isThankyouCase) {
        final Dialog dialog = new Dialog(this);
        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        // A dim amount of 0.1 only slightly darkens the screen behind the dialog.
        wlmp.dimAmount = 0.1f;
        dialog.getWindow().setAttributes(wlmp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_wovo_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Button okButton = dialog.findViewById(R.id.buttonOK);
        TextView faqTv = dialog.findViewById(R.id.faqTV);
        TextView questionTv = dialog.findViewById(R.id.questionTV);
        TextView answerTv = dialog.findViewById(R.id.answerTV);
        faqTv.setText(ResourceUtility.getString("faqTxt", "FAQ"));
        okButton.setText(ResourceUtility.getString("ok", "OK"));
        if (isFaq) {
            faqTv.setVisibility(View.VISIBLE);
        } else {
            faqTv.setVisibility(View.GONE);
        }

        questionTv.setText(title);
        answerTv.setText(message);
        // Thank-you case: the body line is hidden and the message moves into the header line.
        if (isThankyouCase) {
            answerTv.setVisibility(View.GONE);
            questionTv.setText(message);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent dataIntent = new Intent();
                // The result, with the current reloadCase value, is set on every OK, including OK
                // on an FAQ answer that does not finish the activity.
                dataIntent.putExtra("CASE_REFRESH", reloadCase);
                setResult(Activity.RESULT_OK, dataIntent);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // After an FAQ answer the presenter is told and the user stays on the form. Any
                // other dialog closes the activity.
                if (isFaq) {
                    newMessagePresenter.faqDismissed();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    finish();
                }

            }
        });
        // Overrides the earlier true setting, so a tap outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // Runs after show(), once the dialog's content view exists, so the fonts can be replaced
        // in it.
        if (WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", MODE_PRIVATE).getString("current_language", "en-US").contains("my")) {
            WovoApplication.fontChanger.replaceFonts(dialog.getWindow().getDecorView().findViewById(android.R.id.content));
        }
    }


    public void hideSoftKeyboard(View view) {
        // Returns early when there is no view, no focused view, or no window token for the focused
        // view. Otherwise it hides the keyboard from the focused window and then from the given
        // view's window.
        if (view == null) return;
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                if (getCurrentFocus() == null) return;
                IBinder binder = getCurrentFocus().getWindowToken();
                if (binder == null) return;
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
