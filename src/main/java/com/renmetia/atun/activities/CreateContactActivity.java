/*
 * Collects a registering user's contact details (first name, date of birth, gender, province or
 * postal code and any company custom dropdowns) and sends them as JSON through
 * CreateContactPresenterImpl. onCreate reads registration values from the launching intent, wires
 * the views, then asks the presenter for gender options; the presenter answers through
 * onContactDataSuccess, which fills the gender spinner and adds one spinner per custom field.
 * Submit checks the date and postal code and sends the full record, while Skip sends only
 * identity, phone, name and custom-field values. The presenter then calls back with a duplicate
 * list (a matching dialog), a success code (an alert leading to login) or an OTP step. The spinner
 * and date listeners write genderID, dateFormatForAPI and customFieldObject, which the two request
 * builders read later.
 */
package com.renmetia.atun.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hbb20.CountryCodePicker;
import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.adapters.DuplicateContactAdapter;
import com.renmetia.atun.customviews.CustomProgress;
import com.renmetia.atun.model.CompanyCustomFieldsModel;
import com.renmetia.atun.model.CustomFieldOptionsServiceModel;
import com.renmetia.atun.model.ParticipantMatchedServiceModel;
import com.renmetia.atun.presenter.CreateContactPresenterImpl;
import com.renmetia.atun.presenter.ICreateContactPresenter;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.ICreateContactView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the submit and skip buttons and as the view the presenter
 * reports back to, so every presenter result lands in one of the ICreateContactView overrides
 * below.
 */
public class CreateContactActivity extends MainActivity implements View.OnClickListener, ICreateContactView {
    private CustomProgress progressBar;
    private String companyCode;
    private Context context;
    private AppCompatSpinner gender;
    private LinearLayout selfRegLinearLay;
    private EditText dobEdit, firstNameEdit;
    private TextView createContactHeader, genderTextView;
    private Button submitBtn, skipBtn;
    CountryCodePicker countryCodePicker;
    private EditText phoneNo, postalCode;
    CreateContactPresenterImpl createContactPresenter;
    private List<CompanyCustomFieldsModel> customFieldsModelList;
    /**
     * Maps gender id strings to display labels; the spinner shows only the labels, and the chosen
     * id is recovered by reverse lookup in populateScreen.
     */
    private HashMap<String, String> genderTypes;
    // Empty until the custom fields arrive, so a skip or submit before then sends none.
    private JSONObject[] customFieldObject = new JSONObject[0];
    /**
     * Holds 0 until the gender spinner reports a selection, and is then sent as genderId by
     * createContact.
     */
    private int genderID;
    /**
     * Set only by showPickedDate, so it stays null until a date has been picked.
     */
    String dateFormatForAPI;
    /**
     * Assigned by CustomDialogClass.onCreate. Dialog.show() creates the dialog first, so merge is
     * set by the time showDuplicateContactScreen calls enableMatchToBtn.
     */
    public Button merge, cancel;
    private String userName, phoneNumber, cleanPhoneNumber, employeeId, password;
    private TextView firstNameTV, phoneNumberTV, DOBTV, genderTV, postalCodeTV;
    /**
     * Set by showAlert for known success codes and read when its OK button is tapped; for any
     * other code it keeps its earlier value, which is false at first.
     */
    private boolean backToLogin;
    private String selectedDateWhen;

    /**
     * The order matters: the intent extras must be read before populateGender builds the presenter
     * with companyCode, and initViews must run before initText and initListeners, which use the
     * views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_create_contact);
        getCompanyCodefromIntent();
        context = WovoApplication.getInstance().getContext();
        initViews();
        initText();
        initListeners();
        populateGender();

        String selectedLanguage = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");
        // Any stored language code containing "my" swaps fonts across the whole content view; this
        // runs after initText so the set labels are covered too.
        if (selectedLanguage.contains("my")) {
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }

    }

    /**
     * Each label is looked up through ResourceUtility by key, with an English text passed
     * alongside. The postal code field is labelled with the province text.
     */
    private void initText() {
        setCountryCodePickerLanguage();
        createContactHeader.setText(ResourceUtility.getString("createContactSkiptxt", "If you wish to SKIP, you can always click on profile in settings to complete this"));
        genderTextView.setText(ResourceUtility.getString("Gender", "Gender"));
        submitBtn.setText(ResourceUtility.getString("submit", "SUBMIT"));
        firstNameTV.setText(ResourceUtility.getString("FirstName", "First Name"));
        DOBTV.setText(ResourceUtility.getString("DateOfBirth", "Date Of Birth"));
        postalCodeTV.setText(ResourceUtility.getString("provinceTxt", "Province"));
        skipBtn.setText(ResourceUtility.getString("skipTxt", "Skip"));
    }

    /**
     * Matches the stored language code exactly, so both English variants map to English, and any
     * code not listed (a bare "en" or "my", for example) also falls back to English.
     */
    private void setCountryCodePickerLanguage() {
        String selectedLanguage = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");
        CountryCodePicker.Language pickerLanguage;
        switch (selectedLanguage) {
            case "id":
                pickerLanguage = CountryCodePicker.Language.INDONESIA;
                break;
            case "en-US":
                pickerLanguage = CountryCodePicker.Language.ENGLISH;
                break;
            case "en-GB":
                pickerLanguage = CountryCodePicker.Language.ENGLISH;
                break;
            case "es-CL":
                pickerLanguage = CountryCodePicker.Language.SPANISH;
                break;
            case "fr-FR":
                pickerLanguage = CountryCodePicker.Language.FRENCH;
                break;
            case "hi-IN":
                pickerLanguage = CountryCodePicker.Language.HINDI;
                break;
            case "pt-BR":
                pickerLanguage = CountryCodePicker.Language.PORTUGUESE;
                break;
            case "zh-CN":
                pickerLanguage = CountryCodePicker.Language.CHINESE_SIMPLIFIED;
                break;
            case "tr":
                pickerLanguage = CountryCodePicker.Language.TURKISH;
                break;
            case "ar":
                pickerLanguage = CountryCodePicker.Language.ARABIC;
                break;

            default:
                pickerLanguage = CountryCodePicker.Language.ENGLISH;
                break;
        }
        countryCodePicker.changeDefaultLanguage(pickerLanguage);
    }

    /**
     * getStringExtra gives null for a missing extra. JSONObject.put with a null value removes the
     * key, so a missing extra is simply left out of the request rather than sent as null.
     */
    private void getCompanyCodefromIntent() {
        //Getting CompanyCode for API Calls

        try {
            companyCode = getIntent().getStringExtra("companyCode");
            password = getIntent().getStringExtra("password");
            userName = getIntent().getStringExtra("userName");
            phoneNumber = getIntent().getStringExtra("PhoneNumber");
            cleanPhoneNumber = getIntent().getStringExtra("cleanPhoneNumber");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaulting to an empty string keeps the later equalsIgnoreCase checks away from null,
        // and an empty id means both employee id keys are left out of the request.
        if (getIntent().hasExtra("employeeId"))
            employeeId = getIntent().getStringExtra("employeeId");
        else
            employeeId = "";


    }

    /**
     * This is the only place the presenter is created. The gender request runs asynchronously and
     * its answer returns through onContactDataSuccess.
     */
    private void populateGender() {
        createContactPresenter = new CreateContactPresenterImpl(CreateContactActivity.this, companyCode);
        createContactPresenter.populateGenderSpinner(context.getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US"));
    }

    /**
     * genderTextView and genderTV are both bound to textViewGender. The progress dialog is only
     * created here; onSetProgressbarVisibility shows and hides it.
     */
    private void initViews() {
        createContactHeader = findViewById(R.id.createContactHeader);
        progressBar = new CustomProgress();
        progressBar.setCancelable(false);
        firstNameEdit = findViewById(R.id.firstNameEdit);
        dobEdit = findViewById(R.id.DOB);
        genderTextView = findViewById(R.id.textViewGender);
        gender = findViewById(R.id.genderSpinner);
        selfRegLinearLay = findViewById(R.id.selfRegLinearLay);
        countryCodePicker = findViewById(R.id.countryCode);
        phoneNo = findViewById(R.id.phoneNo);
        postalCode = findViewById(R.id.postalCode);
        submitBtn = findViewById(R.id.contactCreationSubmitBtn);
        skipBtn = findViewById(R.id.skipBtn);
        firstNameTV = findViewById(R.id.textViewFirstName);
        DOBTV = findViewById(R.id.textViewDOB);
        genderTV = findViewById(R.id.textViewGender);
        postalCodeTV = findViewById(R.id.textViewPostal);

        //Making DOB Edittext non-editable
        dobEdit.setInputType(InputType.TYPE_NULL);
        dobEdit.requestFocus();
    }

    // Date picker, button click listeners and the first name input filter
    private void initListeners() {
        setDatePicker();
        submitBtn.setOnClickListener(this);
        skipBtn.setOnClickListener(this);

        firstNameEdit.setFilters(new InputFilter[]{filter});

    }

    /**
     * Turns the stored language code into a Locale and applies it to the resources, so the date
     * picker dialog and the later date formatting follow the chosen language.
     */
    private void setDatePicker() {

        //----current_language selected from Language Selection Screen ----//
        String selectedLanguage = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");
        Locale selectedLocale = null;
        //--- Setting locale of the Application ---//
        try {
            if (selectedLanguage.contains("-")) {
                // Splits a code such as "zh-CN" into language "zh" and country "CN"; a code
                // without a dash, such as "id", becomes a language-only Locale.
                String[] splitapart = selectedLanguage.split("-");
                selectedLocale = new Locale(splitapart[0], splitapart[1]);// selectedLanguage = "en-US
            } else {
                selectedLocale = new Locale(selectedLanguage);//selectedLanguage = "en";
            }

            Resources res = getResources();
            Configuration conf = res.getConfiguration();
            DisplayMetrics dm = res.getDisplayMetrics();
            // Configuration.setLocale exists from API 17, so older releases assign the public
            // locale field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLocale(selectedLocale);
            } else {
                conf.locale = selectedLocale;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getApplicationContext().createConfigurationContext(conf);
            } else {
                res.updateConfiguration(conf, dm);
            }

            // Also pushes the same configuration into the application context's resources, on
            // every API level.
            getApplicationContext().getResources().updateConfiguration(conf, null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // A single calendar is captured by both the listener and the click handler, so reopening
        // the picker starts on the last picked date, or on today before any pick.
        final Calendar myCalendar = Calendar.getInstance(selectedLocale);

        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", selectedLocale);


        // Changing the process-wide default also affects the SimpleDateFormat instances built
        // without a locale; the API format names its own.
        Locale.setDefault(selectedLocale);
        // selectedLocale is reassigned inside the try block and so is not effectively final; this
        // copy is what the anonymous listener captures.
        final Locale finalLoc = selectedLocale;
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, like Calendar.MONTH, so it is stored without
                // adjustment.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                showPickedDate(myCalendar, finalLoc);

            }

        };
        //Showing Calendar when Date text is clicked
        dobEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on the date held in myCalendar, using the activity as its context so the
                // dialog gets the activity's theme.
                DatePickerDialog dialog = new DatePickerDialog(CreateContactActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Capping the picker at the current time rules out future birth dates.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                // The dialog itself is given as the positive-button listener, because
                // DatePickerDialog reports the chosen date to its OnDateSetListener when its own
                // positive button is clicked. The negative button has no listener and only
                // dismisses the dialog.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, ResourceUtility.getString("ok", "ok"), dialog);
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, ResourceUtility.getString("cancel", "cancel"), (DialogInterface.OnClickListener) null);
                dialog.show();

            }
        });
    }

    /*
          setting the selected date on the editText date and api dateFormat variable
         */
    private void showPickedDate(Calendar calendar, Locale locale) {
        // Keeps a dd/MM/yyyy copy of the date for getPickedDateinEnglish, apart from the display
        // text.
        selectedDateWhen = new SimpleDateFormat("dd/MM/yyyy", new Locale("en-US")).format(calendar.getTime());
        SimpleDateFormat sdf;
        try {
            // The display pattern comes from the "languageSpecificDateFormat" preference; for
            // example "yyyy-MM-dd" shows 5 March 1990 as "1990-03-05". An invalid pattern makes
            // SimpleDateFormat throw, and the catch falls back to dd/MM/yyyy in the default
            // locale.
            String dateFormat = WovoApplication.getInstance().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("languageSpecificDateFormat", "dd/MM/yyyy");
            sdf = new SimpleDateFormat(dateFormat, locale);
        } catch (Exception e) {
            sdf = new SimpleDateFormat("dd/MM/yyyy");

            e.printStackTrace();
        }

        dobEdit.setText(sdf.format(calendar.getTime()));
        // The API always receives dd/MM/yyyy, independent of the display format. For example, 5
        // March 1990 gives "05/03/1990", in ASCII digits whatever locale setDatePicker made the
        // default.
        dateFormatForAPI = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(calendar.getTime());

    }

    private String getPickedDateinEnglish() {
        return selectedDateWhen;
    }

    /**
     * The checks run in order and each break ends the case, so only the first blank field (date,
     * then postal code) gets an error at a time. First name and gender are not checked.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contactCreationSubmitBtn:
                if (dobEdit.getText().toString().isEmpty() || dobEdit.getText().toString().equals("")) {
                    dobEdit.setError(ResourceUtility.getString("blankFieldTxt", "This field cannot be blank"));
                    break;
                }
                if (postalCode.getText().toString().isEmpty() || postalCode.getText().toString().equals("")) {
                    postalCode.setError(ResourceUtility.getString("blankFieldTxt", "This field cannot be blank"));
                    break;
                }
                createContact();
                break;
            case R.id.skipBtn:
                createContactSkipValues();
                break;
            case R.id.DOB:
                setDatePicker();
                break;

        }
    }

    /**
     * Sends only the values that are already known: no dateOfBirth, genderId or postalCode. A
     * custom-field slot whose spinner never reported a selection is still null and goes into the
     * array as is.
     */
    private void createContactSkipValues() {
        JSONArray customfields = new JSONArray();
        for (int i = 0; i < customFieldObject.length; i++) {
            customfields.put(customFieldObject[i]);
        }
        JSONObject createcontact = new JSONObject();
        try {
            createcontact.put("companyCode", companyCode);
            createcontact.put("firstName", firstNameEdit.getText().toString().trim());
            createcontact.put("PhoneNumber", phoneNumber);
            createcontact.put("cleanPhoneNumber", cleanPhoneNumber);
            createcontact.put("userName", userName);
            // Both employee id keys carry the same value and are sent only when an id was passed
            // in the intent.
            if (!employeeId.equalsIgnoreCase("")) {
                createcontact.put("employeeId", employeeId);
                createcontact.put("companyEmployeeIDNum", employeeId);
            }
            createcontact.put("customFieldData", customfields);
            createcontact.put("password", password);
            createContactPresenter.createContact(createcontact);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the skip path, this adds the picked date in API format, the selected gender id and
     * the trimmed postal code. The custom-field array is built the same way in both paths.
     */
    private void createContact() {
        JSONArray customfields = new JSONArray();
        for (int i = 0; i < customFieldObject.length; i++) {
            customfields.put(customFieldObject[i]);
        }
        JSONObject createcontact = new JSONObject();
        try {
            createcontact.put("companyCode", companyCode);
            createcontact.put("dateOfBirth", dateFormatForAPI);
            createcontact.put("firstName", firstNameEdit.getText().toString().trim());
            createcontact.put("genderId", genderID);
            createcontact.put("PhoneNumber", phoneNumber);
            createcontact.put("cleanPhoneNumber", cleanPhoneNumber);
            createcontact.put("userName", userName);
            if (!employeeId.equalsIgnoreCase("")) {
                createcontact.put("employeeId", employeeId);
                createcontact.put("companyEmployeeIDNum", employeeId);
            }
            createcontact.put("postalCode", postalCode.getText().toString().trim());
            createcontact.put("customFieldData", customfields);
            createcontact.put("password", password);
            createContactPresenter.createContact(createcontact);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Acts only on VISIBLE and INVISIBLE; any other value, such as GONE, leaves the progress
     * dialog as it is. Exceptions from showing or dismissing are caught and printed.
     */
    @Override
    public void onSetProgressbarVisibility(int progressbar) {
        try {
            if (progressBar != null) {
                if (progressbar == View.VISIBLE)
                    progressBar.show(getSupportFragmentManager(), "PROGRESSWOVO");

                else if (progressbar == View.INVISIBLE)
                    progressBar.dismiss();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both collections must be stored before populateScreen, which reads them through the fields
     * and not as parameters.
     */
    @Override
    public void onContactDataSuccess(List<CompanyCustomFieldsModel> companyCustomFieldsModels, HashMap<String, String> genderTypesFetched) {
        customFieldsModelList = companyCustomFieldsModels;
        genderTypes = genderTypesFetched;
        populateScreen();
    }

    /**
     * Each row needs firstName, primaryPhone and identifier; a row missing any of them throws
     * JSONException, is skipped, and the rest are still shown.
     */
    @Override
    public void showDuplicateContactScreen(JSONArray jsArray) {
        List<ParticipantMatchedServiceModel> data = new ArrayList<ParticipantMatchedServiceModel>();
        for (int i = 0; i < jsArray.length(); i++) {
            JSONObject object = null;
            try {
                object = jsArray.getJSONObject(i);
                ParticipantMatchedServiceModel participantMatchedServiceModel = new ParticipantMatchedServiceModel();
                participantMatchedServiceModel.setFirstName(object.getString("firstName"));
                participantMatchedServiceModel.setPrimaryPhone(object.getString("primaryPhone"));
                participantMatchedServiceModel.setIdentifier(object.getString("identifier"));
                data.add(participantMatchedServiceModel);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The dialog can't be cancelled by back or an outside touch, so only its two buttons close
        // it. Its match button stays disabled until enableMatchToBtn(true) is called.
        CustomDialogClass customDialogClass = new CustomDialogClass(data, CreateContactActivity.this, createContactPresenter);
        customDialogClass.setCancelable(false);
        customDialogClass.setCanceledOnTouchOutside(false);
        customDialogClass.show();
        enableMatchToBtn(false);


    }

    /**
     * Insert and update results share showAlert, which picks the message from the returned code.
     */
    @Override
    public void recordInsertSuccess(String org_id) {
        showAlert(org_id);
    }

    @Override
    public void recordUpdateSuccess(String org_id) {
        showAlert(org_id);
    }

    /**
     * Only the user id is used; the response message is ignored.
     */
    @Override
    public void onOtpValidate(String responseMsg, String userId) {
        launchOTPActivity(userId);

    }

    @Override
    public void enableMatchToBtn(boolean value) {
        merge.setEnabled(value);
    }

    /**
     * The OTP screen gets the user id and the registration type, and this activity finishes so
     * back does not return to the form.
     */
    private void launchOTPActivity(String userId) {
        Intent i = new Intent(CreateContactActivity.this, OTPActivity.class);
        i.putExtra("userID", userId);
        i.putExtra("type", OTPActivity.OTP_TYPE.OTP_TYPE_REGISTRATION);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * All three known codes give the same message and set backToLogin. Any other code leaves the
     * message empty and the button text blank, and the button then only closes the alert.
     */
    private void showAlert(String recID) {
        final AlertDialog alertDialog = new AlertDialog.Builder(CreateContactActivity.this).create();
        String positiveButtonTxt = "";
        switch (recID) {
            case "RegisteredUser":
                alertDialog.setMessage(ResourceUtility.getString("succesfullyRegisteredTxt", "Succesfully registered. Please login.."));
                positiveButtonTxt = ResourceUtility.getString("ok", "OK");
                backToLogin = true;
                break;
            case "RecordInserted":
            case "RecordUpdated":
                alertDialog.setMessage(ResourceUtility.getString("succesfullyRegisteredTxt", "Succesfully registered. Please login.."));
                positiveButtonTxt = ResourceUtility.getString("ok", "OK");
                backToLogin = true;
                break;


        }

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonTxt,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (backToLogin) {
                            Intent i = new Intent(CreateContactActivity.this, LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    }
                });
        alertDialog.show();

    }

    /**
     * The labels follow the HashMap's iteration order, which is not sorted by id or label.
     */
    private void populateScreen() {
        String[] strGenderArray = genderTypes.values().toArray(new String[genderTypes.size()]);
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, strGenderArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textview = (TextView) view;
                String selectedLanguage = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");

                if (selectedLanguage.contains("my")) {
                    // The font is loaded from assets each time a row view is produced.
                    Typeface externalFont = Typeface.createFromAsset(CreateContactActivity.this.getAssets(), "fonts/Zawgyi-One-20051130.ttf");
                    textview.setTypeface(externalFont);
                }
                return view;
            }


            // and here you define your drop down layout
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Drop-down rows are built with getView, so the open list uses the same row layout
                // and font handling as the closed spinner.
                View view = super.getView(position, convertView, parent);
                TextView textview = (TextView) view;
                String selectedLanguage = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");

                if (selectedLanguage.contains("my")) {
                    Typeface externalFont = Typeface.createFromAsset(CreateContactActivity.this.getAssets(), "fonts/Zawgyi-One-20051130.ttf");
                    textview.setTypeface(externalFont);
                }
                return view;
            }
        };

        gender.setAdapter(genderAdapter);
        gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // The label is mapped back to its key and parsed as an int. For example, with
                // {"1":"Male","2":"Female"}, choosing "Female" finds key "2" and genderID becomes
                // 2. If two ids share a label, the first key found in iteration order wins.
                genderID = Integer.parseInt((String) getKeyFromValue(genderTypes, gender.getSelectedItem().toString()));

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Replaces the empty array with one slot per custom field, so slot i matches field i and
        // the spinner built for it.
        customFieldObject = new JSONObject[customFieldsModelList.size()];//collect selected data from drop-down(custom field)

        if (customFieldsModelList != null) {
            for (int i = 0; i < customFieldsModelList.size(); i++) {
                addDynamicUI(customFieldsModelList.get(i).getCustomFieldOptionsServiceModels(), customFieldsModelList.get(i).getName(), i);
            }
        }
    }

    /**
     * Inflates one header and spinner row per custom field and appends it to selfRegLinearLay. The
     * spinner items are the option model objects, so ArrayAdapter shows each one by its
     * toString().
     */
    private void addDynamicUI(List<CustomFieldOptionsServiceModel> selfRegData, String fieldName, final int position) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        final Object[] strArray = selfRegData.toArray();
        final ArrayAdapter<Object> householdAdapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, strArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textview = (TextView) view;
                String selectedLanguage = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");

                if (selectedLanguage.contains("my")) {
                    Typeface externalFont = Typeface.createFromAsset(CreateContactActivity.this.getAssets(), "fonts/Zawgyi-One-20051130.ttf");
                    textview.setTypeface(externalFont);
                }
                return view;
            }


            // and here you define your drop down layout
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textview = (TextView) view;
                String selectedLanguage = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");

                if (selectedLanguage.contains("my")) {
                    Typeface externalFont = Typeface.createFromAsset(CreateContactActivity.this.getAssets(), "fonts/Zawgyi-One-20051130.ttf");
                    textview.setTypeface(externalFont);
                }
                return view;
            }
        };
        final View header = View.inflate(this, R.layout.custom_field_company, null);
        final TextView householdTextview = header.findViewById(R.id.customFieldHeader);
        final Spinner householdSpinner = header.findViewById(R.id.customFieldSpinner);
        householdSpinner.setAdapter(householdAdapter);
        householdTextview.setText(fieldName);
        selfRegLinearLay.addView(header);

        householdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                Log.d("----itemselected ", String.valueOf(pos));
                try {
                    // The slot's object is created on the first selection and reused afterwards,
                    // so a later selection overwrites the earlier value instead of adding a new
                    // entry.
                    if (customFieldObject[position] == null) {
                        customFieldObject[position] = new JSONObject();
                    }
                    customFieldObject[position].put("fieldName", fieldName);
                    // The value sent is the option's toString() text, not its id.
                    customFieldObject[position].put("value", householdSpinner.getSelectedItem().toString());
                } catch (Exception e) {
                    Log.d("----itemselected exep", e.toString());
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Returns the id of the first option whose name matches by ==, or 0 when no option matches.
     */
    private int getKey(String name, List<CustomFieldOptionsServiceModel> options) {
        for (int i = 0; i < options.size(); i++) {
            if (name == options.get(i).getName()) {
                return options.get(i).getId();
            }
        }
        return 0;
    }

    @Override
    public void onError(String errorCode) {

    }

    /**
     * Scans the keys in the map's iteration order and returns the first key whose value equals the
     * given value, or null when none does.
     */
    public static Object getKeyFromValue(Map map, Object value) {
        for (Object o : map.keySet()) {
            if (map.get(o).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /**
     * Created as a field initialiser, so it exists before onCreate runs and initListeners can
     * attach it.
     */
    private InputFilter filter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning "" drops the inserted text and returning null accepts it unchanged. This
            // first check tests the whole inserted text as a run inside the blocked list. A single
            // typed '$' is rejected; a multi-character insert passes this check unless it appears
            // as a run in the list, and is judged character by character below.
            if (source != null && "~#\u2122,|$\u00a3\u00a2\u20ac\u00a5\u00b0\u2206\u00b6\u00d7\u00f7\u03c0\u221a\u2713\u2022`\u00a9\u00ae%&*! .?{}<>[]()\u20b9@^+-=:;'\"\\/".contains("" + source)) {
                return "";
            }
            // Any listed character, surrogate (the halves of characters outside the BMP, such as
            // emoji), other-symbol or non-spacing-mark character rejects the whole insert, not
            // just that character.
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
     * FLAG_ACTIVITY_CLEAR_TASK together with NEW_TASK-style clearing empties the task before
     * RegisterLoginActivity starts, so back does not lead here again.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(CreateContactActivity.this, RegisterLoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();

    }

    /**
     * An inner class, so it can assign the activity's merge and cancel fields. It lists the
     * matched participants through DuplicateContactAdapter, which shares the same presenter.
     */
    class CustomDialogClass extends Dialog implements View.OnClickListener {

        public Activity activity;
        public Dialog dialog;
        public RecyclerView participantList;
        private final List<ParticipantMatchedServiceModel> data;
        private LinearLayoutManager mLayoutManager;
        private TextView duplicateContactTextView;
        private final ICreateContactPresenter presenter;

        public CustomDialogClass(List<ParticipantMatchedServiceModel> data, Activity activity, ICreateContactPresenter presenter) {
            super(activity);
            this.activity = activity;
            this.data = data;
            this.presenter = presenter;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Window features have to be requested before setContentView, so this line must stay
            // first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.duplicate_contact_layout);
            merge = findViewById(R.id.mergeBtn);
            cancel = findViewById(R.id.cancelBtn);

            duplicateContactTextView = findViewById(R.id.duplicateContactTextView);


            participantList = findViewById(R.id.duplicateContactRecyclerView);
            participantList.setHasFixedSize(true);
            // Overriding the default layout params makes each row fill the list's width and wrap
            // its height.
            mLayoutManager = new LinearLayoutManager(activity) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                }
            };

            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
            participantList.setLayoutManager(mLayoutManager);
            DuplicateContactAdapter adapter = new DuplicateContactAdapter(data, activity, presenter);
            participantList.setAdapter(adapter);
            merge.setOnClickListener(this);
            cancel.setOnClickListener(this);

            setText();
        }

        private void setText() {
            duplicateContactTextView.setText(ResourceUtility.getString("MatchSelectedParticipantHeader", "For preventing duplicate participants please select a row and click the Match to selected participant button."));
            merge.setText(ResourceUtility.getString("btnMatchSelectedParticipant", "Match to selected participant"));

            cancel.setText(ResourceUtility.getString("cancel", "Cancel"));
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mergeBtn:
                    // No participant is passed here; the adapter was given the same presenter, so
                    // updateContact works on whatever state that presenter holds.
                    presenter.updateContact();
                    break;
                case R.id.cancelBtn:
                    break;

            }
            // Runs after either button, so both match and cancel close the dialog; cancel does
            // nothing else.
            dismiss();
        }
    }
}
