package com.renmetia.atun.view;

import org.json.JSONObject;

/**
 * Callbacks for the e-learning screen's encryption-key request.
 */
public interface IELearningView {
    void onEncryptionKeysSuccess(JSONObject response);
    void onEncryptKeyFailure();
    void networkRetrygetEncrypt(String msg);
    void ongetEncryptSessionTimeOut();
    void onNetworkFailedRetry();
}
