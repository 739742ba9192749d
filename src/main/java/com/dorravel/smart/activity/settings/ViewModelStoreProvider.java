package com.dorravel.smart.activity.settings;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import m6.a_2;

import n6.i_2;
import n6.j_2;

/**
 * Gives ViewModelLazy the activity's ViewModelStore, so the ViewModel lives per activity and
 * survives configuration changes.
 */
public final class ViewModelStoreProvider extends j_2 implements a_2 {
    public final ComponentActivity activity;

    public ViewModelStoreProvider(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public final Object invoke() {
        ViewModelStore viewModelStore = this.activity.getViewModelStore();
        i_2.e(viewModelStore, "viewModelStore");
        return viewModelStore;
    }
}
