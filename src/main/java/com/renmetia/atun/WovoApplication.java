/*
 * Application subclass that, on start, exposes itself as a static singleton, loads the native
 * libraries for the encrypted SQLite database, and copies a saved login token into Config when the
 * stored "logged" flag is set. It also builds a shared font changer from asset font paths and
 * keeps a static month cache of Day grids. The "keepLogged" preferences file backs both the token
 * restore and the login check.
 */
package com.renmetia.atun;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.renmetia.atun.model.Day;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.FontChangeCrawler;

import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

public class WovoApplication extends MultiDexApplication {

    private static WovoApplication instance;
    private static String channel = "firebase";

    private Context context;
    public static FontChangeCrawler fontChanger;
    private Context activityContext;
    private SharedPreferences preferences;
    public static ArrayList<HashMap<String, Day[][]>> mMonthsCache = new ArrayList<>();

    public static WovoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Must be set before initLoginToken runs, because that method reaches the context through
        // getInstance().
        instance = this;
        SQLiteDatabase.loadLibs(this);  //sql encryption support
        preferences = getSharedPreferences("keepLogged", MODE_PRIVATE);
        initLoginToken();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            }
        initBurmeseFont();

    }

    private void initBurmeseFont(){

        fontChanger = new FontChangeCrawler(getApplicationContext(), getApplicationContext().getAssets(),
                "fonts/Zawgyi-One-20051130.ttf",
                "fonts/Zawgyi-One-20051130.ttf",
                "fonts/Zawgyi-One-20051130.ttf",
                "fonts/Zawgyi-One-20051130.ttf");

    }

    private void initLoginToken() {
        try {
            SharedPreferences prefs = getContext().getSharedPreferences("keepLogged", MODE_PRIVATE);
            // When the flag is false, Config.TOKEN keeps its prior value; a flag without a stored
            // token yields an empty string.
            if (prefs.getBoolean("logged", false))
                Config.TOKEN = WovoApplication.getInstance().getContext()
                        .getSharedPreferences("keepLogged", MODE_PRIVATE).getString("token", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Reads a different key from the "logged" flag that gates the token restore.
     */
    public boolean isUserLoggedIn() {
        return preferences.getBoolean("is_currently_logged", false);
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * Stores into activityContext, not context, so getContext still returns the application
     * context.
     */
    public void setContext(Context context) {
        activityContext = context;

    }


    public Context getActivityContext() {
        return activityContext;
    }



}
