/*
 * Builds the info hub screen inside HomeActivity as a set of image buttons, each opening another
 * screen. The survey, calendar and policy buttons replace the content of R.id.frame_container with
 * a new fragment, add that change to the back stack, and update the host toolbar title. The about,
 * FAQ and documents buttons start separate activities instead. onCreateView first looks up the
 * views, then sets the localized labels, then sets the title and attaches the listeners. The click
 * handlers cast getActivity() to HomeActivity without checking, so the fragment assumes that host.
 */
package com.renmetia.atun.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renmetia.atun.R;
import com.renmetia.atun.util.ResourceUtility;

public class CompanyFragment extends Fragment {

    ImageButton aboutBtn, faqBtn, policiesBtn, calendarBtn, surveyBtn, documentsBtn, payslipBtn, newsletterBtn;
    TextView faqTxt, documentsTxt, surveyTxt;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_company, container, false);

        surveyBtn = rootView.findViewById(R.id.surveyButton);
        calendarBtn = rootView.findViewById(R.id.calBtn);
        aboutBtn = rootView.findViewById(R.id.aboutUsBtn);
        faqBtn = rootView.findViewById(R.id.faqBtn);
        policiesBtn = rootView.findViewById(R.id.policyBtn);
        documentsBtn = rootView.findViewById(R.id.documentsButton);

        faqTxt = rootView.findViewById(R.id.faqTextview);
        documentsTxt = rootView.findViewById(R.id.documentsTextview);
        surveyTxt = rootView.findViewById(R.id.surveyTextview);

        // Must run after the findViewById calls, since it writes to the text views they return.
        initText();

        // A null activity fails instanceof as well, so the title is set only under a HomeActivity
        // host.
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setToolbarTitle(ResourceUtility.getString("infoHubTxt", "Info Hub"));
        }

        initListeners();

        return rootView;
    }

    private void initText() {
        faqTxt.setText(ResourceUtility.getString("faqTxt","Frequently Asked Questions"));
        surveyTxt.setText(ResourceUtility.getString("surveyTxt","Survey"));
        documentsTxt.setText(ResourceUtility.getString("documentTxt1","Documents"));
    }

    private void initListeners() {

        surveyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // addToBackStack(null) lets Back return to this hub. The title is updated right
                // away, even though commit() applies the transaction later.
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frame_container, new SurveyFragment()).commit();
                ((HomeActivity)getActivity()).setToolbarTitle(ResourceUtility.getString("surveyTxt","Survey"));
            }
        });

        calendarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same replace-and-retitle pattern as the survey button, with the calendar screen.
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frame_container, new CalFragment()).commit();
                ((HomeActivity)getActivity()).setToolbarTitle(ResourceUtility.getString("calendarTxt","Calendar"));
            }
        });

        aboutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), InformationActivity.class));
            }
        });

        faqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // companyModel.getId() is parsed to an int here, so a non-numeric id throws
                // NumberFormatException. ConnectActivity passes the same "companyid" key to its
                // screen as a String.
                startActivity(new Intent(getActivity(), FAQActivity.class).
                        putExtra("companyid", Integer.parseInt(((HomeActivity) getActivity()).companyModel.getId())));
            }
        });

        policiesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same replace-and-retitle pattern, with the policy screen.
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frame_container, new PrivacyPolicyTncFragment()).commit();
                ((HomeActivity)getActivity()).setToolbarTitle(ResourceUtility.getString("policyTxt","Policy"));
            }
        });

        documentsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts MyCompanyActivity with no extras.
                startActivity(new Intent(getActivity(), MyCompanyActivity.class));
            }
        });
    }

}
