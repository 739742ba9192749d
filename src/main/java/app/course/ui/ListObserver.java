package app.course.ui;

import android.view.View;

import androidx.lifecycle.Observer;

import app.courses.list.CountryAdapter;

import java.util.List;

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
        n6.i_2.f(countryAdapter, "$adapter");
        n6.i_2.f(regionCountryFragment, "this$0");
        // A null list is ignored and leaves the container's visibility unchanged. A non-null list
        // goes to the adapter and makes the container visible.
        if (list != null) {
            countryAdapter.m(list);
            regionCountryFragment.getBinding().listContainer.setVisibility(View.VISIBLE);
        }
    }
}
