package com.renmetia.atun.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.android.material.navigation.NavigationView;
import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.adapters.CustomGridViewActivity;
import com.renmetia.atun.adapters.ViewPagerAdapter;
import com.renmetia.atun.customviews.AutoScrollViewPager;
import com.renmetia.atun.customviews.CustomProgress;
import com.renmetia.atun.database.DbUtil;
import com.renmetia.atun.model.CompanyModel;
import com.renmetia.atun.model.CompanyModulesModel;
import com.renmetia.atun.model.CompanyPostModel;
import com.renmetia.atun.model.Event;
import com.renmetia.atun.model.SliderUtils;
import com.renmetia.atun.network.WFCVolleyRequest;
import com.renmetia.atun.presenter.HomePresenterImpl;
import com.renmetia.atun.util.Config;
import com.renmetia.atun.util.DialogUtility;
import com.renmetia.atun.util.Helper;
import com.renmetia.atun.util.ResourceUtility;
import com.renmetia.atun.view.IHomePageView;
import com.renmetia.atun.viewmodel.NotificationViewModel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for preference changes, drawer item picks and drawer events,
 * and it is the view handed to the presenter; the drawer-closed event is what runs the deferred
 * drawer actions.
 */
public class HomeActivity extends MainActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, IHomePageView, NavigationView.OnNavigationItemSelectedListener, DrawerLayout.DrawerListener {

    // local broadcast action for in-app notifications
    public static final String NOTIFICATION_EVENT = "notification-event";
    /**
     * Static copy of the event last opened by processEvents, set just before its detail fragment
     * is committed, so it outlives this activity instance.
     */
    public static Event mSelectedEvent;
    /**
     * Request code for the learning screen started from the bottom bar; onActivityResult matches
     * it to restore the tab that was active before.
     */
    private static final int LAUNCH_ELERNING_CODE = 9009;
    /**
     * Tag used only by openHomeFragment to place and later find its home fragment.
     */
    private static final String HOMETAG = "HomeFragment";
    private static final String CONNECTTAG = "ConnectFragment";
    private static final String NEWSLETTERTTAG = "NewsletterFragment";
    /**
     * Static, so it stays true for later instances once any onResume has run.
     */
    static boolean alreadyCreated;
    boolean doubleBackToExitPressedOnce = false;
    RequestQueue rq;
    CompanyModel companyModel;
    Toolbar toolbar;
    ViewPagerAdapter viewPagerAdapter;
    private ImageView dots[];
    /**
     * Holds the active bottom tab ("HomeTag", "CompanyTag" or "newsletterTag") and is also the tag
     * given to fragments added to frame_container; it starts empty, so the first selection of any
     * tab loads that tab.
     */
    private String TAG = "";
    /**
     * Set to the number of posts shown in the slider, counting the placeholder post when the list
     * arrives empty.
     */
    int NUM_PAGES;
    /**
     * Drawer action waiting for the drawer to finish closing; onDrawerClosed posts it once and
     * sets it back to null.
     */
    Runnable mPendingRunnable;
    List<SliderUtils> sliderImg;
    List<String> gridViewString = new ArrayList<>();
    int currentPage = 0;
    Timer timer;
    final long DELAY_MS = 2000;
    final long PERIOD_MS = 3000;
    GridView androidGridView;
    SharedPreferences prefs;
    HomePresenterImpl homePresenter;
    /**
     * Created at the end of onCreate; homeFrag is the instance openHomeFragment puts in the
     * container on its first call.
     */
    Fragment connectFrag, companyFrag, homeFrag, LearnFrag;
    /**
     * Stays null until openHomeFragment has committed homeFrag and read it back by HOMETAG.
     */
    private Fragment homeFragment, connectFragment;
    private ProgressBar companyModulesProgressBar;
    LinearLayout sliderDotspanel;
    AutoScrollViewPager viewPager;
    private BottomNavigationView bottomNavigationView;
    private String current_language;
    private CustomProgress progressBar;
    private TextView nav_camera;
    private int dotscount;
    CustomGridViewActivity adapterViewAndroid = null;
    private ImageView uiArrow;
    /**
     * Code 1 to 7 of the last drawer action chosen; 0 at start means a drawer close runs nothing.
     * It is not reset, so later closes match the same case but find mPendingRunnable null.
     */
    private static int menuCLicked;
    private boolean isLanguageChanged = false;
    /**
     * Built on the thread that creates the activity, so posted drawer actions run on the main
     * thread after the current callback returns.
     */
    private Handler mHandler = new Handler();
    private TextView toolbarTitle, ui_alertNumber;
    private boolean popupShown;
    /**
     * Non-zero from the start and not changed in this class, so a tap on the badge view opens the
     * notification list.
     */
    private int alert_number = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initDrawer, which looks up the drawer, toolbar and
        // navigation views in it.
        setContentView(R.layout.newui_home_main);
        initDrawer();
        companyModulesProgressBar = findViewById(R.id.companyModulesLoadingIndicator);
        prefs = getSharedPreferences("MAIN_RESOURCE", Context.MODE_PRIVATE);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Must exist before the company data loaders below, which all call into the presenter.
        homePresenter = new HomePresenterImpl(this);

        // check state preserve
        SharedPreferences sp = getApplicationContext().getSharedPreferences("keepLogged", MODE_PRIVATE);
        boolean isLogEnabled = sp.getBoolean("logged", false);
        if (isLogEnabled) {  // already logged in
            initCompanyDataAlreadyLogged();
        } else {
            initCompanyDatafromParcel();
        }
        try
        {
            // The flag read here is cleared again in onResume, so it only lasts until the screen
            // first becomes visible.
            if (getIntent().hasExtra("languageChanged")) {
                isLanguageChanged = getIntent().getBooleanExtra("languageChanged", false);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Created before the notification branch below, which shows it; the event request's
        // response and error callbacks dismiss it.
        progressBar = new CustomProgress();
        progressBar.setCancelable(false);
        setCurrentLanguage();
        // Registered for every instance and unregistered in onDestroy, so the receiver lives as
        // long as this activity.
        initLocalBroadcastReceiver();

        if (getIntent().hasExtra("type") ) {
            // The static token is reloaded from preferences before the presenter is asked for the
            // message, as this path may run before any login code has set Config.TOKEN.
            Config.TOKEN = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("token", "");
            String type = getIntent().getStringExtra("type");
            int id = 0;
            if(type.equalsIgnoreCase("areyousafe")) {
                // A missing post id becomes 0 and is still passed on to the presenter.
                id = getIntent().hasExtra("companyPostId") ? getIntent().getIntExtra("companyPostId", 0) : 0;
                homePresenter.getAreYouSafeMessage(id);
            }
        }

        // With no token yet, or when launched from a notification, the day's events are fetched;
        // when the extras are absent every value is 0, so the request asks for day 0, month 0,
        // year 0 and looks for event id 0.
        if (Config.TOKEN.equalsIgnoreCase("") || getIntent().hasExtra("notification")) {

            Config.TOKEN = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("token", "");
            try {
                launchEventDetailFragment(getIntent().getIntExtra("day", 0),
                        getIntent().getIntExtra("month", 0),
                        getIntent().getIntExtra("year", 0), getIntent().getIntExtra("companyPostId", 0));
                // Shown after the request is queued; if the request fails, its error callback
                // dismisses it, and a response dismisses it only while it is showing.
                progressBar.show(getSupportFragmentManager(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String lang = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");

        // Any stored language code containing "my" swaps the fonts of the whole content tree
        // through the application's font changer.
        if (lang.contains("my")) {
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }

        // Runs after initDrawer because selecting the home item here calls navListener, which
        // writes to toolbarTitle.
        initBottomNavigationView();
        homeFrag = new HomeFragment();
        connectFrag = new ConnectActivity();
        companyFrag = new CompanyFragment();

    }

    /**
     * Replaces the container with a new calendar fragment under the current TAG and adds the
     * change to the back stack, so Back returns to the previous fragment.
     */
    private void launchMainCalendarFragment()
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        CalFragment calFragment = new CalFragment();
        fragmentTransaction.replace(R.id.frame_container, calFragment, TAG);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void initBottomNavigationView() {
        bottomNavigationView = findViewById(R.id.bottomNavigation);
        // The listener is attached before the item is selected, so the selection below runs
        // navListener: TAG is still empty, the container holds no HomeFragment yet, so a
        // HomeFragment is loaded and TAG becomes "HomeTag".
        bottomNavigationView.setOnNavigationItemSelectedListener(navListener);
        //This will re-create the view with selcted rb
        bottomNavigationView.setSelectedItemId(R.id.home_bottommenu);
        bottomNavigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);

        Menu m = bottomNavigationView.getMenu();
        MenuItem homeItem = m.findItem(R.id.home_bottommenu);
        MenuItem companyItem = m.findItem(R.id.company_bottommenu);
        MenuItem newsletterItem = m.findItem(R.id.newsletter_bottommenu);
        MenuItem learnItem = m.findItem(R.id.learn_bottommenu);

        // Titles come from the downloaded string resources, with the English text as fallback when
        // a key is missing.
        homeItem.setTitle(ResourceUtility.getString("home_title", "Home"));
        companyItem.setTitle(ResourceUtility.getString("infoHubTxt", "Info Hub"));
        newsletterItem.setTitle(ResourceUtility.getString("newsletterTxt", "Newsletter"));
        learnItem.setTitle(ResourceUtility.getString("learnTxt", "Learn"));


    }

    /**
     * For the home, company and newsletter tabs a new fragment is built only when TAG names
     * another tab and the container does not already hold that fragment type; when TAG already
     * matches, selectedFragment stays null and loadFragment does nothing, so reselecting a tab
     * never reloads it.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {

                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                    Fragment selectedFragment = null;
                    FragmentManager fm = getSupportFragmentManager();
                    Fragment currentFragment = fm.findFragmentById(R.id.frame_container);
                    switch (menuItem.getItemId()) {
                        case R.id.home_bottommenu:
                            if (!TAG.equalsIgnoreCase("HomeTag")) {
                                // When TAG differs but the container already shows a HomeFragment,
                                // only TAG and the title change and the fragment stays.
                                if (!(currentFragment instanceof HomeFragment)) {
                                    selectedFragment = new HomeFragment();
                                }
                                TAG = "HomeTag";
                                toolbarTitle.setText(ResourceUtility.getString("home_title", "Home"));
                            }

                            menuItem.setTitle(ResourceUtility.getString("home_title", "Home"));
                            break;
                        case R.id.learn_bottommenu:
                            menuItem.setTitle(ResourceUtility.getString("learnTxt", "Learn"));
                            // Learn opens an activity instead of a fragment and leaves TAG
                            // unchanged; the current TAG travels with the intent and comes back in
                            // onActivityResult to reselect the previous tab.
                            startActivityForResult(new Intent(HomeActivity.this, ELearningActivity.class).putExtra("TAG", TAG), LAUNCH_ELERNING_CODE);
                            break;
                        case R.id.company_bottommenu:
                            // Unlike home and newsletter, this branch leaves the toolbar title as
                            // it was.
                            if (!TAG.equalsIgnoreCase("CompanyTag")) {
                                if (!(currentFragment instanceof CompanyFragment)) {
                                    selectedFragment = new CompanyFragment();
                                }
                                TAG = "CompanyTag";
                            }

                            menuItem.setTitle(ResourceUtility.getString("infoHubTxt", "Info Hub"));
                            break;
                        case R.id.newsletter_bottommenu:

                            if (!TAG.equalsIgnoreCase("newsletterTag")) {
                                if (!(currentFragment instanceof NewsLetterFragment)) {
                                    selectedFragment = new NewsLetterFragment();
                                }
                                TAG = "newsletterTag";
                                toolbarTitle.setText(ResourceUtility.getString("newsletterTxt", "Newsletter"));
                            }

                            menuItem.setTitle(ResourceUtility.getString("newsletterTxt", "Newsletter"));
                            break;

                        default:
                            break;
                    }
                    // A null fragment is ignored by loadFragment, so branches that picked nothing
                    // leave the container untouched.
                    loadFragment(selectedFragment);
                    // Returning true marks the tapped item as selected in the bar, Learn included,
                    // until onActivityResult moves the selection back.
                    return true;

                }
            };

    /**
     * Asks the server for every event of one day and keeps only those whose "id" equals the
     * requested post id; the first match, if any, is opened as a detail fragment by processEvents.
     */
    public void launchEventDetailFragment(int day, int month, int year, int id) {
        // Declared final because the response callback below fills it after this method has
        // returned.
        final ArrayList<Event> todaysEvents = new ArrayList();
        int finalId = id;
        // Only the stored date string uses the month minus one; the request URL below uses the
        // month as given. For day 5 and month 3 the event stores "5-2-" followed by the year,
        // while the URL carries 3.
        int mnt = month - 1;
        int yr = year;
        int finalDay = day;

        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray ar = new JSONArray(response);
                    for (int i = 0; i < ar.length(); i++) {
                        JSONObject jo = ar.getJSONObject(i);
                        // Every field read here uses getInt or getString, which throw when the key
                        // is missing; one such entry ends the loop and skips processEvents through
                        // the catch below.
                        if (jo.getInt("id") == finalId) {
                            Event e = new Event();
                            e.setDdMMYYYY(finalDay + "-" + mnt + "-" + yr);
                            e.setId(jo.getInt("id"));
                            e.setReminder(jo.getInt("rsvpReminder"));
                            e.setStatus(jo.getInt("rsvp"));
                            e.setTitle(jo.getString("title"));

                            e.setMessaage(jo.getString("content"));
                            e.setDateTime(jo.getString("eventStartTime"));
                            e.setEndTime(jo.getString("eventEndTime"));
                            e.setLocation(jo.getString("location"));

                            e.setImage(jo.getString("eventImage"));
                            todaysEvents.add(e);
                        }
                    }
                    // Called even when nothing matched; processEvents then fails on get(0), its
                    // catch swallows the error and no fragment opens.
                    processEvents(todaysEvents);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissed only while showing, since the fragment may already be gone when the
                // request answers.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed at once so a failed request never leaves the blocking spinner on
                // screen.
                progressBar.dismiss();
                NetworkResponse responseError = error.networkResponse;
                if (responseError != null) {
                    int failcode = responseError.statusCode;
                }
                String errorMsg = "";
                // The message depends on the failure: status 500 gives the generic text, 401 takes
                // the "message" field of the JSON body, and a missing connection gives the
                // no_internet string.
                if (responseError != null && responseError.statusCode == 500) {
                    errorMsg = ResourceUtility.getString("GenericErrorMsg", "Sorry, an error occurred while processing your request.");

                } else if (responseError != null && responseError.statusCode == 401) {
                    // The body bytes are decoded with the platform default charset before being
                    // parsed as JSON.
                    String errorJson = new String(responseError.data);
                    try {
                        JSONObject errorBody = new JSONObject(errorJson);
                        if (errorBody.has("message")) {
                            errorMsg = errorBody.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (error instanceof NoConnectionError) {
                    errorMsg = getResources().getString(R.string.no_internet);

                } else if (error instanceof TimeoutError) {
                }
            }
        };
        // Uses the shared queue from the request singleton rather than a new queue per call.
        RequestQueue rq = WFCVolleyRequest.getInstance(this).getRequestQueue();
        // The path carries month, year and day in that order, with the unadjusted month and the
        // day and year received by this method.
        String URL = "https://api.service.example/api/CompanyEvents/GetDayEvents/" + month + "/" + yr + "/" + day;
        // The anonymous subclass only changes the declared content type and the headers; the
        // request stays a plain GET.
        StringRequest calRequest = new StringRequest(Request.Method.GET, URL, responseListener, errorListener) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            // request headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The header is built when Volley asks for it as it sends the request, so it uses
                // the value of Config.TOKEN at that moment.
                params.put("Authorization", "Bearer " + Config.TOKEN);
                params.put("accept", "text/plain;v=1.0");
                return params;
            }
        };
        rq.add(calRequest);

    }

    /**
     * Opens a detail fragment for the first event of the list, passing the event as a Serializable
     * argument along with the past-event flag that Helper computes from its stored date string.
     */
    private void processEvents(ArrayList<Event> todaysEvents) {

        try {
            Event e = todaysEvents.get(0);
            EventDetailFragment fragment = new EventDetailFragment();
            boolean isPastEvent;
            Bundle args = new Bundle();
            isPastEvent = Helper.isPastEvent(e.getDdMMYYYY());
            // The static field is set before the transaction so code that reads it statically
            // finds the same event the fragment was given.
            mSelectedEvent = e;
            args.putSerializable("SELECTED_EVENT", e);
            args.putBoolean("isPastEvent", isPastEvent);
            fragment.setArguments(args);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // Added under the current TAG and on the back stack, so Back returns to the tab
            // fragment beneath it.
            fragmentTransaction.replace(R.id.frame_container, fragment, TAG);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the whole back stack and then shows the given fragment as the only content of
     * frame_container; a null argument changes nothing and the result is true in every case.
     */
    private boolean loadFragment(Fragment fragment) {

        if(fragment!=null) {
            FragmentManager fm = getSupportFragmentManager();
            int backStackCount = fm.getBackStackEntryCount();
            // popBackStack queues one pop per call, so calling it once per entry empties the stack
            // before the replace below runs.
            for (int i = 0; i < backStackCount; i++) {
                fm.popBackStack();
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_container, fragment, TAG);
            // Committing while allowing state loss keeps this from throwing when it runs after the
            // activity state was saved, for example from a tab selection made in onActivityResult.
            fragmentTransaction.commitAllowingStateLoss();
        }

        return true;
    }

    /**
     * Puts homeFrag in the container on the first call, then toggles the same fragment between
     * shown and hidden on each later call; homeFrag must have been created in onCreate first.
     */
    private void openHomeFragment() {
        FragmentTransaction ft;
        ft = getSupportFragmentManager().beginTransaction();
        if (homeFragment == null)
            ft.replace(R.id.frame_container, homeFrag, HOMETAG);
        else if (homeFragment.isHidden())
            ft.show(homeFragment);
        else
            ft.hide(homeFragment);
        ft.commit();

        // Runs the commit at once so the lookup by HOMETAG below finds the fragment that was just
        // added.
        getSupportFragmentManager().executePendingTransactions();
        homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HOMETAG);

    }


    public void setToolbarTitle(String title)
    {
        // toolbarTitle is only assigned after setSupportActionBar in initDrawer, so the action bar
        // check also guards that the title view exists.
        if(getSupportActionBar()!=null)
        {
            toolbarTitle.setText(title);
        }
    }

    private void initDrawer()
    {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // A null tint list keeps the menu icons in their own colors instead of the theme tint.
        navigationView.setItemIconTintList(null);

        DrawerLayout.LayoutParams params = null;
        if (navigationView != null) {
            params = (DrawerLayout.LayoutParams) navigationView.getLayoutParams();
        }

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The built-in title is blanked both on the toolbar and on the action bar because the
            // title is shown in the custom toolbarTitle view.
            toolbar.setTitle(null);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);

        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(ResourceUtility.getString("app_name_atun","Atun"));


        if (navigationView != null) {
            navigationView.setLayoutParams(params);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (navigationView != null) {
                // The listener replaces the view's own inset handling with one that returns the
                // insets unchanged.
                navigationView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                        return windowInsets;
                    }
                });
            }
        }

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Syncs the toggle icon with the drawer's current open or closed state.
        toggle.syncState();

        if (navigationView != null) {
            Log.d("-----wovo", "navigationview listener ");
            navigationView.setNavigationItemSelectedListener(this);
        }

        // Brings the navigation view above its siblings so its items receive touches.
        navigationView.bringToFront();
        View headerLayout = navigationView.getHeaderView(0);
        TextView nav_edit = headerLayout.findViewById(R.id.navHeaderEditProf);
        final TextView nav_name = headerLayout.findViewById(R.id.navHeaderName);
        DbUtil db = new DbUtil(getApplicationContext());
        try {
            // The user id is stored as a string; a non-numeric value, a missing database row or
            // any other failure leaves the header name empty.
            int userId = Integer.parseInt(WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("userID", "0"));
            nav_name.setText(db.getUSerDetails(userId).getFirstName());

        } catch (Exception e) {
            e.printStackTrace();
            nav_name.setText("");
        } finally {
            // The database helper is closed on every path, including after a failed lookup.
            db.closeDB();
        }
        nav_edit.setText(ResourceUtility.getString("editProfileTxt", "Edit Profile"));
        nav_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses code 1, the same as help report; every case of onDrawerClosed does the same
                // thing, so the code only needs to be from 1 to 7.
                menuCLicked = 1;
                mPendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(HomeActivity.this, EditProfileActivity.class));
                    }
                };
                // Closing through closeDrawer registers this activity as drawer listener, which is
                // what later runs the profile screen from onDrawerClosed.
                closeDrawer();
            }
        });

        setMenuItemText(navigationView);

    }
    /**
     * Replaces every drawer item title, including the two group headers, with the downloaded text
     * or its English fallback.
     */
    private void setMenuItemText(NavigationView navigationView)
    {
        Menu nav_Menu = navigationView.getMenu();

        MenuItem helpOrReport = nav_Menu.findItem(R.id.menu_helpReport);
        MenuItem changePass = nav_Menu.findItem(R.id.menu_changepass);
        MenuItem changeUserName = nav_Menu.findItem(R.id.menu_changeUsername);
        MenuItem resetApp = nav_Menu.findItem(R.id.menu_reset);
        MenuItem policy = nav_Menu.findItem(R.id.menu_policy);
        MenuItem aboutUs = nav_Menu.findItem(R.id.menu_aboutUs);
        MenuItem signOutMenu = nav_Menu.findItem(R.id.menu_signout);

        MenuItem accountTxt = nav_Menu.findItem(R.id.accountTxt);
        MenuItem supportTxt = nav_Menu.findItem(R.id.supportTxt);

        helpOrReport.setTitle(ResourceUtility.getString("helpReportTxt","Help or Report"));
        changePass.setTitle(ResourceUtility.getString("changePasswordTxt","Change Password"));
        changeUserName.setTitle(ResourceUtility.getString("changeUsernameTxt","Change Username"));
        signOutMenu.setTitle(ResourceUtility.getString("signout","Sign Out"));
        resetApp.setTitle(ResourceUtility.getString("resetAppTxt","Reset App"));
        aboutUs.setTitle(ResourceUtility.getString("about","About"));
        policy.setTitle(ResourceUtility.getString("policyTxt","Policy"));
        supportTxt.setTitle(ResourceUtility.getString("supportTxt", "Support"));
        accountTxt.setTitle(ResourceUtility.getString("account_title","Account"));
    }

    /**
     * Closing the drawer leads to onDrawerClosed, which posts whatever action is pending in
     * mPendingRunnable.
     */
    private void closeDrawer()
    {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.removeDrawerListener(this);   // registered once, however often this runs
            drawer.addDrawerListener(this);
        }

        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            int id = item.getItemId();
            DrawerLayout drawer;
            if (id == R.id.menu_helpReport) {

                menuCLicked = 1;
                mPendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The company model is sent as a Parcelable extra, so it is whatever the
                        // activity holds at the time the action runs, possibly null.
                        startActivity(new Intent(HomeActivity.this, HelpReportActivity.class).putExtra("CompanyModel", (Parcelable) companyModel));
                    }
                };
                closeDrawer();


            } else if (id == R.id.menu_changeUsername) {
                menuCLicked = 2;
                mPendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(HomeActivity.this, ChangeUsernameActivity.class));
                    }
                };

                closeDrawer();

            } else if (id == R.id.menu_changepass) {
                menuCLicked = 3;
                mPendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(HomeActivity.this, ChangePasswordActivity.class));
                    }
                };
                closeDrawer();

            } else if (id == R.id.menu_signout) {
                menuCLicked = 4;
                mPendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        homePresenter.onSignoutHandle(HomeActivity.this);
                    }
                };

            }
            else if (id == R.id.menu_reset) {
                menuCLicked = 5;
                mPendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        homePresenter.resetApp(HomeActivity.this);
                    }
                };

            }


            else if (id == R.id.menu_policy) {
                menuCLicked = 6;
                mPendingRunnable = new Runnable() {
                    @Override
                    public void run() {

                        PrivacyPolicyTncFragment policyFragment = new PrivacyPolicyTncFragment();
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        // Added under the current TAG and to the back stack, so Back returns to
                        // the tab that was showing.
                        fragmentTransaction.replace(R.id.frame_container, policyFragment, TAG);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                };
            } else if (id == R.id.menu_aboutUs) {
                menuCLicked = 7;
                mPendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(HomeActivity.this, InformationActivity.class));
                    }
                };
            }

            // An id that matches no branch still closes the drawer, and the code and action of the
            // previous pick stay in place.
            drawer = findViewById(R.id.drawer_layout);


            if (drawer != null) {
                // addDrawerListener is called on every selection and in closeDrawer; removing it
                // first keeps this activity registered once.
                drawer.removeDrawerListener(this);
                drawer.addDrawerListener(this);
            }

            if (drawer != null) {
                drawer.closeDrawer(GravityCompat.START);
            }
            return true;

        }

        /**
         * Looks the platform status bar height up by resource name; the result is 0 when the
         * resource cannot be found.
         */
        public int getStatusBarHeight () {
            int result = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
            return result;
        }

        public int getActionBarHeight () {
            // This fallback is a raw pixel count, used only when the theme does not define
            // actionBarSize; the resolved value is converted to pixels for the current display.
            int actionBarHeight = 56;
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
            }
            return actionBarHeight;
        }

        // function to show are you safe popup
        @Override
        public void displayAreyouSafe(String infoHeader, String areyoufieldHeader, int companyPostID)
        {
            // The dialog is built on the activity context held by the application object, not on
            // this activity itself.
            Dialog dialog = new Dialog(WovoApplication.getInstance().getActivityContext());
            dialog.getWindow().getAttributes().dimAmount = 0.1f;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The no-title feature is requested before setContentView, as window features can only
            // be requested before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.areyousafe_wovo_dialog);
            dialog.setCanceledOnTouchOutside(false);

            Button yesSafe = dialog.findViewById(R.id.buttonYesSafe);
            Button notSafe = dialog.findViewById(R.id.buttonNotSafe);

            TextView infoHeaderTV = dialog.findViewById(R.id.infoHeaderTV);
            TextView areyouSafeText = dialog.findViewById(R.id.areYouSafeHeader);
            TextView disClaimer = dialog.findViewById(R.id.disclaimerTV);

            // The header is rendered as HTML, while the question line below is set as plain text.
            infoHeaderTV.setText(Html.fromHtml(infoHeader));

            areyouSafeText.setText(areyoufieldHeader);
            disClaimer.setText(ResourceUtility.getString("areYouSafeDisclaimerTxt","For your safety, your information will be shared with your company."));
            yesSafe.setText(ResourceUtility.getString("yesSafeTxt","Yes, I am Safe"));
            notSafe.setText(ResourceUtility.getString("notSafeTxt", "No, I am not Safe"));


            yesSafe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Both answers dismiss the dialog first and then report the answer for the
                    // same post id; only "not safe" also brings up the emergency contacts.
                    homePresenter.callNotSafeAPI(companyPostID, true);
                }
            });

            notSafe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    homePresenter.callNotSafeAPI(companyPostID, false);
                    homePresenter.showEmergencyContactsNotSafe(ResourceUtility.getString("dangerIndicatedNotSafeHeaderTxt","You indicated you were in danger."));
                }
            });


            // Of the three calls that set outside-touch cancelling, the last one decides, so the
            // dialog ends up closed only by one of its two buttons.
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            //not close popup when tap outside
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public void onCompanyFailure () {
            // Hides the module spinner that launchCompanyMenufromAPI showed.
            companyModulesProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onCompanyAPISuccess (CompanyModel model){
            companyModulesProgressBar.setVisibility(View.GONE);
            // Kept so the help report and settings intents and the company grid item can use it
            // later.
            companyModel = model;
            homePresenter.showMenuItems(companyModel);
        }

        @Override
        public void startLoginScreen () {
            Intent loginLaunch = new Intent(HomeActivity.this, LoginActivity.class);
            // CLEAR_TASK only works together with NEW_TASK; the two flags make the login screen
            // the only activity in the task, and finish ends this one as well.
            loginLaunch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            loginLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(loginLaunch);
            finish();
        }

        /**
         * Expects the post id as a string extra; when it is missing or not a number, parseInt
         * throws and the catch drops the broadcast.
         */
        private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try
                {
                    String type = intent.getStringExtra("type");
                    int companyPostId = Integer.parseInt(intent.getStringExtra("companyPostId"));
                    homePresenter.processInAppNotification(type, companyPostId);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };

        private void initLocalBroadcastReceiver () {
            // Only local broadcasts with the NOTIFICATION_EVENT action reach the receiver.
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                    new IntentFilter(NOTIFICATION_EVENT));

        }

        /**
         * Replaces the action bar contents with a custom layout, upper-cases the app name for its
         * header and wires the emergency icon to the contacts popup.
         */
        private void initActionBar () {
            this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            this.getSupportActionBar().setCustomView(R.layout.home_actionbar_layout);
            TextView actionBarHeader = this.findViewById(R.id.actionBarHeaderTextView);
            actionBarHeader.setText(ResourceUtility.getString("app_name", "WOVO").toUpperCase());
            ImageView emergencyImage = this.findViewById(R.id.imgEmergencyHome);
            emergencyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homePresenter.showEmergencyContactsNotSafe(ResourceUtility.getString("emergencyInfoTxt","If you or someone else is in danger, please contact emergency services:"));
                }
            });

            String lang = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US");

            // The same "my" language check as in onCreate, applied to the custom action bar view.
            if (lang.contains("my")) {
                changeToolBarFont((ViewGroup) this.getSupportActionBar().getCustomView());
            }
        }

        /**
         * Reads a CompanyModel previously serialized to the private file; on any failure, such as
         * a missing file or a class mismatch, the model stays null and, unlike the intent path, no
         * request is made.
         */
        private void initCompanyDataAlreadyLogged () {
            try {
                FileInputStream fis = getApplicationContext().openFileInput("UserData.data");
                ObjectInputStream is = new ObjectInputStream(fis);
                CompanyModel model = (CompanyModel) is.readObject();
                is.close();
                fis.close();

                this.companyModel = model;
                if (companyModel != null) {
                    homePresenter.showMenuItems(companyModel);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }


        }

        /**
         * Uses the Parcelable under "CompanyModel" in the intent extras when present, and falls
         * back to the presenter request when there are no extras or no model.
         */
        private void initCompanyDatafromParcel () {
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                companyModel = bundle.getParcelable("CompanyModel");
                if (companyModel != null)
                    homePresenter.showMenuItems(companyModel);
                else
                    launchCompanyMenufromAPI();
            } else
                launchCompanyMenufromAPI();


        }

        void launchCompanyMenufromAPI () {
            // Loads the three static Config values from preferences before the request; the
            // defaults here are "0", while other places in this class default the token to an
            // empty string.
            Config.USER_ID = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("userID", "0");
            Config.TOKEN = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("token", "0");
            Config.COMPANY_CODE = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("companyCode", "0");
            homePresenter.getCompanyDetails(Config.COMPANY_CODE);
            // The spinner is hidden again in onCompanyFailure, onCompanyAPISuccess or onError.
            companyModulesProgressBar.setVisibility(View.VISIBLE);
        }

        private void setCurrentLanguage () {
            SharedPreferences sp = getSharedPreferences("keepLogged", MODE_PRIVATE);
            // The language code is read once here; a later change to the preference does not
            // update this field.
            current_language = sp.getString("current_language", "en-US"); //default English
        }

        private void setSharedPrefsListeners () {
            // Paired with removeSharedPrefsListeners so the listener is only registered between
            // onResume and onPause.
            prefs.registerOnSharedPreferenceChangeListener(this);
        }

        private void removeSharedPrefsListeners () {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged (SharedPreferences sharedPreferences, String key){
        }

        /**
         * Appends seven labels each time it runs without clearing the list, so a second call
         * doubles every entry.
         */
        private void initGridMenu () {
            SharedPreferences sp = getSharedPreferences("MAIN_RESOURCE", MODE_PRIVATE);
            gridViewString.add(ResourceUtility.getString("connectTxt", "Connect"));
            gridViewString.add(ResourceUtility.getString("newsletterTxt", "Newsletter"));
            gridViewString.add(ResourceUtility.getString("calendarTxt", "Calendar"));
            gridViewString.add(ResourceUtility.getString("surveyTxt", "Survey"));
            gridViewString.add(ResourceUtility.getString("favouritesTxt", "Faourites"));
            gridViewString.add(ResourceUtility.getString("settings", "Settings"));
            gridViewString.add(ResourceUtility.getString("myCompanyTxt", "My Company"));
        }


        private void initViewPager ()
        {

            // Must run before showBroadCastItems, which adds pages to this list and uses the pager
            // and dot panel found here.
            sliderImg = new ArrayList<>();
            viewPager = findViewById(R.id.viewPager);
            sliderDotspanel = findViewById(R.id.SliderDots);
            sendRequest();

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected (int position){

                    try {

                        // All dots are reset to inactive before the selected one is lit, so
                        // exactly one dot is active after each page change.
                        for (int i = 0; i < dotscount; i++) {
                            dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.inactive_dot));
                        }
                        dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));

                    }
                    catch (Exception e) {
                    e.printStackTrace();
                }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }

        public void sendRequest() {
            // The slider is filled later through showBroadCastItems.
            homePresenter.getAllBroadcast();
        }

        @Override
        public boolean onCreateOptionsMenu (Menu menu){
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_help_report, menu);
            // The badge view is the custom action view of the hotlist item, so ui_alertNumber only
            // exists once this menu has been built.
            View hotlist = menu.findItem(R.id.menu_hotlist).getActionView();

            ui_alertNumber = hotlist.findViewById(R.id.alert_numberTxt);
            uiArrow = hotlist.findViewById(R.id.imagearrow);
            // Starts hidden; checkNotification shows it only when the unread count is above 0.
            ui_alertNumber.setVisibility(View.INVISIBLE);

            // The instance is not stored anywhere; its constructor attaches it to the hotlist
            // view, which keeps it alive.
            new MyMenuItemListener(hotlist) {
                @Override
                public void onClick (View v){
                    if (alert_number != 0) {
                        startActivity(new Intent(HomeActivity.this, NotificationActivity.class));
                        popupShown = true;

                    }
                }
            };
            return super.onCreateOptionsMenu(menu);
        }

        /**
         * Its constructor attaches the listener to the given view for both click and long click;
         * subclasses supply only onClick.
         */
        abstract static class MyMenuItemListener implements View.OnClickListener,
                View.OnLongClickListener {
            private View view;
            MyMenuItemListener(View view)
            {
                this.view = view;
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
            }

            @Override
            public abstract void onClick(View v);

            @Override
            public boolean onLongClick(View v) {
                final int[] screenPos = new int[2];  // origin is device display
                final Rect displayFrame = new Rect(); // includes decorations (e.g. status bar)
                view.getLocationOnScreen(screenPos);
                view.getWindowVisibleDisplayFrame(displayFrame);
                return true;
            }

        }

        /**
         * Module names are matched exactly and case-sensitively; any other value opens nothing.
         */
        public void launchDeepLink (String module, int companyPostID)
        {
            switch (module)
            {
                case "NewsLetter":
                    Intent intent = new Intent(HomeActivity.this, NewsLetterInfoActivity.class).putExtra("startedFrom", HomeActivity.class.toString()).putExtra("type", "navigationInternal").putExtra("companyPostId", companyPostID);
                    startActivity(intent);
                    break;

                case "Survey":
                    Intent intentSurvey = new Intent(HomeActivity.this, SurveyMain.class).putExtra("startedFrom", HomeActivity.class.toString()).putExtra("type", "navigationInternal").putExtra("companyPostId", companyPostID);
                    startActivity(intentSurvey);
                    break;


                    default:
                        break;

            }

        }

        @Override
        public boolean onOptionsItemSelected (MenuItem item){
            // Handle item selection
            int id = item.getItemId();
            // The settings item is consumed here without any action.
            if (id == R.id.action_settings) {
                return true;
            }

            return super.onOptionsItemSelected(item);
        }




    /**
     * Clears both login flags, queues the logout request, blanks the static token and returns to
     * the login screen, closing this activity.
     */
    private void logoutApp()
    {

        SharedPreferences sp = getSharedPreferences("keepLogged", MODE_PRIVATE);
        // Two separate edits, each applied asynchronously; both flags end up false.
        sp.edit().putBoolean("logged", false).apply();
        sp.edit().putBoolean("is_currently_logged", false).apply();

        callLogoutAPI();

        Config.TOKEN = "";

        Intent loginLaunch = new Intent(this, LoginActivity.class);
        loginLaunch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginLaunch);
        this.finish();
    }

    /**
     * Posts the token and an accept value as a form-style body with no extra headers; success and
     * failure callbacks do nothing, so the outcome does not affect the local logout.
     */
    private void callLogoutAPI() {
        String URl = "https://api.service.example/api/Account/Logout";

        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };
        // Uses the queue from the application context rather than from this activity.
        RequestQueue queue = WFCVolleyRequest.getInstance(WovoApplication.getInstance().getContext()).getRequestQueue();

        StringRequest loginRequest = new StringRequest(Request.Method.POST, URl, responseListener, errorListener) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                String data = "Authorization=" + Config.TOKEN + "&accept=application/json";
                return data.getBytes();
            }
        };

        queue.add(loginRequest);

    }

        @Override
        protected void onActivityResult ( int requestCode, int resultCode, @Nullable Intent data){
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case LAUNCH_ELERNING_CODE:
                    if (resultCode == RESULT_OK) {
                        // The value is the TAG sent when Learn was opened. Learn never changed
                        // TAG, so with "newsletterTag" the newsletter item is selected again,
                        // navListener finds TAG unchanged and reloads nothing; only the bar
                        // highlight moves back from Learn.
                        String launchFrom = data.getStringExtra("TAG");
                        switch (launchFrom) {
                            case "newsletterTag":
                                bottomNavigationView.setSelectedItemId(R.id.newsletter_bottommenu);
                                break;
                            case "CompanyTag":
                                bottomNavigationView.setSelectedItemId(R.id.company_bottommenu);
                                break;
                            case "HomeTag":
                                bottomNavigationView.setSelectedItemId(R.id.home_bottommenu);
                                break;
                        }

                    }
                    break;

            }
        }

        @Override
        protected void onResume () {
            super.onResume();
            // The application object is pointed at this activity whenever it comes to the front.
            WovoApplication.getInstance().setContext(this);

            setSharedPrefsListeners();
            if (viewPager != null) {
                viewPager.startAutoScroll();
            }
            // Either condition only clears the language flag; no other work depends on it here.
            if(isLanguageChanged || alreadyCreated)
            {
                isLanguageChanged = false;
            }

            // The unread count is requested again every time the screen resumes.
            checkNotification();

            alreadyCreated = true;

        }

    /**
     * Asks the activity-scoped NotificationViewModel for the feed and updates the badge from the
     * JSON text it publishes: a positive "unreadCount" is shown as the badge text, anything else
     * hides the badge, and unreadable JSON is ignored.
     */
    public void checkNotification()
    {
        NotificationViewModel model = ViewModelProviders.of(this).get(NotificationViewModel.class);
        model.getNotificationFeed(this);

        model.getText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                // If the menu has not been built yet ui_alertNumber is null, and the resulting
                // exception falls into the catch below without changing anything.
                try {
                    JSONObject jo = new JSONObject(s);

                    if (jo.has("unreadCount") && jo.getInt("unreadCount") > 0) {
                        ui_alertNumber.setVisibility(View.VISIBLE);
                        ui_alertNumber.setText(jo.getString("unreadCount"));

                    } else {
                        ui_alertNumber.setVisibility(View.INVISIBLE);
                    }


                } catch (Exception ex) {

                }


            }
        });
    }
    /**
     * Finishes this instance and starts the same intent again, so the new instance gets the same
     * extras.
     */
    private void restartActivity()
    {
        Intent intent = this.getIntent();
        finish();
        startActivity(intent);
    }

        @Override
        protected void onPause () {
            super.onPause();
            // Undoes what onResume set up, stopping the preference listener and the slider's
            // auto-scroll.
            removeSharedPrefsListeners();
            if (viewPager != null) {
                viewPager.stopAutoScroll();
            }

        }


        @Override
        public void onSetProgressBarVisibility (int visibility){
            try {
                if (progressBar != null) {
                    // VISIBLE shows the dialog only when it is not already showing and INVISIBLE
                    // dismisses it; any other value, such as GONE, is ignored.
                    if (visibility == View.VISIBLE) {
                        if (!progressBar.isShowing()) {
                            progressBar.show(getSupportFragmentManager(), "");
                            progressBar.setVisibility(true);
                        }
                    } else if (visibility == View.INVISIBLE) {
                        progressBar.dismiss();
                        progressBar.setVisibility(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void showMenuItems (CompanyModulesModel[]modules){
            // Each call builds a new adapter, replacing the previous one on the grid.
            adapterViewAndroid = new CustomGridViewActivity(HomeActivity.this, modules);
            androidGridView = findViewById(R.id.grid_view_image_text);
            androidGridView.setAdapter(adapterViewAndroid);
            androidGridView.setNumColumns(3);
            androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                    try {
                        // Grid positions are fixed indexes, not module ids; the mapping only
                        // holds while the module array keeps this order.
                        switch (position) {
                            case 0:
                                loadFragment(new ConnectActivity());
                                break;
                            case 1:
                                bottomNavigationView.setSelectedItemId(R.id.newsletter_bottommenu);
                                break;
                            case 2:
                                loadFragment(new SurveyFragment());
                                break;
                            case 3:
                                startActivity(new Intent(HomeActivity.this, CalendarActivity.class));
                                break;
                            case 4:
                                // With no company model loaded, getId throws and the catch below
                                // ignores the tap.
                                startActivity(new Intent(HomeActivity.this, MyCompanyActivity.class).putExtra("companyid", companyModel.getId()).putExtra("companyCode", WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("companyCode", "0")));
                                break;
                            case 5:
                                startActivity(new Intent(HomeActivity.this, SettingsActivity.class).putExtra("CompanyModel", (Parcelable) companyModel));
                                break;
                            case 6:
                                loadFragment(new PayslipActivity());
                                break;

                            case 7:
                                startActivity(new Intent(HomeActivity.this, ELearningActivity.class));
                                break;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        }

        @Override
        public void showBroadCastItems (ArrayList<CompanyPostModel > news){
            // An empty list gets one placeholder post whose teaser is a bundled image turned into
            // JPEG bytes, Base64-encoded and stored under "imageInbase64", the same key the loop
            // below reads back.
            if (news.isEmpty()) {
                try {
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.green_tint);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] imageInByte = stream.toByteArray();

                    CompanyPostModel dummyPost = new CompanyPostModel();
                    dummyPost.setCompanyPostID(0);
                    dummyPost.setPostTitle(ResourceUtility.getString("app_name_atun", "Atun"));
                    dummyPost.setPostContent(ResourceUtility.getString("welcomeToAtunTxt", "Welcome to Atun"));

                    JSONObject jo = new JSONObject();
                    jo.put("imageInbase64", Base64.encodeToString(imageInByte, Base64.DEFAULT));

                    dummyPost.setTeaserImages(jo.toString());
                    news.add(dummyPost);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!news.isEmpty()) {

                NUM_PAGES = news.size();

                for (int i = 0; i < news.size(); i++) {
                    SliderUtils sliderUtils = new SliderUtils();
                    try {
                        sliderUtils.setSLiderText(news.get(i).getPostContent());
                        // A teaser that is null or the text "null" leaves the slide with text
                        // only; a teaser that is not valid JSON is caught and the slide is still
                        // added.
                        if (news.get(i).getTeaserImages() != null && !news.get(i).getTeaserImages().equalsIgnoreCase("null")) {
                            JSONObject obj = new JSONObject(news.get(i).getTeaserImages());
                            sliderUtils.setSliderImageUrl(obj.getString("imageInbase64"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Slides are appended to the list created in initViewPager, so posts from an
                    // earlier call stay in front of the new ones.
                    sliderImg.add(sliderUtils);
                }
                viewPagerAdapter = new ViewPagerAdapter(sliderImg, HomeActivity.this);

                viewPager.startAutoScroll();
                viewPager.setInterval(6000);
                viewPager.setCycle(true);
                viewPager.setStopScrollWhenTouch(true);
                viewPager.setAdapter(viewPagerAdapter);


                // One dot per page, counted from the adapter, so dotscount and the pager always
                // agree.
                dotscount = viewPagerAdapter.getCount();
                dots = new ImageView[dotscount];
                for (int i = 0; i < dotscount; i++) {
                    dots[i] = new ImageView(this);
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.inactive_dot));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The margins are raw pixel values, not density-independent units.
                    params.setMargins(8, 0, 8, 0);
                    sliderDotspanel.addView(dots[i], params);
                }

                // The first dot is lit because the pager starts on page 0; onPageSelected moves
                // the highlight afterwards.
                dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));

            }
        }

        @Override
        public void showNotificationBadge (String message, CompanyModulesModel[]modules){
            // Needs the adapter built by showMenuItems; it swaps in the new module data and
            // redraws the grid.
            adapterViewAndroid.refreshData(modules);
            adapterViewAndroid.notifyDataSetChanged();
        }

        /**
         * Builds one row per contact entry, the service name in bold with a colon and the number
         * in the accent color; HashMap iteration gives no fixed order for the rows.
         */
        @Override
        public void showEmergencyPopup (String header, HashMap < String, String > contacts){
            Dialog dialog = new Dialog(WovoApplication.getInstance().getActivityContext());

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.dimAmount = 0.1f;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.emergency_wovo_dialog);
            dialog.setCanceledOnTouchOutside(true);

            TextView infoHeaderTV = dialog.findViewById(R.id.infoHeaderTV);
            infoHeaderTV.setText(header);

            LinearLayout emergencyContactsLinearLayout = dialog.findViewById(R.id.emergencyContactsLinearLay);

            for (Map.Entry<String, String> entry : contacts.entrySet()) {

                LinearLayout linearLayoutHori = new LinearLayout(this);
                linearLayoutHori.setOrientation(LinearLayout.HORIZONTAL);
                linearLayoutHori.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams linearLayoutHoriLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayoutHoriLayoutParam.gravity = Gravity.CENTER;
                linearLayoutHori.setLayoutParams(linearLayoutHoriLayoutParam);

                // Service
                TextView textViewService = new TextView(this);
                textViewService.setText(entry.getKey() + ": ");
                textViewService.setClickable(true);

                // In a right-to-left locale on API 17 and later, the service text and its row are
                // laid out right to left.
                boolean isRtl = (TextUtilsCompat.getLayoutDirectionFromLocale(
                        Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL);

                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isRtl ) {
                    textViewService.setTextDirection(View.TEXT_DIRECTION_RTL);
                    textViewService.setGravity(Gravity.START);
                    textViewService.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    linearLayoutHori.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }
                int textViewStyle = Typeface.BOLD;
                // The style decides the font file: BOLD picks the bold asset here, and the contact
                // below sets NORMAL to get the regular one.
                Typeface serviceTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/"+((textViewStyle == Typeface.BOLD) ?"Roboto-Bold.ttf":"Roboto-Regular.ttf"));
                textViewService.setTypeface(serviceTypeface);

                textViewService.setTextSize(14);
                LinearLayout.LayoutParams textViewServiceLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textViewServiceLayoutParam.gravity = Gravity.CENTER;
                textViewService.setLayoutParams(textViewServiceLayoutParam);
                linearLayoutHori.addView(textViewService);


                // Contact
                TextView textViewContact = new TextView(this);
                textViewContact.setText(entry.getValue());
                textViewContact.setClickable(true);
                textViewStyle = Typeface.NORMAL;
                Typeface contactTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/"+((textViewStyle == Typeface.BOLD) ?"Roboto-Bold.ttf":"Roboto-Regular.ttf"));
                textViewContact.setTypeface(contactTypeface);
                textViewContact.setTextColor(getResources().getColor(R.color.colorAccent));
                textViewContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The number is taken from the view text at tap time; "123-456" is dialled
                        // as "tel:123456".
                        String toCall = textViewContact.getText().toString();
                        // Hack if the number has - sybmol
                        toCall = toCall.replaceAll("-", "");
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + toCall));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                textViewContact.setTextSize(14);
                LinearLayout.LayoutParams textViewContactLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textViewContactLayoutParam.gravity = Gravity.CENTER;
                textViewContact.setLayoutParams(textViewContactLayoutParam);
                linearLayoutHori.addView(textViewContact);
                LinearLayout.LayoutParams linearLayoutLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayoutLayoutParam.gravity = Gravity.CENTER;
                emergencyContactsLinearLayout.addView(linearLayoutHori, linearLayoutLayoutParam);
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


            // The same "my" language check, applied to the dialog's content once all rows exist.
            if (WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US").contains("my")) {
                WovoApplication.fontChanger.replaceFonts(dialog.getWindow().getDecorView().findViewById(android.R.id.content));
            }

            dialog.show();
        }

        @Override
        public void onError (String errorMsg,int errorCode){
            DialogUtility du = new DialogUtility();
            // A 401 offers a new login, code 1 means a connection problem and goes to the
            // presenter; every other code only hides the module spinner below.
            if (errorCode == 401) {
                du.onRelogin(this, errorMsg, ResourceUtility.getString("Error", "Error"));
            } else if (errorCode == 1) {//1: connectivity problem
                homePresenter.onNetworkFailedExpired(this, errorMsg);
            }
            // hide the company modules loading indicator
            if (companyModulesProgressBar != null) {
                if (companyModulesProgressBar.getVisibility() == View.VISIBLE)
                    companyModulesProgressBar.setVisibility(View.INVISIBLE);
            }
        }


        @Override
        protected void onDestroy () {
            // The "is_currently_logged" flag is cleared and the local receiver registered in
            // onCreate is removed.
            super.onDestroy();
            Log.d("----HomeActivity ", "onDestroy called");
            SharedPreferences sp = getSharedPreferences("keepLogged", MODE_PRIVATE);
            sp.edit().putBoolean("is_currently_logged", false).apply();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        }

        @Override
        public void onBackPressed () {
            // The parent call runs first, popping the back stack or finishing the activity, before
            // the title check below.
            super.onBackPressed();

            Fragment homeTagFragment = getSupportFragmentManager().findFragmentByTag("HomeTag");
            // Looks up the tag "HomeTag", while tab fragments (and the drawer's policy page) are
            // added under the TAG value at that moment; the title is reset only when the home
            // fragment is visible.
            if (homeTagFragment instanceof HomeFragment && homeTagFragment.isVisible()) {

                toolbarTitle.setText(ResourceUtility.getString("home_title", "Home"));

            }
            SharedPreferences sp = getSharedPreferences("keepLogged", MODE_PRIVATE);
            // The flag is cleared on every Back press, even one that only pops a fragment.
            sp.edit().putBoolean("is_currently_logged", false).apply();

        }

        @Override
        public void onDrawerSlide (@NonNull View drawerView,float slideOffset){
        }

        @Override
        public void onDrawerOpened ( @NonNull View drawerView){
        }

        @Override
        public void onDrawerClosed (@NonNull View drawerView){
            // closeDrawer is called again from the closed callback; it keeps the one listener
            // registration.
            closeDrawer();
            // Every case posts the pending action once and clears it; posting instead of running
            // it directly lets the drawer callback finish before the next screen or fragment
            // change starts.
            switch (menuCLicked) {
                case 1: // help report
                    if (mPendingRunnable != null) {
                        mHandler.post(mPendingRunnable);
                        mPendingRunnable = null;
                    }
                    break;
                case 2: //change username
                    if (mPendingRunnable != null) {
                        mHandler.post(mPendingRunnable);
                        mPendingRunnable = null;
                    }
                    break;
                case 3: //change password
                    if (mPendingRunnable != null) {
                        mHandler.post(mPendingRunnable);
                        mPendingRunnable = null;
                    }
                    break;
                case 4: // signout
                    if (mPendingRunnable != null) {
                        mHandler.post(mPendingRunnable);
                        mPendingRunnable = null;
                    }
                    break;
                case 5: // reset app
                    if (mPendingRunnable != null) {
                        mHandler.post(mPendingRunnable);
                        mPendingRunnable = null;
                    }
                    break;
                case 6: // privacy policy

                    if (mPendingRunnable != null) {
                        mHandler.post(mPendingRunnable);
                        mPendingRunnable = null;
                    }
                    break;
                case 7: // about
                    if (mPendingRunnable != null) {
                        mHandler.post(mPendingRunnable);
                        mPendingRunnable = null;
                    }
                    break;
            }
        }

        @Override
        public void onDrawerStateChanged ( int newState){
        }
    }
