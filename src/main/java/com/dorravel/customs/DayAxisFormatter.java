package com.dorravel.customs;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * The hours under the pedometer's day chart: its bars stand at 1 to 24, one for each hourly slot
 * ("01" to "24"), and each is labelled with its hour.
 */
public class DayAxisFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return String.format(java.util.Locale.US, "%02d", (int) value);
    }
}
