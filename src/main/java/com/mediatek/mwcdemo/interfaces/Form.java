package com.mediatek.mwcdemo.interfaces;

import h.b_2;

/**
 * Implementers return b_2 of Boolean from both methods, so callers get the outcome as a Boolean
 * value.
 */
public interface Form {
    b_2<Boolean> submit();

    b_2<Boolean> validation();
}
