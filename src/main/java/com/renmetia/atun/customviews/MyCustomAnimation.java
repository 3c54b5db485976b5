/*
 * Animates a view's layout height frame by frame through its LayoutParams, calling requestLayout
 * after each step. EXPAND grows the height from zero, and COLLAPSE shrinks it from the starting
 * height.
 */
package com.renmetia.atun.customviews;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Expands (type EXPAND) or collapses (type COLLAPSE) a view's height over the given duration. A
 * collapsed view ends GONE; an expanded one ends at its natural (wrap content) height.
 */
public class MyCustomAnimation extends Animation {

    public static final int COLLAPSE = 1;
    public static final int EXPAND = 0;

    private final View mView;
    private int mEndHeight;
    private final int mType;
    private final ViewGroup.LayoutParams mLayoutParams;

    public MyCustomAnimation(View view, int duration, int type) {
        setDuration(duration);
        mView = view;
        // The target is the view's height at construction, which is 0 if the view has not been
        // laid out yet. setHeight supplies a different target.
        mEndHeight = mView.getHeight();
        mLayoutParams = view.getLayoutParams();
        mType = type;
        if (mType == EXPAND) {
            mLayoutParams.height = 0;
        } else {
            mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // The view is made visible first so that an expand starting from GONE can be seen.
        view.setVisibility(View.VISIBLE);
    }

    public int getHeight() {
        // Returns the view's current height, not the target height.
        return mView.getHeight();
    }

    public void setHeight(int height) {
        mEndHeight = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            if (mType == EXPAND) {
                // With a target of 200 at time 0.25, an expand sets 50 and a collapse sets 150.
                mLayoutParams.height = (int) (mEndHeight * interpolatedTime);
            } else {
                mLayoutParams.height = (int) (mEndHeight * (1 - interpolatedTime));
            }
            mView.requestLayout();
        } else {
            if (mType == EXPAND) {
                mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mView.requestLayout();
            } else {
                mView.setVisibility(View.GONE);
            }
        }
    }
}
