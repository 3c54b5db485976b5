/*
 * Clickable text span that draws as a link without an underline and can switch to a highlighted
 * state with white text on gray. A tap does nothing, and an integer id can be attached to tell
 * spans apart.
 */
package com.renmetia.atun.customviews;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class WordSpan extends ClickableSpan {
    public boolean shouldHilightWord = false;
    private TextPaint textpaint;
    private int id;

    @Override
    public void updateDrawState(final TextPaint ds) {
        // Keeps this paint so changeSpanBgColor can redraw with it. That method needs this one to
        // have run at least once, or the stored paint is null.
        this.textpaint = ds;
        ds.setColor(ds.linkColor);
        if (shouldHilightWord) {
            this.textpaint.bgColor = Color.GRAY;
            this.textpaint.setARGB(255, 255, 255, 255);
        }
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(final View widget) {
    }

    public void changeSpanBgColor(final View v) {
        this.shouldHilightWord = true;
        updateDrawState(this.textpaint);
        v.invalidate();
    }

    public void setSpanTextID(final int id) {
        this.id = id;
    }

    public int getSpanTextID() {
        return id;
    }
}
