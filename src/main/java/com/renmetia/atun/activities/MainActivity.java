package com.renmetia.atun.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.customviews.CustomProgress;

/**
 * Base class of every activity: applies the app's font to a toolbar's custom view, sets up a
 * layout's toolbar and shows or hides a screen's progress dialog.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Does nothing when the view group is null or the application's font changer has not been set.
     */
    protected void changeToolBarFont(ViewGroup viewGroup) {
        if (viewGroup != null && WovoApplication.fontChanger != null)
            WovoApplication.fontChanger.replaceFonts(viewGroup);
    }

    /**
     * Makes the layout's R.id.toolbar the action bar, with title in its R.id.toolbarTitle and an
     * up arrow.
     */
    protected void initToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is cleared on both the toolbar and the action bar, so only R.id.toolbarTitle
        // shows it.
        toolbar.setTitle(null);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        ((TextView) toolbar.findViewById(R.id.toolbarTitle)).setText(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Shows progress for View.VISIBLE and hides it otherwise; show and dismiss are each ignored
     * when the dialog is already in that state.
     */
    protected void setProgressVisibility(CustomProgress progress, int visibility) {
        // Any exception from showing or dismissing is printed and dropped, so callers never see
        // it.
        try {
            if (progress != null) {
                if (visibility == View.VISIBLE) {
                    progress.show(getSupportFragmentManager(), "");
                    progress.setVisibility(true);
                } else {
                    progress.dismiss();
                    progress.setVisibility(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
