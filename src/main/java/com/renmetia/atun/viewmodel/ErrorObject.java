/*
 * Turns a Volley failure into a message and status code that can be shown to the user. setError
 * stores the error and runs processError at once, so getMessage and getStatusCode are only filled
 * after setError has been called. HTTP 400 and 500 both map to a generic message with code 400,
 * and 401 maps to a session-expired message with code 401. No-connection and timeout errors map to
 * codes 1 and 2. Any other failure leaves message and code as they were, which is null and 0 on a
 * new object.
 */
package com.renmetia.atun.viewmodel;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.renmetia.atun.util.ResourceUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorObject {
    public VolleyError getError() {
        return error;
    }

    public void setError(VolleyError error) {
        this.error = error;
        processError();
    }

    VolleyError error;

    public String getMessage() {
        return message;
    }
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
    int statusCode;

    public void setMessage(String message) {
        this.message = message;
    }
   String message;



    /**
     * The first line reads error.networkResponse, so error must be non-null before this runs.
     */
    public  void processError(){
        NetworkResponse networkResponse=error.networkResponse;
        // Server-side 400 and 500 share one generic message and both report 400. For example, a
        // 500 response ends with statusCode 400.
        if(networkResponse!=null && (networkResponse.statusCode==400|| networkResponse.statusCode==500)){
            String errorMsg= ResourceUtility.getString("GenericErrorMsg","Sorry, an error occurred while processing your request.");
            this.setMessage(errorMsg);
            this.setStatusCode(400);
        }
        else if((networkResponse!=null && networkResponse.statusCode==401)){
            // The body is decoded with the platform default charset. If it is not a JSON object,
            // the JSONException is caught and no message is set, but the code below still becomes
            // 401.
            String systemError= new String(networkResponse.data);
            try {
                JSONObject systemErrorJSON= new JSONObject(systemError);
                if(systemErrorJSON.has("message")){
                    this.setMessage(ResourceUtility.getString("sessionExpired","Session Expired"));
                }
                else{
                    this.setMessage("Session expired");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.setStatusCode(401);

        }

        else if(error instanceof NoConnectionError){
            this.setMessage(ResourceUtility.getString("timeOutErrorTxt"," Connection TimeOut! Please check your internet connection."));
            this.setStatusCode(1);
        }
        else if(error instanceof TimeoutError){
            this.setMessage(ResourceUtility.getString("timeOutErrorTxt","Connection TimeOut! Please check your internet connection."));
            this.setStatusCode(2);
        }

    }
}
