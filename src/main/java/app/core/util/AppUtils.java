package app.core.util;

import android.app.Activity;

import com.valtatix.serverlib.source.response.gbsmart.LatestAppVersionResponse;
import com.valtatix.serverlib.support.network.ServerAddress;

import org.simpleframework.xml.core.Persister;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.common.util.AppState;

/**
 * The older versions' app utilities (the watch app names the class InitUtils): marking the app as
 * running at start, and the latest app version the server publishes.
 */
public class AppUtils {

    /** The program's app-version page (GBServer's), through the one server setting. */
    static final String LATEST_VERSION_URL = "https://www.appservice.example/app/login/ver.asp";

    /** Marks the app as running; MainService's device listeners and receivers wait for it. */
    public static void init() {
        AppState.appRunning = true;
    }

    /**
     * The latest app version from the server's version page ({@code <android>} of its document),
     * or null when it cannot be had. Blocks: callers run it on their own thread.
     */
    public static String getLatestVersion(Activity activity) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ServerAddress.of(LATEST_VERSION_URL)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            String document = new String(body.toByteArray(), StandardCharsets.UTF_8);
            return new Persister().read(LatestAppVersionResponse.class, document).getVersion();
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** {@link #getLatestVersion}, as the version screen names it. */
    public static String getStoreVersion(Activity activity) {
        return getLatestVersion(activity);
    }
}
