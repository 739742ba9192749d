package com.mediatek.mwcdemo.interfaces;

/**
 * A screen that writes a profile and shows whose profile is current.
 */
public interface ShowProfile {
    void showProgressLoading();

    /**
     * error is null when the write succeeded.
     */
    void dismissProgressLoading(Throwable error);

    void showCurrentProfile(String userId);
}
