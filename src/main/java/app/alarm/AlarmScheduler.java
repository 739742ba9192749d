package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.work.impl.WorkDatabase;

import workdata.PreferenceDao;
import workdata.PreferenceDaoImpl;
import workdata.PreferenceEntry;
import workdata.SystemIdDaoImpl;
import workdata.SystemIdRecord;

import workutil.IdGenerator;

import app.work.Logger;

import workimpl.WorkManagerCore;

/**
 * Schedules and cancels exact alarms keyed by a system id that is stored per work spec id in the
 * WorkDatabase.
 */
public final class AlarmScheduler {

    /** A string tag to be used to identify logs. */
    public static final String TAG = Logger.tagWithPrefix("Alarms");

    /**
     * Sets an exact alarm for the given work spec id, reusing its stored system id or
     * allocating a new one.
     *
     * @param context      The {@link Context} used to reach the alarm service
     * @param workManager  Holds the {@link WorkDatabase} the ids are stored in
     * @param workSpecId   The work spec id to schedule an Alarm for
     * @param at           The time when the alarm should fire
     */
    public static void setAlarm(
            Context context, WorkManagerCore workManager,
                                      String workSpecId,
                                      long at) {
        WorkDatabase workDatabase = workManager.workDatabase;
        SystemIdDaoImpl systemIdDao = (SystemIdDaoImpl) workDatabase.q();
        SystemIdRecord systemIdInfo = systemIdDao.getSystemIdInfo(workSpecId);
        // A stored id is reused, so its old alarm is cancelled before the new time is set.
        if (systemIdInfo != null) {
            cancelAlarm(systemIdInfo.systemId, context, workSpecId);
            int systemId = systemIdInfo.systemId;
            setAlarm(context, systemId, workSpecId, at);
        } else {
            // A new id is recorded before the alarm is set, so later calls for this work spec find
            // and reuse it.
            int alarmId = getUniqueAlarmId(workDatabase);
            SystemIdRecord newSystemIdInfo =
                    new SystemIdRecord(workSpecId, alarmId);
            systemIdDao.insertSystemIdInfo(newSystemIdInfo);
            setAlarm(context, alarmId, workSpecId, at);
        }
    }

    /**
     * Returns the stored alarm id and stores the following one for the next call.
     */
    private static int getUniqueAlarmId(WorkDatabase workDatabase) {
        // The class lock keeps callers in this process from reading the same stored value and
        // handing out one id twice.
        synchronized (IdGenerator.class) {
            int id = 0;
            workDatabase.c();
            try {
                Long value = ((PreferenceDaoImpl) workDatabase.p()).getLongValue("next_alarm_manager_id");
                // With nothing stored yet, the first id handed out is 0.
                if (value != null) {
                    id = value.intValue();
                }
                int nextId;
                // Wraps instead of overflowing to a negative id; a stored 2147483647 is returned
                // and 0 is stored for the next call.
                if (id == Integer.MAX_VALUE) {
                    nextId = 0;
                } else {
                    nextId = id + 1;
                }
                PreferenceDao preferenceDao = workDatabase.p();
                PreferenceEntry entry = new PreferenceEntry("next_alarm_manager_id", nextId);
                ((PreferenceDaoImpl) preferenceDao).insertPreference(entry);
                workDatabase.m();
            } finally {
                workDatabase.i();
            }
            return id;
        }
    }

    private static void setAlarm(
            Context context, int key, String workSpecId, long at) {
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The system id is the request code, so repeat calls for one id match the same
        // PendingIntent, which FLAG_UPDATE_CURRENT updates rather than duplicates.
        PendingIntent pendingIntent = PendingIntent.getService(
                context,
                key,
                androidx.work.impl.background.systemalarm.a_2.b(context, workSpecId),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // If the alarm service is unavailable, no alarm is set and the caller is not told.
        if (alarmManager != null) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, at, pendingIntent);
        }
    }

    /**
     * Cancels an existing alarm.
     *
     * @param systemId The code to uniquely identify the alarm
     * @param context      The {@link Context} used to reach the alarm service
     * @param workSpecId   The work spec id the Alarm was scheduled for
     */
    public static void cancelAlarm(
            int systemId, Context context, String workSpecId) {
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so cancelling an id
        // that was never scheduled does nothing.
        PendingIntent pendingIntent = PendingIntent.getService(
                context,
                systemId,
                androidx.work.impl.background.systemalarm.a_2.b(
                        context,
                        workSpecId),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null && alarmManager != null) {
            Logger.getInstance()
                    .debug(
                            TAG,
                            String.format(
                                    "Cancelling existing alarm with (workSpecId, systemId) (%s, %s)",
                                    workSpecId,
                                    systemId));
            alarmManager.cancel(pendingIntent);
        }
    }
}
