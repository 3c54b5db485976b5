/*
 * Shows one payslip as a password-protected PDF and offers download and problem reporting.
 * onCreate restores the token when needed, sets up the toolbar, reads the document id from the
 * intent and asks PayslipPresenter for that payslip. showSinglePayslip stores the title, URL and
 * id, then fetches the PDF with OkHttp; on success the whole body is held in memory and the read
 * status is posted on the UI thread. The View button opens a password dialog whose submit renders
 * the held bytes in the PDFView. Back navigation may route to HomeActivity depending on how this
 * screen was started.
 */
package com.renmetia.atun.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.google.android.material.appbar.AppBarLayout;
import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.customviews.CustomProgress;
import com.renmetia.atun.model.SalaryModel;
import com.renmetia.atun.network.WFCOkHttp;
import com.renmetia.atun.presenter.PayslipPresenter;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IPayslipInfoView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PayslipInfoActivity extends MainActivity implements View.OnClickListener, IPayslipInfoView {

    private static final String TAG = "OK-HTTP";
    /**
     * payslipURL is filled from the presenter's result and fetched for viewing, while realURL is
     * what downloadFile hands to DownloadManager.
     */
    private String payslipTitle, realURL, payslipURL;
    private int payslipDocumentId;
    private Button connectBtn, downloadBtn, payslipView;
    private CustomProgress progressBar;
    TextView actionBarHeaderTv;
    private boolean isFromNotification;
    private PayslipPresenter payslipPresenter;
    private TextView toolbarTitle;
    /**
     * Holds the whole PDF body so PDFView can read it again after a wrong password.
     */
    private ByteArrayInputStream inputStream;
    PDFView pdfView;
    private String pdfPassword = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payslip_info);

        // When no token is held in memory, or the screen was opened from a notification, the token
        // is reloaded from the keepLogged preferences before any request is made.
        if (Config.TOKEN.equalsIgnoreCase("") || getIntent().hasExtra("notification")) {
            Config.TOKEN = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE)
                    .getString("token", "");
        }

        payslipPresenter = new PayslipPresenter(this);

        final AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // scrollRange is captured on the first callback; isShow turns true when the bar is fully
        // collapsed, e.g. range 300 with offset -300 sums to 0.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                } else if (isShow) {
                    isShow = false;
                }
            }
        });
        initToolbar();
        // Runs after the presenter is created, since it asks that presenter for the payslip right
        // away.
        initExtra();

        initViews();
        initListeners();
        initText();

        // The language tag comes from preferences with "en-US" as the default, and the fonts are
        // swapped only when it contains "my".
        if (WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE)
                .getString("current_language", "en-US").contains("my")) {
            WovoApplication.fontChanger.replaceFonts(findViewById(android.R.id.content));
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(null);
        }
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only because setSupportActionBar ran just before.
        getSupportActionBar().setTitle(null);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(ResourceUtility.getString("payslipTxt", payslipTitle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void initExtra() {
        try {

            if (getIntent().hasExtra("companyPostId")) {
                // Without the extra, the id keeps its field default of 0 and that id is still
                // requested.
                payslipDocumentId = getIntent().getIntExtra("companyPostId", 0);
            }
            payslipTitle = ResourceUtility.getString("payslipTxt", payslipTitle);

            // The answer comes back through showSinglePayslip or onError.
            payslipPresenter.getSinglePayslip(payslipDocumentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getRealURL() {
        return realURL;
    }

    public void setRealURL(String realURL) {
        this.realURL = realURL;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void initActionBar() {
        // Swaps the standard title for a custom layout, whose header text and, for "my" languages,
        // fonts are set here.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.generic_actionbar_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBarHeaderTv = findViewById(R.id.actionBarHeaderTextView);
        actionBarHeaderTv.setText(ResourceUtility.getString("payslipTxt", payslipTitle));

        if (WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE)
                .getString("current_language", "en-US").contains("my")) {
            changeToolBarFont((ViewGroup) getSupportActionBar().getCustomView());
        }
    }

    private void loadPdfFromServer() {
        // The request is enqueued, so both callbacks run off the UI thread and the method returns
        // at once.
        OkHttpClient client = new WFCOkHttp().getOkHttpClient(this);
        try {
            Request request = new Request.Builder()
                    .url(payslipURL)
                    .addHeader("Content-Type", "text/html")
                    .build();

            // Shown before enqueueing and dismissed in both callbacks, so each outcome closes the
            // progress dialog.
            onSetProgressBarVisibility(View.VISIBLE);
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    Log.d(TAG, "Request Failed.");
                    onSetProgressBarVisibility(View.INVISIBLE);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    onSetProgressBarVisibility(View.INVISIBLE);

                    // For a non-2xx status an IOException is thrown, so no body is stored and no
                    // read status is posted.
                    if (!response.isSuccessful()) {
                        throw new IOException("Error : " + response);
                    } else
                        Log.d(TAG, "Request Successful.");

                    // Read whole, so the stream can be read again after a wrong password.
                    inputStream = new ByteArrayInputStream(response.body().bytes());
                    // The read status is posted only after the bytes are held, and it runs on the
                    // UI thread.
                    PayslipInfoActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            updatePayslipStatus(payslipDocumentId);
                        }
                    });
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        connectBtn = findViewById(R.id.connect_payslipBtn);
        downloadBtn = findViewById(R.id.downloadBtn);
        payslipView = findViewById(R.id.view_payslipBtn);
        payslipView.setVisibility(View.VISIBLE);
        // A dialog fragment; it is made non-cancelable so the user cannot dismiss it while
        // loading.
        progressBar = new CustomProgress();
        progressBar.setCancelable(false);
    }

    private void initListeners() {
        // Progress opens here during setup and is dismissed by the load callbacks when they fire.
        onSetProgressBarVisibility(View.VISIBLE);
        connectBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        payslipView.setOnClickListener(this);
    }

    private void initText() {
        downloadBtn.setText(ResourceUtility.getString("download", "Download").toUpperCase());
        connectBtn.setText(ResourceUtility.getString("reportAProblemTxt", "Report a Problem").toUpperCase());
        payslipView.setText(ResourceUtility.getString("View", "View"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downloadBtn:
                downloadFile();
                break;

            case R.id.connect_payslipBtn:
                // companyID is stored as a string in preferences, defaulting to "0"; parseInt
                // throws NumberFormatException for non-numeric text, and the value is turned back
                // into a string for the extra.
                int companyid = Integer.parseInt(WovoApplication.getInstance().getContext()
                        .getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("companyID","0"));
                startActivity(new Intent(this, ConnectNewMessageActivity.class)
                        .putExtra("title", payslipTitle)
                        .putExtra("companyid", String.valueOf(companyid)));
                break;
            case R.id.view_payslipBtn:
                showPDFDialog();
                break;
        }
    }

    private void downloadFile() {
        try {
            // Uri.parse throws NullPointerException when the URL is null, and the catch below
            // turns that into a generic error toast.
            Uri uri = Uri.parse(getRealURL());
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Wi-Fi or mobile data is allowed, but not roaming.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            request.setTitle(payslipTitle);
            request.setDescription("Downloading File");
            request.setVisibleInDownloadsUi(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            // The timestamp keeps names unique, e.g. title "Payslip" gives "Payslip_<millis>.pdf"
            // in the public Downloads folder.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    payslipTitle + "_" + System.currentTimeMillis() + ".pdf");

            DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            manager.enqueue(request);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(this, ResourceUtility.getString("genericErrorMsg", "Sorry, an error occurred while processing your request."), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onSetProgressBarVisibility(int visibility) {
        // Only VISIBLE and INVISIBLE are handled; GONE or any other value leaves the dialog as it
        // is.
        if (progressBar != null) {
            if (visibility == View.VISIBLE) {
                progressBar.show(getSupportFragmentManager(), "");
            } else if (visibility == View.INVISIBLE) {
                progressBar.dismiss();
            }
        }
    }

    @Override
    public void showSinglePayslip(ArrayList<SalaryModel> salaryModels) {
        // Only the first element is used, so an empty list throws IndexOutOfBoundsException here.
        payslipTitle = salaryModels.get(0).getTitle();
        payslipURL = salaryModels.get(0).getShortURL();
        payslipDocumentId = salaryModels.get(0).getDocumentId();
        // Replaces the toolbar text that was set from resources during setup.
        toolbarTitle.setText(payslipTitle);
        try {
            loadPdfFromServer();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updatePayslipStatus(int documentId) {
        payslipPresenter.postPayslipReadStatus(documentId);
    }

    private void showPDFDialog(){
        // Non-cancelable, so only the submit button closes it.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_pdf_password);
        dialog.setTitle("Please enter a password");

        EditText pdfPasswordTV = dialog.findViewById(R.id.passwordTV);
        dialog.setCancelable(false);
        dialog.show();

        TextView titleTV = dialog.findViewById(R.id.titleTV);
        titleTV.setText(ResourceUtility.getString("enterPasswordTxt", "Enter Password") + "\n" +
                ResourceUtility.getString("payslipPasswordHint", "Hint: The password is your employee id"));

        Button submitBtn = dialog.findViewById(R.id.submitBtn);
        submitBtn.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.button_shape2));
        submitBtn.setText(ResourceUtility.getString("submit", "Submit").toUpperCase());
        submitBtn.setTextColor(getApplicationContext().getResources().getColor(R.color.wfcWhite));

        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The password is read when submit is pressed, not when the dialog opens.
                pdfPassword = pdfPasswordTV.getText().toString();
                pdfView = findViewById(R.id.pdfView);
                dialog.dismiss();
                // The View button is hidden while the PDF loads and only comes back through
                // onError.
                payslipView.setVisibility(View.GONE);
                pdfView.fromStream(inputStream)
                        .password(pdfPassword)
                        .enableAnnotationRendering(true)
                        .onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                                // The View button and the stream's start come back for another try.
                                payslipView.setVisibility(View.VISIBLE);
                                // Rewinding the in-memory stream lets the same bytes be rendered
                                // again with the next password.
                                if (inputStream != null) inputStream.reset();
                                Toast.makeText(getApplicationContext()
                                        , ResourceUtility.getString("error_incorrect_password", "This password is incorrect"), Toast.LENGTH_SHORT).show();
                            }


                        })
                        .load();
            }
        });
    }

    @Override
    public void onError(String message, int code) {
        DialogUtility dialogUtility = new DialogUtility();
        // Same mapping as the list screen: 401 asks for relogin, code 1 goes to the presenter, and
        // any other code shows nothing.
        if (code == HttpsURLConnection.HTTP_UNAUTHORIZED) {
            dialogUtility.onRelogin(this, message,
                    ResourceUtility.getString("Error", "Error"));
        } else if (code == 1) {
            payslipPresenter.onNetworkFailedExpired(this, message);
        }
    }

    /**
     * A non-cancelable alert: OK opens the store URL with ACTION_VIEW, and Cancel only closes the
     * alert.
     */
    private void launchPopUp(final Context context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(ResourceUtility.getString("appNotAvailableTxt", "The required app to view the file is not available, please download from playstore!"));
        alert.setCancelable(false);
        alert.setPositiveButton(ResourceUtility.getString("ok", "OK"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://play.google.com/store/apps/"));
                context.startActivity(i);
            }
        });
        alert.setNegativeButton(ResourceUtility.getString("cancel", "Cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets this activity as the application's current context each time it comes to the
        // foreground.
        WovoApplication.getInstance().setContext(this);
    }

    @Override
    public void onBackPressed() {

        try {
            // When started from WelcomeActivity, HomeActivity is opened with the same CompanyModel
            // before finishing; otherwise the screen just finishes.
            if (getIntent().hasExtra("startedFrom")) {
                // getStringExtra can return null, and the NullPointerException that follows is
                // caught below.
                if (getIntent().getStringExtra("startedFrom").equalsIgnoreCase(WelcomeActivity.class.toString())) {
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.putExtra("startedFrom", WelcomeActivity.class.toString());
                    intent.putExtra("CompanyModel", (Parcelable) getIntent().getParcelableExtra("CompanyModel"));
                    startActivity(intent);
                }
                finish();
            } else {
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the routing above falls back to the default back behavior.
            super.onBackPressed();
        }
    }
}
