package com.mediatek.mwcdemo.interfaces;

/**
 * A screen listed under its title.
 */
public interface Titled {
    String getTitle();

    boolean isActive();
}
