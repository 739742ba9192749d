package app.common.util;

import com.dorravel.main.activity.GreenViewActivity;

/** The green's outline bytes from the watch as the coordinates they stand for (0 to 255). */
public class GreenHelper {

    /** Each byte read unsigned, as the watch app's green view reads them. */
    public int[] convert(byte[] values) {
        return GreenViewActivity.toUnsignedInts(values);
    }
}
