/*
 * Backs the company-documents screen. It loads the document list through MyCompanyModel, using the
 * company code stored in shared preferences, and passes progress and results to the view. It also
 * downloads a chosen document with the system DownloadManager and opens it in a viewer. The
 * constructor fills the shared extension-to-MIME table, gets the DownloadManager from the view and
 * registers the completion receiver, which onDestroy unregisters. openDocument leaves the file
 * name and download id in fields, and the receiver reads them to check the download and launch a
 * viewer, showing a dialog when no app can open the file. onError keeps the failed call type so
 * onNetworkFailedRetry can repeat the documents request.
 */
package com.renmetia.atun.presenter;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.activities.MyCompanyActivity;
import com.renmetia.atun.model.MyCompanyModel;
import com.renmetia.atun.util.CheckPermission;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IMyCompanyView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class MyCompanyPresenter implements IMyCompanyPresenter {

    private MyCompanyModel myCompanyModel;
    /**
     * The view is cast to MyCompanyActivity wherever a Context is needed, so it must be that
     * activity.
     */
    private IMyCompanyView view;
    int companyID;
    /**
     * Set in the constructor; openDocument enqueues through it and the receiver queries through
     * it.
     */
    private DownloadManager mgr = null;
    /**
     * Id of the latest enqueued download; each call to openDocument overwrites it, and the
     * receiver looks up only this id.
     */
    private long enq;
    /**
     * Base name of the latest requested document, written by openDocument and read by the receiver
     * when it builds the extension.
     */
    String fileName;

    /**
     * Written by onError and read by onNetworkFailedRetry to decide whether a retry applies.
     */
    private MYCOMPANY_CALL_TYPE mycompany_call_type;

    public enum MYCOMPANY_CALL_TYPE {
        MYCOMPANY_CALL_TYPE_GET_DOCUMENTS,
        CALL_TYPE_GET_COMPANY_FAQ,
        CALL_TYPE_GET_COMPANY_FAQ_TAG
    }

    /**
     * Field initializers run before this body, so onComplete already exists when it is registered
     * below. The static map is refilled on every construction, and repeated puts just replace
     * equal values.
     */
    public MyCompanyPresenter(IMyCompanyView view, int companyID) {
        this.view = view;
        myCompanyModel = new MyCompanyModel(this);
        this.companyID = companyID;
        // Keys are matched exactly, including the leading dot and letter case, which is why
        // ".xlsx" and ".XLSX" are both listed.
        MIMETYPES_MAP.put(".pdf","application/pdf");
        MIMETYPES_MAP.put(".zip","application/zip");
        MIMETYPES_MAP.put(".txt","text/plain");
        MIMETYPES_MAP.put(".xlsx","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIMETYPES_MAP.put(".XLSX","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIMETYPES_MAP.put(".xls","application/vnd.ms-excel");
        MIMETYPES_MAP.put(".doc","application/msword");
        MIMETYPES_MAP.put(".docx","application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIMETYPES_MAP.put(".ppt","application/vnd.ms-powerpoint");
        MIMETYPES_MAP.put(".pptx","application/vnd.openxmlformats-officedocument.presentationml.presentation");

        // Throws ClassCastException unless the view is a MyCompanyActivity; the registration must
        // be balanced by onDestroy.
        mgr=(DownloadManager)((MyCompanyActivity)view).getSystemService(Context.DOWNLOAD_SERVICE);
        ((MyCompanyActivity)view).registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    @Override
    public void setProgressBarVisibility(int visibility) {
        view.onSetprogressbarVisibility(visibility);
    }

    @Override
    public void getMyCompanyDocumemntsList() {
        setProgressBarVisibility(View.VISIBLE);
        // Reads the company code again from the "keepLogged" preferences on each request; it
        // becomes an empty string when none is stored.
        Config.COMPANY_CODE = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged",Context.MODE_PRIVATE).getString("companyCode","");
        myCompanyModel.getMyCompanyDocuments(Config.COMPANY_CODE);
    }

    @Override
    public void onMyCompanyDocumemntsListSuccess(ArrayList<MyCompanyModel> myCompanyModelArrayList) {
        setProgressBarVisibility(View.INVISIBLE);
        view.showMyCompanyDocuments(myCompanyModelArrayList);
    }

    @Override
    public void onMyCompanyDocumemntsListFailure() {
        setProgressBarVisibility(View.VISIBLE);
    }

    @Override
    public void openDocument(MyCompanyModel myCompanyModel, Context context){
        try {
            // Without write permission, read and write access are requested with request code 1
            // and nothing is downloaded; the user has to open the document again after granting.
            // If the check itself throws, the exception is printed and the download continues.
            if (!CheckPermission.hasPermission(WovoApplication.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String [] requestedPermissions = new String[2];
                requestedPermissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
                requestedPermissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                CheckPermission.requestPermissions((MyCompanyActivity) view, requestedPermissions, 1);
                return;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }


        // Keeps only the last path segment of the server name; for example "docs\a/b.pdf" becomes
        // "docs/a/b.pdf" and then "b.pdf".
        fileName = fileNameOf(myCompanyModel.getDocumentName());
        Uri downloadUri = Uri.parse(myCompanyModel.getFileUrl());
        // Creates the public Downloads folder if needed before the request targets it.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        path.mkdirs();
        try {

            // Allows Wi-Fi and mobile data but not roaming, and saves under the same file name in
            // public Downloads.
            DownloadManager.Request request = new DownloadManager.Request(downloadUri)
                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setTitle(fileName)
                    .setDescription(fileName)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

            // If building or enqueuing the request throws, the exception is printed, no download
            // starts and enq keeps its previous id.
            enq = mgr.enqueue(request);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reacts to download-complete broadcasts by querying the status of the download id held in enq
     * and opening that file.
     */
    BroadcastReceiver onComplete=new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())){
                try {
                    String filePath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/" + fileName;
                    File file = new File(filePath);
                    Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                    // The read-URI grant lets the viewer app read the content URI attached below.
                    openFileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);


                    // The extension starts at the first dot, so "a.b.pdf" gives ".b.pdf", which is
                    // not in the map and falls through to getMimeType. A name with no dot makes
                    // substring(-1) throw, which the generic catch prints.
                    String fileExtension = fileName.substring(fileName.indexOf("."));
                    String mime = MIMETYPES_MAP.get(fileExtension);
                    if(mime == null)
                        mime = getMimeType(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+filePath);
                    long downloadId = openFileIntent.getLongExtra(
                            DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(enq);

                    mgr=(DownloadManager)((MyCompanyActivity)view).getSystemService(Context.DOWNLOAD_SERVICE);
                    Cursor c = mgr.query(query);
                    // A viewer is launched only when the row exists and its status is
                    // STATUS_SUCCESSFUL; other outcomes end silently.
                    if (c.moveToFirst()) {
                        int columnIndex = c
                                .getColumnIndex(DownloadManager.COLUMN_STATUS);
                        if (DownloadManager.STATUS_SUCCESSFUL == c
                                .getInt(columnIndex)) {

                            String fileUri = c
                                    .getString(c
                                            .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            // Takes the last segment of the local URI and URL-decodes it, for
                            // example "My%20File.pdf" becomes "My File.pdf". This local variable
                            // shadows the field.
                            String fileName = fileUri.substring(fileUri.lastIndexOf('/') + 1, fileUri.length());
                            fileName = fileNameOf(URLDecoder.decode(fileName, "UTF-8"));

                            Uri uri = null;
                            // From API 24 a content URI from the FileProvider with authority
                            // "com.renmetia.atun.provider" is required. getUriForFile throws
                            // IllegalArgumentException if the Downloads path is not configured for
                            // it, and that exception reaches the generic catch.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                uri = FileProvider.getUriForFile(((MyCompanyActivity)view), "com.renmetia.atun.provider",
                                        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + fileName));

                                openFileIntent.setDataAndType(uri, mime);

                            }
                            else {

                                // Before API 24 the local URI reported by DownloadManager is
                                // handed to the viewer directly.
                                openFileIntent.setDataAndType(Uri.parse(fileUri), mime);
                            }
                            ((MyCompanyActivity)view).startActivity(openFileIntent);
                        }
                    }
                }
                catch (ActivityNotFoundException e) {
                    // No installed activity handles this MIME type, so the user is told to get a
                    // viewer app.
                    launchPopUp(((MyCompanyActivity) view));
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Shared by every instance; keys are extensions with their leading dot, compared
     * case-sensitively.
     */
    public static final HashMap<String, String> MIMETYPES_MAP = new HashMap<String, String>();

    /**
     * Returns null for null input and "" for "." or "..". Backslashes count as separators, so
     * "x\y\report.pdf" gives "report.pdf".
     */
    private static String fileNameOf(String name) {
        if (name == null)
            return null;
        String base = new File(name.replace('\\', '/')).getName();
        if (base.equals("..") || base.equals("."))
            return "";
        return base;
    }



    private void checkifBase64present(){
        setProgressBarVisibility(View.VISIBLE);
        String fileName = fileNameOf(myCompanyModel.getDocumentName());
        String fileExtension = fileName.substring(fileName.indexOf("."));
        try {

            String filePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/" + fileName;
            FileOutputStream outputStream;
            try {
                if(myCompanyModel.getFileBase64() != null) {
                    outputStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/" + fileName), true);
                    outputStream.write(Base64.decode(myCompanyModel.getFileBase64(), Base64.NO_WRAP));
                    outputStream.flush();
                    outputStream.close();
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }

            File file = new File(filePath);
            Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
            openFileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);


            String mime = MIMETYPES_MAP.get(fileExtension);
            if(mime == null)
                mime = getMimeType(getMimeType(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+fileName));
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                uri = FileProvider.getUriForFile(((MyCompanyActivity)view), "com.renmetia.atun.provider",
                        new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName));

                openFileIntent.setDataAndType(uri, mime);

            }
            else {
                uri = Uri.fromFile(file);
                openFileIntent.setDataAndType(uri, mime);
            }
            ((MyCompanyActivity) view).startActivity(openFileIntent);
        }
        catch (android.content.ActivityNotFoundException e) {
            launchPopUp(((MyCompanyActivity) view));
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            setProgressBarVisibility(View.INVISIBLE);
        }
    }


    /**
     * The call type is stored before the view is told, so a retry chosen from the error UI sees
     * it.
     */
    @Override
    public void onError(String message, int code, MYCOMPANY_CALL_TYPE call_type) {
        this.mycompany_call_type = call_type;
        view.onError(message,code);
        setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onNetworkFailedExpired(MyCompanyActivity myCompanyActivity, String message) {
        // Passes this presenter to DialogUtility together with the activity and message.
        new DialogUtility().onNetworkFailed(this,myCompanyActivity,message);
    }

    /**
     * Needed to undo the registration made in the constructor; unregistering a receiver twice
     * throws IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        ((MyCompanyActivity)view).unregisterReceiver(onComplete);
    }
    /**
     * MimeTypeMap takes the extension from the URL string and maps it; the result is null when the
     * extension is not known.
     */
    public static String getMimeType(String url){
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        else
            return null;
    }

    @Override
    public void onNetworkFailedRetry() {
        // Only a failed documents request is retried; the FAQ call types do nothing here.
        if (mycompany_call_type == MYCOMPANY_CALL_TYPE.MYCOMPANY_CALL_TYPE_GET_DOCUMENTS)
            getMyCompanyDocumemntsList();
    }

    /**
     * Shows a dialog that cannot be cancelled. Only when the application channel equals
     * "firebase", ignoring case, does OK open the store address and a Cancel button appear;
     * otherwise OK only closes it.
     */
    private void launchPopUp(final Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        // Setting Dialog Message
        alertDialog.setMessage(ResourceUtility.getString("appNotAvailableTxt", "The required app to view the file is not available, please download from playstore!"));

        alertDialog.setCancelable(false);

        // Setting Positive "OK" Button
        alertDialog.setPositiveButton(ResourceUtility.getString("ok", "OK"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(WovoApplication.getChannel().equalsIgnoreCase("firebase")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://play.google.com/store/apps/"));
                    context.startActivity(intent);
                }
            }
        });
        if(WovoApplication.getChannel().equalsIgnoreCase("firebase")){
            // Setting Negative "Cancel" Button
            alertDialog.setNegativeButton(ResourceUtility.getString("cancel", "Cancel"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        // Showing Alert Message
        alertDialog.show();
    }
}
