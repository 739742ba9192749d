package app.ui3;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;

/**
 * Hilt entry point; BaseHiltFragment calls inject() at most once per FindMeFragment instance.
 */
@EntryPoint
@InstallIn(dagger.hilt.android.components.FragmentComponent.class)
public interface Injectable {
    void inject(FindMeFragment fragment);
}
