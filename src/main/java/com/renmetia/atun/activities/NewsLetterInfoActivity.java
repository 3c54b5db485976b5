/*
 * Shows one newsletter post and lets the user download and open its attachment. onCreate builds
 * the screen and then asks NewsLetterPresenter for the post, and the presenter calls back into
 * this activity through INewsLetterInfoView (progress, showSingleNewsletter, onError). A
 * paper-clip tap queues the attachment with DownloadManager and keeps the returned id in enq. The
 * onComplete receiver, registered in onCreate and unregistered in onDestroy, matches a finished
 * download against enq and opens the file in another app. fileName and enq are shared between the
 * click handler and the receiver, so a download must be queued before a matching completion can
 * open anything.
 */
package com.renmetia.atun.activities;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.customviews.CustomProgress;
import com.renmetia.atun.model.CompanyPostModel;
import com.renmetia.atun.presenter.NewsLetterPresenter;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.INewsLetterInfoView;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsLetterInfoActivity extends MainActivity implements View.OnClickListener, INewsLetterInfoView {
    private ImageView teaserImageView;
    CollapsingToolbarLayout collapsingToolbarLayout;
    private Button connectBtn;
    private NewsLetterPresenter newsLetterPresenter;
    private CustomProgress progressBar;
    private int companyPostId;
    private TextView titleText, dateText;
    private ImageView paperClip;
    private WebView webViewNews;

    /**
     * Fetched in onCreate before any download can be queued; the completion receiver fetches it
     * again before querying.
     */
    private DownloadManager mgr = null;
    /**
     * Id of the most recent download queued by this screen; a later tap overwrites it, so only the
     * newest download is matched on completion.
     */
    private long enq;
    /**
     * Attachment name with any directory part removed; it is both the download title and the file
     * name in the public Downloads folder.
     */
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_letter_info);

        // The token is reloaded from the "keepLogged" preferences when it is still empty, or when
        // the screen was opened from a notification, before the presenter makes any request.
        if (Config.TOKEN.equalsIgnoreCase("") || getIntent().hasExtra("notification")) {
            Config.TOKEN = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("token", "");
        }

        newsLetterPresenter = new NewsLetterPresenter(this);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read only once, on the first offset event, and reused
                // after that.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset is negative while collapsing, so the sum reaches 0 only when the
                // bar is fully collapsed; for example a range of 300 and an offset of -300 sets
                // isShow.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                } else if (isShow) {
                    isShow = false;

                }
            }
        });
        try {
            if (getIntent().hasExtra("companyPostId")) {
                // If the extra is missing, companyPostId keeps its default of 0, and that id is
                // still sent to the presenter.
                companyPostId = getIntent().getIntExtra("companyPostId", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order matters: views must be found before listeners are set, and initText starts the
        // fetch that later fills those views.
        initActionBar();
        initViews();
        initListeners();
        initText();
        SharedPreferences sharedPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String currentLanguage=sharedPreferences.getString("current_language", "en-US");
        // Language codes containing "my" get their fonts swapped across the whole content view,
        // after every view has been set up.
        if (currentLanguage.contains("my")) {
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }

        mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The receiver hears every completed download on the device; onComplete filters by id, and
        // onDestroy unregisters it.
        registerReceiver(onComplete,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void initActionBar() {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.generic_actionbar_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView textViewTitle = findViewById(R.id.actionBarHeaderTextView);
        textViewTitle.setText(ResourceUtility.getString("newsletterTxt", "NewsLetter").toUpperCase());

        SharedPreferences sharedPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String currentLanguage=sharedPreferences.getString("current_language", "en-US");
        // The font swap is also applied to the custom action bar view, because that view is
        // outside the content view handled in onCreate.
        if (currentLanguage.contains("my")) {
            changeToolBarFont((ViewGroup)getSupportActionBar().getCustomView());
        }

        Drawable drawable = getResources().getDrawable(R.drawable.wovo_toolbar);
        getSupportActionBar().setBackgroundDrawable(drawable);
    }

    private void initViews() {
        progressBar = new CustomProgress();
        progressBar.setCancelable(false);
        teaserImageView = findViewById(R.id.expandedImage);
        connectBtn = findViewById(R.id.connect_newsletterBtn);
        paperClip = findViewById(R.id.paperClipNewsDownload);
        titleText = findViewById(R.id.newsletter_title_textview);
        dateText = findViewById(R.id.time_textview);
        webViewNews = findViewById(R.id.webViewNewsletter);
        collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setStatusBarScrimColor(Color.RED);
        // JavaScript is enabled, and the client keeps every link inside this WebView instead of
        // handing it to a browser.
        webViewNews.getSettings().setJavaScriptEnabled(true);
        webViewNews.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The Connect button is hidden once any page in the WebView finishes loading.
                connectBtn.setVisibility(View.GONE);
            }
        });
    }

    private void initListeners() {

        // The paper clip's listener set here is replaced by the download listener in
        // showSingleNewsletter whenever the post has a usable attachment.
        connectBtn.setOnClickListener(this);
        paperClip.setOnClickListener(this);
    }

    private void initText() {

        // Starts the request; the result arrives later in showSingleNewsletter or onError, so the
        // views are still empty at this point.
        newsLetterPresenter.getSingleNewsLetter(companyPostId);
        connectBtn.setText(ResourceUtility.getString("connectTxt", "Connect").toUpperCase());

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.connect_newsletterBtn) {

           // Integer.parseInt throws if the stored companyID is not numeric; when it is missing,
           // "0" is used.
           int companyID=Integer.parseInt(WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged",
                   Context.MODE_PRIVATE).getString("companyID", "0"));
            startActivity(new Intent(this, ConnectNewMessageActivity.class).putExtra("title", titleText.getText().toString()).putExtra("companyid", String.valueOf(companyID)));

        }
    }

    @Override
    public void onSetProgressBarVisibility(int visibility) {

        if(progressBar != null) {
            if (visibility == View.VISIBLE) {
                // Only VISIBLE and INVISIBLE do anything; GONE and other values leave the dialog
                // as it is.
                progressBar.show(getSupportFragmentManager(),"");
            }else if (visibility == View.INVISIBLE){
                progressBar.dismiss();
            }
        }
    }

    @Override
    public void showSingleNewsletter(ArrayList<CompanyPostModel> companyPostModels) {

        // Only the first post in the list is shown, and an empty list throws
        // IndexOutOfBoundsException; the HTML is loaded directly as data, not from a URL.
        webViewNews.loadData(companyPostModels.get(0).getPostContent(), "text/html; charset=utf-8", "UTF-8");
        titleText.setText(companyPostModels.get(0).getPostTitle());
        dateText.setText(companyPostModels.get(0).getAge());

        // The literal text "null" counts as no teaser image, the same as a real null.
        if(companyPostModels.get(0).getTeaserImageUrl() != null && !companyPostModels.get(0).getTeaserImageUrl().equalsIgnoreCase("null")){
            teaserImageView.setVisibility(View.VISIBLE);
            String imageUrl = companyPostModels.get(0).getTeaserImageUrl();
            Glide.with(this).load(imageUrl).placeholder(R.drawable.progress_animator_image).into(teaserImageView);
        }else {
            teaserImageView.setVisibility(View.GONE);
        }

        if (companyPostModels.get(0).getAttachments() != null && !companyPostModels.get(0).getAttachments().equalsIgnoreCase("null")) {
            // Attachments holds a JSON object, and only its "fileName" is used here; the download
            // URL comes from a separate field.
            fileName = getFileNameFromAttachments(companyPostModels.get(0).getAttachments());
            final String fileUrl = companyPostModels.get(0).getAttachmentUrl();
            // The paper clip is shown only when both the URL and a usable file name exist;
            // otherwise it stays hidden.
            if (fileUrl != null && fileName != null) {
                paperClip.setVisibility(View.VISIBLE);
                paperClip.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final Uri uri = Uri.parse(fileUrl);
                        // Creates the public Downloads folder if needed, before the request names
                        // it as the destination.
                        Environment
                                .getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_DOWNLOADS)
                                .mkdirs();
                        try {
                            // Wi-Fi or mobile data is allowed but roaming is not; the returned id
                            // is stored so onComplete can recognise this download, and enqueue
                            // failures are only logged.
                            enq = mgr.enqueue(new DownloadManager.Request(uri)
                                    .setAllowedNetworkTypes(
                                            DownloadManager.Request.NETWORK_WIFI
                                                    | DownloadManager.Request.NETWORK_MOBILE)
                                    .setAllowedOverRoaming(false).setTitle(fileName)
                                    .setDescription(fileName)
                                    .setDestinationInExternalPublicDir(
                                            Environment.DIRECTORY_DOWNLOADS,
                                            fileName));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                paperClip.setVisibility(View.GONE);
            }
        } else {
            paperClip.setVisibility(View.GONE);
        }
    }

    private String getFileNameFromAttachments(String attachments) {
        try {
            JSONObject object = new JSONObject(attachments);
            // File.getName keeps only the last path segment, so "docs/2024/report.pdf" becomes
            // "report.pdf" and directory parts cannot move the destination out of Downloads.
            String name = new File(object.getString("fileName")).getName();
            // Names that are empty or point to a directory are rejected with null, which keeps the
            // paper clip hidden.
            if (name.isEmpty() || name.equals(".") || name.equals("..")) {
                return null;
            }
            return name;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the "imageInbase64" string from the JSON, or null if parsing fails or the key is
     * missing.
     */
    private String getImageBase64(String imageData) {
        try {
            JSONObject jsonObject = new JSONObject(imageData);
            return jsonObject.getString("imageInbase64");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onError(String msg, int operationType) {

        DialogUtility dialogUtility = new DialogUtility();
        // 401 opens the re-login dialog and operation type 1 is passed to the presenter's network
        // handling; any other type is ignored.
        if(operationType == 401){
            dialogUtility.onRelogin(this,msg, ResourceUtility.getString("Error","Error"));
        }else if(operationType == 1) {
            newsLetterPresenter.onNetworkFailedExpired(this, msg);
        }
    }

    /**
     * The extension is taken from the URL text and mapped through the platform table; the result
     * is null when no type is known.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * ACTION_DOWNLOAD_COMPLETE is broadcast for every finished download, not only this screen's.
     * Only the broadcast whose id is enq opens this screen's own download.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent
                    .getAction())) {
                try {

                    String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                    // Built from the storage root and fileName, but the file that is finally
                    // opened comes from the download's own local URI further down.
                    String fileName2Open = root + "/" + fileName;
                    File file = new File(fileName2Open);

                    Intent fileIntent = new Intent(Intent.ACTION_VIEW);
                    fileIntent
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // The extension starts at the first dot, so "report.v2.pdf" gives ".v2.pdf"; a
                    // name with no dot throws here, and the generic catch only logs it.
                    String extension = fileName.substring(fileName.indexOf("."));
                    // The presenter's map is looked up first, keyed by the extension including its
                    // dot; the MimeTypeMap fallback runs only on a miss.
                    String mimeType = newsLetterPresenter.MIMETYPES_MAP.get(extension);
                    if (mimeType == null) {
                        mimeType = NewsLetterInfoActivity.getMimeType(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName2Open);
                    }

                    // The id defaults to 0 if the extra is absent, and only an exact match with
                    // enq goes on.
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(enq);
                    mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    Cursor c = mgr.query(query);
                    if (downloadId == enq && c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        // Failed or unfinished downloads are ignored silently.
                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                            // download is successful.
                            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            // Only the last URI segment is kept and then percent-decoded, for
                            // example "my%20file.pdf" becomes "my file.pdf", to rebuild the path
                            // under the public Downloads folder.
                            String filePath = uriString.substring(uriString.lastIndexOf('/') + 1, uriString.length());
                            filePath = URLDecoder.decode(filePath, "UTF-8");
                            // From Android N on, a content URI is produced through the
                            // FileProvider authority and the read-permission flag set above; older
                            // versions pass the raw local URI.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                fileIntent.setDataAndType(FileProvider.getUriForFile(NewsLetterInfoActivity.this,
                                        "com.renmetia.atun.provider",
                                        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/"+filePath)), mimeType);
                            } else {
                                fileIntent.setDataAndType(Uri.parse(uriString), mimeType);
                            }
                            startActivity(fileIntent);
                        }
                    }
                } catch(ActivityNotFoundException a){
                    // No installed app can handle the file type, so the user is offered a dialog
                    // that leads to the app store.
                    launchPopUp(NewsLetterInfoActivity.this);
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    private void launchPopUp(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(ResourceUtility.getString("appNotAvailableTxt","The required app to view the file is not available, please download from playstore!"));
        // The dialog cannot be dismissed by back or outside taps; the user must pick OK or Cancel.
        builder.setCancelable(false);
        builder.setPositiveButton(
                ResourceUtility.getString("ok", "OK"),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        String BASE_GOOGLE_PLAY_URL = "http://play.google.com/store/apps/";

                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(BASE_GOOGLE_PLAY_URL));

                        // Opens the store's base apps page, not a specific app; Cancel only closes
                        // the dialog.
                        context.startActivity(intent);


                    }
                });
        builder.setNegativeButton(
                ResourceUtility.getString("cancel", "Cancel"),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                    }
                });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate; after this, completions no longer reach the
        // screen.
        unregisterReceiver(onComplete);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes this activity the application-wide context that other code reads preferences from
        // through getInstance().getContext().
        WovoApplication.getInstance().setContext(this);
    }

    @Override
    public void onBackPressed() {

        try {
            // Without the extra the screen simply finishes; with an unknown value, the back press
            // does nothing.
            if (getIntent().hasExtra("startedFrom")) {
                    if (getIntent().getStringExtra("startedFrom").equalsIgnoreCase(WelcomeActivity.class.toString())) {

                        Intent intent = new Intent(this, HomeActivity.class);
                        intent.putExtra("startedFrom",WelcomeActivity.class.toString());
                        // Carries the company model from this screen's intent over to
                        // HomeActivity, so the welcome flow can resume there.
                        intent.putExtra("CompanyModel", (Parcelable) getIntent().getParcelableExtra("CompanyModel"));
                        startActivity(intent);
                        finish();

                    } else if (getIntent().getStringExtra("startedFrom").equalsIgnoreCase(HomeActivity.class.toString())) {
                        super.onBackPressed();
                    }
            } else {

                finish();
            }
        } catch (Exception e) {

            e.printStackTrace();
            // Any failure here, such as a null "startedFrom" string, falls back to the normal back
            // behaviour.
            super.onBackPressed();
        }
    }
}
