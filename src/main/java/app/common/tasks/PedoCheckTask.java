package app.common.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import app.common.util.AppState;
import app.core.util.ValueEncoder;

import com.valtatix.serverlib.source.response.gbsmart.PedometerCheckResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server check of the watch's step records (check.asp): the server names the last day it holds
 * for the user and watch (yyMMddFF) and that day's steps. The records of later days, and of that
 * day when its count has grown since, go to AppState.stepDataBuffer and the pedometer screen turns
 * them into its month files and uploads them; with nothing new nothing more happens.
 */
public class PedoCheckTask extends AsyncTask<String, Void, PedometerCheckResponse> {
    private static final String TAG = PedoCheckTask.class.getSimpleName();
    private static final String CHECK_OK = "10";
    private final Activity activity;

    public PedoCheckTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected PedometerCheckResponse doInBackground(String... values) {
        ValueEncoder encoder = ValueEncoder.getInstance();
        return PedoRequest.post("check.asp", PedometerCheckResponse.class,
                "UserID", encoder.encode(AppState.userId), "SID", encoder.encode(AppState.sessionId));
    }

    @Override
    protected void onPostExecute(PedometerCheckResponse check) {
        if (check == null || !CHECK_OK.equals(String.valueOf(check.getResultCode())) || activity.isFinishing()) {
            Log.i(TAG, "PEDO CHECK : " + (check == null ? "no answer" : check.getResultCode()));
            return;
        }
        String records = newRecords(AppState.stepData, check.getPlayDate(), check.getStepCount());
        Log.i(TAG, "NEW RECORDS : " + records);
        if (!records.isEmpty()) {
            AppState.stepDataBuffer = records;
            AppState.mainHandler.post(AppState.processStepDataRunnable);
        }
    }

    /**
     * The records of the watch's answer to GET,1 ("GET,1," then "yyyy-M-d hh:mm|steps|distance|kcal"
     * records, comma-separated, steps counted up through each day) that the server lacks: those of
     * the days after lastDay, and of lastDay itself when its last count is not lastDaySteps.
     */
    static String newRecords(String answer, long lastDay, long lastDaySteps) {
        String[] records = answer.substring(answer.indexOf(',', answer.indexOf(',') + 1) + 1).split(",");
        Map<Long, Long> dayTotals = new LinkedHashMap<>();
        for (String record : records) {
            Long day = dayKey(record);
            if (day != null) {
                dayTotals.put(day, Long.valueOf(record.split("\\|")[1]));
            }
        }
        StringBuilder kept = new StringBuilder();
        for (String record : records) {
            Long day = dayKey(record);
            if (day != null && (day > lastDay || (day == lastDay && dayTotals.get(day) != lastDaySteps))) {
                kept.append(kept.length() == 0 ? "" : ",").append(record);
            }
        }
        return kept.toString();
    }

    /** The record's day as the month files and the server name it (yyMMddFF), or null. */
    private static Long dayKey(String record) {
        try {
            SimpleDateFormat key = new SimpleDateFormat("yyMMddFF");
            return Long.valueOf(key.format(new SimpleDateFormat("yyyy-M-d").parse(record.split(" ")[0])));
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }
}
