package app.scan;

/**
 * Cast target for the generated component in HiltFragmentBase.inject().
 */
public interface FragmentInjector {
  void inject();
}
