/*
 * Contract for newsletters: fetch the latest list, fetch a single one by ID, and search a given
 * list by text, each with success and failure callbacks. onNetworkFailedExpired is overloaded for
 * a NewsLetterFragment and for any AppCompatActivity, so either host can call it, and onError
 * carries NewsLetterPresenter's call type.
 */
package com.renmetia.atun.presenter;

import androidx.appcompat.app.AppCompatActivity;

import com.renmetia.atun.activities.NewsLetterFragment;
import com.renmetia.atun.model.CompanyPostModel;

import java.util.ArrayList;

public interface INewsLetterPresenter {
    void getLatestNewsLetter();

    void onNewsLetterSuccess(ArrayList<CompanyPostModel> companyPostModelArrayList);

    void onNewsLetterFailure();

    void onNetworkFailedExpired(NewsLetterFragment newsLetterFragment, String errorMessage);

    void onNetworkFailedExpired(AppCompatActivity appCompatActivity, String errorMessage);

    void onNetworkFailedRetry();

    void getSingleNewsLetter(int newsletterID);

    void onSingleNewsLetterSuccess(ArrayList<CompanyPostModel> model);

    void onSingleNewsLetterError();

    void setProgressBarVisibility(int visibility);

    void onError(String errorMessage, int errorCode, NewsLetterPresenter.NEWSLETTER_CALL_TYPE type);

    void searchNews(String searchText, ArrayList<CompanyPostModel> model);

    void onNewsLetterSearchSuccess(ArrayList<CompanyPostModel> postList);

    void onNewsLetterSearchFailure();
}
