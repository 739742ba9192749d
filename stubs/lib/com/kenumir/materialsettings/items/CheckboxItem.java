/*
 * Stand-in for MaterialSettings' CheckboxItem (the library is not served by any registry here): a
 * checkable row shown as a check box.
 */
package com.kenumir.materialsettings.items;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.kenumir.materialsettings.MaterialSettingsFragment;

public class CheckboxItem extends CheckableItem {

    public CheckboxItem(MaterialSettingsFragment fragment, String name) {
        super(fragment, name);
    }

    @Override
    public View createView(Context context) {
        CheckBox box = new CheckBox(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad / 2, pad, pad / 2);
        box.setText(title);
        box.setChecked(checked);
        box.setOnCheckedChangeListener((button, isChecked) -> onChecked(isChecked));
        return box;
    }
}
