/*
 * Image view with no behavior of its own. Each of its three constructors passes its arguments
 * straight to the matching AppCompat constructor, so it can be inflated from layout XML with or
 * without a style attribute.
 */
package com.renmetia.atun.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * This is a custom image view
 */
public class WFCImageView extends AppCompatImageView {
    public WFCImageView(final Context context) {
        super(context);
    }

    public WFCImageView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public WFCImageView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only calls the parent, so the animation-end hook behaves as before.
     */
    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
    }

}
