/*
 * Lists CustomFragment items with ArrayAdapter, whose default row text is each item's toString,
 * which here is the fragment's title.
 */
package com.mediatek.mwcdemo.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class FragmentAdapter extends ArrayAdapter<CustomFragment> {
    public FragmentAdapter(Context context, int resource, List<CustomFragment> objects) {
        super(context, resource, objects);
    }

    /**
     * Defers to the base view, which reuses convertView when one is passed.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        return view;
    }
}
