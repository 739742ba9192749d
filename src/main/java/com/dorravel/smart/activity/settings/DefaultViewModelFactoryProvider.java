package com.dorravel.smart.activity.settings;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import m6.a_2;

import n6.i_2;
import n6.j_2;

/**
 * Supplies the activity's default ViewModel factory to ViewModelLazy. invoke runs only when the
 * ViewModel is first requested.
 */
public final class DefaultViewModelFactoryProvider extends j_2 implements a_2 {
    public final ComponentActivity activity;

    public DefaultViewModelFactoryProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        ViewModelProvider.Factory defaultViewModelProviderFactory = this.activity.getDefaultViewModelProviderFactory();
        i_2.e(defaultViewModelProviderFactory, "defaultViewModelProviderFactory");
        return defaultViewModelProviderFactory;
    }
}
