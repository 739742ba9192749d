/*
 * Stores person profiles in one SQLite table through static methods that share a single writable
 * database opened by init, so init must run before any other call. savePersonalModel and
 * createPersonModel map a PersonModel to and from a row, flattening three BP pairs and twelve
 * calibration values into numbered columns. The row with id 0 is reserved for the latest
 * PersonInfo: savePersonInfo writes it, getLastPersonInfo reads it, and getAllPersonalModel skips
 * it. Lookups that do not find exactly one row return a fresh default object, not null.
 */
package com.mediatek.mwcdemo.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class PersonDBHelper {
    private static final String TAG = "[2511]PersonDBHelper";

    private static final String DB_NAME = "PersonalBP.db";
    private static final String TABLE_NAME = "PersonalBP";
    private static final int DB_VERSION = 1;
    /**
     * Id of the reserved row that holds the latest PersonInfo. It is stored in the TEXT key column
     * and matched as '0' in queries.
     */
    private static final int LAST_KEY_ID = 0;
    private static final String KEY_ID = "_id";
    static final String KEY_ARM_LEN = "arm_length";
    static final String KEY_BP_DBP = "bp_dbp";
    static final String KEY_BP_MODE = "bp_mode";
    static final String KEY_BP_PARA = "bp_para";
    static final String KEY_BP_SBP = "bp_sbp";
    static final String KEY_BIRTH_YEAR = "age";
    static final String KEY_GENDER = "gender";
    static final String KEY_HEIGHT = "height";
    static final String KEY_USER = "user_name";
    static final String KEY_WEIGHT = "weight";
    /**
     * The numbered columns (_1 to _3 for SBP and DBP, _1 to _12 for parameters) must match
     * PersonModel.MAX_BP and MAX_CALIBRATION_PARA, because reads and writes build names as key +
     * "_" + index. Mode defaults to 1023, the value of PersonModel.MODE_CALIBRATION, and gender
     * defaults to 1, the same default PersonInfo uses.
     */
    private static final String DB_CREATE = "CREATE TABLE " + TABLE_NAME + " (" + KEY_ID
            + " TEXT PRIMARY KEY," + KEY_USER + " TEXT," + KEY_HEIGHT + " INTEGER DEFAULT 0," + KEY_WEIGHT + " INTEGER DEFAULT 0," +
            KEY_GENDER + " INTEGER DEFAULT 1," +KEY_BIRTH_YEAR + " INTEGER DEFAULT 0,"+ KEY_ARM_LEN + " INTEGER DEFAULT 0," +KEY_BP_MODE + " INTEGER DEFAULT 1023"+
            "," +
            KEY_BP_SBP+"_1 INTEGER DEFAULT 0," +
            KEY_BP_SBP+"_2 INTEGER DEFAULT 0," +
            KEY_BP_SBP+"_3 INTEGER DEFAULT 0," +
            KEY_BP_DBP+"_1 INTEGER DEFAULT 0," +
            KEY_BP_DBP+"_2 INTEGER DEFAULT 0," +
            KEY_BP_DBP+"_3 INTEGER DEFAULT 0," +
            KEY_BP_PARA+"_1 INTEGER DEFAULT 0," +
            KEY_BP_PARA+"_2 INTEGER DEFAULT 0," +
            KEY_BP_PARA+"_3 INTEGER DEFAULT 0," +
            KEY_BP_PARA+"_4 INTEGER DEFAULT 0," +
            KEY_BP_PARA+"_5 INTEGER DEFAULT 0," +
            KEY_BP_PARA+"_6 INTEGER DEFAULT 0," +
            KEY_BP_PARA+"_7 INTEGER DEFAULT 0," +
            KEY_BP_PARA+"_8 INTEGER DEFAULT 0," +
            KEY_BP_PARA+"_9 INTEGER DEFAULT 0," +
            KEY_BP_PARA+"_10 INTEGER DEFAULT 0," +
            KEY_BP_PARA+"_11 INTEGER DEFAULT 0," +
            KEY_BP_PARA+"_12 INTEGER DEFAULT 0" +

            ");";

    /**
     * Shared by all static methods and null until init runs.
     */
    private static DatabaseHelper mDatabaseHelper;
    private static SQLiteDatabase mSQLiteDatabase;
    private static Context mAppContext;

    /**
     * Opens or creates the database file on the caller's thread. getWritableDatabase runs onCreate
     * the first time, which creates the table.
     */
    public static void init(Context context) {
        mAppContext = context;
        mDatabaseHelper = new DatabaseHelper(mAppContext);
        mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
    }

    /**
     * Closes the helper's database. The cached mSQLiteDatabase is not reset, so init must run
     * again before further use.
     */
    public static void close() {
        mDatabaseHelper.close();
    }

    /**
     * Uses a plain insert, so if the id is already present the existing row stays as it was
     * instead of being replaced.
     */
    public static void savePersonalModel(PersonModel personModel) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_ID, personModel.getId());
        contentValues.put(PersonDBHelper.KEY_USER, personModel.getUserID());
        contentValues.put(PersonDBHelper.KEY_HEIGHT, personModel.getHeight());
        contentValues.put(PersonDBHelper.KEY_WEIGHT, personModel.getWeight());
        contentValues.put(PersonDBHelper.KEY_GENDER, personModel.getGender());
        contentValues.put(PersonDBHelper.KEY_BIRTH_YEAR, personModel.getBirthYear());
        contentValues.put(PersonDBHelper.KEY_ARM_LEN, personModel.getArmLength());
        contentValues.put(PersonDBHelper.KEY_BP_MODE, Integer.valueOf(personModel.getMode()));

        int[] sbp = personModel.getSBP();
        int[] dbp = personModel.getDBP();
        // getSBP and getDBP always return MAX_BP zero-padded entries, so every numbered column
        // gets a value.
        for (int i = 0; i < PersonModel.MAX_BP; ++i) {
            contentValues.put(KEY_BP_SBP + "_" + (i + 1), (sbp[i]));
            contentValues.put(KEY_BP_DBP + "_" + (i + 1), (dbp[i]));
        }

        int[] para = personModel.getPara();
        for (int i = 0; i < PersonModel.MAX_CALIBRATION_PARA; ++i) {
            contentValues.put(KEY_BP_PARA + "_" + (i + 1), (para[i]));
        }
        mSQLiteDatabase.insert(TABLE_NAME, null, contentValues);
    }

    /**
     * When no single row matches, returns a new PersonModel with a time-based id in calibration
     * mode. A missing profile therefore looks like a blank one rather than null.
     */
    public static PersonModel loadPersonModel(String id) {
        String ID = KEY_ID + "=?";
        Cursor cursor =
                mSQLiteDatabase.query(TABLE_NAME, null, ID, new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
                return createPersonModel(cursor);
            } else {
                return new PersonModel();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds onto a fresh PersonModel because addBP and addCalibrationPara append to its lists.
     * The mode column is stored as an integer and turned back into a string, so 1023 becomes
     * "1023".
     */
    private static PersonModel createPersonModel(Cursor cursor) {
        PersonModel personModel = new PersonModel();
        personModel.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
        personModel.setUserID(cursor.getString(cursor.getColumnIndex(KEY_USER)));
        personModel.setHeight(cursor.getInt(cursor.getColumnIndex(PersonDBHelper.KEY_HEIGHT)));
        personModel.setWeight(cursor.getInt(cursor.getColumnIndex(PersonDBHelper.KEY_WEIGHT)));
        personModel.setGender(cursor.getInt(cursor.getColumnIndex(PersonDBHelper.KEY_GENDER)));
        personModel.setArmLength(cursor.getInt(cursor.getColumnIndex(PersonDBHelper.KEY_ARM_LEN)));
        personModel.setBirthYear(cursor.getInt(cursor.getColumnIndex(PersonDBHelper.KEY_BIRTH_YEAR)));
        personModel.setMode(String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_BP_MODE))));

        for (int i = 0; i < PersonModel.MAX_BP; ++i) {
            personModel.addBP(cursor.getInt(cursor.getColumnIndex(KEY_BP_SBP + "_" + (i + 1)))
                    , cursor.getInt(cursor.getColumnIndex(KEY_BP_DBP + "_" + (i + 1))));

        }

        for (int i = 0; i < PersonModel.MAX_CALIBRATION_PARA; ++i) {
            personModel.addCalibrationPara(cursor.getInt(cursor.getColumnIndex(KEY_BP_PARA + "_" + (i + 1))));
        }
        return personModel;
    }

    /**
     * Walks every row and drops the reserved id 0 row, so only stored profiles are returned. An
     * empty table gives an empty list.
     */
    public static ArrayList<PersonModel> getAllPersonalModel() {
        Cursor cursor =
                mSQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
        ArrayList<PersonModel> personModelList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // The TEXT key is read as an int, and the reserved row "0" reads as 0.
                int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
                if (id != LAST_KEY_ID) {
                    PersonModel personModel = createPersonModel(cursor);
                    personModelList.add(personModel);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return personModelList;
    }


    /**
     * Upserts the row with id 0: it updates the row if present, otherwise inserts it. Only the
     * user, height, weight, gender, birth year and arm length columns are written, so the BP
     * columns keep their defaults on insert.
     */
    public static void savePersonInfo(PersonInfo personModel) {
        // Checks whether the reserved row exists to decide between update and insert.
        Cursor cursor =
                mSQLiteDatabase.query(TABLE_NAME, new String[]{KEY_ID}, KEY_ID + "='" + LAST_KEY_ID + "'",
                        null, null, null, null);
        ContentValues contentValues = new ContentValues();
        contentValues.put(PersonDBHelper.KEY_USER, personModel.getUserId());
        contentValues.put(PersonDBHelper.KEY_HEIGHT, personModel.getHeight());
        contentValues.put(PersonDBHelper.KEY_WEIGHT, personModel.getWeight());
        contentValues.put(PersonDBHelper.KEY_GENDER, personModel.getGender());
        contentValues.put(PersonDBHelper.KEY_BIRTH_YEAR, personModel.getBirthYear());
        contentValues.put(PersonDBHelper.KEY_ARM_LEN, personModel.getArmLength());

        if (cursor != null && cursor.getCount() > 0) {
            mSQLiteDatabase.update(TABLE_NAME, contentValues, KEY_ID + "=" + LAST_KEY_ID, null);
        } else {
            // The id is added only on insert, because the update finds the row through its WHERE
            // clause.
            contentValues.put(KEY_ID, LAST_KEY_ID);
            mSQLiteDatabase.insert(TABLE_NAME, null, contentValues);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Reads only the profile columns of the reserved row. If that row is absent, it returns a
     * default PersonInfo with id "id" and gender 1.
     */
    public static PersonInfo getLastPersonInfo() {
        Cursor cursor = mSQLiteDatabase.query(TABLE_NAME, new String[]{KEY_ID, KEY_USER, KEY_HEIGHT,
                        KEY_WEIGHT, KEY_GENDER, KEY_BIRTH_YEAR, KEY_ARM_LEN}, KEY_ID + "='" + LAST_KEY_ID + "'", null,
                null, null, null);
        try {
            if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
                PersonInfo personInfo = new PersonInfo();
                personInfo.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                personInfo.setUserId(cursor.getString(cursor.getColumnIndex(KEY_USER)));
                personInfo.setHeight(cursor.getInt(cursor.getColumnIndex(PersonDBHelper.KEY_HEIGHT)));
                personInfo.setWeight(cursor.getInt(cursor.getColumnIndex(PersonDBHelper.KEY_WEIGHT)));
                personInfo.setGender(cursor.getInt(cursor.getColumnIndex(PersonDBHelper.KEY_GENDER)));
                personInfo.setBirthYear(cursor.getInt(cursor.getColumnIndex(PersonDBHelper.KEY_BIRTH_YEAR)));
                personInfo.setArmLength(cursor.getInt(cursor.getColumnIndex(PersonDBHelper.KEY_ARM_LEN)));
                return personInfo;
            } else {
                return new PersonInfo();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Creates the table from DB_CREATE on the first open.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DB_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int i, int j) {
            db.execSQL("DROP TABLE IF EXISTS device");
            onCreate(db);
        }
    }


}
