/*
 * Drives the registration screen: the full constructor fills a RegistrationModel with the entered
 * fields, device language, time zone, OS release, a fixed device type and, when fine-location
 * permission is held, the current coordinates. validateregistrationData obtains a Firebase push
 * token and then triggers the registration call. The model answers through setUserDataResponse,
 * onError or onErrorResponse, which map server status strings onto view callbacks and re-enable
 * the register button. Company-code checks and the country list go through CompanyModel and come
 * back through the onCompanySettings and onCountryDropdown callbacks. Whether the push token has
 * been synced is recorded in the local database through DbUtil under the key "firebase".
 */
package com.renmetia.atun.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.activities.RegisterActivity;
import com.renmetia.atun.database.DbUtil;
import com.renmetia.atun.model.CompanyModel;
import com.renmetia.atun.model.CompanySettingsModel;
import com.renmetia.atun.model.CountryModel;
import com.renmetia.atun.model.RegistrationModel;
import com.renmetia.atun.model.UserModel;
import com.renmetia.atun.util.CheckPermission;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.GeoLocationTrack;
import com.renmetia.atun.view.IRegisterView;

import java.util.Locale;
import java.util.TimeZone;

public class RegisterPresenterImpl implements IRegisterPresenter{

    /**
     * Set to this only by the full constructor.
     */
    IRegisterPresenter instance;
    IRegisterView view;
    RegistrationModel registrationModel;
    UserModel userModel;
    Activity context;
    /**
     * Holds the latest token result; every failure path resets it to empty, so the model receives
     * an empty device id instead of an earlier token.
     */
    private String deviceToken = "";


    /**
     * Only this constructor builds registrationModel; the single-argument constructor leaves it
     * unset, so validateregistrationData and proceedWithRegistration need an instance made here.
     */
    public RegisterPresenterImpl(IRegisterView view, String EmployeeID, String CompanyID, String UserName, String PhoneNo, String Password) {
        this.view = view;
        instance = this;
        // Both start as null so that the location is put on the model only when both values were
        // actually read.
        Float longtitude=null,latitude=null;
        String languageString=getCurrentlanguage();
        String timezone=getTimeZone();
        registrationModel = new RegistrationModel(this);
        registrationModel.setEmployeeID(EmployeeID);
        registrationModel.setCompanyID(CompanyID);
        registrationModel.setUserName(UserName);
        registrationModel.setPhoneNumber(PhoneNo);
        registrationModel.setPassword(Password);
        registrationModel.setDevice_language(languageString);
        registrationModel.setDevice_timeZOne(timezone);
        registrationModel.setDeviceVersion(android.os.Build.VERSION.RELEASE);
        // Every registration from this class sends the fixed device type string "2".
        registrationModel.setDeviceType("2");



        GeoLocationTrack geoLocationTrack = new GeoLocationTrack(WovoApplication.getInstance().getContext());

        // Any exception from the permission check or the location read is printed and swallowed,
        // which leaves the coordinates null so registration goes ahead without a location.
        try{
            // Coordinates are read only when fine-location permission is granted; the tracker's
            // doubles are narrowed to float.
            if(CheckPermission.hasPermission(WovoApplication.getInstance().getContext(),Manifest.permission.ACCESS_FINE_LOCATION)){
                latitude = (float)geoLocationTrack.getLatitude();
                longtitude = (float)geoLocationTrack.getLongitude();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // If one read succeeded and the other threw, one value is still null and neither setter
        // runs, so the model never gets only one coordinate.
        if(latitude != null && longtitude != null) {
            registrationModel.setLongitude(longtitude);
            registrationModel.setLatitude(latitude);
        }

    }

    public RegisterPresenterImpl(IRegisterView view) {
        this.view = view;
    }


    /**
     * Fetches the push token and then calls the registration API. If the token task fails, the
     * registration is sent without a device id, as when fetching the token throws.
     */
    @Override
    public void validateregistrationData() {

        // All three branches run the same steps in the same order: store the device id, show
        // progress, disable the register button until a callback re-enables it, then call the API.
        // Only the device id differs.
        try{
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            deviceToken = instanceIdResult.getToken();

                            registrationModel.setDeviceId(deviceToken);
                            view.onSetProgressBarVisibility(View.VISIBLE);
                            setRegistrationButtonEnabled(false);
                            registrationModel.callRegistrationAPI();

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            deviceToken = "";
                            registrationModel.setDeviceId(deviceToken);
                            view.onSetProgressBarVisibility(View.VISIBLE);
                            setRegistrationButtonEnabled(false);
                            registrationModel.callRegistrationAPI();
                        }
                    });
        }catch (Exception e){

            deviceToken = "";
            registrationModel.setDeviceId(deviceToken);
            view.onSetProgressBarVisibility(View.VISIBLE);
            setRegistrationButtonEnabled(false);
            registrationModel.callRegistrationAPI();

        }



    }

    /**
     * Progress is hidden and the button re-enabled in both outcomes; on success the firebase token
     * flag is also set to true in the local database through onNotificationTokenUpdate.
     */
    @Override
    public void registrationSuccesful(boolean status, String userid) {
        if (status) {
            view.registrationSuccesful(true, userid);
            onNotificationTokenUpdate("firebase");
        } else {
            view.registrationSuccesful(false, userid);
        }
        view.onSetProgressBarVisibility(View.INVISIBLE);
        setRegistrationButtonEnabled(true);
    }

    /**
     * Maps a server status to its view callback, comparing case-insensitively. An unmatched string
     * calls no view method but still hides progress and re-enables the button. The OTPValidate
     * branch reads the user id from userModel, so it relies on setUserDataResponse having stored a
     * model before routing here.
     */
    @Override
    public void onErrorResponse(String errorString) {

        if (errorString.equalsIgnoreCase("DeltedUser")) {
            view.isDeletedUser();
        } else if (errorString.equalsIgnoreCase("UnRegisteredUser")) {
            view.isUnRegisteredUser();

        } else if (errorString.equalsIgnoreCase("ActiveUserAlreadyExists")) {
            view.isAlreadyRegistered();

        }  else if(errorString.equalsIgnoreCase("ActiveEmpIDAlreadyExist")) {
            view.employeeIdExists();

        } else if(errorString.equalsIgnoreCase("InvalidCompany")) {
            view.invalidCompany();

        } else if(errorString.equalsIgnoreCase("DenyUnRegisterUser")) {
            view.showRegistrationNotAllowed();

        } else if(errorString.equalsIgnoreCase("OTPValidate")) {
            view.isOTPValidateUser(userModel.getUserID());

        } else if(errorString.equalsIgnoreCase("InvalidPhone")) {
            view.showInvalidPhoneFormat();

        } else if(errorString.equalsIgnoreCase("ActivePhoneAlreadyExist")) {
            view.showPhoneExists();

        }

        view.onSetProgressBarVisibility(View.INVISIBLE);
        setRegistrationButtonEnabled(true);


    }

    /**
     * Passes the user id to the view's deleted-user flow, then resets progress and the button like
     * the other outcomes.
     */
    private void isDeletedUser(String UserID) {
        view.deletedUserRegistration(UserID);
        view.onSetProgressBarVisibility(View.INVISIBLE);
        setRegistrationButtonEnabled(true);
    }

    private void isOTPValidateUser(String UserID) {
        view.isOTPValidateUser(UserID);
    }

    /**
     * Stores the model first so that onErrorResponse can read it, then dispatches on the status
     * using exact, case-sensitive matching. A null status skips everything, so the progress bar
     * and button stay as they were.
     */
    @Override
    public void setUserDataResponse(UserModel userModel) {

        this.userModel = userModel;
        if (this.userModel.getResponseStatus() != null) {

            switch (this.userModel.getResponseStatus()) {
                case "RegisteredUser":
                    // RegisteredUser passes the status string itself as the user id argument,
                    // while UnRegisteredUser passes the real user id.
                    registrationSuccesful(true, this.userModel.getResponseStatus());
                    break;
                case "UnRegisteredUser":
                    registrationSuccesful(true, this.userModel.getUserID());
                    break;
                case "DeltedUser":
                    isDeletedUser(this.userModel.getUserID());
                    break;
                case "InvalidCompany":
                    onErrorResponse("InvalidCompany");
                    break;
                case "DenyUnRegisterUser":
                    onErrorResponse("DenyUnRegisterUser");
                    break;
                case "ActiveUserAlreadyExists":
                    onErrorResponse("ActiveUserAlreadyExists");
                    break;
                case "ActiveEmpIDAlreadyExist":
                    onErrorResponse("ActiveEmpIDAlreadyExist");
                    break;
                // Only the view is told; progress and button state are left unchanged.
                case "DisplayContactScreen":
                    view.displayContactScreen();
                    break;
                case "OTPValidate":
                    onErrorResponse("OTPValidate");
                    break;
                case "InvalidPhone":
                    onErrorResponse("InvalidPhone");
                    break;
                case "ActivePhoneAlreadyExist":
                    onErrorResponse("ActivePhoneAlreadyExist");
                    break;

                // Any other status, such as an unrecognised string, is reported as a failed
                // registration with an empty id.
                default:
                    registrationSuccesful(false, "");
            }

            // For these five statuses, compared case-insensitively, the stored token flag is
            // cleared when the server has no token: null, empty, or the text NULL. This runs after
            // registrationSuccesful, so a RegisteredUser reply with no token first sets the flag
            // to true there and then sets it to false here.
            if(this.userModel.getResponseStatus().equalsIgnoreCase("DeltedUser") ||
                    this.userModel.getResponseStatus().equalsIgnoreCase("UnRegisteredUser") ||
                    this.userModel.getResponseStatus().equalsIgnoreCase("RegisteredUser") ||
                    this.userModel.getResponseStatus().equalsIgnoreCase("OTPValidate") ||
                    this.userModel.getResponseStatus().equalsIgnoreCase("ActiveUserAlreadyExists"))
            {
                if(this.userModel.getDeviceToken() == null || this.userModel.getDeviceToken().isEmpty() ||
                        this.userModel.getDeviceToken().equalsIgnoreCase("NULL")) {
                    DbUtil dbUtil = new DbUtil(WovoApplication.getInstance().getContext());
                    try {
                        dbUtil.tokenUpdated("firebase",false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        // Closing in finally releases the database even when tokenUpdated throws.
                        dbUtil.closeDB();
                    }

                }

            }



        }

    }

    @Override
    public void setRegistrationButtonEnabled(boolean proceed) {
        view.setRegisterButtonEnabled(proceed);
    }

    /**
     * Sends the registration again with whatever device id the model already holds; false does
     * nothing.
     */
    @Override
    public void proceedWithRegistration(boolean proceeed) {
        if (proceeed) {
            registrationModel.callRegistrationAPI();
        }
    }

    /**
     * errorType 1 goes to the view's connection-failure handling; any other type shows a plain
     * dialog. That path casts the view to RegisterActivity, so the view must be that activity.
     */
    @Override
    public void onError(String errorString, int errorType) {
        if(errorType==1)
        {
            view.onConnectionFailedError(errorString);
        }
        else
        {
            new DialogUtility().onNormalDialog((RegisterActivity) view, errorString);

        }
        view.onSetProgressBarVisibility(View.INVISIBLE);
        setRegistrationButtonEnabled(true);

    }


    /**
     * Passes this presenter as the retry target, so the dialog's retry leads to
     * onNetworkFailedRetry.
     */
    @Override
    public void showConnectionFailedError(RegisterActivity registerActivity, String errorString) {
        new DialogUtility().onNetworkFailed(this,registerActivity,errorString);

    }

    /**
     * A retry restarts from the token fetch, so a fresh token is requested instead of reusing
     * deviceToken.
     */
    @Override
    public void onNetworkFailedRetry() {
        validateregistrationData();

    }

    /**
     * Writes the updated flag under the fixed key "firebase" whatever deviceType is passed; a
     * failing write is printed and the database is still closed.
     */
    @Override
    public void onNotificationTokenUpdate(String deviceType) {
        DbUtil dbUtil = new DbUtil(WovoApplication.getInstance().getContext());
        try {
            dbUtil.tokenUpdated("firebase",true);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            dbUtil.closeDB();
        }
    }


    /**
     * The result arrives in onCompanySettingsSuccess or onCompanySettingsFailure, and both hide
     * the progress shown here.
     */
    @Override
    public void validateCompanyCode(String companyCode) {
        CompanyModel companyModel = new CompanyModel(this);
        companyModel.callCompanySettingsAPI(companyCode);
        view.onSetProgressBarVisibility(View.VISIBLE);
    }

    @Override
    public void onCompanySettingsSuccess(CompanySettingsModel companySettingsModel) {
        view.showRegistrationScreen(companySettingsModel);
        view.onSetProgressBarVisibility(View.INVISIBLE);
    }

    /**
     * An InvalidCompany message goes through onErrorResponse whatever the errorType, which also
     * re-enables the register button. Otherwise, errorType 1 shows a plain dialog and any other
     * type only hides progress.
     */
    @Override
    public void onCompanySettingsFailure(String errorMessage, int errorType) {
        if(errorMessage.equalsIgnoreCase("InvalidCompany")) {
            onErrorResponse("InvalidCompany");
        }
        else if(errorType==1)
        {
            new DialogUtility().onNormalDialog((RegisterActivity) view, errorMessage);
        }
        view.onSetProgressBarVisibility(View.INVISIBLE);

    }

    /**
     * Progress shown here is hidden by onCountryDropdownSuccess or onCountryDropdownFailure.
     */
    @Override
    public void fetchCountryData() {
        CompanyModel companyModel = new CompanyModel(this);
        companyModel.callCountryValues();
        view.onSetProgressBarVisibility(View.VISIBLE);

    }

    @Override
    public void onCountryDropdownSuccess(CountryModel[] countryArr) {
        view.onSetProgressBarVisibility(View.INVISIBLE);
        view.setCountrySpinner(countryArr);
    }

    @Override
    public void onCountryDropdownFailure() {
        view.onSetProgressBarVisibility(View.INVISIBLE);
    }

    /**
     * Reads the language saved in the keepLogged preferences, or en-US when none is stored.
     */
    private String getCurrentlanguage() {
        SharedPreferences prefs = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String currentlanguage = prefs.getString("current_language", "en-US");
        return currentlanguage;
    }

    /**
     * Returns the default zone id, replacing Asia/Kolkata (in any letter case) with asia/Calcutta.
     * For example, a device set to Asia/Kolkata sends asia/Calcutta, while Europe/London passes
     * through unchanged.
     */
    private String getTimeZone() {
        String[] mTimeZones = TimeZone.getAvailableIDs();
        String mTimeZone = TimeZone.getDefault().getDisplayName(Locale.ENGLISH);
        String mDeviceTimeZone=TimeZone.getDefault().getID();
        if(mDeviceTimeZone.equalsIgnoreCase("Asia/Kolkata"))
            mDeviceTimeZone="asia/Calcutta";
        return mDeviceTimeZone;

    }




}
