/*
 * Wraps a PersonInfo together with up to three reference blood-pressure pairs, twelve calibration
 * values and a mode string. Profile getters and setters delegate to the wrapped PersonInfo. The BP
 * and parameter lists only grow, through addBP and addCalibrationPara, and the array getters
 * flatten them into fixed-size, zero-padded arrays for storage.
 */
package com.mediatek.mwcdemo.models;

import java.util.ArrayList;

public class PersonModel {
    private static final String TAG = "[2511]PersonModel";
    public static final int MAX_BP = 3;
    public static final int MAX_CALIBRATION_PARA = 12;
    /**
     * Mode codes are kept as strings. PersonDBHelper stores them as integers and converts them
     * back.
     */
    public static final String MODE_GENERAL = "0";
    public static final String MODE_PERSONAL = "127";
    public static final String MODE_CALIBRATION = "1023";

    private PersonInfo mPersonInfo = new PersonInfo();

    private ArrayList<Golden> mBPList;
    private String mMode;
    private ArrayList<Integer> mCalibrationPara;

    /**
     * Each new model gets the current time in milliseconds as its id and starts in calibration
     * mode.
     */
    public PersonModel() {
        mPersonInfo.setId(String.valueOf(System.currentTimeMillis()));
        mCalibrationPara = new ArrayList<Integer>();
        mBPList = new ArrayList<Golden>();
        mMode = MODE_CALIBRATION;
    }

    public String getId() {
        return mPersonInfo.getId();
    }

    public void setId(String value) {
        mPersonInfo.setId(value);
    }

    public void addBP(int sbp, int dbp) {
        mBPList.add(new Golden(sbp, dbp));
    }

    public void addCalibrationPara(int value) {
        mCalibrationPara.add(value);
    }

    public String getUserID() {
        return mPersonInfo.getUserId();
    }

    public void setUserID(String iduser) {
        mPersonInfo.setUserId(iduser);
    }

    /**
     * Copies at most MAX_BP systolic values. With two readings added the result is [s1, s2, 0],
     * and any reading after the third is left out.
     */
    public int[] getSBP() {
        int[] res = new int[PersonModel.MAX_BP];
        res[0] = 0;
        res[1] = 0;
        res[2] = 0;
        for (int i = 0; i < mBPList.size() && i < PersonModel.MAX_BP; ++i) {
            res[i] = mBPList.get(i).mSystolicSp;
        }
        return res;
    }

    /**
     * Uses the same padding and cutoff as getSBP, for the diastolic values.
     */
    public int[] getDBP() {
        int[] res = new int[PersonModel.MAX_BP];

        res[0] = 0;
        res[1] = 0;
        res[2] = 0;
        for (int i = 0; i < mBPList.size() && i < PersonModel.MAX_BP; ++i) {
            res[i] = mBPList.get(i).mDiastolicSp;
        }
        return res;
    }

    /**
     * Expects at most MAX_CALIBRATION_PARA added values, because the copy loop runs over the whole
     * list. With five values added, entries 5 to 11 stay 0.
     */
    public int[] getPara() {
        int[] res = new int[PersonModel.MAX_CALIBRATION_PARA];

        for (int i = 0; i < PersonModel.MAX_CALIBRATION_PARA; ++i) {
            res[i] = 0;
        }

        for (int i = 0; i < mCalibrationPara.size(); ++i) {
            res[i] = mCalibrationPara.get(i);
        }
        return res;
    }

    public int getBPSzie() {
        return mBPList.size();
    }

    public void setMode(String mode) {
        mMode = mode;
    }

    public String getMode() {
        return mMode;
    }

    public void setHeight(Integer height) {
        mPersonInfo.setHeight(height);
    }

    public void setWeight(Integer weight) {
        mPersonInfo.setWeight(weight);
    }

    public void setGender(Integer gender) {
        mPersonInfo.setGender(gender);
    }

    public void setArmLength(Integer length) {
        mPersonInfo.setArmLength(length);
    }

    public void setBirthYear(Integer age) {
        mPersonInfo.setBirthYear(age);
    }

    public Integer getHeight() {
        return mPersonInfo.getHeight();
    }

    public Integer getWeight() {
        return mPersonInfo.getWeight();
    }

    public Integer getGender() {
        return mPersonInfo.getGender();
    }

    public Integer getArmLength() {
        return mPersonInfo.getArmLength();
    }

    public Integer getBirthYear() {
        return mPersonInfo.getBirthYear();
    }

    @Override
    public String toString() {
        return "";
    }
}
