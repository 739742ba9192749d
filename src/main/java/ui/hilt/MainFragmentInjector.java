package ui.hilt;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;

/**
 * Hilt entry point through which HiltFragment injects a MainFragment once it is attached.
 */
@EntryPoint
@InstallIn(dagger.hilt.android.components.FragmentComponent.class)
public interface MainFragmentInjector {
    void injectMainFragment(MainFragment fragment);
}
