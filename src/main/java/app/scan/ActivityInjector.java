package app.scan;

/**
 * Cast target for the generated component in HiltDialogFragmentBase.inject().
 */
public interface ActivityInjector {

  void inject();
}
