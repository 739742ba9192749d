/*
 * Reply data whose response code is the raw value at index 3.
 */
package com.mediatek.iot.data;

public class ReturnData extends BTBaseData {

    public ReturnData(int[] rawData) {

        super(rawData);
    }

    public int getResponseCode() {

        return this.rawData[3];
    }
}
