/*
 * Shows two tabbed pages of web content, terms of service first and privacy policy second, in a
 * ViewPager linked to a TabLayout. onCreateView inflates the layout, then initViews wires tabs and
 * pager, installs a SectionsPagerAdapter on the child fragment manager and flips both tab labels
 * with a negative Y scale. The adapter creates each page as a DynamicWebFragment and hands it its
 * URL through arguments. Fonts over the whole view are swapped when the stored language code
 * contains "my".
 */
package com.renmetia.atun.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.util.ResourceUtility;

public class PrivacyPolicyTncFragment extends Fragment {
    ViewPager viewPager;
    TabLayout tabLayout;
    private WebView privacyPolicyWebview;
    private WebView termsWebview;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_tnc_privacypolicy, container, false);
        initViews(view);
        initText();
        // RegisterLoginActivity reads the same preferences file and key. With nothing stored, the
        // default "en-US" does not contain "my", so fonts stay as inflated.
        SharedPreferences sharedPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("current_language", "en-US");
        if(language.contains("my")){
            // The fragment's own inflated view is not attached yet, so its root is the tree to
            // change.
            WovoApplication.fontChanger.replaceFonts((ViewGroup)view);
        }
        return view;
    }
    private void initViews(View view){
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.container);
        // The two listeners keep swipes and tab taps in step. setupWithViewPager also watches the
        // pager's adapter, so the tabs are built from getCount and getPageTitle once setAdapter
        // runs below.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.bringToFront();
        // The page fragments belong to this fragment, so they go with its view when it is
        // replaced and come back with it.
        FragmentManager fragmentManager =  getChildFragmentManager();
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(fragmentManager);
        viewPager.setAdapter(adapter);
        // Flip first tab's label vertically
        TextView firstTabLabel = (TextView)((LinearLayout)((LinearLayout)tabLayout.getChildAt(0)).getChildAt(0)).getChildAt(1);
        // Scale -1 on Y turns the label upright again inside the TabLayout that the layout flips;
        // it only applies to tabs that already exist, so this must run after setAdapter has
        // created them.
        firstTabLabel.setScaleY(-1);

        // Flip second tab's label vertically
        TextView secondTabLabel = (TextView)((LinearLayout)((LinearLayout)tabLayout.getChildAt(0)).getChildAt(1)).getChildAt(1);
        // Same path as the first label, with index 1 for the second tab. The casts rely on
        // TabLayout's internal views: its first child holds the tabs, and each tab's second child
        // is its label.
        secondTabLabel.setScaleY(-1);
        launchWebview();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("----onACcalled", "privacypolicytncfragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initText() {
    }
    private void launchWebview(){

    }
    /**
     * A state adapter destroys pages outside the pager's kept range, retains only their saved
     * state, and calls getItem again when they are needed.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // getCount returns 2, so the pager asks only for positions 0 and 1.
            switch (position) {
                case 0: // First page fragment
                    Log.d("----tablayout", "position 1 called");
                    DynamicWebFragment termsFragment = new DynamicWebFragment();
                    Bundle argsOne = new Bundle();
                    // The URL goes into arguments so it survives when the framework recreates the
                    // page fragment.
                    argsOne.putString("url", "https://www.legal-site.example/termsofuse/");
                    termsFragment.setArguments(argsOne);
                    return termsFragment;
                case 1: // Second page fragment
                    Log.d("----tablayout", "position 2 called");
                    DynamicWebFragment privacyFragment = new DynamicWebFragment();
                    Bundle argsTwo = new Bundle();
                    argsTwo.putString("url", "https://www.legal-site.example/privacy-policy-2/");
                    privacyFragment.setArguments(argsTwo);
                    return privacyFragment;
            }
            return null;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow getItem's order, with English text passed as the second argument.
            switch (position) {
                case 0:
                    return ResourceUtility.getString("termsTxt", "Terms of Service");
                case 1:
                    return ResourceUtility.getString("privacyPolicyTxt", "Privacy Policy");
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
