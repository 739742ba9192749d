/*
 * Stand-in for MPAndroidChart's Highlight (not served by any registry here): which value a selection
 * points at. The app only receives it; the stand-in chart makes no selections.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
