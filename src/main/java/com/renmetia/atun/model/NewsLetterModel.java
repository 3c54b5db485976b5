/*
 * Fetches company newsletters from the backend over Volley and hands the parsed results to an
 * INewsLetterPresenter. It supports three calls: the full list, one post by id, and a tag search.
 * Each call builds a GET StringRequest with a bearer header and a 30 second retry policy, then
 * queues it. A successful body is parsed into CompanyPostModel items and passed to the matching
 * presenter success callback. A JSON failure goes to the matching failure callback, and a Volley
 * error goes through onVolleyError. The getters and setters only hold values the caller stores;
 * the API calls neither read nor fill them.
 */
package com.renmetia.atun.model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.network.WFCVolleyRequest;
import com.renmetia.atun.presenter.INewsLetterPresenter;
import com.renmetia.atun.presenter.NewsLetterPresenter;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.ResourceUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsLetterModel
{
    /**
     * Receives every result and error from the three API calls, so it must be set before any of
     * them runs.
     */
    private INewsLetterPresenter newsLetterPresenter;
    /**
     * Holds the call type of the most recent Volley error; onVolleyError overwrites it on each
     * failure.
     */
    private NewsLetterPresenter.NEWSLETTER_CALL_TYPE newsletter_call_type;
    private int companyPostId;
	private String postContent;
	private String postTitle;
	private String newsTime;
	private String imageBase64News;
	private String attachmentUrl;
	private String teaserImageUrl;

	public String getTeaserImageUrl() {
		return teaserImageUrl;
	}

	public void setTeaserImageUrl(String teaserImageUrl) {
		this.teaserImageUrl = teaserImageUrl;
	}

	public int getCompanyPostId() {
		return companyPostId;
	}

	public void setCompanyPostId(int companyPostId) {
		this.companyPostId = companyPostId;
	}

	/**
	 * The "news header" accessors read and write postTitle; there is no separate header field.
	 */
	public String getNewsHeader()
	{
		return postTitle;
	}
	
	public void setNewsHeader(String postTitle)
	{
		this.postTitle = postTitle;
	}
	
	public String getNewsTime() {
		return newsTime;
	}
	
	public void setNewsTime(String newsTime) {	
		this.newsTime = newsTime;		
	}
	
	public String getImageBase64News() {
		return imageBase64News;
	}
	
	public void setImageBase64News(String imageBase64News) {	
		this.imageBase64News = imageBase64News;		
	}
	
	public String getContent()
	{
		return postContent;
	}
	
	public void setContent(String postContent)
	{
		this.postContent = postContent;
	}
	
	/**
	 * Leaves the presenter null, so instances built this way can only be used as value holders,
	 * not to call the API.
	 */
	public NewsLetterModel()
	{
		
	}
	
	/**
	 * The presenter given here is the single target for all callbacks from the request methods
	 * below.
	 */
	public NewsLetterModel(INewsLetterPresenter newsLetterPresenter)
	{
		this.newsLetterPresenter = newsLetterPresenter;
	}
	
	/**
	 * Requests every newsletter. The response must be a JSON array, and each element becomes one
	 * CompanyPostModel in array order.
	 */
	public void callNewsLetterAPI() {

		final String TOKEN = Config.TOKEN;
		String access = "Bearer " + TOKEN;

		String url = "https://api.backend.example/api/NewsLetter/GetAllNewsLetter";
		final Context context = WovoApplication.getInstance().getContext();
		// The request queue comes from the app-wide WFCVolleyRequest instance, so these requests
		// share one queue with the rest of the app.
		RequestQueue queue = WFCVolleyRequest.getInstance(context).getRequestQueue();


		StringRequest newsLetterRequest =
			new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// The list is created for each response and delivered only after every element
					// parses. If one element fails, the partial list is dropped.
					ArrayList<CompanyPostModel> newsArray = new ArrayList<>();
					try {
						// A missing key or a wrong type in any element throws JSONException and
						// sends control to the catch below. An empty array "[]" still succeeds and
						// delivers an empty list.
						JSONArray news = new JSONArray(response);
						for(int i = 0; i < news.length(); i++)
						{
							CompanyPostModel newsLetterModel = new CompanyPostModel();
							JSONObject jsonObject = news.getJSONObject(i);
							newsLetterModel.setCompanyPostID(jsonObject.getInt("companyPostId"));
							newsLetterModel.setPostTitle(jsonObject.getString("postTitle"));
							newsLetterModel.setPostContent(jsonObject.getString("postContent"));
							// In this call "age" is copied into the age field; the single and
							// search calls fill the same field from "scheduledDate".
							newsLetterModel.setAge(jsonObject.getString("age"));
							newsLetterModel.setTeaserImages(jsonObject.getString("teaserImages"));
							newsLetterModel.setTagContent(jsonObject.getString("tagContent"));
							newsLetterModel.setTeaserImageUrl(jsonObject.getString("teaserImageUrl"));

							newsArray.add(newsLetterModel);
						}

						newsLetterPresenter.onNewsLetterSuccess(newsArray);
					}
					catch(JSONException e) {
						// JSON error
						e.printStackTrace();
						// A body that is not a JSON array, for example a plain error string, ends
						// up here rather than in the Volley error path.
						newsLetterPresenter.onNewsLetterFailure();
					}
				}
			},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
						// Transport and HTTP errors are tagged with this call type so the
						// presenter can tell which request failed.
						onVolleyError(err,NewsLetterPresenter.NEWSLETTER_CALL_TYPE.NEWSLETTER_CALL_TYPE_GET_NEWELETTER);
					}
				}
			) {
				/**
				 * Passing some request headers
				 */
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// The Authorization value is "Bearer " followed by Config.TOKEN, read once
					// when the method runs.
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", access);
					headers.put("accept", "text/plain");
					return headers;
				}

				@Override
				public String getBodyContentType() {
					return "application/x-www-form-urlencoded; charset=UTF-8";
				}

		};

		int DEFAULT_TIMEOUT = 30 * 1000;
		// Volley's DefaultRetryPolicy with these values gives the first attempt 30000 ms. It
		// allows one retry, and a multiplier of 1.0 raises that timeout to 30000 + 30000 = 60000
		// ms before the error listener fires.
		newsLetterRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT,1,1.0f));

		queue.add(newsLetterRequest);
	}



	/**
	 * Fetches one newsletter by id. The response must be a single JSON object, not an array.
	 */
	public void getSingleNewsLetter(int postId) {

		final String TOKEN = Config.TOKEN;
		String access = "Bearer " + TOKEN;

		String url = "https://api.backend.example/api/NewsLetter/GetSingleNewsLetter/" + postId;
		final Context context = WovoApplication.getInstance().getContext();
		RequestQueue queue = WFCVolleyRequest.getInstance(context).getRequestQueue();


		StringRequest newsLetterRequest =
			new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					ArrayList<CompanyPostModel> newsArray = new ArrayList<>();
					try {
						// The object is still wrapped in a one-element list so the presenter
						// receives the same list type as the other calls.
						JSONObject mainObject = new JSONObject(response);
							CompanyPostModel newsLetterModel = new CompanyPostModel();
							newsLetterModel.setPostTitle(mainObject.getString("postTitle"));
							newsLetterModel.setAttachments(mainObject.getString("attachments"));
							// The age field is reused to carry the scheduled date, and this call
							// also fills attachments and attachmentUrl, which the list call does
							// not.
							newsLetterModel.setAge(mainObject.getString("scheduledDate")); // scheduled date
							newsLetterModel.setTeaserImages(mainObject.getString("teaserImages"));
							newsLetterModel.setTeaserImageUrl(mainObject.getString("teaserImageUrl"));
							newsLetterModel.setAttachmentUrl(mainObject.getString("attachmentUrl"));
							newsLetterModel.setPostContent(mainObject.getString("postContent"));

							newsArray.add(newsLetterModel);


						newsLetterPresenter.onSingleNewsLetterSuccess(newsArray);
					}
					catch(JSONException e) {
						// JSON error
						e.printStackTrace();
						// Any missing key among the seven read above lands here, and nothing is
						// delivered to the success callback.
						newsLetterPresenter.onSingleNewsLetterError();
					}
				}
			},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
						onVolleyError(err,NewsLetterPresenter.NEWSLETTER_CALL_TYPE.NEWSLETTER_CALL_TYPE_GET_SINGLE);
					}
				}
			) {
				/**
				 * Passing some request headers
				 */
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", access);
					headers.put("accept", "text/plain");
					return headers;
				}

				@Override
				public String getBodyContentType() {
					return "application/x-www-form-urlencoded; charset=UTF-8";
				}

			};

		int DEFAULT_TIMEOUT = 30 * 1000;
		newsLetterRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT,1,1.0f));

		queue.add(newsLetterRequest);
	}



	/**
	 * Searches newsletters by tag text and parses the result array the same way as the full list,
	 * except that age comes from "scheduledDate".
	 */
	public void getNewsletterByTag(String searchString) {

		final String TOKEN = Config.TOKEN;
		String access = "Bearer " + TOKEN;

		// spaces are escaped for use in the URL path
		searchString = searchString.replace(" ", "%20");
		// Only spaces are replaced. For example, "safety training" becomes "safety%20training",
		// while other characters go into the path unchanged.
		String url = "https://api.backend.example//api/NewsLetter/GetNewsLetterBasedOnTagSearch/" + searchString;
		final Context context = WovoApplication.getInstance().getContext();
		RequestQueue queue = WFCVolleyRequest.getInstance(context).getRequestQueue();


		StringRequest newsLetterRequest =
			new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					ArrayList<CompanyPostModel> newsArray = new ArrayList<>();
					try {
						JSONArray news = new JSONArray(response);
						for(int i = 0; i < news.length(); i++)
						{
							CompanyPostModel newsLetterModel = new CompanyPostModel();
							JSONObject jsonObject = news.getJSONObject(i);
							newsLetterModel.setCompanyPostID(jsonObject.getInt("companyPostId"));
							newsLetterModel.setPostTitle(jsonObject.getString("postTitle"));
							newsLetterModel.setPostContent(jsonObject.getString("postContent"));
							newsLetterModel.setAge(jsonObject.getString("scheduledDate")); // scheduled date
							newsLetterModel.setTeaserImages(jsonObject.getString("teaserImages"));
							newsLetterModel.setTagContent(jsonObject.getString("tagContent"));
							newsLetterModel.setTeaserImageUrl(jsonObject.getString("teaserImageUrl"));

							newsArray.add(newsLetterModel);
						}

						// Delivers to the search-specific callback, so results stay separate from
						// those of the full-list call.
						newsLetterPresenter.onNewsLetterSearchSuccess(newsArray);
					}
					catch(JSONException e) {
						// JSON error
						e.printStackTrace();
						newsLetterPresenter.onNewsLetterSearchFailure();
					}
				}
			},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
						onVolleyError(err,NewsLetterPresenter.NEWSLETTER_CALL_TYPE.NEWSLETTER_CALL_TYPE_SEARCH_BY_TAG);
					}
				}
			) {
				/**
				 * Passing some request headers
				 */
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", access);
					headers.put("accept", "text/plain");
					return headers;
				}

				@Override
				public String getBodyContentType() {
					return "application/x-www-form-urlencoded; charset=UTF-8";
				}

			};

		int DEFAULT_TIMEOUT = 30 * 1000;
		newsLetterRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT,1,1.0f));

		queue.add(newsLetterRequest);
	}

	/**
	 * Turns a VolleyError into a message and a code, then always calls presenter.onError once.
	 * HTTP 400 and 401 are checked before the connection error types.
	 */
	void onVolleyError(VolleyError error, NewsLetterPresenter.NEWSLETTER_CALL_TYPE newsletter_call_type)
	{
		// Besides 0, 1 and 2, the code can also be 400 or 401, taken straight from the HTTP
		// status.
		int errorCode = 0;// 0- Default, 1 - No connection, 2- connection time out
		String message="";
		this.newsletter_call_type = newsletter_call_type;
		// networkResponse is null for errors with no HTTP reply, so it is checked first. Any
		// status other than 400 or 401, such as 500, falls through to the default code 0 with an
		// empty message.
		if (error.networkResponse != null && error.networkResponse.statusCode == 400)
		{
			errorCode = 400;
			message = ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");
		}
		else if (error.networkResponse != null && error.networkResponse.statusCode == 401)
		{
			errorCode = 401;
			String json;

			// The 401 body is decoded with the platform default charset and must be a JSON object.
			json = new String(error.networkResponse.data);
			try {
				// Both branches give a session-expired text. The "message" key only selects the
				// localized resource over the literal.
				JSONObject data = new JSONObject(json);
				if (data.has("message"))
				{
					message = ResourceUtility.getString("sessionExpired", "Session Expired");
				}
				else
				{
					message = "Session expired";
				}

			} catch (JSONException e1) {
				// If the 401 body is not JSON, message stays "" but the code 401 is still
				// reported.
				e1.printStackTrace();
			}

		}

		else if (error instanceof NoConnectionError)
		{
			errorCode = 1;
			message=  ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
		}
		else if (error instanceof TimeoutError)
		{
			errorCode = 2;
			message = ResourceUtility.getString("timeOutErrorTxt", "Connection TimeOut! Please check your internet connection.");

		}

		// The call type passed in, not the field, is what the presenter receives.
		newsLetterPresenter.onError(message,errorCode, newsletter_call_type);
	}		


}
