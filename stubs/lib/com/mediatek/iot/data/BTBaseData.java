/*
 * Stand-in for the MediaTek IoT SDK's BTBaseData (a device SDK no registry serves), written from the demo's calls:
 * data from the device over Bluetooth, kept as the int values it came in.
 */
package com.mediatek.iot.data;

public class BTBaseData extends BaseData {
    protected int[] rawData;

    public BTBaseData(int[] rawData) {
        this.rawData = rawData;
    }

    public int get(int index) {
        return rawData[index];
    }

    public int[] getRawData() {
        return rawData;
    }
}
