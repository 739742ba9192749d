/*
 * Stand-in for the MediaTek IoT SDK's DataConverter (a device SDK no registry serves), written from the demo's calls.
 * The device protocol's byte order is not in the code; this stand-in writes ints big-endian.
 */
package com.mediatek.iot.utils;

public final class DataConverter {
    private DataConverter() {
    }

    /** The four bytes of value, most significant first. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
