/*
 * Wraps raw samples; getPPGData copies the 12 values at indexes 3 to 14, needing at least 15
 * entries.
 */
package com.mediatek.iot.data;

public class PPG1Data extends BTBaseData {

    public PPG1Data(int[] rawData) {

        super(rawData);
    }

    public int[] getPPGData() {

        int[] ppgData = new int[12];
        System.arraycopy(this.rawData, 3, ppgData, 0, 12);
        return ppgData;
    }
}
