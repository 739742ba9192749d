package app.core.task;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import com.valtatix.serverlib.support.network.ServerAddress;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.common.util.AppState;
import app.core.util.ValueEncoder;

/**
 * The user's course data on the course server (CourseManagerActivity's courseDataRunnable, with the
 * user id, the watch's serial and the data): deletes the club whose CCID is the data from the
 * user's favorites, the clubs the user's watch got, then posts the screen's delete result. Its
 * read() fetches one of the course server's documents, which the course manager's tabs list.
 */
public class CourseDataTask extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = CourseDataTask.class.getSimpleName();
    public static final String SEARCH_URL = "https://www.appservice.example/app/cc/search.asp";
    public static final String UPDATE_URL = "https://www.appservice.example/app/cc/update.asp";
    private static final Set<String> ENTRIES = Set.of("cc", "continent", "country", "state");

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            List<Map<String, String>> document = read(url(UPDATE_URL, params[0], params[1], "Type", "delete", "CCID", params[2]));
            return "10".equals(document.get(0).get("result"));
        } catch (IOException e) {
            Log.w(TAG, "delete of " + params[2] + ": " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        AppState.handler.post(deleted ? AppState.deleteSuccessRunnable : AppState.deleteFailRunnable);
    }

    /** The request for the user and serial in the app's language, with the further names and values. */
    public static String url(String base, String id, String sid, String... namesAndValues) {
        ValueEncoder encoder = ValueEncoder.getInstance();
        Uri.Builder builder = Uri.parse(base).buildUpon()
                .appendQueryParameter("UserID", encoder.encode(id))
                .appendQueryParameter("SID", encoder.encode(sid))
                .appendQueryParameter("Lang", language());
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            builder.appendQueryParameter(namesAndValues[i], namesAndValues[i + 1]);
        }
        return builder.build().toString();
    }

    /** The server's language code: "1" for Korean, "2" for the others. */
    public static String language() {
        return "1".equals(AppState.countryCode) ? "1" : "2";
    }

    /**
     * The server's document: first its own elements (result, message), then one map per listed
     * club or region (cc, continent, country, state) with its elements and its "kind".
     */
    public static List<Map<String, String>> read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerAddress.of(url)).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            List<Map<String, String>> document = new ArrayList<>();
            Map<String, String> into = new HashMap<>();
            document.add(into);
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if (ENTRIES.contains(tag)) {
                        into = new HashMap<>();
                        into.put("kind", tag);
                        document.add(into);
                    }
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    into.put(tag, parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
            return document;
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }
}
