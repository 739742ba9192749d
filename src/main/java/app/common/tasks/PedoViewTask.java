package app.common.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import app.common.util.AppState;
import app.core.util.ValueEncoder;

import com.valtatix.serverlib.source.response.gbsmart.PedometerViewResponse;

/**
 * One day of the pedometer from the server (view.asp, Type "view"): its steps, distance, calories
 * and 24 hourly step counts go to AppState, then the pedometer screen shows the day's summary and
 * redraws its chart. Parameters: user, serial, type, date (yyyy-MM-dd); user and serial go encoded.
 */
public class PedoViewTask extends AsyncTask<String, Void, PedometerViewResponse> {
    private final Activity activity;

    public PedoViewTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected PedometerViewResponse doInBackground(String... values) {
        ValueEncoder encoder = ValueEncoder.getInstance();
        return PedoRequest.post("view.asp", PedometerViewResponse.class, "UserID", encoder.encode(values[0]),
                "SID", encoder.encode(values[1]), "Type", values[2], "SearchDate", values[3]);
    }

    @Override
    protected void onPostExecute(PedometerViewResponse day) {
        if (day == null || activity.isFinishing()) {
            return;
        }
        // "0" stands for a value the server does not have, as the screen reads it.
        AppState.stepsValue = String.valueOf(day.getStepCount());
        AppState.distanceValue = day.getDistance() == null ? "0" : String.valueOf(day.getDistance());
        AppState.caloriesValue = day.getCalories() == null ? "0" : String.valueOf(day.getCalories());
        AppState.chartData = day.getTimeStep() == null ? "0" : day.getTimeStep();
        AppState.mainHandler.post(AppState.showSummaryRunnable);
        AppState.mainHandler.post(AppState.updateChartRunnable);
    }
}
