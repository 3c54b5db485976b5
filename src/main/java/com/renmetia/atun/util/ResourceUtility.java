/*
 * Looks up localized UI strings stored in the MAIN_RESOURCE preferences.
 */
package com.renmetia.atun.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renmetia.atun.WovoApplication;

public class ResourceUtility {


    /**
     * Reads the lower-cased label, e.g. NewMsg reads key newmsg; returns the default when the key
     * is missing or the lookup throws.
     */
    public static String getString(String label, String defaultvalue) {
        try {
            SharedPreferences resource = WovoApplication.getInstance().getContext().getSharedPreferences("MAIN_RESOURCE", Context.MODE_PRIVATE);
            return resource.getString(label.toLowerCase(), defaultvalue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultvalue;
        }

    }

}
