/*
 * Shows a web learning portal inside a WebView and signs the stored user into it. onCreate applies
 * the saved language, builds the toolbar and WebView, asks a presenter for encryption keys, loads
 * the user from the local database, and starts a five-second timer that shows a patience popup.
 * The presenter answers through the IELearningView callbacks: on success the stored password is
 * encrypted with the returned key and vector and POSTed with the username, or an inline error page
 * is shown when offline. The other callbacks show error or re-login dialogs, and
 * onNetworkFailedRetry requests the keys again.
 */
package com.renmetia.atun.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.database.DbUtil;
import com.renmetia.atun.model.UserModel;
import com.renmetia.atun.presenter.WelcomePresenterImpl;
import com.renmetia.atun.util.AppUtils;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.util.WovoEncrypt;
import com.renmetia.atun.view.IELearningView;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ELearningActivity extends MainActivity implements IELearningView {
    /**
     * Delay in seconds before either countdown fires; the timers multiply it by 1000, so 5 gives
     * 5000 ms.
     */
    private final int TIME_IN_SECONDS_FOR_POPUP = 5;
    private FrameLayout frameLayout;
    private TextView toolbarTitle;
    private UserModel userModel;
    /**
     * Handle to the "keepLogged" preferences file, which holds "current_language" and "userID".
     */
    SharedPreferences prefs;
    String languageDefault;

    private WebView webView;
    private ProgressBar progressBar;
    Map<String, String> headers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //localization
        prefs = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        languageDefault = prefs.getString("current_language", "en-US");
        // The tag is lowercased with the dash swapped for an underscore and passed whole as the
        // language, so "en-US" becomes language "en_us" with no country part.
        Locale aLocale = new Locale(languageDefault.replace("-", "_").toLowerCase());
        Locale.setDefault(aLocale);

        prefs = WovoApplication.getInstance().getApplicationContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);


        // The default locale is set before super.onCreate, and setLocale then pushes it into the
        // application resources before setContentView inflates the layout.
        super.onCreate(savedInstanceState);
        setLocale(Locale.getDefault());

        setContentView(R.layout.activity_elearning);
        initToolbar();
        initViews();


        // The key request answers through onEncryptionKeysSuccess, which reads userModel;
        // getUserDetailsFromDB fills that field, and if it stays null the callback's exception is
        // caught and printed.
        getEncryptKeys();
        getUserDetailsFromDB();

        // One-shot timer: the ticks every 1000 ms do nothing, and after 5000 ms onFinish shows the
        // popup; any exception from building the dialog is printed instead of propagating.
        CountDownTimer countDownTimer = new CountDownTimer(TIME_IN_SECONDS_FOR_POPUP * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // NOT USED
            }

            public void onFinish() {
                try {
                    showPopup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        countDownTimer.start();


        // The language is read again; any tag containing "my", such as "my-MM", replaces the fonts
        // across the whole content view.
        if (WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US").contains("my")) {
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }

    }

    /**
     * Builds an information dialog with only an OK button, telling the user that the portal is
     * slow to load.
     */
    private void showPopup() {
        final Dialog dialog;
        final Button okButton, cancelButton;
        dialog = new Dialog(this);
        // A dim amount of 0.1 barely darkens the screen behind, and the transparent background
        // lets the custom layout draw its own shape.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.1f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The platform requires window features to be requested before setContentView, so this
        // call must stay ahead of it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_ok_cancel);
        // Touches outside are ignored, so only the OK button closes this dialog.
        dialog.setCanceledOnTouchOutside(false);
        okButton = dialog.findViewById(R.id.buttonOK);
        cancelButton = dialog.findViewById(R.id.buttonCancel);
        // The layout is shared with the OK/Cancel prompt, so Cancel is hidden here.
        cancelButton.setVisibility(View.GONE);

        TextView questionTextView = dialog.findViewById(R.id.questionTV);

        String learnPopup = ResourceUtility.getString("learnWaitTxt", "Learn may take 15-30 seconds to load. Request your patience");
        questionTextView.setText(learnPopup);

        String okTxt = ResourceUtility.getString("ok", "OK");
        okButton.setText(okTxt);


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (null != toolbar) {
            toolbar.setTitle(null);
        }

        setSupportActionBar(toolbar);
        // Clears the built-in title so that only the custom toolbarTitle view shows text.
        getSupportActionBar().setTitle(null);

        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);

        String learnTxt = ResourceUtility.getString("learnTxt", "Learn");
        toolbarTitle.setText(learnTxt);

        // The up arrow is handled by onSupportNavigateUp, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Same five-second one-shot timer as in onCreate, but it shows the download prompt instead of
     * the patience popup.
     */
    private void startCountdownTimer() {
        CountDownTimer countDownTimer = new CountDownTimer(TIME_IN_SECONDS_FOR_POPUP * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // NOT USED
            }

            public void onFinish() {
                try {
                    showElearninglink();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Prompt whose OK button opens the learning app if it is installed, or its store page
     * otherwise; Cancel only closes the prompt.
     */
    private void showElearninglink() {
        final Dialog dialog;
        final Button okButton, cancelButton;
        dialog = new Dialog(this);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.1f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_ok_cancel);
        dialog.setCanceledOnTouchOutside(false);
        okButton = dialog.findViewById(R.id.buttonOK);
        cancelButton = dialog.findViewById(R.id.buttonCancel);
        TextView questionTextView = dialog.findViewById(R.id.questionTV);
        String popupText = ResourceUtility.getString("downloadWovoElearningTxt", "Click here to download our E-learning app or cancel to wait");
        questionTextView.setText(popupText);

        String okTxt = ResourceUtility.getString("ok", "OK");
        okButton.setText(okTxt);

        String cancelTxt = ResourceUtility.getString("cancel", "Cancel");
        cancelButton.setText(cancelTxt);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before launching, so it is not left showing over this
                // activity when the user comes back.
                dialog.cancel();
                if (isPackageInstalled("com.wovo.wovolearning", getPackageManager())) {
                    Intent i = getPackageManager().getLaunchIntentForPackage("com.wovo.wovolearning");
                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity; in that case nothing is started.
                    if (i != null)
                        startActivity(i);
                } else {
                    launchElearningStore();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, which maps to
     * false; flag 0 asks for no extra details.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void launchElearningStore() {
        try {
            // The market: URI is handled by the device's store app; if no app handles it, the
            // exception is printed and the user stays on this screen.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.wovo.wovolearning")));
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
        }
    }

    private void getEncryptKeys() {
        // A new presenter is created on each call; this is also the retry path used by
        // onNetworkFailedRetry.
        WelcomePresenterImpl welcomePresenter = new WelcomePresenterImpl(this);
        welcomePresenter.getEncryptKeys();
    }

    /**
     * Applies the locale to the application context's resources; the configuration object returned
     * by getConfiguration is changed in place before being applied.
     */
    private void setLocale(Locale newLocale) {
        Context ctx = WovoApplication.getInstance().getContext();
        Resources resources = ctx.getResources();

        Configuration newConfiguration = resources.getConfiguration();


        android.util.DisplayMetrics dm = resources.getDisplayMetrics();
        Locale.setDefault(newLocale);

        newConfiguration.setLocale(newLocale);
        // On API 25 and up, ctx becomes a configuration context, so updateConfiguration runs on
        // that context's resources; below that it runs on the application resources directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
            Context configurationContext = ctx.getApplicationContext().createConfigurationContext(newConfiguration);
            ctx = configurationContext.createConfigurationContext(newConfiguration);
        }


        ctx.getResources().updateConfiguration(newConfiguration, dm);

    }

    /**
     * Alternative header setup with a custom action bar view; the text is uppercased, so the
     * fallback "E LEarning" shows as "E LEARNING".
     */
    private void initActionBar() {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.generic_actionbar_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView headerTextView = findViewById(R.id.actionBarHeaderTextView);
        String elearning = ResourceUtility.getString("eLearningTxt", "E LEarning");
        headerTextView.setText(elearning.toUpperCase());
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {

        webView = findViewById(R.id.webViewELearning);
        progressBar = findViewById(R.id.progressBar);
        // Max 100 matches the 0 to 100 range that onProgressChanged reports.
        progressBar.setMax(100);

        webView.getSettings().setGeolocationEnabled(true);
        // Local file access is allowed, but pages loaded from file URLs cannot read other files or
        // reach other origins.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setUseWideViewPort(true);

        // DOM storage enables localStorage and sessionStorage for the portal's scripts; the
        // database setting enables Web SQL.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAllowContentAccess(true);

        try {
            // Hardware layer on KitKat and later, software layer below it; any failure is printed
            // and loading continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Each navigation is reloaded in this same WebView, and returning true tells the WebView
        // that the app handled it, so links stay in the app rather than opening a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);

                return true;
            }

            // The bar is shown and reset to 0 when a page starts and hidden when it finishes; the
            // chrome client fills in the progress in between.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(100);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            }

        });

        webView.setWebChromeClient(new WebChromeClient(){
            public void  onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Loads the logged-in user's record into the userModel field; closeDB in the finally block
     * runs on every path.
     */
    private void getUserDetailsFromDB() {
        DbUtil dbUtil = new DbUtil(WovoApplication.getInstance().getContext());
        try {
            // The id is stored as text, for example "42" becomes 42; the empty default makes
            // parseInt throw, which is caught and leaves userModel unchanged.
            int userPatientid = Integer.parseInt(WovoApplication.getInstance().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("userID", ""));
            UserModel userModel = dbUtil.getUSerDetails(userPatientid);
            String userName = userModel.getUserName();
            this.userModel = userModel;
        } catch (Exception ex) {
            ex.printStackTrace();
            dbUtil.closeDB();
        } finally {
            dbUtil.closeDB();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Hands this activity to the application on each resume, so later
        // WovoApplication.getInstance().getContext() calls made elsewhere get this activity.
        WovoApplication.getInstance().setContext(this);
    }

    /**
     * On API 22 and up, removeAllCookies runs with no callback and flush writes the change to
     * storage; older devices wrap the removal in CookieSyncManager and force a sync.
     */
    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.d("ELearning", "Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            Log.d("ELearning", "Using clearCookies code for API <" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Deletes the app_webview folder that sits beside the files directory, inside the app's data
     * directory; errors are printed and ignored.
     */
    void trimCache() {
        try {
            final String cacheDir = getFilesDir().getParent();
            File dir = new File(cacheDir + "/app_webview");
            if (dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first delete: the children go first, and the first failure returns false at once,
     * leaving the remaining entries in place; a plain file is deleted directly.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else {
            return dir != null && dir.delete();
        }
    }

    /**
     * Changes the locale only when it differs from the current one, and applies a copy of the
     * configuration rather than changing the live object.
     */
    static void fixupLocale(Context context, Locale locale) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();

        Locale currentLocale = getLocale(config);
        if (!currentLocale.equals(locale)) {
            Locale.setDefault(locale);

            Configuration configNew = new Configuration(config);
            configNew.setLocale(locale);

            res.updateConfiguration(configNew, res.getDisplayMetrics());
        }
    }

    @SuppressWarnings("deprecation")
    private static Locale getLocale(Configuration config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return config.getLocales().get(0);
        else
            return config.locale;
    }

    @Override
    public void onBackPressed() {
        try {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("TAG", getIntent().getStringExtra("TAG"));  //TAG is the message we are passing to parent.
            setResult(RESULT_OK, returnIntent);
            finish();
        } catch (Exception e) {
            super.onBackPressed();
        }


    }

    @Override
    public void onEncryptionKeysSuccess(JSONObject response) {
        try {
            String encryptedPassword = WovoEncrypt.encrypt(response.getString("encryptKey"), response.getString("encryptVector"), userModel.getPassword());
            // The fixed suffix is appended after encryption, so the value posted is the ciphertext
            // followed by "wovo".
            encryptedPassword = encryptedPassword + "wovo";
            String url = "https://elearning.example/";
            // Sent as a form body, not in the query string, so history and logs don't keep them.
            String postData = "username=" + userModel.getUserName() + "&password=" + encryptedPassword;
            CookieManager cookieManager = CookieManager.getInstance();
            // Cookies are accepted so that cookies set by the login response are kept for later
            // pages.
            cookieManager.setAcceptCookie(true);
            WebStorage webStorage = WebStorage.getInstance();
            // All web storage is wiped before each login, so the portal loads with no local
            // storage left over from earlier.
            webStorage.deleteAllData();

            // When online, the form string is posted as bytes in the platform default charset;
            // when offline, a local HTML page showing the localized timeout message is loaded
            // instead.
            if (AppUtils.checkInternetConnection(ELearningActivity.this))
                webView.postUrl(url, postData.getBytes());
            else {
                String mimeType = "text/html; charset=utf-8";
                String encoding = "utf-8";
                String summary = "<html>\n" +
                        "\n" +
                        "<body>\n" +
                        "\n" +
                        "\n" +
                        "<p><center><font size = 24>" + ResourceUtility.getString("timeOutErrorTxt", "Connection TimeOut! Please check your internet connection.") + " </font></center></p>\n" +
                        "\n" +
                        "</body>\n" +
                        "</html>";
                webView.loadData(summary, mimeType, encoding);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onEncryptKeyFailure() {
        // The key request failed, so a generic error is shown through DialogUtility's
        // activity-finish dialog.
        DialogUtility dialogUtility = new DialogUtility();
        String genericMsg = ResourceUtility.getString("genericErrorMsg", "Sorry, an error occurred while processing your request.");
        dialogUtility.onNormalDialogActivityFinish(ELearningActivity.this, genericMsg);
    }

    @Override
    public void networkRetrygetEncrypt(String msg) {
        DialogUtility dialogUtility = new DialogUtility();
        // This activity is passed to the network-failure dialog; its onNetworkFailedRetry method
        // requests the keys again.
        dialogUtility.onNetworkFailed(this, ELearningActivity.this, msg);
    }

    @Override
    public void ongetEncryptSessionTimeOut() {
        DialogUtility dialogUtility = new DialogUtility();
        // When the session has expired, a re-login dialog is shown with localized title and error
        // text.
        String needLogin = ResourceUtility.getString("sessionExpired", "Session Expired");
        String usmError = ResourceUtility.getString("Error", "Error");
        dialogUtility.onRelogin(ELearningActivity.this, needLogin, usmError);
    }

    @Override
    public void onNetworkFailedRetry() {
        // Starts the whole key request again, which on success ends in onEncryptionKeysSuccess.
        getEncryptKeys();
    }

    @Override
    protected void onStop() {
        // Only delegates to the base class; nothing is paused or released here.
        super.onStop();
    }
}
