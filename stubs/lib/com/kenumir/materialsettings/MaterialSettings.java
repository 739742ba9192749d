/*
 * Stand-in for MaterialSettings' activity base (the library is not served by any registry here),
 * with only the members the app calls: a screen holding one MaterialSettingsFragment to which
 * settings rows are added in order.
 */
package com.kenumir.materialsettings;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kenumir.materialsettings.items.MaterialSettingsItem;
import com.kenumir.materialsettings.storage.StorageInterface;

public abstract class MaterialSettings extends AppCompatActivity {
    private MaterialSettingsFragment fragment;

    public abstract StorageInterface initStorageInterface();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        setContentView(content);
        fragment = new MaterialSettingsFragment();
        getSupportFragmentManager().beginTransaction().replace(content.getId(), fragment).commit();
    }

    public MaterialSettingsFragment getFragment() {
        return fragment;
    }

    public void addItem(MaterialSettingsItem item) {
        fragment.addItem(item);
    }
}
