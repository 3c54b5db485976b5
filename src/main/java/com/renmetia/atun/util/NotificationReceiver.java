/*
 * Turns a raw push payload into either an in-app local broadcast or a system notification.
 * processData parses the JSON, stores the push type and the matching id, day, month or year in
 * instance fields, then calls triggerNotificationMessage with a target activity.
 * triggerNotificationMessage builds the notification and asks getIntent for the tap intent.
 * getIntent reads those same fields, so processData must set them before the notification is
 * built. Login and foreground state are read once per processData call. They decide between
 * broadcasting and notifying, and between the target activity and the login screen.
 */
package com.renmetia.atun.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.activities.HomeActivity;
import com.renmetia.atun.activities.LoginActivity;
import com.renmetia.atun.activities.MessageActivity;
import com.renmetia.atun.activities.NewsLetterInfoActivity;
import com.renmetia.atun.activities.PayslipInfoActivity;
import com.renmetia.atun.activities.SurveyMain;
import com.renmetia.atun.database.DatabaseHelper;
import com.renmetia.atun.database.DbUtil;

import java.net.URLDecoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public class NotificationReceiver {

    String regexPattern;
    Context context;
    /**
     * Push type from the last processData call, read again by triggerNotificationMessage and
     * getIntent to choose extras and the update branch; it stays null until a payload has been
     * parsed.
     */
    private String type;
    private int caseID;
    /**
     * Id sent as the companyPostId extra for newsletter, areyousafe, survey, broadcast and
     * CalendarEvent notifications.
     */
    private int companyPostId;
    /**
     * Payslip document id, which getIntent sends under the companyPostId key rather than a key of
     * its own.
     */
    private int documentId;
    boolean isSurveyCompleted;
    DbUtil dbUtil;
    private SQLiteDatabase db;
    private DatabaseHelper mDbHelper;
    boolean isClosed;
    ContentValues values;
    RequestQueue queue;
    final HurlStack stack = new HurlStack(null, createSslSocketFactory());
    /**
     * Both flags are recomputed at the start of each processData call and reused later when the
     * notification's target is chosen.
     */
    boolean isAppInForeground = false;
    boolean isLoggedIn = false;
    private int day;
    private int month;
    private int year;


    public NotificationReceiver(Context context) {
        this.context = context;
        regexPattern = "(?<!http)(https?:\\/{2}\\S+)";

    }

    public int getDocumentId() {
        return documentId;
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getCaseID() {
        return caseID;
    }

    public void setCaseID(int caseID) {
        this.caseID = caseID;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public void setClosed(boolean closed) {
        isClosed = closed;
    }


    public boolean isSurveyCompleted() {
        return isSurveyCompleted;
    }

    public void setSurveyCompleted(boolean surveyCompleted) {
        isSurveyCompleted = surveyCompleted;
    }

    public int getCompanyPostId() {
        return companyPostId;
    }

    public void processData(String remoteMessage) {
        // Counts as logged in when the application reports a session or the keepLogged preference
        // has logged set; a missing preference counts as false.
        isLoggedIn = WovoApplication.getInstance().isUserLoggedIn()
                || WovoApplication.getInstance()
                .getContext()
                .getSharedPreferences(
                        "keepLogged",
                        Context.MODE_PRIVATE)
                .getBoolean(
                        "logged", false);
        Bundle extras = new Bundle();
        extras.putString("message_string", remoteMessage);
        isAppInForeground = new AppUtils(context).isAppInForeground();
        try {

            JSONObject jsonObject;
            // On the baidu channel the fields sit inside a JSON string under description, with
            // message and id Base64-encoded; they are decoded and repacked so the code below reads
            // one flat object on every channel.
            if (WovoApplication.getChannel().equalsIgnoreCase("baidu")) {
                String jsonString = new JSONObject(remoteMessage).getString("description");
                JSONObject description = new JSONObject(jsonString);
                String encodedMessage = description.getString("message");
                String encodedId = description.getString("id");
                String message = decodeBase64String(encodedMessage);
                String id = decodeBase64String(encodedId);
                JSONObject finaljsonObject = new JSONObject();
                finaljsonObject.put("message", message);
                finaljsonObject.put("id", id);
                finaljsonObject.put("type", description.getString("type"));
                jsonObject = finaljsonObject;
            } else {
                jsonObject = new JSONObject(remoteMessage);
            }

            // The message is URL-decoded on every channel, so a plus sign in the text becomes a
            // space.
            String message = URLDecoder.decode(jsonObject.getString("message"), "UTF-8");
            type = jsonObject.getString("type");
            // id is read as text here; branches that need a number call getInt or parseInt, and a
            // non-numeric id throws into the catch below, so nothing is shown.
            String id = jsonObject.getString("id");

            // A logged-in user with the app in front gets only a notification-event local
            // broadcast carrying the type; otherwise a fixed-text notification opening
            // MessageActivity is posted.
            if (type.equalsIgnoreCase("connect11")) {
                if (isAppInForeground && isLoggedIn) {
                    Intent pushNotification = new Intent("notification-event");
                    pushNotification.putExtra("type", type);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(pushNotification);
                } else {
                    triggerNotificationMessage("New Connect notification", MessageActivity.class);
                }
            }  else if (type.equalsIgnoreCase("connect")) {

                setCaseID(jsonObject.getInt("id"));
                // A case id of 0 gives a notification with no tap action instead of one that opens
                // MessageActivity.
                if (getCaseID() == 0) {
                    triggerNotificationMessage(message, null);
                } else {
                    triggerNotificationMessage(message, MessageActivity.class);
                }

            } else if (type.equalsIgnoreCase("newsletter")) {
                setCompanyPostId(jsonObject.getInt("id"));
                triggerNotificationMessage(message, NewsLetterInfoActivity.class);

            } else if (type.equalsIgnoreCase("areyousafe")) {
                // The post id is stored before branching because the background path reads it
                // later in getIntent, while the foreground broadcast carries the raw id string.
                setCompanyPostId(Integer.parseInt(id));

                Intent pushNotification = new Intent("notification-event");
                pushNotification.putExtra("type", type);

                if (isAppInForeground && isLoggedIn) {
                    pushNotification.putExtra("companyPostId", id);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(pushNotification);
                } else {
                    //AreYouSafe
                    triggerNotificationMessage(message, HomeActivity.class);
                }
            } else if (type.equalsIgnoreCase("survey")) {

                setCompanyPostId(jsonObject.getInt("id"));
                triggerNotificationMessage(message, SurveyMain.class);

            } else if (type.equalsIgnoreCase("broadcast")) {
                setCompanyPostId(jsonObject.getInt("id"));
                triggerNotificationMessage(message, HomeActivity.class);

            } else if (type.equalsIgnoreCase("message")) {

                triggerNotificationMessage(message, null);
            } else if (type.equalsIgnoreCase("CalendarEvent")) {
                JSONObject eventJson;
                String dayString, monthString;

                String idString = jsonObject.getString("id");
                // For calendar events id is itself a JSON string holding day, month, year and the
                // post id, each as text and parsed to int.
                eventJson = new JSONObject(idString);
                dayString = eventJson.getString("day");
                monthString = eventJson.getString("month");
                setDay(Integer.parseInt(dayString));
                setMonth(Integer.parseInt(monthString));
                setYear(Integer.parseInt(eventJson.getString("year")));
                setCompanyPostId(Integer.parseInt(eventJson.getString("id")));

                triggerNotificationMessage(message, HomeActivity.class);
            } else if (type.equalsIgnoreCase("payslip")) {
                setDocumentId(jsonObject.getInt("id"));
                triggerNotificationMessage(message, PayslipInfoActivity.class);

            }

            else if (type.equalsIgnoreCase("appUpdate")) {

                triggerNotificationMessage(message, null);

            }  else if (type.equalsIgnoreCase("generic")) {

                triggerNotificationMessage(message, null);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void triggerNotificationMessage(String message, Class<? extends Activity> cls) {

        // Id built from day of month, hour, minute and second, e.g. the 31st at 23:59:59 gives
        // 31235959, which fits in an int. Notifications in different seconds of the month get
        // separate ids, while two in the same second replace each other. If parsing fails the id
        // falls back to 2.
        int notificationId = 2;
        try {
            SimpleDateFormat sd = new SimpleDateFormat("ddHHmmss", Locale.US);
            notificationId = Integer.parseInt(sd.format(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
            notificationId = 2;
        }


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(WovoApplication.getInstance().getContext())
                .setSmallIcon(R.drawable.atun_logo)
                .setContentTitle(ResourceUtility.getString("NewMsg", "New Message"))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setLargeIcon(getLargeIcon())
                .setSound(getNotificationSound())
                .setAutoCancel(true)
                .setColor(0xff00aeef)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_MAX);


        if (cls != null) {

            Class<? extends Activity> targetClass;
            // Logged-out users are sent to LoginActivity instead; getIntent then adds notification
            // and activity extras so the type can be carried past login.
            if (!isLoggedIn) {
                targetClass = LoginActivity.class;
            } else {
                targetClass = cls;
            }
            Intent intent = getIntent(targetClass, isLoggedIn);
            TaskStackBuilder stackBuilder =
                    TaskStackBuilder.create(WovoApplication.getInstance().getContext());
            // Adds the manifest-declared parent activities, so Back from the opened screen goes
            // into the app rather than out of it.
            stackBuilder.addParentStack(targetClass);
            stackBuilder.addNextIntent(intent);
            // Request code 0 with FLAG_UPDATE_CURRENT means each notification with a target shares
            // one PendingIntent, so the newest extras replace those of earlier notifications still
            // showing.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setOngoing(false);

            SharedPreferences myPrefs = WovoApplication.getInstance().getSharedPreferences(
                    "keepLogged",
                    Context.MODE_PRIVATE);

            // Falls back to en-US when no language has been saved.
            String langCode = myPrefs.getString("current_language", "en-US");
            AppUtils.checkForRTLLanguage(WovoApplication.getInstance().getContext(), langCode);
        } else if (type.equalsIgnoreCase("appUpdate")) {

            // Opens the com.renmetia.atun store listing on the firebase channel and the
            // com.renmetia.atun.chinese listing on any other channel.
            Intent intent = new Intent(Intent.ACTION_VIEW, WovoApplication.getChannel().equalsIgnoreCase("firebase") ? Uri.parse("market://details?id=com.renmetia.atun") : Uri.parse("market://details?id=com.renmetia.atun.chinese"));
            TaskStackBuilder stackBuilder =
                    TaskStackBuilder.create(WovoApplication.getInstance().getContext());
            stackBuilder.addNextIntent(intent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setOngoing(false);

        }

        // Notifications with no target that are not app updates get no content intent, so a tap
        // only dismisses them through auto-cancel.
        if (cls == null && !type.equalsIgnoreCase("appUpdate")) {
            mBuilder.setOngoing(false);
        }

        NotificationManager mNotificationManager =
                (NotificationManager) WovoApplication.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);


        // From Android O a notification needs a channel; re-creating an existing channel id keeps
        // the settings it was first created with.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "YOUR_CHANNEL_ID";
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
            mBuilder.setChannelId(channelId);
        }

        mNotificationManager.notify(notificationId, mBuilder.build());

    }


    /**
     * Builds the tap intent for the chosen activity, adding extras from the fields processData set
     * according to the push type.
     */
    private Intent getIntent(Class<? extends Activity> c, boolean isLoggedin) {

        Intent intent = new Intent(WovoApplication.getInstance().getContext(), c);

        // Without login the type travels as the activity extra so the login screen can route
        // onward after sign-in.
        if (!isLoggedin) {
            intent.putExtra("notification", true);
            intent.putExtra("activity", type);

        }

        if (type.equalsIgnoreCase("connect")) {

            intent.putExtra("notification", true);
            intent.putExtra("type", "connect");
            intent.putExtra("caseID", getCaseID());

        } else if (type.equalsIgnoreCase("areyousafe")) {

            intent.putExtra("notification", true);
            intent.putExtra("companyPostId", getCompanyPostId());
            intent.putExtra("type", "areyousafe");
        } else if (type.equalsIgnoreCase("newsletter")) {
            intent.putExtra("notification", true);
            intent.putExtra("companyPostId", getCompanyPostId());

        } else if (type.equalsIgnoreCase("survey")) {
            intent.putExtra("notification", true);
            intent.putExtra("companyPostId", getCompanyPostId());
        } else if (type.equalsIgnoreCase("broadcast")) {
            intent.putExtra("notification", true);
            intent.putExtra("type", type);
            intent.putExtra("companyPostId", getCompanyPostId());
        } else if (type.equalsIgnoreCase("CalendarEvent")) {
            intent.putExtra("notification", true);
            intent.putExtra("type", type);
            intent.putExtra("companyPostId", getCompanyPostId());
            intent.putExtra("day", getDay());
            intent.putExtra("month", getMonth());
            intent.putExtra("year", getYear());
        } else if (type.equalsIgnoreCase("payslip")) {
            // Payslip sends the document id under companyPostId and, unlike the other types, adds
            // no notification flag.
            intent.putExtra("companyPostId", getDocumentId());
        }
        return intent;

    }

    private Bitmap getLargeIcon() {

        Resources res = WovoApplication.getInstance().getContext().getResources();
        return BitmapFactory.decodeResource(res, R.drawable.notification_icon);

    }


    private Uri getNotificationSound() {

        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    }


    /**
     * Returns a TLS socket factory from a context using default key managers, or null when TLS is
     * unavailable or initialization fails.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        SSLContext sslContext = null;
        SSLSocketFactory sslSocketFactory = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // null trust managers fall back to the platform's default certificate checks
            sslContext.init(null, null, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
        }
        return sslSocketFactory;
    }

    public void setCompanyPostId(int companyPostId) {
        this.companyPostId = companyPostId;
    }

    /**
     * Decodes with Base64.DEFAULT, which skips line breaks, and builds the text in the platform
     * default charset; malformed input throws IllegalArgumentException, which processData catches.
     */
    public String decodeBase64String(String encodedString) {
        byte[] encodeByte = encodedString.getBytes();
        byte[] decodedByte = Base64.decode(encodeByte, Base64.DEFAULT);
        return new String(decodedByte);
    }


}
