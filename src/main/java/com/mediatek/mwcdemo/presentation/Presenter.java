package com.mediatek.mwcdemo.presentation;

/**
 * A screen's handler: the screen hands itself over as the view the presenter works on.
 */
public interface Presenter<V> {
    void setView(V view);
}
