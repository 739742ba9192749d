/*
 * Base fragment that wires Hilt injection into a ScanGbFragment: on attach it builds a
 * component-aware ContextWrapper once, then injects members once through
 * ScanGbFragment_GeneratedInjector. getContext and the layout inflater both hand out wrapped
 * contexts, so views and lookups resolve through the fragment's Hilt component.
 */
package app.scan;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.Preconditions;

import ui.hilt.MainFragment;

public abstract class HiltDialogFragmentBase extends MainFragment {
  public ContextWrapper fragmentContextWrapper;
  /**
   * Holds the result of isFragmentGetContextFixDisabled; when true, getContext keeps returning the
   * wrapper after the fragment loses its base context.
   */
  public boolean contextReady;
  /**
   * Guards inject so repeated onAttach calls inject only once.
   */
  public boolean injected = false;

  private void ensureContextWrapper() {
    if (fragmentContextWrapper == null) {
      fragmentContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final void inject() {
    if (!injected) {
      injected = true;
      ScanGbFragment_GeneratedInjector injector = (ScanGbFragment_GeneratedInjector) generatedComponent();
      // Fails with a ClassCastException when this base is not a ScanGbFragment.
      ScanGbFragment fragment = (ScanGbFragment) this;
      injector.injectScanGbFragment(fragment);
    }
  }

  @Override
  public final Context getContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    ensureContextWrapper();
    return fragmentContextWrapper;
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fails if a retained fragment is reattached to a different activity, since the wrapper still
    // points at the first one.
    Preconditions.checkState(fragmentContextWrapper == null || FragmentComponentManager.findActivity(fragmentContextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }
}
