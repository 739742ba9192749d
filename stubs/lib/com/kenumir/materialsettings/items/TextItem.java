/*
 * Stand-in for MaterialSettings' TextItem (the library is not served by any registry here): a row
 * with a title and a subtitle that reports taps.
 */
package com.kenumir.materialsettings.items;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kenumir.materialsettings.MaterialSettingsFragment;

public class TextItem extends MaterialSettingsItem {
    private String title;
    private String subtitle;
    private OnClickListener onClick;

    public interface OnClickListener {
        void onClick(TextItem item);
    }

    public TextItem(MaterialSettingsFragment fragment, String name) {
        super(fragment, name);
    }

    public TextItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public TextItem setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public TextItem setOnclick(OnClickListener listener) {
        onClick = listener;
        return this;
    }

    @Override
    public View createView(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        row.addView(titleView);
        if (subtitle != null) {
            TextView subtitleView = new TextView(context);
            subtitleView.setText(subtitle);
            row.addView(subtitleView);
        }
        row.setOnClickListener(v -> {
            if (onClick != null) {
                onClick.onClick(this);
            }
        });
        return row;
    }
}
