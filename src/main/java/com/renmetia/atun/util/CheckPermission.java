/*
 * Wraps Android's runtime permission API so callers get the same behaviour on every API level:
 * below API 23, permissions count as granted and requests and rationales are no-ops. Whether a
 * permission was ever asked is kept as a boolean in the default shared preferences, keyed by the
 * permission string. markedPermissionAsAsked must be called after a request for
 * hasAskedForPermission and shouldAskForPermission to see it.
 */
package com.renmetia.atun.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import com.renmetia.atun.WovoApplication;

import java.util.ArrayList;
import java.util.List;

public class CheckPermission {

    public static boolean useRunTimePermissions() {
        // Greater than API 22, so true from API 23 on.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean hasPermission(Context context, String permission) {
        if (useRunTimePermissions()) {
            int result = context.checkSelfPermission(permission);
            return result == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (useRunTimePermissions()) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        if (useRunTimePermissions()) {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    public static boolean shouldShowRational(Activity activity, String permission) {
        if (useRunTimePermissions())
            return activity.shouldShowRequestPermissionRationale(permission);
        return false;
    }

    public static boolean shouldAskForPermission(Activity activity, String permission) {
        if (useRunTimePermissions()) {
            // For example, not granted and never asked gives true; not granted, already asked and
            // no rationale to show gives false; granted always gives false.
            return !hasPermission(activity, permission)
                    && (!hasAskedForPermission(activity, permission)
                    || shouldShowRational(activity, permission));
        }
        return false;
    }

    public static void goToAppSettings(Activity activity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                .fromParts("package", activity.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The flag starts the settings screen in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static boolean hasAskedForPermission(Activity activity, String permission) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Reads false until markedPermissionAsAsked has stored true for this permission.
        return prefs.getBoolean(permission, false);
    }

    public static void markedPermissionAsAsked(Activity activity, String permission) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(permission, true).apply();
    }

    public static List<String> getGrantedPermissions(String packageName) {

        List<String> grantedPermissions = new ArrayList<>();
        try {
            PackageInfo pi = WovoApplication.getInstance().getContext().getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_PERMISSIONS);
            // requestedPermissions and requestedPermissionsFlags are parallel arrays, so index i
            // in one matches index i in the other.
            for (int i = 0; i < pi.requestedPermissions.length; i++) {
                if ((pi.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                    grantedPermissions.add(pi.requestedPermissions[i]);
                }
            }
        } catch (Exception e) {
        }
        return grantedPermissions;
    }

}
