package com.dorravel.customs;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import common.ui.font.FontManager;

/**
 * The phone app's font on its text views (TextViewEx, EditTextEx): bold text, as the layout's
 * textStyle makes it, takes the heavy font, other text the primary one, both loaded at start by
 * BTNotificationApplication. Before they are loaded the view keeps its font.
 */
public class TextStyleHelper {

    public static void apply(TextView view, Context context, AttributeSet attrs) {
        FontManager fonts = FontManager.getInstance();
        Typeface current = view.getTypeface();
        Typeface font = current != null && current.isBold() ? fonts.getHeavy() : fonts.getPrimary();
        if (font != null) {
            view.setTypeface(font);
        }
    }
}
