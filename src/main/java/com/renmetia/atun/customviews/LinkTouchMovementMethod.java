/*
 * Tracks one pressed TouchableSpan through a touch gesture in a TextView. A press finds the span
 * under the finger, marks it pressed and selects its text, and moving off that span clears both.
 * Any other action also clears them; if a span was still pressed, the event first goes to
 * LinkMovementMethod so that a lift clicks it. getPressedSpan maps the touch point to a text
 * offset through the TextView's layout.
 */
package com.renmetia.atun.customviews;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A LinkMovementMethod that presses the TouchableSpan under the finger, unpresses it when the
 * finger leaves it or lifts, and clicks it when lifted on it.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * The span pressed in the current gesture, or null once the finger has left it.
     */
    private TouchableSpan mPressedSpan;

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPressedSpan = getPressedSpan(textView, spannable, event);
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(true);
                Selection.setSelection(spannable, spannable.getSpanStart(mPressedSpan),
                        spannable.getSpanEnd(mPressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            TouchableSpan touchedSpan = getPressedSpan(textView, spannable, event);
            // Once cleared, moving back onto the span in the same gesture does not press it again,
            // because only ACTION_DOWN sets it.
            if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                mPressedSpan.setPressed(false);
                mPressedSpan = null;
                Selection.removeSelection(spannable);
            }
        } else {
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(false);
                // LinkMovementMethod clicks the span on ACTION_UP.
                super.onTouchEvent(textView, spannable, event);
            }
            mPressedSpan = null;
            Selection.removeSelection(spannable);
        }
        // Redrawing lets TouchableSpan.updateDrawState apply the pressed or normal colours.
        textView.invalidate();
        // Every event is reported as handled.
        return true;
    }

    private TouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
        Layout layout = textView.getLayout();
        if (layout == null)
            return null;
        // Converts touch coordinates to layout coordinates. For example, x 120 with left padding
        // 20 and no scroll gives 100.
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();

        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);

        // The first span covering that offset is taken. The result is null when the layout isn't
        // ready or no span is there.
        TouchableSpan[] spans = spannable.getSpans(offset, offset, TouchableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
