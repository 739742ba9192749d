/*
 * Hilt entry point in the fragment component that injects a ScanGbFragment's members.
 */
package app.scan;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;

@EntryPoint
@InstallIn(dagger.hilt.android.components.FragmentComponent.class)
public interface ScanGbFragment_GeneratedInjector {

  void injectScanGbFragment(ScanGbFragment fragment);
}
