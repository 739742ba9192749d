package app.course.ui;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;

/**
 * Fragment-component entry point that injects FavoriteCourseFragment; HiltFragmentBase1.inject() calls it at most once
 * per fragment.
 */
@EntryPoint
@InstallIn(dagger.hilt.android.components.FragmentComponent.class)
public interface FavoriteCourseFragment_GeneratedInjector {
    void injectFavoriteCourseFragment(FavoriteCourseFragment fragment);
}
