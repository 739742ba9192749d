package core.shared.task;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.valtatix.serverlib.support.network.ServerAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.util.ValueEncoder;

/**
 * After a course map reached the watch (CCIDDownloadService): tells the course server that the
 * user's watch holds the course now, as the program does after writing one ("updateok"). The
 * parameters are the user id, the watch's serial and the course's CCID; the result is the server's
 * code ("10" when it knows the course), or null when it cannot be reached.
 */
public class MapLoadTask extends AsyncTask<String, Void, String> {

    private static final String TAG = MapLoadTask.class.getSimpleName();
    static final String UPDATE_URL = "https://www.appservice.example/app/cc/update.asp";

    @Override
    protected String doInBackground(String... params) {
        ValueEncoder encoder = ValueEncoder.getInstance();
        String url = Uri.parse(UPDATE_URL).buildUpon()
                .appendQueryParameter("UserID", encoder.encode(params[0]))
                .appendQueryParameter("SID", encoder.encode(params[1]))
                .appendQueryParameter("Type", "updateok")
                .appendQueryParameter("CCID", params[2])
                .build().toString();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ServerAddress.of(url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            Matcher result = Pattern.compile("<result>([^<]*)</result>").matcher(body.toString(StandardCharsets.UTF_8.name()));
            return result.find() ? result.group(1) : null;
        } catch (IOException e) {
            Log.w(TAG, "course " + params[2] + " not reported: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        Log.i(TAG, "course reported: " + result);
    }
}
