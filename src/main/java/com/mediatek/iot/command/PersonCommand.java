/*
 * Builds the packet that sends a person's profile and blood-pressure calibration values under the
 * fixed SENSOR_TYPE id. Builder gathers the values and create(type) copies them into a
 * PersonCommand. toBytes then writes them as tagged fields, each a tag byte, a length byte and the
 * data, choosing info tags 1 to 7, calibration tag 8, or both.
 */
package com.mediatek.iot.command;

import android.util.Log;

import com.mediatek.iot.utils.DataConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PersonCommand extends BTBaseCommand {
    private static final String TAG = "[2511]PersonCommand";

    /**
     * Values for the type passed to Builder.create; any other value yields only the header.
     */
    public static final int PERSON_INFO_TYPE = 0x00;
    public static final int PERSON_CALI_TYPE = 0x01;
    public static final int PERSON_ALL_TYPE = 0x02;

    public static final int SENSOR_TYPE = 0xBB9;

    private String userId;
    private int height;
    private int weight;
    private int birthYear;
    private int gender;
    private int armLen;
    private int bpMode;
    /**
     * The constructor swaps these for the Builder's arrays, keeping references, so later edits to
     * a passed array show here.
     */
    private int[] SBP = new int[3];
    private int[] DBP = new int[3];
    private int[] para = new int[12];

    private int commandtype = 0;

    /**
     * Private, so instances come only from Builder.create, which passes the chosen section type.
     */
    private PersonCommand(Builder builder, int type) {
        super(SENSOR_TYPE);
        commandtype = type;
        this.userId = builder.mUserId;
        this.height = builder.mHeight;
        this.weight = builder.mWeight;
        this.birthYear = builder.mBirthYear;
        this.gender = builder.mGender;
        this.armLen = builder.mArmLen;
        this.bpMode = builder.mBPMode;
        this.SBP = builder.mSBP;
        this.DBP = builder.mDBP;
        this.para = builder.mPara;
    }

    private static PersonCommand create(Builder builder, int type) {
        return new PersonCommand(builder, type);
    }

    @Override
    public InputStream getInputStream() {

        // Wraps the packet built by toBytes, so the base class's stream-draining toBytes is never
        // reached here.
        return new ByteArrayInputStream(this.toBytes());
    }

    @Override
    public byte[] toBytes() {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Placeholder for the length byte, overwritten once the full packet size is known.
        stream.write(0);
        try {
            stream.write(DataConverter.intToBytes(SENSOR_TYPE));
            if (commandtype == PERSON_INFO_TYPE || commandtype == PERSON_ALL_TYPE) {
                stream.write(0x01);
                // userId must be set for types 0 and 2; getBytes uses the platform default
                // charset, and write(int) keeps only the low eight bits of the length.
                byte[] id = userId.getBytes();
                stream.write(id.length);
                stream.write(id);

                stream.write(0x02);
                stream.write(4);
                stream.write(DataConverter.intToBytes(height));

                stream.write(0x03);
                stream.write(4);
                stream.write(DataConverter.intToBytes(weight));

                stream.write(0x04);
                stream.write(4);
                stream.write(DataConverter.intToBytes(gender));

                stream.write(0x05);
                stream.write(4);
                stream.write(DataConverter.intToBytes(birthYear));

                stream.write(0x06);
                stream.write(4);
                stream.write(DataConverter.intToBytes(armLen));

                stream.write(0x07);
                stream.write(4);
                stream.write(DataConverter.intToBytes(bpMode));
            }
            if (commandtype == PERSON_CALI_TYPE || commandtype == PERSON_ALL_TYPE) {
                stream.write(0x08);
                // 72 covers 18 ints of 4 bytes each (three SBP/DBP pairs plus 12 parameters),
                // matching the 4 used for each single-value field.
                stream.write(72);
                // SBP and DBP values are interleaved pairwise; arrays shorter than 3 or 12 entries
                // throw, and longer ones are cut.
                for (int i = 0; i < 3; i++) {
                    stream.write(DataConverter.intToBytes(SBP[i]));
                    stream.write(DataConverter.intToBytes(DBP[i]));
                }

                for (int j = 0; j < 12; j++) {
                    stream.write(DataConverter.intToBytes(para[j]));
                }
            }
        } catch (IOException e) {

            e.printStackTrace();
        }

        byte[] packetByte = stream.toByteArray();
        // First byte holds the total packet length
        packetByte[0] = (byte) (packetByte.length & 0xFF);


        // Logs each byte as two uppercase hex digits and a space, so 10 becomes "0A ".
        String str = "";
        for (int i = 0; i < packetByte.length; i++) {
            String hex = Integer.toHexString(packetByte[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            str += hex.toUpperCase() + " ";
        }
        Log.d(TAG, "toBytes: " + str);

        return packetByte;
    }

    /**
     * Collects values for PersonCommand; unset ints stay 0, mUserId stays null, and arrays start
     * zero-filled at sizes 3, 3 and 12.
     */
    public static class Builder {
        private String mUserId;
        private int mHeight;
        private int mWeight;
        private int mBirthYear;
        private int mGender;
        private int mArmLen;
        private int mBPMode;
        private int[] mSBP = new int[3];
        private int[] mDBP = new int[3];
        private int[] mPara = new int[12];

        public PersonCommand create(int type) {

            return PersonCommand.create(this, type);
        }

        public Builder setArmLen(int armLen) {

            this.mArmLen = armLen;
            return this;
        }

        public Builder setBPMode(int BPMode) {

            this.mBPMode = BPMode;
            return this;
        }

        public Builder setBirthYear(int birthday) {

            this.mBirthYear = birthday;
            return this;
        }

        /**
         * Keeps the reference, not a copy; toBytes for types 1 and 2 reads the first three
         * entries.
         */
        public Builder setDBP(int[] DBP) {

            this.mDBP = DBP;
            return this;
        }

        public Builder setGender(int gender) {

            this.mGender = gender;
            return this;
        }

        public Builder setHeight(int height) {

            this.mHeight = height;
            return this;
        }

        public Builder setPara(int[] parameter) {

            this.mPara = parameter;
            return this;
        }

        public Builder setSBP(int[] SBP) {

            this.mSBP = SBP;
            return this;
        }

        public Builder setUserId(String userId) {

            this.mUserId = userId;
            return this;
        }

        public Builder setWeight(int weight) {

            this.mWeight = weight;
            return this;
        }
    }
}
