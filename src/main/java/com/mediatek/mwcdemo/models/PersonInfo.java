/*
 * Holds a person's profile as a user id plus nullable Integer fields. dataIsValid is the one check
 * that every field is filled in and in range.
 */
package com.mediatek.mwcdemo.models;

import android.text.TextUtils;

public class PersonInfo {
    /**
     * Placeholder until setId is called. PersonModel replaces it with a timestamp.
     */
    private String mID = "id";
    private String mUserId;
    private Integer mHeight;
    private Integer mWeight;

    /**
     * Defaults to 1, matching the database column default.
     */
    private Integer mGender = 1;
    private Integer mBirthYear;

    private Integer mArmLen;

    /**
     * Requires a non-empty user id and a weight, height and gender above zero. Birth year and arm
     * length may be zero or more, so an arm length of 0 passes while a height of 0 fails. Any null
     * field fails.
     */
    public boolean dataIsValid() {
        if (!TextUtils.isEmpty(mUserId) && mBirthYear!=null && mBirthYear >= 0 && mWeight != null && mWeight > 0 && mHeight!=null && mHeight > 0
                && mGender!=null && mGender > 0 && mArmLen!=null && mArmLen >= 0) {
            return true;
        } else {
            return false;
        }

    }

    public String getId() {
        return mID;
    }

    public void setId(String id) {
        mID = id;
    }

    public Integer getHeight() {
        return mHeight;
    }

    public void setHeight(Integer hight) {
        mHeight = hight;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userid) {
        mUserId = userid;
    }

    public Integer getWeight() {
        return mWeight;
    }

    public void setWeight(Integer weight) {
        mWeight = weight;
    }

    public Integer getGender() {
        return mGender;
    }

    public void setGender(Integer gender) {
        mGender = gender;
    }

    public Integer getArmLength() {
        return mArmLen;
    }

    public void setArmLength(Integer armLength) {
        mArmLen = armLength;
    }

    public Integer getBirthYear() {
        return mBirthYear;
    }

    public void setBirthYear(Integer age) {
        mBirthYear = age;
    }
}
