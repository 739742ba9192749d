package app.course.ui;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;

/**
 * Fragment-component entry point that injects RegionContinentFragment; HiltFragmentBase4.inject() calls it at most once
 * per fragment.
 */
@EntryPoint
@InstallIn(dagger.hilt.android.components.FragmentComponent.class)
public interface RegionContinentFragment_GeneratedInjector {
    void injectRegionContinentFragment(RegionContinentFragment fragment);
}
