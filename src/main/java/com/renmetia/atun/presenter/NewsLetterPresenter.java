/*
 * Runs either the newsletter list screen or the single-newsletter screen, depending on which
 * constructor is used. Requests go to NewsLetterModel, which gets this presenter as its callback
 * target, and the success, failure and error callbacks push results to whichever view is set. Each
 * constructor sets only one of the two view fields, and setProgressBarVisibility and onError route
 * by which one is present. The last failed call kind, search tag, list and post id are kept so
 * onNetworkFailedRetry can repeat the request.
 */
package com.renmetia.atun.presenter;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.renmetia.atun.activities.NewsLetterFragment;
import com.renmetia.atun.model.CompanyPostModel;
import com.renmetia.atun.model.NewsLetterModel;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.view.INewsLetterInfoView;
import com.renmetia.atun.view.INewsLetterView;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsLetterPresenter implements INewsLetterPresenter {


    /**
     * Tag and list saved by a non-empty search so a retry can repeat it with the same values.
     */
    private String searchTag;
    private ArrayList<CompanyPostModel> data;
    INewsLetterView iNewsLetterView;
    INewsLetterInfoView newsLetterInfoView;
    NewsLetterModel newsLetterModel;
    /**
     * Id of the last single post requested; onNetworkFailedRetry reuses it.
     */
    private int companyPostID;
    private NEWSLETTER_CALL_TYPE newsletter_call_type;


    /**
     * Static, so every instance shares it; it stays empty until an info-view presenter is
     * constructed, then maps a dot-prefixed extension to its MIME type. Lookup is case-sensitive
     * and only .xlsx also has an upper-case key, so ".PDF" finds nothing while ".XLSX" does.
     */
    public static final HashMap<String, String> MIMETYPES_MAP = new HashMap<String, String>();


    public NewsLetterPresenter(INewsLetterView newsLetterView) {
        this.iNewsLetterView = newsLetterView;
        newsLetterModel = new NewsLetterModel(this);
        newsletter_call_type = NEWSLETTER_CALL_TYPE.NEWSLETTER_CALL_TYPE_GET_NEWELETTER;
    }

    public NewsLetterPresenter(INewsLetterInfoView newsLetterInfoView){
        this.newsLetterInfoView = newsLetterInfoView;
        newsLetterModel = new NewsLetterModel(this);
        newsletter_call_type = NEWSLETTER_CALL_TYPE.NEWSLETTER_CALL_TYPE_GET_SINGLE;
        // Each info-view construction puts the same ten keys again; put overwrites existing keys,
        // so the map stays at ten entries.
        MIMETYPES_MAP.put(".pdf", "application/pdf");
        MIMETYPES_MAP.put(".zip", "application/zip");
        MIMETYPES_MAP.put(".txt", "text/plain");
        MIMETYPES_MAP.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIMETYPES_MAP.put(".XLSX", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIMETYPES_MAP.put(".xls", "application/vnd.ms-excel");
        MIMETYPES_MAP.put(".doc", "application/msword");
        MIMETYPES_MAP.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIMETYPES_MAP.put(".ppt", "application/vnd.ms-powerpoint");
        MIMETYPES_MAP.put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
    }


    @Override
    public void getLatestNewsLetter() {


        setProgressBarVisibility(View.VISIBLE);
        newsLetterModel.callNewsLetterAPI();

    }

    @Override
    public void setProgressBarVisibility(int status) {
        // The list view wins when both are set; with neither set the call does nothing.
        if(iNewsLetterView !=null){
        iNewsLetterView.onSetProgressBarVisibility(status);
        }else if(newsLetterInfoView !=null){
            newsLetterInfoView.onSetProgressBarVisibility(status);
        }
    }

    @Override
    public void onNewsLetterSuccess(ArrayList<CompanyPostModel> data) {
        // Calls the list view directly, so this callback expects the list-view constructor.
        iNewsLetterView.onSetProgressBarVisibility(View.INVISIBLE);
        iNewsLetterView.showNewsletterItems(data);
    }

    @Override
    public void searchNews(String searchTag,ArrayList<CompanyPostModel> data) {
        // An empty tag restores the passed list with no network call and leaves the saved tag
        // untouched; searchTag must be non-null.
        if (searchTag.isEmpty()) {
            iNewsLetterView.reloadRecyclerView(data);

        } else {
            // Saved before the request so onNetworkFailedRetry can call searchNews again with the
            // same tag and list.
            this.data  =data;
            this.searchTag =searchTag;
            newsLetterModel.getNewsletterByTag(searchTag);
            setProgressBarVisibility(View.VISIBLE);
        }
    }



    @Override
    public void getSingleNewsLetter(int companyPostID) {
        // Stored before the request so a retry asks for the same post.
        this.companyPostID = companyPostID;
        setProgressBarVisibility(View.VISIBLE);
        newsLetterModel.getSingleNewsLetter(companyPostID);

    }

    @Override
    public void onSingleNewsLetterSuccess(ArrayList<CompanyPostModel> data) {
        setProgressBarVisibility(View.INVISIBLE);
        // Calls the info view directly, so this expects the info-view constructor.
        newsLetterInfoView.showSingleNewsletter(data);
    }

    @Override
    public void onSingleNewsLetterError() {
        setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onError(String message, int statusCode, NEWSLETTER_CALL_TYPE type) {
        // Recording the type here is what points the next retry at the failed call; a tag search
        // failing with NEWSLETTER_CALL_TYPE_SEARCH_BY_TAG makes a retry rerun searchNews.
        newsletter_call_type = type;
        if (iNewsLetterView != null) {
            iNewsLetterView.onError(message, statusCode);
        } else if (newsLetterInfoView != null) {
            newsLetterInfoView.onError(message, statusCode);
        }

        setProgressBarVisibility(View.INVISIBLE);
    }

    public enum NEWSLETTER_CALL_TYPE {
        /**
         * Set in the constructors and by onError, so a retry repeats the call that failed.
         */
        NEWSLETTER_CALL_TYPE_GET_NEWELETTER,
        /**
         * No code in this class assigns this value itself; it only arrives through the type passed
         * to onError.
         */
        NEWSLETTER_CALL_TYPE_SEARCH_BY_TAG,
          NEWSLETTER_CALL_TYPE_GET_SINGLE
    }

    @Override
    public void onNetworkFailedExpired(NewsLetterFragment fragment, String msg) {
        // The fragment's host activity serves as the dialog's context.
        new DialogUtility().onNetworkFailed(this, fragment.getActivity(), msg);
    }

    @Override
    public void onNetworkFailedExpired(AppCompatActivity activity, String msg) {
        new DialogUtility().onNetworkFailed(this, activity, msg);
    }

    @Override
    public void onNetworkFailedRetry() {
        // Each branch also needs the matching view, so a type that does not fit this instance's
        // screen makes a retry do nothing. For example, GET_SINGLE on a list-view presenter
        // matches no branch.
        if(newsletter_call_type == NEWSLETTER_CALL_TYPE.NEWSLETTER_CALL_TYPE_GET_SINGLE && newsLetterInfoView !=null ){
            getSingleNewsLetter(companyPostID);
        }else if(newsletter_call_type ==NEWSLETTER_CALL_TYPE.NEWSLETTER_CALL_TYPE_GET_NEWELETTER && iNewsLetterView !=null){
            getLatestNewsLetter();
        }else if(newsletter_call_type == NEWSLETTER_CALL_TYPE.NEWSLETTER_CALL_TYPE_SEARCH_BY_TAG && iNewsLetterView !=null){
            searchNews(searchTag,data);
        }
    }

    @Override
    public void onNewsLetterFailure() {
        setProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    public void onNewsLetterSearchSuccess(ArrayList<CompanyPostModel> data) {
        setProgressBarVisibility(View.INVISIBLE);
        // Search results replace the list shown through reloadRecyclerView, while
        // onNewsLetterSuccess uses showNewsletterItems.
        iNewsLetterView.reloadRecyclerView(data);
    }

    @Override
    public void onNewsLetterSearchFailure() {
        setProgressBarVisibility(View.INVISIBLE);
    }


}
