/*
 * Shows a support screen with two tabs, Help and Report A Problem, in a ViewPager fed by
 * SectionsPagerAdapter. onCreate reads an optional parcelable CompanyModel from the launching
 * intent, and the tab fragments can fetch it through getCompanyModel. The layout is set before
 * initViews and initToolbar look up views, and initToolbar installs the toolbar as the support
 * action bar that onCreate then configures. When the stored language contains "my", fonts are
 * replaced across the whole content view. onResume registers this activity as the application's
 * current context.
 */
package com.renmetia.atun.activities;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;
import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.model.CompanyModel;
import com.renmetia.atun.util.ResourceUtility;

public class HelpReportActivity extends MainActivity implements HelpFragment.OnFragmentInteractionListener, ReportProblemFragment.OnFragmentInteractionListener {

    /**
     * Both fragments' listener interfaces require this callback; the body is empty, so
     * interactions from either tab are dropped.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }


    private SectionsPagerAdapter mSectionsPagerAdapter;

    private TabLayout tabLayout;
    private ViewPager mViewPager;
    /**
     * Stays null when the intent has no "CompanyModel" extra or reading it throws, so
     * getCompanyModel can return null.
     */
    private CompanyModel companyModel;
    private TextView toolbarTitle;

    private TabItem helpTab, reportProblemTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_report);

        // A failure while reading the extra is only logged, so the screen still opens without a
        // company.
        try {
            if (getIntent().hasExtra("CompanyModel")) {
                companyModel = getIntent().getParcelableExtra("CompanyModel");
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        initViews();
        initToolbar();
        initText();

        // Relies on initToolbar having installed the toolbar as the support action bar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The language is read from the "keepLogged" preferences with "en-US" as default; a value
        // such as "my-MM" contains "my" and triggers the font swap, "en-US" does not.
        SharedPreferences prefs = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", MODE_PRIVATE);
        String currentLang = prefs.getString("current_language", "en-US");
        if (currentLang.contains("my"))
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));

    }

    private void initToolbar() {

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        if (toolbar != null) {
            // Titles are cleared on both the toolbar and the action bar so only the custom
            // toolbarTitle text shows.
            toolbar.setTitle(null);
        }
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);

        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(ResourceUtility.getString("supportTxt", "Support").toUpperCase());

      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onSupportNavigateUp(){
        // The up arrow acts like Back; returning true marks the event as handled.
        onBackPressed();
        return true;}

    public CompanyModel getCompanyModel() {
        return companyModel;
    }


    private void initViews() {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        tabLayout = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // The two listeners sync page and tab both ways, and setupWithViewPager also fills the tab
        // labels from getPageTitle.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.bringToFront();


        FragmentManager fragmentManager = getSupportFragmentManager();
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(fragmentManager);
        mViewPager.setAdapter(sectionsPagerAdapter);

        // Child 0 of the TabLayout is the tab strip, children 0 and 1 of the strip are the two
        // tabs, and child 1 of each tab is its label; any other structure throws
        // ClassCastException.
        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        LinearLayout tabLinLayout = ((LinearLayout) tabStrip.getChildAt(0));
        TextView tabTextView = (TextView) tabLinLayout.getChildAt(1);
        // The layout flips the whole TabLayout; flipping each tab's label back makes it read
        // upright. This depends on the internal view layout above staying unchanged.
        tabTextView.setScaleY(-1);
        ((TextView) ((LinearLayout) tabStrip.getChildAt(1)).getChildAt(1)).setScaleY(-1);

    }

    /**
     * Alternative header using a custom action bar view with the localized "Support" text, with
     * its font changed for "my" languages.
     */
    private void initActionBar() {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.generic_actionbar_layout);
        TextView actionHeader = findViewById(R.id.actionBarHeaderTextView);
        actionHeader.setText(ResourceUtility.getString("supportTxt", "Support").toUpperCase());
        SharedPreferences prefs = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", MODE_PRIVATE);
        String currentLang = prefs.getString("current_language", "en-US");
        if (currentLang.contains("my"))
            changeToolBarFont( (ViewGroup) getSupportActionBar().getCustomView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later lookups through WovoApplication.getInstance().getContext(), such as the
        // preferences read in onCreate, then use this activity.
        WovoApplication.getInstance().setContext(this);
    }

    private void initText() {
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the manager, so getItem runs only when a
     * page's fragment does not exist yet.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is Help and 1 is Report A Problem; other positions return null, but
            // getCount keeps the pager to these two.
            switch (position) {
                case 0:
                    return new HelpFragment();
                case 1:
                    return new ReportProblemFragment();
                default:
                    return null;
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Labels come from ResourceUtility with English fallbacks and are upper-cased before
            // setupWithViewPager puts them on the tabs.
            switch (position) {
                case 0:
                    return ResourceUtility.getString("helpTxt", "Help").toUpperCase();
                case 1:
                    return ResourceUtility.getString("reportAProblemTxt", "Report A Problem").toUpperCase();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Help and Report A Problem.
            return 2;
        }
    }
}
