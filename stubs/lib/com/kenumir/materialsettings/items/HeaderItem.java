/*
 * Stand-in for MaterialSettings' HeaderItem (the library is not served by any registry here): a
 * category title row.
 */
package com.kenumir.materialsettings.items;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.kenumir.materialsettings.MaterialSettingsFragment;

public class HeaderItem extends MaterialSettingsItem {
    private String title;

    public HeaderItem(MaterialSettingsFragment fragment) {
        super(fragment, null);
    }

    public HeaderItem setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public View createView(Context context) {
        TextView view = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad / 2);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setText(title);
        return view;
    }
}
