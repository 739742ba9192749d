package lib.core.session;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.valtatix.serverlib.support.network.ServerAddress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common.util.AppState;
import app.common.util.GBStatic;
import app.core.ble.BleClient;
import app.core.util.AppContext;
import app.core.util.ValueEncoder;

/**
 * The watch's course request ("REQ,1,&lt;ccid&gt;", GB_BluetoothLeService): the course is looked up on
 * the course server by its CCID, its map files for the connected model are downloaded into the
 * user's SerDownFile folder, and the automatic map download to the watch starts. W10 and W11 take
 * the club's GBC file and one DEC file per course through CCIDDownloadService_2, which counts the
 * files from 0 to the course count; every other model one file (GBC for V10, XG7 else) through
 * CCIDDownloadService. Parameters: user id, serial, language, search type, CCID. The same request
 * and files as the program's course search and file server.
 */
public class SearchRequestTask extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = SearchRequestTask.class.getSimpleName();
    static final String SEARCH_URL = "https://www.appservice.example/app/cc/search.asp";
    static final String FILE_URL = "https://cdn.example/G3Manager/AutoUpdate/";

    private final Context context;
    private boolean severalFiles;

    public SearchRequestTask(Context context) {
        this.context = context;
    }

    /** Whether the model takes the several-file transfer (one DEC file per course). */
    public static boolean takesSeveralFiles(String model) {
        return "W10".equals(model) || "W11".equals(model) || "W11 Premium".equals(model);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String id = params[0];
        String sid = params[1];
        ValueEncoder encoder = ValueEncoder.getInstance();
        String url = Uri.parse(SEARCH_URL).buildUpon()
                .appendQueryParameter("UserID", encoder.encode(id))
                .appendQueryParameter("SID", encoder.encode(sid))
                .appendQueryParameter("Lang", params[2])
                .appendQueryParameter("Type", params[3])
                .appendQueryParameter("SearchCcid", params[4])
                .build().toString();
        try {
            String xml = new String(fetch(url), StandardCharsets.UTF_8);
            if (!"10".equals(element(xml, "result"))) {
                Log.i(TAG, "no course " + params[4]);
                return false;
            }
            String ccid = element(xml, "ccid");
            String name = element(xml, "ccname");
            File folder = new File(AppContext.storagePath, id + "/SerDownFile");
            severalFiles = takesSeveralFiles(AppState.deviceModel);
            if (severalFiles) {
                int courses = Integer.parseInt(element(xml, "cscount"));
                download(FILE_URL + "gbc/" + ccid + ".gbc", new File(folder, ccid + ".gbc"));
                for (int course = 1; course <= courses; course++) {
                    download(FILE_URL + "w10/dec/" + ccid + "_" + course + ".dec", new File(folder, ccid + "_" + course + ".dec"));
                }
                GBStatic.CCIDCatch_CSCount = String.valueOf(courses);
                GBStatic.mTempCSCount = 0;
                GBStatic.mNotificationTitle = name;
                GBStatic.userFolder = id;
                GBStatic.serialFolder = sid;
                GBStatic.tertiaryFolder = ccid;
                BleClient.getInstance().prepare(0);
                GBStatic.mDownloadedFileName = GBStatic.CCIDFileName.substring(BleClient.OPEN.length());
            } else {
                String file = ccid + ("V10".equals(AppState.deviceModel) ? ".gbc" : ".xg7");
                String kind = file.substring(file.length() - 3);
                byte[] data = download(FILE_URL + kind + "/" + file, new File(folder, file));
                AppState.transferFileName = BleClient.OPEN + file;
                AppState.headerData = BleClient.HEADER + data.length;
                AppState.chunks = BleClient.toChunks(data);
                AppState.trailerData = BleClient.TRAILER + data.length;
                AppState.totalSize = data.length;
                AppState.chunkIndex = 0;
                AppState.fileFlagCount = 0;
                AppState.deleteFileName = file;
                AppState.mapTitle = name;
                AppState.userFolder = id;
                AppState.mapName = sid;
                AppState.mapKey = ccid;
            }
            return true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "course request " + params[4] + ": " + e);
            return false;
        }
    }

    /** The automatic download starts: the transfer service is bound, progress goes to this context. */
    @Override
    protected void onPostExecute(Boolean found) {
        if (!found) {
            return;
        }
        AppState.uiContext = context;
        GBStatic.serviceFragment = context;
        AppState.mapMode = false;
        AppState.mapDownloading = true;
        AppState.handler.post(severalFiles ? AppState.startCcid2Task : AppState.startCcidTask);
    }

    private static byte[] download(String url, File file) throws IOException {
        byte[] data = fetch(url);
        File folder = file.getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot make " + folder);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return data;
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerAddress.of(url)).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }

    /** The text of the first element of that name, or null. */
    static String element(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : null;
    }
}
