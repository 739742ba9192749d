package com.dorravel.smart.activity.intro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelLazy;

import app.course.ui.CaseDispatchObserver;
import app.ui2.ObserverCallback;

import com.dorravel.main.R;
import com.dorravel.smart.activity.login.CreationExtrasProvider;
import com.dorravel.smart.activity.login.ViewModelFactoryProvider;
import com.dorravel.smart.activity.login.ViewModelStoreProvider;
import com.dorravel.smart.viewmodel.IntroViewModel;

import dagger.hilt.android.AndroidEntryPoint;

import kotlin.jvm.internal.Reflection;

/**
 * Splash screen. Online with a saved sign-in it logs in automatically; then, or without one, the
 * next screen (MainActivity or LoginActivity) opens after 2 s.
 */
@AndroidEntryPoint(AppCompatActivity.class)
public final class IntroActivity extends Hilt_IntroActivity {
    public static final int REQUEST_CODE = 0;

    /**
     * The screen startNextActivity opens; the observers set it before they post the start.
     */
    public Class<?> nextActivity;

    public Handler handler;

    public final ViewModelLazy<IntroViewModel> viewModel;

    public IntroActivity() {
        // The providers run on the first getValue() in onCreate.
        this.viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(IntroViewModel.class), new ViewModelStoreProvider(this),
                new ViewModelFactoryProvider(this), new CreationExtrasProvider(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        handler = new Handler(Looper.getMainLooper());

        IntroViewModel model = viewModel.getValue();
        // Network state decides between the automatic login and the login screen.
        model.getNetworkStatus().observe(this, new ObserverCallback(4, this));
        // The automatic login's result picks MainActivity or LoginActivity.
        model.getLoginResult().observe(this, new CaseDispatchObserver(4, this));
    }

    /**
     * Opens nextActivity and closes the splash. Both observers may post this; only the first run
     * opens a screen.
     */
    public final void startNextActivity() {
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, nextActivity));
        finish();
    }
}
