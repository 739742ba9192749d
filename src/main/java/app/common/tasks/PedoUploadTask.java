package app.common.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import app.common.util.AppState;

import com.valtatix.serverlib.source.response.gbsmart.PedometerUpdateResponse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Uploads a month file of the pedometer (update.asp, its XML as StepData) for the user and watch,
 * both given encoded. Once the server has taken it, the pedometer screen clears its old month
 * files and loads afresh.
 */
public class PedoUploadTask extends AsyncTask<String, Void, PedometerUpdateResponse> {
    private static final String TAG = PedoUploadTask.class.getSimpleName();
    private static final String UPLOAD_OK = "10";
    private final Activity activity;
    private final File file;

    public PedoUploadTask(Activity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    protected PedometerUpdateResponse doInBackground(String... values) {
        try {
            String steps = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return PedoRequest.post("update.asp", PedometerUpdateResponse.class,
                    "UserID", values[0], "SID", values[1], "StepData", steps);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(PedometerUpdateResponse upload) {
        Log.i(TAG, "PEDO UPLOAD : " + (upload == null ? "no answer" : upload.getResultCode()));
        if (upload != null && UPLOAD_OK.equals(String.valueOf(upload.getResultCode())) && !activity.isFinishing()) {
            AppState.mainHandler.post(AppState.deleteFilesRunnable);
        }
    }
}
