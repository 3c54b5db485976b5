/*
 * Shows help entries in a list with a search box, filled by HelpPresenter. The presenter is
 * created in onCreate and the views and an empty adapter in onCreateView. The fetch starts only in
 * onActivityCreated, so results always find a built adapter. showHelpList keeps the full list, and
 * the search button sends the query with that list to the presenter, which answers through
 * reloadRecyclerView. The host activity must implement OnFragmentInteractionListener, which
 * onAttach enforces.
 */
package com.renmetia.atun.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmetia.atun.R;
import com.renmetia.atun.adapters.FAQViewAdapter;
import com.renmetia.atun.customviews.CustomProgress;
import com.renmetia.atun.model.FAQModel;
import com.renmetia.atun.presenter.FAQPresenter;
import com.renmetia.atun.presenter.HelpPresenter;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IHelpView;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link HelpFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link HelpFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HelpFragment extends Fragment  implements IHelpView, View.OnClickListener{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private RecyclerView helpRecyclerView;
    private FAQViewAdapter faqViewAdapter;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<FAQModel> faqModelArrayList;
    private HelpPresenter helpPresenter;
    private FAQPresenter faqPresenter;
    private CustomProgress progressBar;
    private EditText searchEditHelp;
    private ImageView searchBtn;
    private TextView noDataHelp;

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed does nothing while detached.
     */
    private OnFragmentInteractionListener mListener;

    public HelpFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HelpFragment.
     */
    public static HelpFragment newInstance(String param1, String param2) {
        // The parameters go into the arguments bundle, which the framework restores when it
        // re-creates the fragment; onCreate reads them back from there.
        HelpFragment fragment = new HelpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The presenter exists before any view does; its callbacks use views that are only
        // assigned in onCreateView.
        helpPresenter = new HelpPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View helpLayout = inflater.inflate(R.layout.fragment_help, container, false);
        progressBar = new CustomProgress();
        progressBar.setCancelable(false);
        searchEditHelp = helpLayout.findViewById(R.id.searchHelpEdt);
        searchBtn = helpLayout.findViewById(R.id.id_search_button);
        // Search stays hidden until data arrives; onEmptyData shows it only when there are rows.
        searchEditHelp.setVisibility(View.GONE);
        searchBtn.setVisibility(View.GONE);
        searchBtn.setOnClickListener(this);
        helpRecyclerView = helpLayout.findViewById(R.id.help_recyclerView);
        noDataHelp = helpLayout.findViewById(R.id.noDataHelp);
        noDataHelp.setVisibility(View.GONE);
        noDataHelp.setText(ResourceUtility.getString("noDataTxt","No Data Available"));
        searchEditHelp.setHint(ResourceUtility.getString("Search","Search"));
        helpRecyclerView.setHasFixedSize(true);
        // The default item layout params are changed so each row fills the width and wraps its
        // content in height.
        mLayoutManager = new LinearLayoutManager(getActivity()) {
            // items fill the width and wrap their content in height
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };

        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        helpRecyclerView.setLayoutManager(mLayoutManager);

         // Starts with an empty list so the adapter can be attached before any data arrives.
         faqModelArrayList = new ArrayList<>();
        faqViewAdapter = new FAQViewAdapter(faqModelArrayList,getActivity(),this);
        helpRecyclerView.setAdapter(faqViewAdapter);
        return helpLayout;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Failing at attach time makes a host without the listener crash at once, rather than
            // later at onButtonPressed.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    @Override
    public void setProgressBarVisibility(int visible) {
        if (progressBar != null) {
            if (visible == View.VISIBLE) {
                progressBar.show(getActivity().getSupportFragmentManager(), "");
            } else if (visible == View.INVISIBLE) {
                progressBar.dismiss();
            }
        }
    }

    @Override
    public void showHelpList(ArrayList<FAQModel> model) {
        // This list becomes the source every later search runs over. On an empty list only the
        // no-data state is shown; the adapter is neither refreshed nor notified.
        faqModelArrayList =model;
        if(faqModelArrayList.size()==0){
            onEmptyData(true);
        }else{
            onEmptyData(false);
            faqViewAdapter.refreshList(faqModelArrayList);
            faqViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void reloadRecyclerView(ArrayList<FAQModel> model) {
        // Handles search results without touching faqModelArrayList, so the next search still
        // covers the full list. An empty result shows the no-data text but brings the search box
        // and button back so another query can be tried. In both cases the adapter gets the result
        // list.
        if(model.isEmpty()){
            onEmptyData(true);
            searchEditHelp.setVisibility(View.VISIBLE);
            searchBtn.setVisibility(View.VISIBLE);
        }else{
            onEmptyData(false);
        }
        faqViewAdapter.refreshList(model);
    }

    @Override
    public void onError(String errorTitle, int errorCode) {
        DialogUtility utility = new DialogUtility();
        // 401: unauthorised, 1: no network
        if(errorCode == 401){
            utility.onRelogin(getActivity(),errorTitle,ResourceUtility.getString("Error","Error"));
        }else
        if(errorCode == 1 ){
            helpPresenter.onNetworkFailedExpired(getActivity(), errorTitle);
        }

    }
    /**
     * Switches between the no-data label and the search controls, re-reading the label text each
     * time it is shown.
     */
    private void onEmptyData(boolean val){
        if(val){
            noDataHelp.setText(ResourceUtility.getString("noDataTxt","No Data Available"));
            noDataHelp.setVisibility(View.VISIBLE);
            searchEditHelp.setVisibility(View.GONE);
            searchBtn.setVisibility(View.GONE);
        }else{
            noDataHelp.setVisibility(View.GONE);
            searchEditHelp.setVisibility(View.VISIBLE);
            searchBtn.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.id_search_button){
            // Searches the full list from showHelpList, not the filtered rows now on screen.
            helpPresenter.searchFAQ(searchEditHelp.getText().toString(),faqModelArrayList);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch starts here, after onCreateView has built the adapter the results are loaded
        // into.
        helpPresenter.getHelp();
    }
}
