/*
 * Builds the home screen: an auto-scrolling carousel of featured items with page dots, above a
 * RecyclerView news feed. Two ViewModels are bound in onCreate with this fragment as lifecycle
 * owner. onActivityCreated requests featured items and shows a non-cancelable progress dialog, and
 * onResume requests the news feed on every resume. Featured results go to setFeaturedItems, which
 * builds slider entries, the pager adapter and one dot per page, while errors are routed by status
 * code to dialogs. Feed results arrive as a JSON string: "error" or unparsable text shows the
 * no-data header, otherwise setNewsFeed flattens typed groups into INewsFeed items and onLoad
 * binds them. The shared progress dialog is closed by the feed result, a featured-item error or
 * onDestroyView.
 */
package com.renmetia.atun.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.adapters.NewsFeedAdapter;
import com.renmetia.atun.adapters.ViewPagerAdapter;
import com.renmetia.atun.customviews.AutoScrollViewPager;
import com.renmetia.atun.model.BroadcastModel;
import com.renmetia.atun.model.CaseModel;
import com.renmetia.atun.model.EventsModel;
import com.renmetia.atun.model.FeaturedItemModel;
import com.renmetia.atun.model.INewsFeed;
import com.renmetia.atun.model.NewsFeedModel;
import com.renmetia.atun.model.NewsletterFeedModel;
import com.renmetia.atun.model.PayslipsModel;
import com.renmetia.atun.model.SliderUtils;
import com.renmetia.atun.model.SurveyFeedModel;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.viewmodel.DataWrapper;
import com.renmetia.atun.viewmodel.FeaturedItemViewModel;
import com.renmetia.atun.viewmodel.HomeViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private RecyclerView recyclerViewNewsFeed;
    private boolean isFeaturedSHown = false;
    private TextView latestUpdateTxtView;
    private NewsFeedAdapter mAdapter;
    private HomeViewModel homeViewModel;
    /**
     * One ImageView per carousel page. dotscount is its length and stays 0 until featured items
     * load, so the dot loop in onPageSelected does nothing before then.
     */
    private ImageView[] dots;
    private int dotscount;
    /**
     * Carousel entries built from featured items; initViewPager starts a new empty list for each
     * created view.
     */
    private ArrayList<SliderUtils> sliderImg;
    AutoScrollViewPager viewPager;
    LinearLayout sliderDotspanel;

    ViewPagerAdapter viewPagerAdapter;
    FeaturedItemViewModel featuredItemViewModel;
    /**
     * Created in onActivityCreated and shared by every path that ends loading.
     */
    ProgressDialog progress;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerViewModels();
    }

    /**
     * Both view models are scoped to this fragment, and binding them in onCreate rather than
     * onCreateView adds each observer once per fragment instance.
     */
    private void registerViewModels() {
        featuredItemViewModel = ViewModelProviders.of(this).get(FeaturedItemViewModel.class);
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);

        featuredItemViewModel.getText().observe(this, new Observer<DataWrapper<List<FeaturedItemModel>>>() {
            @Override
            public void onChanged(@Nullable DataWrapper<List<FeaturedItemModel>> s) {
                // Status 401 opens the relogin dialog, status 1 goes to onConnectionFailedError,
                // and any other code, e.g. 500, shows the generic dialog. The progress dialog is
                // dismissed in all three cases.
                if (s.error != null) {
                    if (s.error.getStatusCode() == 401) {
                        onError(s.error.getMessage());
                    } else if (s.error.getStatusCode() == 1) {
                        onConnectionFailedError(s.error.getMessage());
                    } else {
                        onGenericError(s.error.getMessage());
                    }
                    progress.dismiss();
                } else {

                    // On success the dialog stays open, because the feed result is what closes it.
                    setFeaturedItems(s.data);
                }
            }
        });


        // Observed with the fragment as owner, so it is removed when the fragment is destroyed. A
        // value of "error" is the failure signal.
        homeViewModel.getText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                // Any other value is taken as the JSON array text that setNewsFeed parses.
                if (s.equalsIgnoreCase("error")) {
                    setErrorInFeed();
                } else {
                    setNewsFeed(s);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_home, container, false);

        recyclerViewNewsFeed = view.findViewById(R.id.recyclerNewsFeed);
        // Tells RecyclerView that adapter changes do not alter its own size.
        recyclerViewNewsFeed.setHasFixedSize(true);
        latestUpdateTxtView = view.findViewById(R.id.latestUpdatesTxtView);
        latestUpdateTxtView.setText(ResourceUtility.getString("latestUpdatesTxt", "Latest Updates"));


        // Default row params fill the width and wrap the height, so each feed row spans the list.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };


        recyclerViewNewsFeed.setLayoutManager(mLayoutManager);

        // Only the page-change listener is set here; pages and dots are added once featured items
        // arrive.
        initViewPager(view);

        isFeaturedSHown = false;

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The request starts before the dialog is built; its result comes through the observer
        // registered in onCreate.
        featuredItemViewModel.getFeaturedItems(getActivity());
        progress = new ProgressDialog(getActivity());

        progress.setTitle(ResourceUtility.getString("loadingTxt", "Loading"));
        progress.setMessage(ResourceUtility.getString("waitWhileLoadingTxt", "Wait while loading"));
        // Not cancelable, so only the feed's result, the featured-item error path or the view's
        // end can close it.
        progress.setCancelable(false);
        progress.show();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The feed's observer stops with the fragment, so its result may never come to close the
        // dialog; a view made again opens a new one and asks for the feed again.
        progress.dismiss();
    }

    private void removeObservers() {
    }

    private void setErrorInFeed() {

        // The feed's result closes the loading dialog, as onLoad does.
        progress.dismiss();
        onEmptyFeed();

    }

    /**
     * Only the header text changes; any adapter already set stays in place.
     */
    private void onEmptyFeed() {

        latestUpdateTxtView.setText(ResourceUtility.getString("noDataTxt", "No data available"));
    }

    private void onGenericError(String message) {

        DialogUtility dialogUtility = new DialogUtility();

        dialogUtility.onNormalDialog(getActivity(), message);
    }

    private void onConnectionFailedError(String message) {

        DataWrapper dataWrapper = featuredItemViewModel.getText().getValue();

        if (dataWrapper.error.getStatusCode() == 401) {
            featuredItemViewModel.getFeaturedItems(getActivity());
        }

    }


    /**
     * Used for status 401: shows the relogin dialog with the server message and a localized
     * "Error" title.
     */
    private void onError(String message) {

        DialogUtility dialogUtility = new DialogUtility();

        dialogUtility.onRelogin(getActivity(), message, ResourceUtility.getString("Error", "Error"));
    }


    private void initViewPager(View view) {

        sliderImg = new ArrayList<>();

        viewPager = view.findViewById(R.id.viewPager);

        sliderDotspanel = view.findViewById(R.id.SliderDots);

        // Keeps the dots in step with the page: every dot is reset to inactive and then the
        // selected one is marked active. Exceptions, such as dots still null or a position past
        // the array, are only logged.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {

                try {

                    for (int i = 0; i < dotscount; i++) {
                        dots[i].setImageDrawable(ContextCompat.getDrawable(WovoApplication.getInstance().getContext(), R.drawable.inactive_dot));
                    }

                    dots[position].setImageDrawable(ContextCompat.getDrawable(WovoApplication.getInstance().getContext(), R.drawable.active_dot));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).checkNotification();
        // The feed is fetched again on every resume, so returning to the screen refreshes it
        // through the observer.
        homeViewModel.getNewsFeed(getActivity());
    }

    private void setFeaturedItems(List<FeaturedItemModel> items) {

        // Only an empty list keeps anyNoData true, and then the carousel is left untouched.
        boolean anyNoData = true;

        if (!items.isEmpty()) anyNoData = false;

        if (!anyNoData) {

            try {

                // Each featured item is copied into a SliderUtils. An image URL is kept only when
                // it is neither null nor the literal text "null". An exception while copying one
                // item is logged, and the entry still counts if its title was set before the
                // failure.
                for (int i = 0; i < items.size(); i++) {
                    SliderUtils sliderUtils = new SliderUtils();
                    try {

                        sliderUtils.setSLiderText(items.get(i).getTitle());
                        sliderUtils.setSliderType(items.get(i).getType());
                        sliderUtils.setPostId(items.get(i).getCompanyPostId());
                        sliderUtils.setEventId(items.get(i).getId());
                        sliderUtils.setNodata(items.get(i).isNoData());
                        sliderUtils.setEventDateTime(items.get(i).geteventDateTime());
                        if (items.get(i).getImage() != null) {
                            if (!items.get(i).getImage().equalsIgnoreCase("null")) {
                                sliderUtils.setSliderImageUrl(items.get(i).getImage());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Entries without a title are dropped, so there can be fewer pages than items:
                    // 4 items with one null title give 3 pages and 3 dots.
                    if (sliderUtils.getSliderText() != null)
                        sliderImg.add(sliderUtils);


                }

                viewPagerAdapter = new ViewPagerAdapter(sliderImg, getActivity());

                viewPager.startAutoScroll();
                // Pages advance every 6000 ms, cycling wraps from the last page to the first, and
                // touching stops the auto-scroll.
                viewPager.setInterval(6000);
                viewPager.setCycle(true);
                viewPager.setStopScrollWhenTouch(true);
                viewPager.setAdapter(viewPagerAdapter);
                // A left and right padding of 100 with clipToPadding off lets the neighbouring
                // pages' edges show. The margin of 48 separates pages, and the offscreen limit
                // keeps up to three pages on each side attached.
                viewPager.setClipToPadding(false);
                viewPager.setPageMargin(48);
                viewPager.setPadding(100, 8, 100, 8);
                viewPager.setOffscreenPageLimit(3);

                viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                    @Override
                    public void transformPage(@NonNull View view, float position) {
                        // Position is relative to the centred page: 0 is centred, -1 is one page
                        // left, 1 is one page right. Thus 0.3 gives alpha 1, -0.3 gives 0.5, -1.5
                        // gives 0.5 and 1.5 gives 0.4.
                        if (position < -1) {

                            view.setAlpha(.5f);

                        } else if (position <= 1) { //a page is visible

                            if (position < 0) {
                                view.setAlpha(.5f);
                            } else {

                                view.setAlpha(1f);
                            }
                        } else {
                            //out of screen to right
                            view.setAlpha(.4f);
                        }
                    }
                });

                // One dot per adapter page is added to the panel, with margins of 10 at the sides
                // and 25 at the bottom.
                dotscount = viewPagerAdapter.getCount();
                dots = new ImageView[dotscount];

                for (int i = 0; i < dotscount; i++) {

                    dots[i] = new ImageView(getActivity());
                    dots[i].setImageDrawable(ContextCompat.getDrawable(WovoApplication.getInstance().getContext(), R.drawable.inactive_dot));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(10, 0, 10, 25);
                    sliderDotspanel.addView(dots[i], params);
                }

                // Marks the first dot to match page 0; with no pages, dots[0] throws and the outer
                // catch only logs it.
                dots[0].setImageDrawable(ContextCompat.getDrawable(WovoApplication.getInstance().getContext(), R.drawable.active_dot));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * A new adapter replaces the old one on every feed result. The header is reset because an
     * earlier error may have set it to the no-data text, and a result with zero items falls back
     * to that text.
     */
    public void onLoad(List<INewsFeed> items) {
        progress.dismiss();
        mAdapter = new NewsFeedAdapter(items, getActivity(), homeViewModel);
        latestUpdateTxtView.setText(ResourceUtility.getString("latestUpdatesTxt", "Latest Updates"));
        recyclerViewNewsFeed.setAdapter(mAdapter);

        if (mAdapter.getItemCount() == 0) {
            Log.d("-----", "empty data");
            onEmptyFeed();
        }


    }

    /**
     * Expects a JSON array of groups, each with a "type" matched case-insensitively: newsletter
     * reads "newsLetters", Case "cases", Survey "surveys", BroadCast "broadCasts", PaySlip
     * "payslips" and CompanyEvent "companyEvents". Groups of other types add nothing, and items
     * keep input order. For example, a Case group with [a, b] followed by a Survey group with [c]
     * gives Case a, Case b, Survey c.
     */
    public void setNewsFeed(String data) {

        List<INewsFeed> newsFeedList = new ArrayList<>();

        try {

            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // This NewsFeedModel only holds the group type for the comparisons below and is
                // never added to the list.
                INewsFeed newsFeedModel = new NewsFeedModel();
                newsFeedModel.setType(jsonObject.getString("type"));

                if (newsFeedModel.getType().equalsIgnoreCase("newsletter")) {

                    JSONArray feedItems = jsonObject.getJSONArray("newsLetters");

                    for (int j = 0; j < feedItems.length(); j++) {

                        INewsFeed newsLetterModel = new NewsletterFeedModel();
                        // Each element is passed to its model as JSON text.
                        newsLetterModel.setObject(feedItems.getJSONObject(j).toString());
                        newsFeedList.add(newsLetterModel);
                    }
                } else if (newsFeedModel.getType().equalsIgnoreCase("Case")) {

                    JSONArray feedItems = jsonObject.getJSONArray("cases");

                    for (int j = 0; j < feedItems.length(); j++) {

                        INewsFeed caseModel = new CaseModel();
                        caseModel.setObject(feedItems.getJSONObject(j).toString());
                        newsFeedList.add(caseModel);
                    }
                } else if (newsFeedModel.getType().equalsIgnoreCase("Survey")) {

                    JSONArray feedItems = jsonObject.getJSONArray("surveys");

                    for (int j = 0; j < feedItems.length(); j++) {

                        INewsFeed surveyFeedModel = new SurveyFeedModel();
                        surveyFeedModel.setObject(feedItems.getJSONObject(j).toString());
                        newsFeedList.add(surveyFeedModel);
                    }

                } else if (newsFeedModel.getType().equalsIgnoreCase("BroadCast")) {

                    JSONArray feedItems = jsonObject.getJSONArray("broadCasts");

                    for (int j = 0; j < feedItems.length(); j++) {

                        INewsFeed broadcastModel = new BroadcastModel();
                        broadcastModel.setObject(feedItems.getJSONObject(j).toString());
                        newsFeedList.add(broadcastModel);
                    }
                } else if (newsFeedModel.getType().equalsIgnoreCase("PaySlip")) {

                    JSONArray feedItems = jsonObject.getJSONArray("payslips");

                    for (int j = 0; j < feedItems.length(); j++) {

                        INewsFeed payslipsModel = new PayslipsModel();
                        payslipsModel.setObject(feedItems.getJSONObject(j).toString());
                        newsFeedList.add(payslipsModel);
                    }
                } else if (newsFeedModel.getType().equalsIgnoreCase("CompanyEvent")) {

                    JSONArray feedItems = jsonObject.getJSONArray("companyEvents");

                    for (int j = 0; j < feedItems.length(); j++) {

                        INewsFeed eventsModel = new EventsModel();
                        eventsModel.setObject(feedItems.getJSONObject(j).toString());
                        newsFeedList.add(eventsModel);
                    }
                }

            }

            onLoad(newsFeedList);

        } catch (JSONException e) {
            // Any JSONException, such as bad text or a missing key in any group, discards the
            // whole list, so no partial feed is shown.
            setErrorInFeed();
            e.printStackTrace();
        }
    }
}
