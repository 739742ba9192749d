/*
 * Stand-in for MaterialSettings' CheckableItem (the library is not served by any registry here): a
 * row with a title and an on/off state that reports each change.
 */
package com.kenumir.materialsettings.items;

import com.kenumir.materialsettings.MaterialSettingsFragment;

public abstract class CheckableItem extends MaterialSettingsItem {
    protected String title;
    protected boolean checked;
    protected OnCheckedChangeListener onCheckedChange;

    public interface OnCheckedChangeListener {
        void onCheckedChange(CheckableItem item, boolean isChecked);
    }

    protected CheckableItem(MaterialSettingsFragment fragment, String name) {
        super(fragment, name);
    }

    public CheckableItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public CheckableItem setDefaultValue(boolean value) {
        checked = value;
        return this;
    }

    public CheckableItem setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChange = listener;
        return this;
    }

    protected void onChecked(boolean isChecked) {
        checked = isChecked;
        if (onCheckedChange != null) {
            onCheckedChange.onCheckedChange(this, isChecked);
        }
    }
}
