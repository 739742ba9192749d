package app.fragments;

import com.dorravel.smart.activity.main.MainActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;

/**
 * Hilt entry point through which InjectableActivity injects MainActivity once its context is
 * available.
 */
@EntryPoint
@InstallIn(dagger.hilt.android.components.ActivityComponent.class)
public interface MainActivity_GeneratedInjector {
    void injectMainActivity(MainActivity activity);
}
