package com.mediatek.mwcdemo.utils;

import com.mediatek.mwcdemo.models.PersonInfo;
import com.mediatek.mwcdemo.models.PersonModel;

public final class DataUtils {
    private DataUtils() {
    }

    /**
     * A new personal model (its own id, no readings yet) for the person that info describes.
     */
    public static PersonModel trans2Profile(PersonInfo info) {
        PersonModel model = new PersonModel();
        model.setUserID(info.getUserId());
        model.setHeight(info.getHeight());
        model.setWeight(info.getWeight());
        model.setGender(info.getGender());
        model.setBirthYear(info.getBirthYear());
        model.setArmLength(info.getArmLength());
        return model;
    }
}
