package com.renmetia.atun.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Walks a view tree and gives every TextView (buttons and edit texts included) the typeface
 * loaded from the assets for its style: regular, bold, italic or bold italic.
 */
public class FontChangeCrawler {

    private final Typeface regular;
    private final Typeface bold;
    private final Typeface italic;
    private final Typeface boldItalic;

    /**
     * All four typefaces are loaded here, once, so a crawl never reads assets again. Each name is
     * a path inside the assets folder.
     */
    public FontChangeCrawler(Context context, AssetManager assets, String regularFont, String boldFont,
                             String italicFont, String boldItalicFont) {
        regular = Typeface.createFromAsset(assets, regularFont);
        bold = Typeface.createFromAsset(assets, boldFont);
        italic = Typeface.createFromAsset(assets, italicFont);
        boldItalic = Typeface.createFromAsset(assets, boldItalicFont);
    }

    public void replaceFonts(ViewGroup viewTree) {
        for (int i = 0; i < viewTree.getChildCount(); i++) {
            View child = viewTree.getChildAt(i);
            // Groups are tested first and searched recursively, so TextViews nested at any depth
            // are reached. The root group itself is never changed.
            if (child instanceof ViewGroup) {
                replaceFonts((ViewGroup) child);
            } else if (child instanceof TextView) {
                TextView textView = (TextView) child;
                // The current style picks which of the four fonts replaces it.
                Typeface current = textView.getTypeface();
                // A view with no typeface set counts as regular.
                int style = current == null ? Typeface.NORMAL : current.getStyle();
                textView.setTypeface(typefaceFor(style));
            }
        }
    }

    private Typeface typefaceFor(int style) {
        switch (style) {
            case Typeface.BOLD:
                return bold;
            case Typeface.ITALIC:
                return italic;
            case Typeface.BOLD_ITALIC:
                return boldItalic;
            // Typeface.NORMAL, and any style not listed above, gets the regular face.
            default:
                return regular;
        }
    }
}
