/*
 * Contract for creating a contact: it sends the contact as JSON and receives the gender list and
 * the company's custom fields. It also handles the creation result, errors tagged with
 * ContactDataModel's call type, a selected duplicate participant given by email, and updates.
 */
package com.renmetia.atun.presenter;

import com.renmetia.atun.model.CompanyCustomFieldsModel;
import com.renmetia.atun.model.ContactDataModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public interface ICreateContactPresenter {

    public void createContact(JSONObject contact);

    void onSuccessGender(HashMap<String, String> genderList);

    void onSuccessCustomFields(List<CompanyCustomFieldsModel> companyCustomFieldsModels);

    void onError(String errorMessage, int errorCode, ContactDataModel.NETWORK_CALL_TYPE call_type);

    void onCreateContactSuccess(JSONObject response);

    public void duplicateParticipantSelected(String email);

    public void updateContact();

    void populateGenderSpinner(String genderResId);
}
