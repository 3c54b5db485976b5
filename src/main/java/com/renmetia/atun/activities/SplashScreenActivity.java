package com.renmetia.atun.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.model.CompanyModel;
import com.renmetia.atun.presenter.GetResourcesPresenterImpl;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.view.ISplashScreenView;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * The launcher: loads the strings of the saved language through GetResourcesPresenterImpl, then
 * goes on to home when a session is kept, or to the login/register chooser.
 */
public class SplashScreenActivity extends MainActivity implements ISplashScreenView {

    private GetResourcesPresenterImpl getResourcesPresenter;
    private TextView errorTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        errorTextView = findViewById(R.id.splashErrorTextView);

        // The saved language, "en-US" when none was saved yet.
        SharedPreferences pref = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", MODE_PRIVATE);
        String currentlanguage = pref.getString("current_language", "en-US");
        if (currentlanguage.contains("my")) {
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }

        getResourcesPresenter = new GetResourcesPresenterImpl(this);
        // The next screen opens only from onGetResources(true). An error is shown through onError.
        getResourcesPresenter.checkResourceVersion(Config.COMPANY_CODE, currentlanguage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WovoApplication.getInstance().setContext(this);
    }

    @Override
    public void onError(String error) {
        // The error stays on the splash screen; nothing is routed.
        errorTextView.setText(error);
        errorTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetResources(Boolean success) {
        // False leaves the splash on screen and shows no message.
        if (success) {
            launchNextScreen();
        }
    }

    @Override
    public void onGetResourcesVersion(Boolean status) {

    }

    /**
     * "logged" in the "keepLogged" preferences opens home with the CompanyModel kept in
     * UserData.data; otherwise the login/register chooser opens.
     */
    private void launchNextScreen() {
        // This is the same "keepLogged" file that onCreate reads the language from.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("keepLogged", MODE_PRIVATE);
        Intent intent;
        if (sp.getBoolean("logged", false)) {
            intent = new Intent(this, HomeActivity.class);
            // Without a readable model, home opens with no CompanyModel extra.
            CompanyModel companyModel = readCompanyModel();
            if (companyModel != null) {
                // CompanyModel is also Serializable, as readCompanyModel shows. The cast picks the
                // Parcelable overload of putExtra.
                intent.putExtra("CompanyModel", (Parcelable) companyModel);
            }
        } else {
            intent = new Intent(this, RegisterLoginActivity.class);
        }
        startActivity(intent);
        // The splash is finished, so back from the next screen does not return to it.
        finish();
    }

    /**
     * Reads the CompanyModel the welcome step serialized, as HomeActivity reads it; null when the
     * file is missing or unreadable.
     */
    private CompanyModel readCompanyModel() {
        try {
            // The file and its stream are closed only after the object has been read.
            FileInputStream fis = getApplicationContext().openFileInput("UserData.data");
            ObjectInputStream is = new ObjectInputStream(fis);
            CompanyModel model = (CompanyModel) is.readObject();
            is.close();
            fis.close();
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
