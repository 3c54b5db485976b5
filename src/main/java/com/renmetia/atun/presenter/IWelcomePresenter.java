/*
 * Declares the welcome-screen presenter contract. Company details and encryption keys are
 * requested, then reported through onSuccess, through onEncryptKeySuccess with a raw JSONObject,
 * or through the failure callbacks. closeDB takes a SQLCipher SQLiteDatabase from the caller.
 */
package com.renmetia.atun.presenter;

import com.renmetia.atun.activities.WelcomeActivity;
import com.renmetia.atun.model.CompanyModel;
import com.renmetia.atun.model.UserModel;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

public interface IWelcomePresenter {

    void requestCompanyDetails();

    void onSuccess(CompanyModel companyModels);

    void onError(String errorMessage, int errorType, WelcomePresenterImpl.CALL_TYPE type);

    void onUserSuccess(UserModel userModel);

    void onFailure();

    void onNetworkFailedRetry();

    void onNetworkRetry(WelcomeActivity activity, String tag);

    void getEncryptKeys();

    void onEncryptKeySuccess(JSONObject jsonObject);

    void onEncryptKeyFailure();

    void closeDB(SQLiteDatabase sqLiteDatabase);
}
