package com.valtatix.devicelib.core;

public final class R {
    private R() { }

    public static final class drawable {
        public static final int ic_dorravel = 2131230916;
        private drawable() { }
    }
}
