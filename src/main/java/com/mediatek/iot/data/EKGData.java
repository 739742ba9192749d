/*
 * Wraps raw samples; getEkgData copies the 12 values at indexes 3 to 14, needing at least 15
 * entries.
 */
package com.mediatek.iot.data;

public class EKGData extends BTBaseData {

    public EKGData(int[] rawData) {

        super(rawData);
    }

    public int[] getEkgData() {

        int[] ekgData = new int[12];
        System.arraycopy(this.rawData, 3, ekgData, 0, 12);
        return ekgData;
    }
}
