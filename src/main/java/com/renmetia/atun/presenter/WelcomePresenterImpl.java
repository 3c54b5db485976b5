/*
 * Presents the welcome screen's data by chaining a user lookup into a company lookup through
 * CompanyModel, which calls back into this presenter. getUserDetails asks the model for the user,
 * onUserSuccess stores it and requests that user's company, and onSuccess hands both to the view.
 * onError records which call failed so that onNetworkFailedRetry can repeat it. The encryption-key
 * calls report only to the ELearningActivity. updateDeviceTokenIfChanged separately sends the
 * device channel and an optional location through LoginModel once the Firebase instance id is
 * available.
 */
package com.renmetia.atun.presenter;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.activities.ELearningActivity;
import com.renmetia.atun.activities.WelcomeActivity;
import com.renmetia.atun.model.CompanyModel;
import com.renmetia.atun.model.LoginModel;
import com.renmetia.atun.model.UserModel;
import com.renmetia.atun.util.CheckPermission;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.GeoLocationTrack;
import com.renmetia.atun.view.IWelcomeView;

import java.net.HttpURLConnection;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

public class WelcomePresenterImpl implements IWelcomePresenter {

    /**
     * Set only by the IWelcomeView constructor and null otherwise, so the methods that call it
     * without a null check need that constructor.
     */
    IWelcomeView view;
    private String companyCode;
    /**
     * The call that last failed, as recorded by onError; it stays null until the first error.
     */
    private CALL_TYPE call_type;
    CompanyModel model;
    /**
     * Filled by onUserSuccess; requestCompanyDetails and onSuccess read it, so a user lookup must
     * finish before either runs.
     */
    UserModel userModel;
    Runnable runnable;
    /**
     * Set only by the ELearningActivity constructor; the encryption-key callbacks use it without a
     * null check.
     */
    ELearningActivity eLearningActivity;

    public enum CALL_TYPE {
        CALL_TYPE_GET_COMPANY,
        CALL_TYPE_GET_USER,
        CALL_TYPE_GET_COUNTRY,
        CALL_TYPE_GET_ENCRYPTION_KEYS
    }

    public WelcomePresenterImpl(ELearningActivity eLearningActivity) {
        this.eLearningActivity = eLearningActivity;
        model = new CompanyModel(this);
    }

    public WelcomePresenterImpl(IWelcomeView view) {
        this.view = view;
        model = new CompanyModel(this);
    }

    @Override
    public void onSuccess(CompanyModel response) {
        // Passes the user stored by onUserSuccess along with the company, so the view gets both
        // results of the chain at once.
        view.onSuccess(response, userModel);
        view.onSetProgressBarVisibility(View.INVISIBLE);
    }

    public void getUserDetails() {
        view.onSetProgressBarVisibility(View.VISIBLE);
        // The model answers through onUserSuccess or onError; the progress bar shown here is
        // hidden again by onSuccess, onFailure or onError.
        model.getUserDetails();
    }

    @Override
    public void onFailure() {
        view.onSetProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void requestCompanyDetails() {
        // The company code is the user's, the same code the request below uses.
        Config.COMPANY_CODE = userModel.getCompanyCode();
        // Needs userModel to be set, so this runs only after onUserSuccess or as a retry of a
        // company call.
        model.callGetCompanyAPI(userModel.getCompanyCode());
    }

    @Override
    public void onUserSuccess(UserModel userModel) {
        this.userModel = userModel;
        requestCompanyDetails();
    }

    @Override
    public void closeDB(SQLiteDatabase db) {
        if (db != null)
            db.close();

    }

    /**
     * Either target may be null depending on the constructor, so each is checked before use. HTTP
     * 401 goes to the session-timeout handlers, error type 1 to the network-retry handlers, and
     * any other type only hides the progress bar.
     */
    @Override
    public void onError(String msg, int errorType, CALL_TYPE call) {
        // Recorded before anything else so that a retry started from the view's handlers can see
        // which call to repeat.
        this.call_type = call;
        if (errorType == HttpURLConnection.HTTP_UNAUTHORIZED) {
            if (view != null) view.onSessionTimeOut(msg);
            if (eLearningActivity != null) eLearningActivity.ongetEncryptSessionTimeOut();
        } else if (errorType == 1) {
            if (view != null) view.networkRetry(msg);
            if (eLearningActivity != null) eLearningActivity.networkRetrygetEncrypt(msg);
        }
        if (view != null) view.onSetProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onNetworkRetry(WelcomeActivity activity, String message) {
        // Passes this presenter along with the activity so the dialog has a presenter to act on.
        new DialogUtility().onNetworkFailed(this, activity, message);
    }

    @Override
    public void onNetworkFailedRetry() {
        // Only user and company failures are repeated; a failed country or encryption-key call
        // makes this a no-op.
        if (call_type == CALL_TYPE.CALL_TYPE_GET_USER) {
            getUserDetails();
        } else if (call_type == CALL_TYPE.CALL_TYPE_GET_COMPANY) {
            requestCompanyDetails();
        }
    }

    @Override
    public void getEncryptKeys() {
        model.getEncryptKeys();
    }

    @Override
    public void onEncryptKeySuccess(JSONObject jsonObject) {
        eLearningActivity.onEncryptionKeysSuccess(jsonObject);
    }

    @Override
    public void onEncryptKeyFailure() {
        eLearningActivity.onEncryptKeyFailure();
    }

    /**
     * The work runs in the success listener, after the instance id task completes. If the task
     * fails, no listener is attached for that case and no token update is sent.
     */
    public void updateDeviceTokenIfChanged() {
        // Get updated InstanceID token.
        try {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            GeoLocationTrack gpsTracker = new GeoLocationTrack(WovoApplication.getInstance().getContext());
                            // Both values stay null when fine-location permission is missing, and
                            // updateToken is then called with nulls.
                            Float longitude = null;
                            Float latitude = null;
                            try {
                                if (CheckPermission.hasPermission(WovoApplication.getInstance().getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    if (gpsTracker.canGetLocation()) {
                                        longitude = (float) gpsTracker.getLatitude();
                                        latitude = (float) gpsTracker.getLongitude();
                                        // Saves the fresh values so that a later run without a
                                        // location fix can fall back to them.
                                        storeLocationSharedPrefs(longitude, latitude);
                                    } else {
                                        // can't get location
                                        SharedPreferences prefs = WovoApplication.getInstance().getContext().getSharedPreferences(Config.MY_PREFS_NAME, Context.MODE_PRIVATE);
                                        // The fallback reads the same prefs file and keys that
                                        // storeLocationSharedPrefs writes, with 0 when nothing was
                                        // ever stored.
                                        longitude = prefs.getFloat(Config.LATITUDE, 0);
                                        latitude = prefs.getFloat(Config.LONGITUDE, 0);
                                        startGPSListener();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure while reading the location discards both values, so
                                // a half-read pair is never sent.
                                longitude = null;
                                latitude = null;
                            }
                            LoginModel loginModel = new LoginModel();
                            // Runs whether or not a location was found, so the token update does
                            // not depend on location.
                            loginModel.updateToken(WovoApplication.getChannel(), latitude, longitude);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startGPSListener() {

    }

    private void storeLocationSharedPrefs(Float longitude, float latitude) {
        SharedPreferences pref = WovoApplication.getInstance().getContext().getSharedPreferences(Config.MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(Config.LATITUDE, longitude);
        editor.putFloat(Config.LONGITUDE, latitude);
        // apply writes to disk asynchronously, while the in-memory prefs are updated at once for
        // the next read.
        editor.apply(); // commit changes
    }

    /**
     * Returns the call type recorded by the last onError, or null if none has failed yet.
     */
    public CALL_TYPE getCall_type() {
        return this.call_type;
    }

}
