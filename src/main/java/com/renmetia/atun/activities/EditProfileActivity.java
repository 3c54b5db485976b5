/*
 * Shows the signed-in user's name and phone and lets them change language, time zone, date of
 * birth, gender and province. onCreate wires the views, fills the text fields from the local
 * database using the userID kept in the "keepLogged" preferences, and asks the presenter for time
 * zones. The presenter answers through the IEditProfileView callbacks, which fill each spinner and
 * then ask the presenter to select the user's stored value. Once genders are set the form is
 * snapshotted, and Submit sends an update only when ifUpdated sees a difference from that
 * snapshot. The "current_language" preference drives the date picker's locale and a font swap for
 * language codes containing "my".
 */
package com.renmetia.atun.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.customviews.CustomProgress;
import com.renmetia.atun.database.DbUtil;
import com.renmetia.atun.model.CompanyModel;
import com.renmetia.atun.model.LanguageModel;
import com.renmetia.atun.model.UserModel;
import com.renmetia.atun.presenter.EditProfilePresenterImpl;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IEditProfileView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves both as the view the presenter calls back into and as the click listener for the submit
 * button and the tooltip icon.
 */
public class EditProfileActivity extends MainActivity implements IEditProfileView, View.OnClickListener {
    private EditText phoneNumberEditText, provinceEdit;
    private TextView phoneNumberTextView, languageTextView, dobTextView,
            timeZoneTextView, genderTextview, infoName,
            disclaimerTv, editprofTV, provinceTextView;
    private Spinner languageSpinner, timeZoneSpinner;
    private AppCompatSpinner genderSpinner;
    private Button submitProfileBtn;
    private ImageView editProfileTooltipIMg;
    private EditProfilePresenterImpl editProfilePresenter;
    private EditText dobEditText;
    private TextView toolbarTitle;
    private CustomProgress progressBar;
    private CompanyModel companyModel;
    /**
     * Snapshot written by storeInitialValues; ifUpdated compares the live fields against these
     * values ignoring case. selectedDateWhen keeps the last picked date as day/month/year.
     */
    private String langPrevious, timeZonePrevious, selectedDateWhen, dobPrevious, genderPrevious, provincePrevious;
    /**
     * Month-first date of birth sent with an update. Only showPickedDate sets it, so it stays null
     * when the user submits without picking a date.
     */
    String dateFormatForAPI;
    private int userID;

    FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // The presenter is created before the init steps because populateSpinners and every view
        // callback go through it.
        editProfilePresenter = new EditProfilePresenterImpl(this);
        initToolbar();
        initViews();
        initText();
        initListeners();
        populateViews();
        // Only time zones are requested here; the language and gender spinners are filled later
        // when the presenter calls showLanguages and setGender.
        populateSpinners();
        SharedPreferences sharedPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String str_lang = sharedPreferences.getString("current_language", "en-US");
        // The check matches any code containing "my" and runs after all texts are set, so the
        // replaced fonts apply to the whole content view.
        if (str_lang.contains("my"))
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null)
            toolbar.setTitle(null);
        setSupportActionBar(toolbar);
        // The built-in title is blanked so only the custom toolbarTitle TextView shows a heading.
        getSupportActionBar().setTitle(null);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(ResourceUtility.getString("myInfoTxt", "My Info"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just closes this screen and returns to whatever started it.
        finish();
        return true;
    }

    private void initViews() {
        frameLayout = findViewById(R.id.layoutMain);

        this.progressBar = new CustomProgress();
        // Not cancelable, so a running request cannot be hidden by a back press;
        // setProgressBarVisibility shows and dismisses it.
        this.progressBar.setCancelable(false);
        editProfileTooltipIMg = findViewById(R.id.editProfileTooltip);
        editprofTV = findViewById(R.id.editProfileTv);
        infoName = findViewById(R.id.infoName);
        phoneNumberTextView = findViewById(R.id.phoneNoTextView);
        phoneNumberEditText = findViewById(R.id.phoneNoEditText);

        languageTextView = findViewById(R.id.languageTextView);
        languageSpinner = findViewById(R.id.languageSpinner);

        timeZoneTextView = findViewById(R.id.timeZoneTextView);
        timeZoneSpinner = findViewById(R.id.timeZoneSpinner);

        dobTextView = findViewById(R.id.dobTextView);
        dobEditText = findViewById(R.id.dobEdit);

        genderTextview = findViewById(R.id.genderTextView);
        genderSpinner = findViewById(R.id.genderSpinner);
        // The date of birth is chosen with the date picker, not typed
        dobEditText.setInputType(InputType.TYPE_NULL);
        dobEditText.requestFocus();
        provinceEdit = findViewById(R.id.provinceEdit);
        provinceTextView = findViewById(R.id.provinceTextView);

        submitProfileBtn = findViewById(R.id.submitProfileBtn);
    }

    private void initText() {
        // Field labels are upper-cased; the edit-profile heading and the province label keep their
        // translated case.
        phoneNumberTextView.setText(ResourceUtility.getString("phoneCallNumber","Phone Number").toUpperCase());
        languageTextView.setText(ResourceUtility.getString("languageTxt","Language").toUpperCase());
        timeZoneTextView.setText(ResourceUtility.getString("TimeZone","TimeZone").toUpperCase());
        dobTextView.setText(ResourceUtility.getString("dateOfBirth","Date of Birth").toUpperCase());
        genderTextview.setText(ResourceUtility.getString("gender", "Gender").toUpperCase());
        submitProfileBtn.setText(ResourceUtility.getString("submit","Submit").toUpperCase());
        editprofTV.setText(ResourceUtility.getString("editProfileTxt","Edit Profile"));
        provinceTextView.setText(ResourceUtility.getString("provinceTxt","Province"));
    }

    private void initListeners() {
        submitProfileBtn.setOnClickListener(this);
//dob date picker
        setDatePicker();

        editProfileTooltipIMg.setOnClickListener(this);
    }

    /**
     * Applies the "current_language" preference as the app locale, then makes a tap on the date
     * field open a date picker whose result goes to showPickedDate.
     */
    private void setDatePicker() {
        SharedPreferences sharedPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);

        String str_lang = sharedPreferences.getString("current_language", "en-US");
        Locale loc = null;
        try {
            // For example "en-US" splits into Locale("en", "US"), while a plain code such as "my"
            // becomes Locale("my").
            if (str_lang.contains("-")) {
                String[] locArry = str_lang.split("-");
                loc = new Locale(locArry[0], locArry[1]);
            } else
                loc = new Locale(str_lang);

            Resources resources = getResources();
            Configuration conf = resources.getConfiguration();
            DisplayMetrics display = resources.getDisplayMetrics();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLocale(loc);
            } else
                conf.locale = loc;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                getApplicationContext().createConfigurationContext(conf);
            else
                resources.updateConfiguration(conf, display);
            // The application context's resources are updated as well, so text fetched through it
            // follows the same locale.
            getApplicationContext().getResources().updateConfiguration(conf, null);

        } catch (Exception e) {
            // A failure is only printed; the code below carries on with whatever loc held by then.
            e.printStackTrace();
        }

        // Shared by every tap: it starts at today and keeps the last picked date, so reopening the
        // dialog starts from that date.
        final Calendar myCalendar = Calendar.getInstance(loc);
        SimpleDateFormat date_format = new SimpleDateFormat("dd/MM/yyyy", loc);
        // This changes the default locale for the whole process, which also affects formatters
        // built without a locale, such as the one in populateViews.
        Locale.setDefault(loc);
        final Locale finalLoc = loc;

//--------------------------------------date picker-------------------------------//

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                showPickedDate(myCalendar, finalLoc);
            }
        };

        dobEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(EditProfileActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                // Dates after the present moment cannot be picked.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                // DatePickerDialog is itself a DialogInterface.OnClickListener, so passing it
                // keeps the built-in handling that delivers the date to onDateSet while showing a
                // translated label. The negative button with a null listener only dismisses.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE,ResourceUtility.getString("ok","ok"),dialog);
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE,ResourceUtility.getString("cancel","cancel"),(DialogInterface.OnClickListener) null);
                dialog.show();


            }
        });

    }

    /**
     * Writes the picked date to the screen in the language-specific pattern and stores the
     * month-first copy for the API. For example, 5 March 1990 shows as "05/03/1990" under
     * "dd/MM/yyyy", and dateFormatForAPI becomes "03/05/1990".
     */
    private void showPickedDate(Calendar myCalendar, Locale finalLoc) {

        SimpleDateFormat sdformat = null;
        SimpleDateFormat date_format;
        String dateFormatString;
        selectedDateWhen = new SimpleDateFormat("dd/MM/yyyy", new Locale("en-US")).format(myCalendar.getTime());
        try {
            SharedPreferences sharedPreferences = WovoApplication.getInstance().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
            // The display pattern comes from preferences and defaults to day/month/year.
            dateFormatString = sharedPreferences.getString("languageSpecificDateFormat", "dd/MM/yyyy");
            date_format = new SimpleDateFormat(dateFormatString, finalLoc);
        } catch (Exception e) {
            date_format = new SimpleDateFormat("dd/MM/yyyy");
            e.printStackTrace();
        }
        dobEditText.setText(date_format.format(myCalendar.getTime()));
        // The API expects month before day, in ASCII digits, whatever the display pattern and the
        // default locale are.
        sdformat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        dateFormatForAPI = sdformat.format(myCalendar.getTime());


    }


    /**
     * Replaces the action bar's content with a custom header layout showing the translated
     * edit-profile title, switching its font for "my" languages.
     */
    private void initActionBar() {

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.generic_actionbar_layout);
        TextView headerTextView = findViewById(R.id.actionBarHeaderTextView);
        headerTextView.setText(ResourceUtility.getString("editProfileTxt","EDIT PROFILE"));
        SharedPreferences sharedPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String str_lang = sharedPreferences.getString("current_language", "en-US");
        if (str_lang.contains("my")) {
            this.changeToolBarFont((ViewGroup) getSupportActionBar().getCustomView());
        }

    }

    @Override
    public void populateViews() {
        String notsetText = ResourceUtility.getString("notSetTxt","Not Set");
        DbUtil dbUtil = new DbUtil(getApplicationContext());
        try {
            // userID is stored as a string and read as "0" when missing.
            UserModel mUserModel = dbUtil.getUSerDetails(Integer.parseInt(getApplicationContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("userID", "0")));
            // The stored date of birth is expected as month/day/year followed by a space and more
            // text. For example "03/05/1990 00:00:00" gives "03/05/1990", which parses as 5 March
            // and shows as "05/03/1990" under "dd/MM/yyyy". Without a space the field stays empty.
            if (mUserModel.getDob().contains(" ")) {
                String dob = mUserModel.getDob().substring(0, mUserModel.getDob().indexOf(" "));
                Date dateDob = new SimpleDateFormat("MM/dd/yyyy").parse(dob);
                String fdate = new SimpleDateFormat(WovoApplication.getInstance().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("languageSpecificDateFormat", "dd/MM/yyyy")).format(dateDob);
                dobEditText.setText(fdate);
            }
            // The province field is filled from the user's postal code.
            provinceEdit.setText(mUserModel.getPostalCode());
            phoneNumberEditText.setText(mUserModel.getPhoneNo());
            infoName.setText(mUserModel.getFirstName());

        } catch (Exception mExcepption) {
            // Any failure, such as an unparsable date, is printed and the fields after it are left
            // unset.
            mExcepption.printStackTrace();
        }
        // The database is closed after both the success and the failure path.
        dbUtil.closeDB();
    }

    @Override
    public void networkRetrylanguages(String errorCode) {
        editProfilePresenter.onConnectFailedError(this, errorCode);
    }

    @Override
    public void networkRetryUpdateProfile(String errorCode) {
        editProfilePresenter.onConnectFailedError(this, errorCode);
    }

    @Override
    public void backToHomeScreen() {
        // The company passed to this screen is forwarded to the home screen together with
        // languageChanged set to true. Without extras, companyModel keeps its current value, which
        // is null unless set earlier.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            this.companyModel = mBundle.getParcelable("CompanyModel");
        }
        Intent appScreenIntent = new Intent(this, HomeActivity.class).putExtra("CompanyModel", (Parcelable) companyModel).putExtra("languageChanged", true);
        // If HomeActivity is already in the task, the activities above it, including this one, are
        // finished.
        appScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(appScreenIntent);
    }

    @Override
    public void networkRetryUpdateLanguage(String errorCode) {
        editProfilePresenter.onConnectFailedError(this, errorCode);
    }

    @Override
    public void onEmptyValues() {
    }

    @Override
    public void networkRetryGender(String errorCode) {
        editProfilePresenter.onConnectFailedError(this, errorCode);
    }

    @Override
    public void setGender(HashMap<String, String> genderList) {
        Collection<String> values = genderList.values();
        ArrayList<String> list = new ArrayList<String>(values);
        String[] genderArray = new String[list.size()];
        genderArray = list.toArray(genderArray);
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, genderArray);
        genderSpinner.setAdapter(genderAdapter);
        editProfilePresenter.setGenderDefaultSelected(Integer.parseInt(getApplicationContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("userID", "0")), genderAdapter);
        // The snapshot reads the language and time-zone spinners too, so those must already hold
        // items when genders arrive.
        storeInitialValues();
    }

    @Override
    public void setGenderDefaultSelected(String userGender, ArrayAdapter<String> genderAdapter) {
        try {
            // getPosition returns -1 when the stored gender is not among the loaded values.
            int pos = genderAdapter.getPosition(userGender);
            genderSpinner.setSelection(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateSpinners() {
        // The time-zone request starts the chain of presenter callbacks that fill the spinners.
        editProfilePresenter.callTimeZones();
    }

    @Override
    public void showLanguages(LanguageModel[] languageModels_arr) {
        Collection<String> values = new ArrayList<String>();
        for (int i = 0; i < languageModels_arr.length; i++) {
            values.add(languageModels_arr[i].languageName);
        }
        ArrayList<String> list = new ArrayList<String>(values);
        String[] languageArray = new String[list.size()];
        languageArray = list.toArray(languageArray);

        ArrayAdapter<String> languageDataAdapter = new ArrayAdapter<String>(EditProfileActivity.this, android.R.layout.simple_spinner_dropdown_item, languageArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Cast the spinner collapsed item (non-popup item) as a text view
                TextView tv = (TextView) super.getView(position, convertView, parent);

                // Set the typeface/font for the collapsed spinner item

                SharedPreferences sharedPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
                String str_lang = sharedPreferences.getString("current_language", "en-US");
                if (str_lang.contains("my"))
                    tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + "Zawgyi-One-20051130.ttf"));

                return tv;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Cast the spinner drop-down item as a text view
                TextView tv = (TextView) super.getView(position, convertView, parent);

                // Set the typeface/font for the drop-down item
                SharedPreferences sharedPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
                String str_lang = sharedPreferences.getString("current_language", "en-US");
                if (str_lang.contains("my"))
                    tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + "Zawgyi-One-20051130.ttf"));


                return tv;
            }
        };
        languageSpinner.setAdapter(languageDataAdapter);

        editProfilePresenter.setDefaultLanguageSelected(Integer.parseInt(getApplicationContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("userID", "0")), languageDataAdapter);
    }

    private void storeInitialValues() {
        // Records the form as it stands after the default selections; this is the baseline
        // ifUpdated compares against.
        langPrevious = languageSpinner.getSelectedItem().toString();
        timeZonePrevious = timeZoneSpinner.getSelectedItem().toString();
        genderPrevious = genderSpinner.getSelectedItem().toString();
        provincePrevious = provinceEdit.getText().toString();
        dobPrevious = dobEditText.getText().toString();
    }

    @Override
    public void showTimeZones(Map<String, String> timeZoneMap) {
        Collection<String> values = timeZoneMap.values();
        ArrayList<String> list = new ArrayList<String>(values);
        String[] timeZoneArray = new String[list.size()];
        timeZoneArray = list.toArray(timeZoneArray);

        ArrayAdapter<String> timeZoneAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, timeZoneArray);
        timeZoneSpinner.setAdapter(timeZoneAdapter);
        editProfilePresenter.setTimeZoneDefaultSelected(Integer.parseInt(getApplicationContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("userID", "0")), timeZoneAdapter);
    }

    @Override
    public void setProgressBarVisibility(int progressBarVisibility) {
        // VISIBLE shows the progress dialog and INVISIBLE dismisses it; any other value, GONE
        // included, changes nothing.
        if (this.progressBar != null) {
            if (progressBarVisibility == View.VISIBLE)
                this.progressBar.show(getSupportFragmentManager(), "");
            else if (progressBarVisibility == View.INVISIBLE) {
                this.progressBar.dismiss();
            }
        }
    }

    @Override
    public void setLanguageDefaultSelected(String userLanguage, ArrayAdapter<String> languageDataAdapter) {
        try {
            int pos = languageDataAdapter.getPosition(userLanguage);
            languageSpinner.setSelection(pos);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the second entry is selected, which needs at least two languages in the
            // adapter.
            languageSpinner.setSelection(1);
        }
    }

    @Override
    public void setTimeZoneDefaultSelected(String userTimeZone, ArrayAdapter<String> timeZoneAdapter) {
        try {
            int pos = timeZoneAdapter.getPosition(userTimeZone);
            timeZoneSpinner.setSelection(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showUpdateSuccess(String baseUrl) {
        // The server's base URL is handed to the presenter so it can write the updated profile to
        // the local database.
        editProfilePresenter.updateDB(baseUrl);
    }

    @Override
    public void onSessionTimeOut(String erroCode) {
        // A session timeout opens the re-login dialog with the error code and a translated title.
        DialogUtility dialogUtility = new DialogUtility();
        String title = ResourceUtility.getString("Error","Error");
        dialogUtility.onRelogin(EditProfileActivity.this, erroCode, title);
    }

    @Override
    public void networkRetryTimeZone(String errorCode) {
        editProfilePresenter.onConnectFailedError(this, errorCode);
    }




    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitProfileBtn:
                // Nothing is sent when every field matches its snapshot, nor before the language
                // and gender lists have loaded (genders are asked for once the languages arrive).
                if (genderSpinner.getSelectedItem() != null && ifUpdated()) {
                    // The first four arguments are always null, and the phone field is never sent;
                    // the date goes in month-first form, or null if none was picked.
                    editProfilePresenter.updateProfile(null, null, null, null,
                            languageSpinner.getSelectedItem().toString(), timeZoneSpinner.getSelectedItem().toString(),
                            dateFormatForAPI, genderSpinner.getSelectedItem().toString(), provinceEdit.getText().toString());
                }
                break;
            case R.id.editProfileTooltip:
                showPopup(EditProfileActivity.this, editProfileTooltipIMg, 1);
                break;
        }
    }

    private void showPopup(Activity context, View view, int type) {
        // Shows the disclaimer in a non-cancelable dialog near the top of the screen; only OK
        // closes it. The type argument is not read.
        final AlertDialog alert = new AlertDialog.Builder(context).create();


        alert.setMessage(ResourceUtility.getString("editProdileDisclaimerTxt","The below displayed personal information will not be shared with your company.This is only for your information."));
        alert.setCancelable(false);
        alert.setButton(ResourceUtility.getString("ok","ok"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        alert.show();

        SharedPreferences sharedPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String str_lang = sharedPreferences.getString("current_language", "en-US");
        // Fonts are replaced after show so the dialog's content views are in place.
        if (str_lang.contains("my")) {
            ViewGroup v = alert.getWindow().getDecorView().findViewById(android.R.id.content);
            WovoApplication.fontChanger.replaceFonts(v);
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(alert.getWindow().getAttributes());

        // The dialog is pinned to the top and pushed down by the height of the tooltip icon that
        // opened it.
        params.gravity = Gravity.TOP;
        params.y = view.getHeight();

        alert.getWindow().setAttributes(params);

    }

    private boolean ifUpdated() {
        // Returns false only when all five fields match the snapshot ignoring case, such as "Male"
        // against "male".
        if (languageSpinner.getSelectedItem().toString().equalsIgnoreCase(langPrevious) && timeZoneSpinner.getSelectedItem().toString().equalsIgnoreCase(timeZonePrevious)
                && genderSpinner.getSelectedItem().toString().equalsIgnoreCase(genderPrevious) && dobEditText.getText().toString().equalsIgnoreCase(dobPrevious) &&
                provinceEdit.getText().toString().equalsIgnoreCase(provincePrevious)) {
            return false;
        }
        // Only the time-zone snapshot is refreshed here; the other fields keep their values until
        // storeInitialValues runs again.
        timeZonePrevious = timeZoneSpinner.getSelectedItem().toString();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the application's shared context at this activity while it is in front, so the
        // preference reads through getContext use it.
        WovoApplication.getInstance().setContext(this);
    }

}
