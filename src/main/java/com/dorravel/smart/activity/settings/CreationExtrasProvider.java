package com.dorravel.smart.activity.settings;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import m6.a_2;

import n6.i_2;
import n6.j_2;

/**
 * Supplies the activity's default creation extras to the factory. It is read only at first
 * ViewModel creation, after the activity is attached.
 */
public final class CreationExtrasProvider extends j_2 implements a_2 {
    public final ComponentActivity activity;

    public CreationExtrasProvider(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public final Object invoke() {
        CreationExtras defaultViewModelCreationExtras = this.activity.getDefaultViewModelCreationExtras();
        i_2.e(defaultViewModelCreationExtras, "this.defaultViewModelCreationExtras");
        return defaultViewModelCreationExtras;
    }
}
