/*
 * Drives the create-contact screen. It loads gender options and then the company's custom fields
 * through one ContactDataModel, and shows both together. It then submits a contact JSON with time
 * zone, language, device data and, when the permission is granted, location added to it. The
 * server's responseStatus decides whether the view shows success, an OTP step, an error dialog or
 * a list of duplicate matches. Picking a duplicate stores its identifier, and updateContact
 * resends the last submitted object as an update to that record. populateGenderSpinner must run
 * first, because it creates the model the later calls use.
 */
package com.renmetia.atun.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.activities.CreateContactActivity;
import com.renmetia.atun.model.CompanyCustomFieldsModel;
import com.renmetia.atun.model.ContactDataModel;
import com.renmetia.atun.util.CheckPermission;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.GeoLocationTrack;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.ICreateContactView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateContactPresenterImpl implements ICreateContactPresenter {

    private final ICreateContactView view;
    private ContactDataModel model;
    private HashMap<String, String> genderTypes;
    private JSONObject object;
    private String identifier;
    private String companyCode;

    public CreateContactPresenterImpl(ICreateContactView view, String companyCode) {
        this.view = view;
        this.companyCode = companyCode;
    }

    /**
     * Returns the device's default zone ID, except that Asia/Kolkata (in any case) is sent as
     * asia/Calcutta.
     */
    private String getTimeZone() {
        String s[] = TimeZone.getAvailableIDs();
        String currentTimeZone = TimeZone.getDefault().getDisplayName(Locale.ENGLISH);
        String normalTimeZone = TimeZone.getDefault().getID();
        if (normalTimeZone.equalsIgnoreCase("Asia/Kolkata"))
            normalTimeZone = "asia/Calcutta";

        return normalTimeZone;
    }


    /**
     * Reads current_language from the keepLogged preferences, falling back to en-US.
     */
    private String getCurrentlanguage() {
        SharedPreferences sPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String currentLanguage = sPreferences.getString("current_language", "en-US");
        return currentLanguage;
    }

    @Override
    public void populateGenderSpinner(String cultureCode) {
        // Each call replaces the model; the gender request starts a chain that continues in
        // onSuccessGender.
        model = new ContactDataModel(this);
        model.getGenderByCulture(cultureCode);
        view.onSetProgressbarVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String error, int errorCode, ContactDataModel.NETWORK_CALL_TYPE call_type) {
        // Every error becomes a plain dialog, whatever its code or call type, and the cast
        // requires the view to be a CreateContactActivity.
        new DialogUtility().onNormalDialog((CreateContactActivity) view, error);
        view.onSetProgressbarVisibility(View.INVISIBLE);
    }

    @Override
    public void onSuccessGender(HashMap<String, String> genderTypes) {
        // Genders are held until the custom fields arrive, so the view receives both in one call;
        // the second request goes through the same model.
        this.genderTypes = genderTypes;
        model.getCustomFieldsForCompany(companyCode);
    }


    @Override
    public void onSuccessCustomFields(List<CompanyCustomFieldsModel> customFields) {
        // End of the loading chain, so the progress bar shown in populateGenderSpinner is hidden
        // here.
        view.onSetProgressbarVisibility(View.INVISIBLE);
        view.onContactDataSuccess(customFields, genderTypes);
    }

    @Override
    public void createContact(JSONObject object) {

        String currentLanguage = getCurrentlanguage();
        String timeZone = getTimeZone();

        try {
            // The fields are written into the caller's own JSONObject. The same object is kept
            // later for updateContact.
            object.put("dateTimeZone", timeZone);
            object.put("cultureCode", currentLanguage);
            object.put("deviceType", "2");
            object.put("deviceVersion", Build.VERSION.RELEASE);

            // Both coordinates stay null unless the fine-location permission is held and reading
            // them succeeds. Any exception is only printed, so the contact is still sent without a
            // location.
            Float latitude = null, longitude = null;

            GeoLocationTrack gps = new GeoLocationTrack(WovoApplication.getInstance().getContext());
            try {
                if (CheckPermission.hasPermission(WovoApplication.getInstance().getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {

                    // Casting the coordinates to float narrows their precision before they are
                    // sent.
                    latitude = (float) gps.getLatitude();
                    longitude = (float) gps.getLongitude();

                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // Coordinates are added only as a pair.
            if (latitude != null && longitude != null) {
                object.put("longitude", longitude);
                object.put("latitude", latitude);
            }
            model.callCreateContact(object);
            // Kept so that updateContact can resend this same object after a duplicate is chosen.
            this.object = object;
            view.onSetProgressbarVisibility(View.VISIBLE);

        } catch (JSONException e) {
            // When a put fails, no request is sent and the progress bar is not shown.
            e.printStackTrace();
        }


    }

    @Override
    public void onCreateContactSuccess(JSONObject responseObject) {
        view.onSetProgressbarVisibility(View.INVISIBLE);
        // A response without responseStatus, or with a status not listed below, only hides the
        // progress bar.
        if (responseObject.has("responseStatus")) {

            try {
                String responseMessage = responseObject.getString("responseStatus");

                switch (responseMessage) {

                    case "DuplicateContactExists":
                        // The duplicate list is shown only when the participantMatchedServiceModel
                        // array is present; otherwise nothing more happens.
                        if (responseObject.has("participantMatchedServiceModel")) {
                            onDuplicateContact(responseObject.getJSONArray("participantMatchedServiceModel"));
                        }
                        break;
                    case "ErrorInInputData":
                        view.onSetProgressbarVisibility(View.INVISIBLE);
                        // For input errors, participantMatchedServiceModel carries the message
                        // text; when it is absent the generic message is used.
                        String error = responseObject.has("participantMatchedServiceModel") ? responseObject.getString("participantMatchedServiceModel") : ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");
                        new DialogUtility().onNormalDialog((Activity) view, error);
                        break;
                    case "RecordInserted":
                        view.onSetProgressbarVisibility(View.INVISIBLE);
                        view.recordInsertSuccess("RecordInserted");
                        break;
                    case "RegisteredUser":
                        view.onSetProgressbarVisibility(View.INVISIBLE);
                        view.recordInsertSuccess("RegisteredUser");
                        break;
                    case "OTPValidate":
                        view.onSetProgressbarVisibility(View.INVISIBLE);
                        // getInt throws when userId is missing or not numeric; the catch below
                        // then shows the generic error dialog.
                        int userId = responseObject.getInt("userId");
                        view.onOtpValidate("OTPValidate", String.valueOf(userId));
                        break;
                    case "RecordUpdated":
                        view.onSetProgressbarVisibility(View.INVISIBLE);
                        view.recordUpdateSuccess("RecordUpdated");
                        break;
                }
            } catch (Exception e) {
                // Any failure while reading the response, including a field of the wrong type,
                // ends in the generic error dialog.
                new DialogUtility().onNormalDialog((Activity) view, ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request."));
                e.printStackTrace();
            }

        }

    }


    @Override
    public void updateContact() {
        try {

            // Nothing is sent until duplicateParticipantSelected has stored an identifier. The
            // object comes from the last createContact call.
            if (identifier!=null && !identifier.isEmpty()) {
                // The chosen identifier is added, and fields that only creation uses are stripped
                // before the update request; removing a key that is absent has no effect.
                object.put("identifier", identifier);
                //Remove extra fields from JSONObject
                object.remove("userName");
                object.remove("dateTimeZone");
                object.remove("deviceType");
                object.remove("deviceVersion");
                object.remove("latitude");
                object.remove("longitude");
                object.remove("deviceToken");
                object.remove("password");

                model.callUpdateContactAPI(object);
                view.onSetProgressbarVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void duplicateParticipantSelected(String identifier) {
        // Stores the choice for updateContact and enables the button that triggers the match.
        this.identifier = identifier;
        view.enableMatchToBtn(true);
    }


    private void onDuplicateContact(JSONArray duplicateArray) {
        view.showDuplicateContactScreen(duplicateArray);
    }
}
