/*
 * Stand-in for MaterialSettings' fragment (the library is not served by any registry here): a
 * scrolling column of settings rows, shown in the order they were added.
 */
package com.kenumir.materialsettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.kenumir.materialsettings.items.MaterialSettingsItem;

import java.util.ArrayList;
import java.util.List;

public class MaterialSettingsFragment extends Fragment {
    private final List<MaterialSettingsItem> items = new ArrayList<>();
    private LinearLayout column;

    void addItem(MaterialSettingsItem item) {
        items.add(item);
        if (column != null) {
            column.addView(item.createView(column.getContext()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        column = new LinearLayout(inflater.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(column);
        for (MaterialSettingsItem item : items) {
            column.addView(item.createView(column.getContext()));
        }
        return scroll;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        column = null;
    }
}
