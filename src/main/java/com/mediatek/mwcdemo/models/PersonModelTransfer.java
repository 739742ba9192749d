package com.mediatek.mwcdemo.models;

import com.mediatek.iot.exceptions.CommandException;
import com.mediatek.mwcdemo.custom.CustomUtils;
import com.mediatek.utils.HLog;

import h.b_2;
import h.j.d_2;

public class PersonModelTransfer {
    private static final String TAG = "[2511]PersonModelTransfer";

    /**
     * A true reply from sendPersonCommand maps to "OK", and false maps to a CommandException
     * carrying "Sync data error".
     */
    public static b_2<String> writeProfile(final PersonModel person, int mode) {
        HLog.d(TAG, "writeProfile: " + mode);

        return CustomUtils.sendPersonCommand(person, mode)
                .r(new d_2<Boolean, b_2<String>>() {
                    @Override
                    public b_2<String> call(Boolean aBoolean) {

                        HLog.d(TAG, "writeProfile call, " + aBoolean);

                        if (aBoolean) {
                            return b_2.w("OK");
                        } else {
                            return b_2.o(new CommandException("Sync data error"));
                        }

                    }
                });
    }

    /**
     * Same mapping as writeProfile, but always sends with mode 1.
     */
    public static b_2<String> writeCalibaration(final PersonModel person) {
        HLog.d(TAG, "writeCalibaration start");

        return CustomUtils.sendPersonCommand(person, 1)
                .r(new d_2<Boolean, b_2<String>>() {
                    @Override
                    public b_2<String> call(Boolean aBoolean) {
                        HLog.d(TAG, "writeCalibaration response: " + aBoolean);

                        if (aBoolean) {
                            return b_2.w("OK");
                        } else {
                            return b_2.o(new CommandException("Sync data error"));
                        }
                    }
                });
    }
}
