/*
 * Sends a person's profile to a device through CustomUtils.sendPersonCommand and turns the Boolean
 * reply into a stream result. A true reply becomes a single "OK" item and false becomes a
 * CommandException error, so subscribers handle failure in onError rather than by checking a flag.
 * The two methods differ only in the mode sent: writeProfile takes it from the caller, and
 * writeCalibaration always sends 1.
 */
package com.mediatek.mwcdemo.models;

import com.mediatek.iot.exceptions.CommandException;
import com.mediatek.mwcdemo.custom.CustomUtils;
import com.mediatek.utils.HLog;

import rx.Observable;
import rx.functions.Func1;

public class PersonModelTransfer {
    private static final String TAG = "[2511]PersonModelTransfer";

    /**
     * mode is passed straight to sendPersonCommand and is only logged here.
     */
    public static Observable<String> writeProfile(final PersonModel person, int mode) {
        HLog.d(TAG, "writeProfile: " + mode);

        return CustomUtils.sendPersonCommand(person, mode)
                .flatMap(new Func1<Boolean, Observable<String>>() {
                    @Override
                    public Observable<String> call(Boolean aBoolean) {

                        HLog.d(TAG, "writeProfile call, " + aBoolean);

                        if (aBoolean) {
                            return Observable.just("OK");
                        } else {
                            return Observable.error(new CommandException("Sync data error"));
                        }

                    }
                });
    }

    public static Observable<String> writeCalibaration(final PersonModel person) {
        HLog.d(TAG, "writeCalibaration start");

        // Calibration uploads use the fixed mode 1.
        return CustomUtils.sendPersonCommand(person, 1)
                .flatMap(new Func1<Boolean, Observable<String>>() {
                    @Override
                    public Observable<String> call(Boolean aBoolean) {
                        HLog.d(TAG, "writeCalibaration response: " + aBoolean);

                        if (aBoolean) {
                            return Observable.just("OK");
                        } else {
                            return Observable.error(new CommandException("Sync data error"));
                        }
                    }
                });
    }
}
