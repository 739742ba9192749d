/*
 * Stand-in for the MediaTek IoT SDK's HeartRateData (a device SDK no registry serves), written from the demo's calls:
 * heart-rate data from the device; the demo reads its confidence level at index 4.
 */
package com.mediatek.iot.data;

public class HeartRateData extends BTBaseData {
    public HeartRateData(int[] rawData) {
        super(rawData);
    }
}
