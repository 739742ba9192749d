/*
 * Holds one systolic/diastolic pair. isValid accepts it only when both values are set and
 * positive, so the no-arg constructor's nulls fail.
 */
package com.mediatek.mwcdemo.models;

public class Golden {
    public Integer mSystolicSp;
    public Integer mDiastolicSp;

    public Golden() {
    }

    public Golden(int systolicSp, int diastolicSp) {

        this.mSystolicSp = systolicSp;
        this.mDiastolicSp = diastolicSp;
    }

    public boolean isValid(){
        if(mSystolicSp!=null && mSystolicSp > 0 && mDiastolicSp!=null && mDiastolicSp > 0) {
            return true;
        }
        return false;
    }
}
