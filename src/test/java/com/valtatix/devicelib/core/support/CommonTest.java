/*
 * Checks how Common.convertFriendlyDeviceName turns advertised names into model names, including
 * trailing suffixes, bracketed codes, surrounding spaces and longer prefixed names. Names outside
 * its list, and some variants of listed ones, give "Unknown device".
 */
package com.valtatix.devicelib.core.support;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonTest {

    @Test
    public void advertisedNamesBecomeModelNames() {
        assertEquals("aim W11", Common.convertFriendlyDeviceName("W11P"));
        assertEquals("aim W10", Common.convertFriendlyDeviceName("W10 (A1B2)"));
        assertEquals("aim V10", Common.convertFriendlyDeviceName(" V10 "));
        assertEquals("L20", Common.convertFriendlyDeviceName("DORRAVEL aim L20"));
        assertEquals("VOICE", Common.convertFriendlyDeviceName("voice"));
        // an empty bracket pair is not stripped, but a W12 prefix still names the W12
        assertEquals("aim W12", Common.convertFriendlyDeviceName("W12 ()"));
    }

    @Test
    public void unlistedOrDifferentlyCasedNamesAreUnknown() {
        assertEquals("Unknown device", Common.convertFriendlyDeviceName("vtx"));
        assertEquals("Unknown device", Common.convertFriendlyDeviceName("W13"));
        // W10 () stays unknown while W12 () above maps, so how an empty bracket pair is handled
        // depends on the model prefix.
        assertEquals("Unknown device", Common.convertFriendlyDeviceName("W10 ()"));
    }
}
