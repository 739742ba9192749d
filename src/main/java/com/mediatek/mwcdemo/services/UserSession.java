package com.mediatek.mwcdemo.services;

/**
 * The session of the person being measured: the record that the measured data belongs to.
 */
public class UserSession {
    private static UserSession instance;

    private RecordInfo recordInfo;

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * The given record becomes the session's current one.
     */
    public void saveRecordInfo(RecordInfo info) {
        recordInfo = info;
    }

    public static class RecordInfo {
        public String recordId;
        public String userId;
        public Integer age;
        /** "M" or "F". */
        public String gender;
        public Integer weight;
        public Integer height;
        public Integer armLen;
    }
}
