/*
 * Hilt entry point in the fragment component that injects a FindMyGbFragment's members.
 */
package app.scan;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;

@EntryPoint
@InstallIn(dagger.hilt.android.components.FragmentComponent.class)
public interface FragmentInjector {
  void injectFindMyGbFragment(FindMyGbFragment fragment);
}
