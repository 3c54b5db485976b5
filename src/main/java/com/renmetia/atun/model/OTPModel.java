/*
 * Checks a one-time passcode for a user, and asks the backend to send a new one, using Volley GET
 * requests. The constructor fixes the passcode, the user id and the application context. Each call
 * builds its URL from those values, applies a 30 second retry policy and queues the request. The
 * verify call reports true or false through onSuccess. The resend call reports onResendSuccess. A
 * network or HTTP error on either call is turned into a localized message for onFailure.
 */
package com.renmetia.atun.model;

import android.content.Context;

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
import com.renmetia.atun.presenter.IOTPPresenter;
import com.renmetia.atun.util.ResourceUtility;

public class OTPModel
{
    IOTPPresenter presenter;
	private String passcode;
	private String userID;
	
	private Context context;
	
	/**
	 * The passcode and user id are set once here, so checking a different code needs a new
	 * instance.
	 */
	public OTPModel(IOTPPresenter presenter,String passcode, String userID)
	{
		this.passcode = passcode;
		this.userID = userID;
		this.presenter = presenter;
		
		context = WovoApplication.getInstance().getContext();
	}
	
	  public void callRequestOTPAPI() 
	   {              	        
	        RequestQueue queue = WFCVolleyRequest.getInstance(context).getRequestQueue();
			// Both values go into the path as given, with no escaping.
			String otpURL = "https://api.backend.example/api/Account/ValidateOTPToken/" + passcode + "/" + userID;
	     
	        StringRequest otpRequest = 
        new StringRequest(Request.Method.GET, otpURL, new Response.Listener<String>() {
            	@Override
            	public void onResponse(String response) 
            	{
            		// Only a body equal to "true", ignoring case, counts as valid. For example,
            		// "TRUE" gives true, while "false", "" or any JSON text gives false.
            		if(response.toString().equalsIgnoreCase("true"))
            		{
            			presenter.onSuccess(true);
            		}
            		else
            		{
            			presenter.onSuccess(false);
            		}
            	}
        	}, 
        	new Response.ErrorListener() {
            	@Override
            	public void onErrorResponse(VolleyError err) 
            	{
					// The message starts as the generic "Error" resource. It stays that way for
					// errors that match none of the checks below, such as a 404.
					String message = ResourceUtility.getString("Error", "Error");

					// Statuses 500 and 400 share one message, and they are checked before the
					// connection error types.
					if (err.networkResponse != null && (err.networkResponse.statusCode == 500 || err.networkResponse.statusCode == 400) ) {
						message = ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");
					} else if (err instanceof NoConnectionError) {
						message = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
					} else if (err instanceof TimeoutError) {

						message = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
					}

					presenter.onFailure(message);
            	}
        	}
		)
	        {
	             
	        };
	        
	        int DEFAULT_TIMEOUT = 30*1000; 
			// The first attempt waits 30000 ms. With one retry and a multiplier of 1.0, Volley's
			// policy gives the retry 60000 ms.
			otpRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT,1,1.0f));
	        
	        queue.add(otpRequest);
	   	}

	/**
	 * Asks the backend to resend the code for the stored user id. The passcode is not used.
	 */
	public void callResendOTPAPI()
	 {
		 RequestQueue queue = WFCVolleyRequest.getInstance(context).getRequestQueue();
			String otpURL = "https://api.backend.example/api/Account/ResendOTPToken/" + userID;
	     
	        StringRequest otpRequest =
					new StringRequest(Request.Method.GET, otpURL, new Response.Listener<String>() {
						@Override
						public void onResponse(String response)
						{
							// Any successful response counts as sent, and the body is ignored.
							presenter.onResendSuccess();
						}
					},
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError err)
								{
									String message = ResourceUtility.getString("Error", "Error");

									// The error handling matches the verify call, so both calls
									// report the same messages to onFailure.
									if (err.networkResponse != null && (err.networkResponse.statusCode == 500 || err.networkResponse.statusCode == 400) ) {
										message = ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");
									} else if (err instanceof NoConnectionError) {
										message = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
									} else if (err instanceof TimeoutError) {

										message = ResourceUtility.getString("timeOutErrorTxt", " Connection TimeOut! Please check your internet connection.");
									}
									presenter.onFailure(message);
								}
							}
					)
			{

			};

			int DEFAULT_TIMEOUT = 30*1000;
			otpRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT,1,1.0f));

			queue.add(otpRequest);
	 }
}
