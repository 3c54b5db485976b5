/*
 * Builds the pages of a ViewPager slider, one for each SliderUtils entry, each with a Glide image
 * and HTML text shown as plain text. When a page's text is taller than its ScrollView, the text
 * slides up and back without end until touched. Tapping a page opens an event detail screen for
 * CompanyEvent entries, or a deep link for other types, in the hosting HomeActivity. Pages are
 * added to the pager in instantiateItem and removed in destroyItem, and the View itself serves as
 * each page's key.
 */
package com.renmetia.atun.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.activities.HomeActivity;
import com.renmetia.atun.model.SliderUtils;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Held by reference; getCount and instantiateItem index it directly.
     */
    private List<SliderUtils> sliderImg;
    private LayoutInflater layoutInflater;
    private ImageLoader imageLoader;
    private Context context;
    private LinearLayout linearLayout;

    /**
     * The raw List is assigned unchecked, so its elements must be SliderUtils or instantiateItem
     * throws ClassCastException.
     */
    public ViewPagerAdapter(List sliderUtilsList, Context ctx) {
        this.sliderImg = sliderUtilsList;
        this.context = ctx;
    }

    @Override
    public int getCount() {
        return sliderImg.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page View itself as the key, so identity is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so addView below supplies the root's layout params.
        View view = layoutInflater.inflate(R.layout.custom_layout, null);
        SliderUtils sliderUtils = sliderImg.get(position);
        String type = sliderUtils.getType();
        if (type.equalsIgnoreCase("CompanyEvent")) {
            sliderUtils.getEventId();
            sliderUtils.getGeteventDateTime();
        } else {
            sliderUtils.getCompanyPostId();
        }
        ImageView imageView = view.findViewById(R.id.imageView);
        TextView tv = view.findViewById(R.id.pagerText);
        ScrollView scrollView = view.findViewById(R.id.pagerScrollView);
        try {
            // isNoData chooses the error image, green_tint or atun_logo; both show the same
            // placeholder while loading.
            if (sliderUtils.isNoData()) {
                Glide.with(context).
                        load(sliderUtils.getSliderImageUrl()).
                        error(R.drawable.green_tint).
                        placeholder(R.drawable.progress_animator_image)
                        .into(imageView);
                tv.setText(sliderUtils.getSliderText());
            } else {
                Glide.with(context).
                        load(sliderUtils.getSliderImageUrl()).
                        error(R.drawable.atun_logo).
                        placeholder(R.drawable.progress_animator_image)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Html.fromHtml strips the markup, and trim drops the surrounding whitespace. This plain
        // text replaces any text set above.
        String text = sliderUtils.getSliderText();
        Spanned spanned = Html.fromHtml(text);
        tv.setTextIsSelectable(true);
        Linkify.addLinks(tv, Linkify.WEB_URLS);
        tv.setLinkTextColor(context.getResources().getColor(R.color.colorAccent));
        text = spanned.toString().trim();
        tv.setText(text);

        // Scroll the text up and down when it is taller than the visible area
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // contentHeight is the visible viewport and textHeight is the scrolled child's
                    // full height.
                    int contentHeight = scrollView.getMeasuredHeight();
                    int textHeight = scrollView.getChildAt(0).getHeight();

                    // The visible share of the text in percent: 300 visible against 900 tall gives
                    // about 33.
                    float per = (float) contentHeight / textHeight * 100;

                    // Negative only when the text overflows. If textHeight is 0, limit equals
                    // contentHeight, so nothing starts.
                    int limit = contentHeight-textHeight;
                    if (limit < 0) {
                        // Started once; later layouts must not restart a scroll the user stopped.
                        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Moves the text up by the overflow: 300 against 900 gives a limit of
                        // -600, a shift of 600 pixels.
                        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, limit);
                        // Text that shows less than half its height scrolls for 30 seconds each
                        // way, otherwise for 6 seconds; 300 against 900 gives 30 seconds.
                        animation.setDuration(per < 50 ? 30000 : 6000);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.setRepeatMode(Animation.REVERSE);
                        animation.setRepeatCount(Animation.INFINITE);
                        tv.startAnimation(animation);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Any touch stops the scroll; returning false lets the text handle the touch, so a tap
        // still reaches the click listener below.
        tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tv.clearAnimation();
                return false;
            }
        });
        tv.setOnClickListener(v -> {
            view.performClick();
        });

        // Errors are caught below, so a bad date, a non-numeric id or a Context that is not a
        // HomeActivity only prints a stack trace.
        view.setOnClickListener(v -> {
            try {
                if (type.equalsIgnoreCase("CompanyEvent")) {
                    String dateTime = sliderUtils.getGeteventDateTime();
                    boolean containsSpace = dateTime.contains(" ");
                    if (containsSpace) {
                        // The time part is optional here; a date with no space is split as it
                        // stands.
                        dateTime = dateTime.substring(0, dateTime.indexOf(" "));
                    }
                    // "D/M/Y" splits into day, month and year at indexes 0, 1 and 2.
                    String[] date = dateTime.split("/");
                    int month = Integer.parseInt(date[1]);
                    int day = Integer.parseInt(date[0]);
                    int year = Integer.parseInt(date[2]);
                    ((HomeActivity) context).launchEventDetailFragment(day, month, year, Integer.parseInt(sliderUtils.getEventId()));
                } else {
                    ((HomeActivity) context).launchDeepLink(type, Integer.parseInt(sliderUtils.getCompanyPostId()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        ViewPager viewPager = (ViewPager) container;
        viewPager.addView(view, 0);
        if (WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", Context.MODE_PRIVATE).getString("current_language", "en-US").contains("my")) {
            // Fonts are replaced across the whole pager container, not only the new page.
            WovoApplication.fontChanger.replaceFonts(container);
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the View that instantiateItem returned as the key for this position.
        ViewPager viewPager = (ViewPager) container;
        View view = (View) object;
        viewPager.removeView(view);
    }
}
