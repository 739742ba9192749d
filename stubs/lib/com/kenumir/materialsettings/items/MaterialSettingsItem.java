/*
 * Stand-in for MaterialSettings' row base (the library is not served by any registry here): one
 * settings row, identified by its key, that builds its own view.
 */
package com.kenumir.materialsettings.items;

import android.content.Context;
import android.view.View;

import com.kenumir.materialsettings.MaterialSettingsFragment;

public abstract class MaterialSettingsItem {
    protected final MaterialSettingsFragment fragment;
    protected final String name;

    protected MaterialSettingsItem(MaterialSettingsFragment fragment, String name) {
        this.fragment = fragment;
        this.name = name;
    }

    public abstract View createView(Context context);
}
