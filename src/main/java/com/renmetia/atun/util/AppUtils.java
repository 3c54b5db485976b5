/*
 * Helpers for app-wide state: whether the app process is in the foreground, applying a saved
 * language code as the resource locale and layout direction, whether the saved language is
 * right-to-left, and whether a network connection is active. The foreground check runs on an
 * AsyncTask and the calling thread blocks for its result. The RTL test in isRTL uses the same
 * "ur"/"ar" substring rule as checkForRTLLanguage.
 */
package com.renmetia.atun.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;

import com.renmetia.atun.WovoApplication;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import static android.content.Context.MODE_PRIVATE;
import static com.renmetia.atun.util.Config.CURRENT_LANGUAGE;
import static com.renmetia.atun.util.Config.MY_PREFS_NAME;

public class AppUtils {

    private Context context;
    /**
     * Keeps the last result, so if the task is interrupted or fails, isAppInForeground returns the
     * previous value, which is false before any success.
     */
    boolean foregroud;

    public AppUtils(Context context) {
        this.context = context;
    }

    public boolean isAppInForeground() {
        try {
            // get() blocks the calling thread until doInBackground finishes, so on the main thread
            // this waits on the background task.
            foregroud = new ForegroundCheckTask().execute(context).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return foregroud;
    }

    class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Context... params) {
            // Uses the application context so the task holds no reference to the caller's
            // activity.
            final Context context = params[0].getApplicationContext();
            return isAppOnForeground(context);
        }

        private boolean isAppOnForeground(Context context) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            // A null process list counts as not in the foreground.
            if (appProcesses == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Requires both the foreground importance and a process named exactly like the
                // package, so other processes of the app do not match.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Applies only on API 17 and above and leaves the configuration unchanged below that. Any
     * exception, such as a null languageCode, is printed and swallowed.
     */
    public static void checkForRTLLanguage(Context context, String languageCode) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Resources resources = context.getResources();
                Configuration configuration = new Configuration(resources.getConfiguration());
                Locale locale;

                // A substring test, so for example "ar-SA" and "ur-PK" both match and get the
                // right-to-left "fa" locale, whatever their country part.
                if (languageCode.contains("ur") || languageCode.contains("ar")) {
                    locale = new Locale("fa");
                    Locale.setDefault(locale);
                    configuration.locale = locale;
                    configuration.setLayoutDirection(locale);
                    resources.updateConfiguration(configuration, null);
                } else {
                    String[] arr = languageCode.split("-");
                    // For example, "en-US" becomes language "en" and country "US", and "vi" language
                    // "vi" alone.
                    locale = new Locale(arr[0], arr.length > 1 ? arr[1] : "");
                    Locale.setDefault(locale);
                    configuration.locale = locale;
                    configuration.setLayoutDirection(locale);
                    resources.updateConfiguration(configuration, null);
                }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isRTL() {
        SharedPreferences prefs = WovoApplication.getInstance().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // With nothing saved the default "en-US" contains neither substring, so the result is
        // false.
        String languageCode = prefs.getString(CURRENT_LANGUAGE, "en-US");
        return (languageCode.contains("ur") || languageCode.contains("ar"));

    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only if there is an active network and it is both available and connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
    }

}
