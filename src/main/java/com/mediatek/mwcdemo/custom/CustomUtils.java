package com.mediatek.mwcdemo.custom;

import com.mediatek.iot.command.PersonCommand;
import com.mediatek.iot.data.BaseData;
import com.mediatek.iot.utils.RxBus;
import com.mediatek.mwcdemo.models.PersonModel;

import rx.Observable;

public final class CustomUtils {
    private CustomUtils() {
    }

    /**
     * Sends the person's profile to the device as a PersonCommand of the given type (PERSON_INFO_TYPE,
     * PERSON_CALI_TYPE or PERSON_ALL_TYPE) and emits whether the device's reply to that command reports success. The
     * person's height, weight, gender, birth year and arm length must be set.
     */
    public static Observable<Boolean> sendPersonCommand(PersonModel person, int type) {
        final PersonCommand command = new PersonCommand.Builder()
                .setUserId(person.getUserID())
                .setHeight(person.getHeight())
                .setWeight(person.getWeight())
                .setGender(person.getGender())
                .setBirthYear(person.getBirthYear())
                .setArmLen(person.getArmLength())
                .setBPMode(Integer.valueOf(person.getMode()))
                .setSBP(person.getSBP())
                .setDBP(person.getDBP())
                .setPara(person.getPara())
                .create(type);
        return Observable.create(subscriber -> {
            RxBus bus = RxBus.getInstance();
            // listen before sending, so that a reply that comes at once is not missed
            bus.toObservable(BaseData.class)
                    .filter(command::isResponseData)
                    .first()
                    .map(command::isOKResponse)
                    .subscribe(subscriber);
            bus.post(command);
        });
    }
}
