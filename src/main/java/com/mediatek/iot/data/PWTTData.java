/*
 * Wraps raw samples and extracts the PWTT list from them.
 */
package com.mediatek.iot.data;

import java.util.ArrayList;

public class PWTTData extends BTBaseData {

    public PWTTData(int[] rawData) {
        super(rawData);
    }

    public Integer[] getPWTT() {
        ArrayList<Integer> pwtt = new ArrayList<>();
        // Values from index 6 on, up to the first terminator marker
        for (int i = 6; i < rawData.length; i++) {
            // Either marker value stops the scan and is left out; an array of 6 or fewer entries
            // gives an empty result.
            if (rawData[i] == (int) 0x3039 || rawData[i] == (int) 0xD431) {
                break;
            }
            pwtt.add(rawData[i]);
        }
        return pwtt.toArray(new Integer[pwtt.size()]);

    }
}
