package com.renmetia.atun.activities;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.renmetia.atun.WovoApplication;

/**
 * Base class of every activity: applies the app's font to a toolbar's custom view.
 */
public class MainActivity extends AppCompatActivity {

    protected void changeToolBarFont(ViewGroup viewGroup) {
        if (viewGroup != null && WovoApplication.fontChanger != null)
            WovoApplication.fontChanger.replaceFonts(viewGroup);
    }
}
