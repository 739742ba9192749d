package com.dorravel.smart.activity.login;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import m6.a_2;

import n6.j_2;

/**
 * Returns the activity's default creation extras when invoked, so they are read at view model
 * creation.
 */
public final class CreationExtrasProvider extends j_2 implements a_2 {
    public final ComponentActivity activity;

    public CreationExtrasProvider(ComponentActivity componentActivity) {
        super(0);
        activity = componentActivity;
    }

    @Override
    public final Object invoke() {
        CreationExtras extras = activity.getDefaultViewModelCreationExtras();
        return extras;
    }
}
