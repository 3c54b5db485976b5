/*
 * Drives a two-step sign-up screen: the user first picks a country, then enters a username, phone
 * number and a password typed twice. onCreate fills the labels and listeners, then asks a
 * presenter for the country list, and the setCountrySpinner callback stores it in countryModels.
 * Both country lookups read that array, so it must be filled before the Next or Register buttons
 * can work. Register checks the fields locally, then hands the data to a new presenter, whose
 * callbacks either open the OTP or contact screen or go through showAlert. showAlert sets
 * backToLogin, and the dialog's button reads it to decide whether to leave the screen or clear the
 * form.
 */
package com.renmetia.atun.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.customviews.CustomProgress;
import com.renmetia.atun.customviews.LinkTouchMovementMethod;
import com.renmetia.atun.customviews.MyCustomAnimation;
import com.renmetia.atun.customviews.TouchableSpan;
import com.renmetia.atun.model.CompanySettingsModel;
import com.renmetia.atun.model.CountryModel;
import com.renmetia.atun.presenter.RegisterPresenterImpl;
import com.renmetia.atun.util.AppUtils;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IRegisterView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends MainActivity implements View.OnClickListener, IRegisterView {

    /**
     * Sent as the "employeeId" extra by displayContactScreen, but only when allowContact is true.
     */
    String employeeID = "";
    /**
     * Despite its name, the Next button stores the selected country's ID here, and
     * displayContactScreen forwards it as the "companyCode" extra.
     */
    String companyID = "";
    private String userName;
    String phoneNo = "";
    private EditText confirmPassword;
    private Button registerBtn;
    private AppCompatSpinner countrySpinner;
    private Button cCodeSUbmitBtn;
    private LinearLayout registrationInputLay;
    private LinearLayout phoneNumberInputLay;
    private RelativeLayout termsCondLay;
    private LinearLayout linearLayoutCompCode;
    private TextView termsNcondTxt;
    private TextView termsTextView;
    private TextView andTextView;
    private TextView privacyPolicyTextView;
    private EditText firstPassword;

    private TextInputLayout firstPasswordInputLayout;
    private TextInputLayout secondPasswordInputLayout;

    private TextView loginTxt;
    private TextView login1Txt;
    private View dividerViewEmpId;
    private TextView textViewEmpId;
    private TextView textViewPassword;
    private TextView textViewConfPassword;
    private TextView registerHeaderTextView;
    private TextView companyCodeTextView;
    private TextView companyCodeTV;
    private TextView companyCodeTV1;
    private TextView registerMainHeaderTextView;
    private TextView registerSubHeaderTextView;
    private TextView helloTv;
    private TextView usernameTextView;
    CountryCodePicker countryCodePicker;
    private CustomProgress progressBar;
    private RegisterPresenterImpl registerPresenter;
    private View parentView;
    /**
     * Filled by setCountrySpinner and kept in the same order as the spinner's names. Lookups match
     * by display name, not by position.
     */
    private Boolean isValid = false;
    private CountryModel[] countryModels;
    private String countryPrevious;
    /**
     * Set only by showRegistrationScreen, from the company settings. A null settings model counts
     * as false.
     */
    private boolean allowContact;
    EditText editCompanyID,editEmployeeID,editUserName,editPhone;


    /**
     * Attached to the username field together with a 25-character length limit in initText.
     * Android runs the filters in array order on each insertion, so this one sees the text before
     * the length check.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A single typed or pasted chunk is rejected as a whole when the entire chunk appears
            // in this punctuation list. For example, "@" alone is dropped, while "a@" passes this
            // check and is judged by the per-character loop below.
            if (source != null && "~#™,|$£¢€¥°∆¶×÷π√✓•`©®%&*! .?{}<>[]()₹@^+-=:;'\"\\/".contains("" + source)) {
                return "";
            }
            int type;
            // Each character is classified by Unicode category. Any listed character, surrogate
            // (emoji halves), other-symbol or non-spacing mark rejects the whole insertion.
            // Returning "" discards the input, and returning null keeps it unchanged.
            for (int i = start; i < end; i++) {
                type = Character.getType(source.charAt(i));
                if (  type == Character.SURROGATE
                        || type == Character.OTHER_SYMBOL
                        || type == Character.NON_SPACING_MARK
                        || Config.BLOCKED_CHARACTER_SET.indexOf(source.charAt(i)) >= 0) {
                    return "";
                }
            }
            return null;

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be found before initText sets their labels. The link spans
        // are added after initText because a later setText would replace the text that carries
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initViews();
        initText();
        parentView = getWindow().getDecorView();
        initListners();
        initTermsNCondClick();
        initPrivacyPolicyClick();
        SharedPreferences pref = WovoApplication.getInstance().getContext()
                .getSharedPreferences("keepLogged", MODE_PRIVATE);
        // When the stored language tag contains "my", the app's font changer is applied to the
        // whole content view. The spinner adapter makes the same check for each row it draws.
        if (pref.getString("current_language", "en-US").contains("my")) {
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }
        populateCountrySpinner();


    }

    private void populateCountrySpinner() {
        // The presenter made here is also the one onConnectionFailedError uses until Next or
        // Register replaces it with a new one.
        registerPresenter = new RegisterPresenterImpl(this);
        registerPresenter.fetchCountryData();

    }


    private void initViews() {
        countrySpinner = findViewById(R.id.countryIDSpinner);
        editEmployeeID = findViewById(R.id.empID);
        editUserName = findViewById(R.id.userNameEdt);
        editPhone = findViewById(R.id.phoneNo);

        registerBtn = findViewById(R.id.registerBtn);

        firstPassword = findViewById(R.id.firstPassword);
        confirmPassword = findViewById(R.id.confirmPassword);

        termsNcondTxt = findViewById(R.id.termsNCond);
        termsTextView = findViewById(R.id.termsTV);
        andTextView = findViewById(R.id.andTV);
        privacyPolicyTextView = findViewById(R.id.privacyPolicyTV);
        loginTxt = findViewById(R.id.loginTxt);

        login1Txt = findViewById(R.id.login1Txt);

        countryCodePicker = findViewById(R.id.countryCode);
        registerHeaderTextView = findViewById(R.id.registerHeaderTextView);
        progressBar = new CustomProgress();
        progressBar.setCancelable(false);

        cCodeSUbmitBtn = findViewById(R.id.companyCode_forwardBtn);
        registrationInputLay = findViewById(R.id.login_input_id);
        termsCondLay = findViewById(R.id.termsCondLay);
        linearLayoutCompCode = findViewById(R.id.linearLayoutCompCode);

        registerMainHeaderTextView = findViewById(R.id.registerMainHeaderTextView);
        companyCodeTextView = findViewById(R.id.companyCodeTextView);
        companyCodeTV = findViewById(R.id.companyCodeTV);
        companyCodeTV1 = findViewById(R.id.companyCodeTV1);
        registerSubHeaderTextView = findViewById(R.id.registerSubHeaderTextView);
        helloTv = findViewById(R.id.helloTv);
        usernameTextView = findViewById(R.id.usernameTextView);
        textViewEmpId = findViewById(R.id.textViewEmpId);
        textViewPassword = findViewById(R.id.textViewPassword);
        textViewConfPassword = findViewById(R.id.textViewConfPassword);

        firstPasswordInputLayout = findViewById(R.id.textInputPassword);
        secondPasswordInputLayout = findViewById(R.id.textInputConfPassword);

        invertImageifRTL();
    }

    private void invertImageifRTL() {
        // Under a right-to-left layout the Next button is turned 180 degrees, so its image faces
        // the reading direction.
        boolean isRtl = AppUtils.isRTL();
        if (isRtl) {
            cCodeSUbmitBtn.setRotation(180);
        }
    }

    private void initText() {
        setCountryCodePickerLanguage();

        registerHeaderTextView.setText(ResourceUtility.getString("selectCountryTxt", "Please select your country to get started"));
        companyCodeTextView.setText(ResourceUtility.getString("countryTxt", "Country"));
        companyCodeTV.setText(ResourceUtility.getString("countryTxt", "Country"));
        // Replaces any filters the layout set on the username field, so only the character filter
        // and the 25-character limit apply.
        editUserName.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(25)});

        registerBtn.setText(ResourceUtility.getString("registerTxt", "Register"));
        login1Txt.setText(ResourceUtility.getString("alreadyHaveAcntLoginTxt", "Already have an account?"));
        loginTxt.setText(ResourceUtility.getString("login", "Login"));
        termsNcondTxt.setText(ResourceUtility.getString("termsAndConditionsTxt", "By registering, you agree to the below:"));
        termsTextView.setText(ResourceUtility.getString("termsTxt", "Terms of Service"));
        andTextView.setText(ResourceUtility.getString("andTxt", "and"));
        privacyPolicyTextView.setText(ResourceUtility.getString("privacyPolicyTxt", "Privacy Policy"));
        registerMainHeaderTextView.setText(ResourceUtility.getString("registerTxt", "Register"));
        registerSubHeaderTextView.setText(ResourceUtility.getString("regStep1Txt", "Step 1"));
        helloTv.setText(ResourceUtility.getString("helloRegistrationStep2", "Please enter the below details"));
        usernameTextView.setText(ResourceUtility.getString("UserName", "User Name"));
        textViewEmpId.setText(ResourceUtility.getString("phoneCallNumber", "Phone Number"));
        textViewPassword.setText(ResourceUtility.getString("Password", "Password"));
        textViewConfPassword.setText(ResourceUtility.getString("ConfirmPassword", "Confirm Password"));
        cCodeSUbmitBtn.setText(ResourceUtility.getString("nextTxt", "Next"));



    }

    private void setCountryCodePickerLanguage() {
        // Matches the stored language tag exactly, so "es-CL" gives SPANISH, while "es-ES", any
        // other unknown tag, and "my" all fall back to ENGLISH.
        SharedPreferences pref = WovoApplication.getInstance().getContext()
                .getSharedPreferences("keepLogged", MODE_PRIVATE);
        String currentLang = pref.getString("current_language", "en-US");
        CountryCodePicker.Language langual = CountryCodePicker.Language.ENGLISH;
        switch (currentLang) {
            case "en-US": {
                langual = CountryCodePicker.Language.ENGLISH;
                break;
            }
            case "es-CL": {
                langual = CountryCodePicker.Language.SPANISH;
                break;
            }
            case "fr-FR": {
                langual = CountryCodePicker.Language.FRENCH;
                break;
            }
            case "hi-IN": {
                langual = CountryCodePicker.Language.HINDI;
                break;
            }
            case "pt-BR": {
                langual = CountryCodePicker.Language.PORTUGUESE;
                break;
            }
            case "zh-CN": {
                langual = CountryCodePicker.Language.CHINESE_SIMPLIFIED;
                break;
            }
            case "tr": {
                langual = CountryCodePicker.Language.TURKISH;
                break;
            }
            case "ar": {
                langual = CountryCodePicker.Language.ARABIC;
                break;
            }
            case "id": {
                langual = CountryCodePicker.Language.INDONESIA;
                break;
            }
            case "my": {
                langual = CountryCodePicker.Language.ENGLISH;
                break;
            }
            default:
                langual = CountryCodePicker.Language.ENGLISH;
                break;

        }

        // The picker's default language is set before showRegistrationScreen reveals the picker,
        // so the country names it shows appear in the chosen language.
        countryCodePicker.changeDefaultLanguage(langual);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    private void initPrivacyPolicyClick() {
        int touchColor = getResources().getColor(R.color.colorAccent);
        int highlightColor = getResources().getColor(R.color.wfcSecondaryLoading);
        privacyPolicyTextView.setMovementMethod(new LinkTouchMovementMethod());

        // The span covers the whole label set by initText. A tap on any part of it opens the
        // document screen with "privacy" in the "TNCPP" extra. LinkTouchMovementMethod is what
        // sends touches to the span.
        Spannable text = (Spannable) privacyPolicyTextView.getText();
        TouchableSpan ts = new TouchableSpan(touchColor, highlightColor, 0) {
            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(RegisterActivity.this, TermsnCondPVActivity.class);
                intent.putExtra("TNCPP", "privacy");
                startActivity(intent);

            }
        };
        try {
            // If the span cannot be attached, the error is logged and the label stays plain,
            // non-clickable text.
            text.setSpan(ts, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTermsNCondClick() {
        int touchColor = getResources().getColor(R.color.colorAccent);
        int highlightColor = getResources().getColor(R.color.wfcSecondaryLoading);
        termsTextView.setMovementMethod(new LinkTouchMovementMethod());

        // Same setup as the privacy link, but the "TNCPP" extra is "tnc". The span again spans the
        // full label text.
        Spannable text = (Spannable) termsTextView.getText();
        TouchableSpan ts = new TouchableSpan(touchColor, highlightColor, 0) {
            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(RegisterActivity.this, TermsnCondPVActivity.class);
                intent.putExtra("TNCPP", "tnc");
                startActivity(intent);

            }
        };
        try {
            text.setSpan(ts, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListners() {
        registerBtn.setOnClickListener(this);
        loginTxt.setOnClickListener(this);
        cCodeSUbmitBtn.setOnClickListener(this);

        // setError with an icon requires the drawable's bounds to be set already; otherwise the
        // icon has no size and does not show.
        Drawable errorDrawable = getResources().getDrawable(R.drawable.img_hint_alert_edittext);
        errorDrawable.setBounds(new Rect(0, 0, errorDrawable.getIntrinsicWidth(), errorDrawable.getIntrinsicHeight()));

        editUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Both halves reduce to "the field is empty", so the guidance error appears
                // whenever an empty username gains or loses focus.
                if (!hasFocus && editUserName.getText().toString().isEmpty() ||
                        hasFocus && editUserName.getText().toString().isEmpty()
                ) {
                    editUserName.setError(ResourceUtility.getString("UsernameReg","Create a custom Username, using letters and numbers only"), errorDrawable);
                }

            }
        });

        editUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning false leaves the keyboard action to the default handling, such as
                // moving to the next field.
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registerBtn:
                boolean isValidator = allowContact;
                // Only the first failing check shows an error, in this order: username, phone,
                // password, confirmation. The username and phone are tested untrimmed, so a value
                // of only spaces passes here. The passwords are trimmed first.
                if (editUserName.getText().toString().isEmpty() ||
                        editUserName.getText().toString().equals("")
                ) {
                    editUserName.setError(ResourceUtility.getString("blankFieldTxt","This field cannot be blank"));
                } else if (editPhone.getText().toString().isEmpty() ||
                        editPhone.getText().toString().equals("")
                ) {
                    editPhone.setError(ResourceUtility.getString("blankFieldTxt","This field cannot be blank"));
                }
                else if (firstPassword.getText().toString().trim().equalsIgnoreCase("")) {
                    firstPasswordInputLayout.setError(ResourceUtility.getString("blankFieldTxt","This field cannot be blank"));
                } else if (confirmPassword.getText().toString().trim().equalsIgnoreCase("")) {
                    secondPasswordInputLayout.setError(ResourceUtility.getString("blankFieldTxt","This field cannot be blank"));
                } else {
                    // The first argument is the password and the second the confirmation. A result
                    // that is none of the three error cases, in practice MATCH_CORRECT, starts the
                    // server-side registration.
                    Password validPassword = isValidPassword(firstPassword.getText().toString().trim(), confirmPassword.getText().toString().trim());
                    if (validPassword == Password.MATCH_INCORRECT) {
                        firstPasswordInputLayout.setError(ResourceUtility.getString("passwodRuleTxt","Password should contain atleast one upper case letter, lower case letter, symbol and number"));
                    } else if (validPassword == Password.NO_MATCH) {
                        firstPasswordInputLayout.setError(ResourceUtility.getString("passwordDidntMatchTxt","Password didnt match"));
                    } else if (validPassword == Password.LENGTH_INCORRECT) {
                        firstPasswordInputLayout.setError(ResourceUtility.getString("passwordLengthTxt1","Password should be minimum 4 characters"));
                    } else {
                        registerWithOTP();
                    }
                }
                break;
            case R.id.loginTxt:
                launchLoginActivity();
                break;
            case R.id.companyCode_forwardBtn:

                if (countrySpinner == null) {
                    Log.d("---log", "forward button clicked");

                } else {
                    // An ID of "-1" leaves the screen unchanged, so the form is not revealed.
                    if (getCountryIDfromSpinner().equalsIgnoreCase(String.valueOf(-1))) {

                    } else {
                        registerPresenter = new RegisterPresenterImpl(this);
                        companyID = getCountryIDfromSpinner();


                        // The picker is pointed at the selected country's name code and reset to
                        // it, so the dial code matches the country chosen in step one. If this
                        // throws, the error is logged and the form is still shown.
                        try {
                            countryCodePicker.setDefaultCountryUsingNameCode(getCountryNameCode());
                            countryCodePicker.setCountryPreference(getCountryNameCode());
                            countryCodePicker.resetToDefaultCountry();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Passing null makes showRegistrationScreen set allowContact to false and
                        // hide the phone label.
                        showRegistrationScreen(null);
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Finds the first model whose name equals the spinner's selected text, ignoring case, and
     * returns its name code. If no name matches, it returns "in".
     */
    private String getCountryNameCode() {
        String code = "in";
        for (int i = 0; i < countryModels.length; i++) {
            if (countryModels[i].countryName.equalsIgnoreCase(countrySpinner.getSelectedItem().toString())) {
                return String.valueOf(countryModels[i].name_code);
            }
        }
        return code;
    }

    private void launchLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP reuses a login screen already on the back stack, if there is one, by finishing
        // the screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Called from isOTPValidateUser, so the value stored in the "userID" extra is the token the
     * presenter delivered. finish() removes this screen so Back does not return to the filled
     * form.
     */
    private void launchOTPActivity(String userID) {
        Intent intent = new Intent(this, OTPActivity.class);
        intent.putExtra("userID", userID);
        intent.putExtra("type", OTPActivity.OTP_TYPE.OTP_TYPE_REGISTRATION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void registerWithOTP() {
        userName = editUserName.getText().toString();
        // The phone is the dial code with its plus followed by the digits typed, so "+91" and
        // "9876543210" give "+919876543210".
        phoneNo = countryCodePicker.getSelectedCountryCodeWithPlus() + editPhone.getText().toString();
        // The presenter gets null, the country ID, the trimmed username, the full phone number and
        // the raw confirmation text. The password checks compared trimmed values, so surrounding
        // spaces in the confirmation are still sent. validateregistrationData then reports back
        // through this class's view callbacks.
        registerPresenter = new RegisterPresenterImpl(this, null,
                getCountryIDfromSpinner(), userName.trim(),
                countryCodePicker.getSelectedCountryCodeWithPlus() + editPhone.getText().toString(),
                confirmPassword.getText().toString());
        registerPresenter.validateregistrationData();

    }

    /**
     * Matches by display name the same way as getCountryNameCode, but returns null when nothing
     * matches instead of a default.
     */
    private String getCountryIDfromSpinner() {
        for (int i = 0; i < countryModels.length; i++) {
            if (countryModels[i].countryName.equalsIgnoreCase(countrySpinner.getSelectedItem().toString())) {
                return String.valueOf(countryModels[i].countryId);
            }
        }
        return null;
    }

    /**
     * Written by showAlert before the dialog appears, and read only when its button is pressed. A
     * reason that matches no case in showAlert leaves the previous value in place.
     */
    boolean backToLogin = true;

    private void showAlert(String reason) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alert = builder.create();

        String okText = "";

        alert.setTitle(ResourceUtility.getString("Error","Error"));
        // The reason keys come from the view callbacks, and registrationSuccesful passes its
        // server string through unchanged. A key that matches no case leaves only the "Error"
        // title, no message, and an empty button label.
        switch (reason) {

            case "ActiveEmpIDAlreadyExist":
                alert.setMessage(ResourceUtility.getString("empIdExistsTxt","Employee ID already exists"));
                okText = ResourceUtility.getString("ok","OK");
                backToLogin = false;
                break;
            case "ActiveUserAlreadyExists":
                alert.setMessage(ResourceUtility.getString("userNameExistsTxt","Username already exists, please try a different username."));
                okText = ResourceUtility.getString("ok","OK");
                backToLogin = false;
                break;
            case "InvalidCompany":
                alert.setMessage(ResourceUtility.getString("invalidCompanyTxt","Invalid Company. Please try again"));
                okText =  ResourceUtility.getString("ok","OK");
                backToLogin = false;
                break;
            case "DenyUnRegisterUser":
                alert.setMessage(ResourceUtility.getString("invalidRegistrationTxt","Please see your HR Manager to complete your registration"));
                okText =  ResourceUtility.getString("Back","Back");
                backToLogin = true;
                break;
            case "RegisteredUser": {
                alert.setMessage(ResourceUtility.getString("succesfullyRegisteredTxt","Succesfully registered. Please login.."));
                okText =  ResourceUtility.getString("ok","OK");
                alert.setTitle( ResourceUtility.getString("successTxt","Success"));
                backToLogin = true;
                break;
            }

            case "InvalidPhone":
                alert.setMessage(ResourceUtility.getString("invalidPhoneFormat","The phone number is invalid. Please provide a valid number"));
                okText = ResourceUtility.getString("ok","OK");
                backToLogin = false;
                break;
            case "ActivePhoneAlreadyExist":
                alert.setMessage(ResourceUtility.getString("activePhoneExistsTxt","This Phone number is already registered, please login to continue"));
                okText = ResourceUtility.getString("ok","OK");
                alert.setTitle(ResourceUtility.getString("Error","Error"));
                backToLogin = false;
                break;
        }

        // Errors the user can fix clear the form and keep this screen. The "not allowed" and
        // success cases clear the task, open login with the "from_register" extra set to "error",
        // and close this screen.
        alert.setButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (backToLogin) {
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("from_register", "error");
                    startActivity(intent);
                    finish();
                } else {
                    clearFields();
                }
            }
        });
        alert.show();
    }

    /**
     * Empties only the four text inputs. The country chosen in step one and the revealed form stay
     * as they are.
     */
    private void clearFields() {
        try {
            editUserName.setText("");
            editPhone.setText("");
            firstPassword.setText("");
            confirmPassword.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The mismatch is checked before the length. For example, "abc" with "abd" gives NO_MATCH,
     * "abc" with "abc" gives LENGTH_INCORRECT, and "abcd" with "abcd" gives MATCH_CORRECT. The
     * pattern adds one more case: since "." does not match line breaks, a password of four or more
     * characters that contains one gives MATCH_INCORRECT.
     */
    public Password isValidPassword(String password, String pwd) {

        if (!pwd.equals(password)) {
            return Password.NO_MATCH;
        } else if (pwd.length() < 4) {
            return Password.LENGTH_INCORRECT;
        } else {
            Pattern pattern;
            Matcher matcher;
            String PASSWORD_PATTERN = "^.{4,}$";

            pattern = Pattern.compile(PASSWORD_PATTERN);
            matcher = pattern.matcher(password);
            return (matcher.matches()) ? Password.MATCH_CORRECT : Password.MATCH_INCORRECT;
        }

    }


    @Override
    public void isUnRegisteredUser() {
    }

    @Override
    public void isDeletedUser() {
    }

    @Override
    public void invalidEmployee() {
    }

    @Override
    public boolean isValidPasswordRule(String password, String confirm) {
        return false;
    }

    @Override
    public void isAlreadyRegistered() {
        showAlert("ActiveUserAlreadyExists");
    }


    @Override
    public void invalidCompany() {
        showAlert("InvalidCompany");
    }


    /**
     * Here the second argument is used as a showAlert reason key, and it is used only when
     * isPhoneExists is true. When isPhoneExists is false, nothing happens on this screen.
     */
    @Override
    public void registrationSuccesful(boolean isPhoneExists, String cuserID) {
        if (isPhoneExists)
            showAlert(cuserID);
    }


    @Override
    public void showRegistrationNotAllowed() {
        showAlert("DenyUnRegisterUser");
    }


    @Override
    public void onSetProgressBarVisibility(int visibility) {

        // Only VISIBLE and INVISIBLE do anything. GONE or any other value leaves the progress
        // dialog as it is.
        if (progressBar != null) {

            if (visibility == View.VISIBLE) {
                progressBar.show(this.getSupportFragmentManager(), "");

            } else if (visibility == View.INVISIBLE) {
                progressBar.dismiss();
            }
        }
    }

    @Override
    public void setRegisterButtonEnabled(boolean enabled) {
        registerBtn.setEnabled(enabled);
    }

    @Override
    public void deletedUserRegistration(String jwt_token) {
        showRegistrationNotAllowed();
    }


    @Override
    public void onConnectionFailedError(String error) {
        DialogUtility dialogUtility = new DialogUtility();
        // Hands off to whichever presenter this screen holds at the moment. onCreate sets one
        // before any network call is made.
        registerPresenter.showConnectionFailedError(this, error);
    }

    @Override
    public void isOTPValidateUser(String jwt_token) {
        launchOTPActivity(jwt_token);
    }

    @Override
    public void showInvalidPhoneFormat() {
        showAlert("InvalidPhone");
    }


    @Override
    public void showRegistrationScreen(CompanySettingsModel companySettingsModel) {
        // A visible country section is animated with mode 1, and otherwise mode 0 is used with the
        // height set to 0. After that the input form and terms are shown in either case.
        if (linearLayoutCompCode.getVisibility() == View.VISIBLE) {
            MyCustomAnimation a = new MyCustomAnimation(linearLayoutCompCode, 500, 1);
            int targetHeight = a.getHeight();
            linearLayoutCompCode.startAnimation(a);
        } else {
            MyCustomAnimation a = new MyCustomAnimation(linearLayoutCompCode, 500, 0);
            a.setHeight(0);
            linearLayoutCompCode.startAnimation(a);
        }
        registrationInputLay.setVisibility(View.VISIBLE);
        termsCondLay.setVisibility(View.VISIBLE);
        // Shows the chosen country's name as read-only text above the form.
        companyCodeTV1.setText(countrySpinner.getSelectedItem().toString());
        if (companySettingsModel != null) {
            // The phone label is hidden whenever contact is not allowed. If contact is allowed,
            // this method does not change the label's visibility.
            if (companySettingsModel.isAllowContact()) {
                allowContact = true;
            } else {
                textViewEmpId.setVisibility(View.GONE);
                allowContact = false;
            }
        } else{
            textViewEmpId.setVisibility(View.GONE);
            allowContact = false;
        }
    }

    @Override
    public void displayContactScreen() {
        Intent intent = new Intent(this, CreateContactActivity.class);
        intent.putExtra("companyCode", companyID);
        intent.putExtra("userName", userName);
        if (allowContact) {
            intent.putExtra("employeeId", employeeID);
        }
        intent.putExtra("PhoneNumber", phoneNo);
        // Unlike "PhoneNumber", this extra has the dial code without the plus, so "91" and
        // "9876543210" give "919876543210".
        intent.putExtra("cleanPhoneNumber", countryCodePicker.getSelectedCountryCode() + editPhone.getText().toString());
        // The raw, untrimmed confirmation text is what goes out as the password. finish() then
        // closes this screen so Back does not come back to it.
        intent.putExtra("password", confirmPassword.getText().toString());
        startActivity(intent);
        finish();
    }

    @Override
    public void employeeIdExists() {
        showAlert("ActiveEmpIDAlreadyExist");
    }

    @Override
    public void setCountrySpinner(CountryModel[] countryModels) {
        this.countryModels = countryModels;

        // Names are copied in array order, so position i in the spinner shows countryModels[i].
        Collection<String> countryNameList = new ArrayList<String>();
        for (int i = 0; i < countryModels.length; i++) {
            countryNameList.add(countryModels[i].countryName);
        }
        String[] countryNames = countryNameList.toArray(new String[countryNameList.size()]);

        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, countryNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row's font is chosen on each call by reading the stored language again, so a
                // language change shows up the next time a row is drawn.
                TextView v = (TextView) super.getView(position, convertView, parent);

                SharedPreferences pref = WovoApplication.getInstance().getContext()
                        .getSharedPreferences("keepLogged", MODE_PRIVATE);

                if (pref.getString("current_language", "en-US").contains("my")) {
                    v.setTypeface(Typeface.createFromAsset(RegisterActivity.this.getAssets(), "fonts/Zawgyi-One-20051130.ttf"));
                }
                return v;

            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Dropdown rows are built through getView with the same item layout, so they look
                // the same as the closed spinner and get the same font rule.
                TextView v = (TextView) super.getView(position, convertView, parent);

                SharedPreferences pref = WovoApplication.getInstance().getContext()
                        .getSharedPreferences("keepLogged", MODE_PRIVATE);

                if (pref.getString("current_language", "en-US").contains("my")) {
                    v.setTypeface(Typeface.createFromAsset(RegisterActivity.this.getAssets(), "fonts/Zawgyi-One-20051130.ttf"));
                }
                return v;
            }

        };
        countrySpinner.setAdapter(adapter);
        // Runs after the adapter is attached, so the spinner's first item is already selected when
        // it is read.
        storeInitialValues();

    }

    @Override
    public void showPhoneExists() {
        showAlert("ActivePhoneAlreadyExist");
    }

    private void storeInitialValues() {
        countryPrevious = countrySpinner.getSelectedItem().toString();

    }


    @Override
    public void onBackPressed() {
        // Instead of the default back behaviour, this clears the task and starts the screen that
        // offers both registration and login, then closes this one.
        Intent intent = new Intent(RegisterActivity.this,RegisterLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    /**
     * isValidPassword returns NO_MATCH, LENGTH_INCORRECT, MATCH_CORRECT or MATCH_INCORRECT, and
     * the Register handler maps each failure to its own error message.
     */
    public enum Password {
        NO_MATCH,
        MATCH_CORRECT,
        MATCH_INCORRECT,
        LENGTH_CORRECT,
        LENGTH_INCORRECT
    }
}
