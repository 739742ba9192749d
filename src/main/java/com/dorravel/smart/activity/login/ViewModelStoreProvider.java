package com.dorravel.smart.activity.login;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import m6.a_2;

import n6.j_2;

/**
 * Returns the activity's view model store when invoked, after the activity is attached, not at
 * construction.
 */
public final class ViewModelStoreProvider extends j_2 implements a_2 {
    public final ComponentActivity activity;

    public ViewModelStoreProvider(ComponentActivity componentActivity) {
        super(0);
        activity = componentActivity;
    }

    @Override
    public final Object invoke() {
        ViewModelStore store = activity.getViewModelStore();
        return store;
    }
}
