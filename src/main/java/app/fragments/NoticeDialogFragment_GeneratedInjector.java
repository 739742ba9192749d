package app.fragments;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;

/**
 * Hilt entry point through which WrappedContextFragmentHost injects NoticeDialogFragment once it
 * is attached.
 */
@EntryPoint
@InstallIn(dagger.hilt.android.components.FragmentComponent.class)
public interface NoticeDialogFragment_GeneratedInjector {
    void injectNoticeDialogFragment(NoticeDialogFragment fragment);
}
