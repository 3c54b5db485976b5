/*
 * Downloads the translated UI string table for one language and stores it in the MAIN_RESOURCE
 * preferences, keyed by trimmed, lower-cased names. The constructor normalises the language code,
 * keeps one presenter interface from the object it is given, and starts the network work right
 * away. checkResourcesVersion compares the server's version with the one stored under the language
 * in RESOURCES_VERSION and calls updateResources only when needed. A successful download notifies
 * the presenter and records the language as current_language in the keepLogged preferences. A
 * table that fails to parse triggers another fetch with a default language that depends on the
 * channel.
 */
package com.renmetia.atun.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.network.WFCVolleyRequest;
import com.renmetia.atun.presenter.IEditProfilePresenter;
import com.renmetia.atun.presenter.IGetResourcesPresenter;
import com.renmetia.atun.presenter.ILoginPresenter;
import com.renmetia.atun.presenter.ISettingsPresenter;
import com.renmetia.atun.presenter.SettingsPresenterImpl;
import com.renmetia.atun.util.ResourceUtility;

import java.util.Iterator;

import org.json.JSONObject;

public class ResourcesModel {

    /**
     * The constructor turns language into a hyphenated code, and updateResources may swap it for a
     * fallback. resourcesVersion is non-null only while a newer server version's table is being
     * fetched.
     */
    String timeZone, language, resourcesVersion, resourcesStr;
    private IGetResourcesPresenter iGetResourcesPresenter;
    private ISettingsPresenter iSettingsPresenter;
    private IEditProfilePresenter iEditProfilePresenter;
    private ILoginPresenter iLoginPresenter;
    Context context;
    /**
     * editor writes version numbers to RESOURCES_VERSION and resources writes strings to
     * MAIN_RESOURCE. Both are opened once in the constructor and reused by every callback.
     */
    SharedPreferences.Editor editor;
    SharedPreferences.Editor resources;

    /**
     * Building the model starts network traffic at once, so callers get results only through the
     * presenter callbacks. language must be non-null, because changeLanguageCode calls replace on
     * it.
     */
    public ResourcesModel(String timeZone, String language, Object presenter){
        this.timeZone = timeZone;
        this.language = language;
        changeLanguageCode();
        context = WovoApplication.getInstance().getContext();
        // Only the first matching interface is kept, in this order. An object implementing both
        // IGetResourcesPresenter and ILoginPresenter, for example, is treated purely as a
        // resources presenter. If none matches, no request is sent.
        if(presenter instanceof IGetResourcesPresenter){
            iGetResourcesPresenter = (IGetResourcesPresenter) presenter;
        }
        else if (presenter instanceof ISettingsPresenter){
            iSettingsPresenter = (ISettingsPresenter) presenter;
        }

        else if(presenter instanceof IEditProfilePresenter){
            iEditProfilePresenter = (IEditProfilePresenter) presenter;
        }

        else if(presenter instanceof ILoginPresenter){
            iLoginPresenter = (ILoginPresenter) presenter;
        }

        editor = context.getSharedPreferences("RESOURCES_VERSION", Context.MODE_PRIVATE).edit();
        resources = context.getSharedPreferences("MAIN_RESOURCE", Context.MODE_PRIVATE).edit();

        // Resources and settings presenters check the version first; edit-profile and login
        // presenters always download the table.
        if(iGetResourcesPresenter != null || iSettingsPresenter != null) {
            checkResourcesVersion();
        }

        if(iEditProfilePresenter != null) {
            updateResources();
        }

        if(iLoginPresenter != null){
            updateResources();
        }
    }

    private void changeLanguageCode(){
        // Turns a locale such as en_US into en-US, the form passed to the server as CultureCode.
        language = language.replace("_", "-");
    }


    /**
     * Asks the server for the current table version of this language and decides whether
     * updateResources has to run.
     */
    private void checkResourcesVersion(){
        final SharedPreferences prefs = context.getSharedPreferences("RESOURCES_VERSION", Context.MODE_PRIVATE);
        final RequestQueue requestQueue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        String url = "https://api.example/api/Resource/GetResourceVersion?CultureCode="+language;
        StringRequest versionRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String resourcesVersion = response.toString();
                try {
                    // A language seen for the first time has no stored entry, so it is always
                    // downloaded.
                    if(prefs.contains(language)) {
                        // Versions are compared as floats. A stored 1.2 against a server 1.3
                        // triggers a download, while 1.3 against 1.3, or a server value below the
                        // stored one, counts as up to date. A reply that isn't a number throws
                        // inside the try, is printed, and no presenter is called.
                        Float currentVersion = Float.parseFloat(prefs.getString(language,"0.0"));
                        Float latestVersion = Float.parseFloat(resourcesVersion);
                        if(!(latestVersion > currentVersion)){
                            if(iGetResourcesPresenter != null) {
                                iGetResourcesPresenter.onResourcesCompleted(1, "no_update");
                            }else if (iSettingsPresenter != null){
                                iSettingsPresenter.onLanguageChanged(false);
                            }
                        }
                        else {
                            // The new version is saved only once its table has been stored, so a
                            // failed download is tried again at the next check.
                            ResourcesModel.this.resourcesVersion = String.valueOf(latestVersion);
                            updateResources();
                        }
                    }
                    else
                    {
                        // Marks the language as seen with version 0.0 before fetching.
                        // resourcesVersion stays null on this path, so updateResources leaves this
                        // 0.0 entry as it is.
                        prefs.edit().putString(language,"0.0").apply();
                        updateResources();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Starts from the generic Error text and refines it: 400 or 500 gives the generic
                // message, and no connection or a timeout gives the connection text.
                String errorResponse = ResourceUtility.getString("Error", "Error");


                if (error.networkResponse != null && (error.networkResponse.statusCode == 500 || error.networkResponse.statusCode == 400)) {
                    errorResponse = ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");
                } else if (error instanceof NoConnectionError) {
                    errorResponse = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
                } else if (error instanceof TimeoutError) {
                    errorResponse = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
                }
                // Only a resources presenter receives this failure; the other presenters get no
                // callback from the version check.
                if(iGetResourcesPresenter != null) {
                    iGetResourcesPresenter.onResourcesCompleted(0, errorResponse);
                }
            }
        }){
        };
        // Allows 30000 ms per attempt, with Volley's default retry count and backoff.
        versionRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(versionRequest);
    }


    /**
     * Fetches the full string table for language and stores every key. On success it notifies the
     * presenter, records the version if one is pending, and marks the language as current.
     */
    private void  updateResources(){
        final RequestQueue requestQueue = WFCVolleyRequest.getInstance(context).getRequestQueue();
        StringRequest resourcesRequest = new StringRequest(Request.Method.POST,"https://api.example/api/Resource/GetResource?CultureCode="+language, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String resourcesJson = response.toString();
                try {
                    JSONObject resourcesObj = new JSONObject(resourcesJson);
                    // Each key is stored trimmed and lower-cased, so a server key " Error " is
                    // saved as "error"; each value is stored as its string form.
                    Iterator<?> it=  resourcesObj.keys();
                    do{
                        String key = it.next().toString();
                        // Each entry is applied on its own, so a parse error midway leaves the
                        // entries already applied in place.
                        ResourcesModel.this.resources.putString(key.trim().toLowerCase(),resourcesObj.getString(key)).apply();
                    }while (it.hasNext());

                    // The constructor sets at most one presenter field, so this chain notifies
                    // only that one.
                    if(iGetResourcesPresenter != null) {
                        iGetResourcesPresenter.onResourcesCompleted(1, "successful");
                    }else if (iSettingsPresenter != null){
                        iSettingsPresenter.onLanguageChanged(true);
                    }
                    else if (iEditProfilePresenter != null){
                        iEditProfilePresenter.onLanguageChanged(true);
                    }
                    else if(iLoginPresenter != null){
                        iLoginPresenter.onLanguageChanged(true);
                    }
                    // The language (and a newer version) is saved as current only after the whole
                    // table parsed and the presenter was told.
                    if (resourcesVersion != null) editor.putString(language, resourcesVersion).apply();
                    // Runs after the presenter callback, so current_language still holds the
                    // previous language while that callback executes.
                    setAppLanguage();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The asked language's version stays unsaved.
                    resourcesVersion = null;
                    // Keeps the language that failed so the code can tell whether the fallback is
                    // really a different language.
                    String failed = language;
                    // Fall back to the channel's default language and fetch again
                    if (WovoApplication.getChannel().equalsIgnoreCase("baidu")) {
                        // The fallback refetches once with the channel's default language; if
                        // that also fails to parse, the failure is reported.
                        language ="zh-CN";
                    } else {
                        language ="en-US";
                    }
                    // If the failed language was already the fallback, for example en-US failing
                    // on a default channel, the failure goes to the presenter instead of starting
                    // another fetch.
                    if (language.equals(failed)) {
                        if(iGetResourcesPresenter != null) {
                            iGetResourcesPresenter.onResourcesCompleted(0, ResourceUtility.getString("Error", "Error"));
                        }else if (iSettingsPresenter != null){
                            iSettingsPresenter.onLanguageChanged(false);
                        }
                        else if (iEditProfilePresenter != null){
                            iEditProfilePresenter.onResourceCompleted(false, 0);
                        }
                        else if(iLoginPresenter != null){
                            iLoginPresenter.onResourceCompleted(false);
                        }
                        return;
                    }
                    // Calls itself with the fallback language; if that succeeds, its table is
                    // stored and it becomes the current language.
                    updateResources();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the same message mapping as the version check. A settings presenter isn't
                // part of this chain and gets no callback.
                String errorResponse = ResourceUtility.getString("Error", "Error");


                if (error.networkResponse != null && (error.networkResponse.statusCode == 500 || error.networkResponse.statusCode == 400)) {
                    errorResponse = ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");
                } else if (error instanceof NoConnectionError) {
                    errorResponse = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
                } else if (error instanceof TimeoutError) {
                    errorResponse = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
                }
                if(iGetResourcesPresenter != null) {
                    iGetResourcesPresenter.onResourcesCompleted(0, errorResponse);
                }
                else if (iEditProfilePresenter != null){
                    // Tells the edit-profile presenter that the failure belongs to a language
                    // update, with code 1.
                    iEditProfilePresenter.onError(errorResponse, 1, SettingsPresenterImpl.SETTINGS_CALL_TYPE.UPDATE_LANGUAGE);
                }
                else if (iLoginPresenter!=null){
                    iLoginPresenter.onResourceCompleted(false);
                }
            }
        }){
        };
        resourcesRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(resourcesRequest);

    }

    /**
     * Saves the language actually loaded, which after a fallback is the default language rather
     * than the one first requested.
     */
    private void setAppLanguage(){
        SharedPreferences.Editor loggedEditor= context.getSharedPreferences("keepLogged", Context.MODE_PRIVATE).edit();
        loggedEditor.putString("current_language", language).apply();

    }
}
