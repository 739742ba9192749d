package com.mediatek.mwcdemo.interfaces;

import rx.Observable;

/**
 * A screen that may have to finish something, such as saving, before it closes.
 */
public interface closeable {
    Observable<String> preClose();

    void close();
}
