package com.mediatek.mwcdemo.interfaces;

import rx.Observable;

/**
 * Implementers return an Observable of Boolean from both methods, so callers get the outcome as a Boolean
 * value.
 */
public interface Form {
    Observable<Boolean> submit();

    Observable<Boolean> validation();
}
