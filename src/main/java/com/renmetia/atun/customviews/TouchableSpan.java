/*
 * A clickable text span whose colours follow a pressed flag; subclasses supply onClick.
 */
package com.renmetia.atun.customviews;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn in one colour normally and another, with a background, while pressed.
 * LinkTouchMovementMethod sets the pressed state.
 */
public abstract class TouchableSpan extends ClickableSpan {

    /**
     * Read only when the span is redrawn, so a change shows after the TextView invalidates.
     */
    private boolean mIsPressed;
    private final int mNormalTextColor;
    private final int mPressedTextColor;
    private final int mPressedBackgroundColor;

    public TouchableSpan(int normalTextColor, int pressedTextColor, int pressedBackgroundColor) {
        mNormalTextColor = normalTextColor;
        mPressedTextColor = pressedTextColor;
        mPressedBackgroundColor = pressedBackgroundColor;
    }

    public void setPressed(boolean isPressed) {
        mIsPressed = isPressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base call applies the link styling, such as the underline, and the text colour is
        // then replaced.
        super.updateDrawState(ds);
        ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
        // An unpressed span gets a transparent background.
        ds.bgColor = mIsPressed ? mPressedBackgroundColor : Color.TRANSPARENT;
    }
}
