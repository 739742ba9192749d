package app.fragments;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;

/**
 * Hilt entry point through which WrappedContextFragment injects the device list (FindMyGbFragment)
 * once it is attached.
 */
@EntryPoint
@InstallIn(dagger.hilt.android.components.FragmentComponent.class)
public interface FragmentComponent {
    void inject(FindMyGbFragment fragment);
}
