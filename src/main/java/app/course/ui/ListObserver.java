/*
 * Observer that passes each non-null list to the country adapter and then makes the course list
 * visible. A null value changes nothing.
 */
package app.course.ui;

import android.view.View;

import androidx.lifecycle.Observer;

import app.courses.list.CountryAdapter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ListObserver implements Observer {
    public final CountryAdapter adapter;
    public final RegionCountryFragment fragment;

    public ListObserver(CountryAdapter adapter, RegionCountryFragment fragment) {
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        CountryAdapter countryAdapter = adapter;
        RegionCountryFragment regionCountryFragment = fragment;
        List list = (List) obj;
        int defaultValue = RegionCountryFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(countryAdapter, "$adapter");
        Intrinsics.checkNotNullParameter(regionCountryFragment, "this$0");
        if (list != null) {
            countryAdapter.submitList(list);
            // The view is shown after every non-null delivery, so an empty list still makes the
            // course list visible.
            regionCountryFragment.getBinding().courseList.setVisibility(View.VISIBLE);
        }
    }
}
