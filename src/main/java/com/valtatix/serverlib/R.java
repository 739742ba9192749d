package com.valtatix.serverlib;

public final class R {
    private R() {
    }
}
