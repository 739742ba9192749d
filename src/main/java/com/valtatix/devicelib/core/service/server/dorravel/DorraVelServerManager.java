/*
 * Downloads the set of course files a device model needs over HTTP with Volley, tracks which of
 * them have arrived, and reports one outcome to a Callback; it also runs a course-id search and
 * forwards its result. requestCCFiles builds a fresh CCFilesInfo, marks the file kinds the device
 * does not need as already complete, and queues requests for the rest. Each file kind has its own
 * lazily created RequestQueue and listener pair. Success listeners set their flag and then check
 * isAllCompleted, while error listeners end the set. The isFinish flag on the shared CCFilesInfo
 * makes sure only the first completion or error of a set reaches the callback.
 */
package com.valtatix.devicelib.core.service.server.dorravel;

import android.content.Context;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.valtatix.devicelib.core.service.server.dorravel.model.FileRequest;
import com.valtatix.devicelib.core.service.server.dorravel.model.SearchCCRequest;
import com.valtatix.serverlib.source.response.gbsmart.CcidSearchResponse;
import com.valtatix.serverlib.source.response.volley.FileResponse;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.IntRange;

import timber.log.Timber;

public final class DorraVelServerManager {

    /**
     * Receives the outcome of a download set and of a course search; the two download methods are
     * called at most once per CCFilesInfo, because every path that calls them checks and then sets
     * isFinish.
     */
    public interface Callback {
        void onDownloadCompleted(String ccid, String ccName, String location);

        void onDownloadError();

        void onSearchCC(CcidSearchResponse result);

        void onSearchCCError();
    }

    public static final Companion Companion = new Companion();

    /**
     * Progress of the most recent requestCCFiles call, null until the first call; every download
     * listener reads and updates this same object.
     */
    private CCFilesInfo ccFilesInfo;

    private final Callback callback;
    private final Context context;

    private static final String URL_UPDATE_XG7 = "https://updates.example/G3Manager/AutoUpdate/xg7/";
    private static final String URL_UPDATE_GBC = "https://updates.example/G3Manager/AutoUpdate/gbc/";
    private static final String URL_UPDATE_BIN = "https://updates.example/G3Manager/AutoUpdate/slope/slope_mobile/";
    private static final String URL_UPDATE_DEC = "https://updates.example/G3Manager/AutoUpdate/w10/dec/";
    private static final String URL_SEARCH_CC = "https://www.coursesearch.example/app/cc/search.asp";

    /**
     * Each file kind and the search get their own queue, built from the stored context the first
     * time its getter asks for it, so a kind that is never requested never creates one.
     */
    private final Lazy<RequestQueue> xg7ServerQueue = LazyKt.lazy(new Function0<RequestQueue>() {
        @Override
        public RequestQueue invoke() {
            return Volley.newRequestQueue(context);
        }
    });

    private final Lazy<RequestQueue> gbcServerQueue = LazyKt.lazy(new Function0<RequestQueue>() {
        @Override
        public RequestQueue invoke() {
            return Volley.newRequestQueue(context);
        }
    });

    private final Lazy<RequestQueue> binServerQueue = LazyKt.lazy(new Function0<RequestQueue>() {
        @Override
        public RequestQueue invoke() {
            return Volley.newRequestQueue(context);
        }
    });

    private final Lazy<RequestQueue> decServerQueue = LazyKt.lazy(new Function0<RequestQueue>() {
        @Override
        public RequestQueue invoke() {
            return Volley.newRequestQueue(context);
        }
    });

    private final Lazy<RequestQueue> searchServerQueue = LazyKt.lazy(new Function0<RequestQueue>() {
        @Override
        public RequestQueue invoke() {
            return Volley.newRequestQueue(context);
        }
    });

    /**
     * Listeners are bound once as method references, so every request of a kind shares the same
     * handler instance.
     */
    private final Response.Listener<FileResponse> xg7Listener = this::onXg7Response;
    private final Response.ErrorListener xg7ErrorListener = this::onXg7Error;
    private final Response.Listener<FileResponse> gbcListener = this::onGbcResponse;
    private final Response.ErrorListener gbcErrorListener = this::onGbcError;
    private final Response.Listener<FileResponse> binListener = this::onBinResponse;
    private final Response.ErrorListener binErrorListener = this::onBinError;
    private final Response.Listener<FileResponse> decListener = this::onDecResponse;
    private final Response.ErrorListener decErrorListener = this::onDecError;
    private final Response.Listener<CcidSearchResponse> searchCCListener = this::onSearchCCResponse;
    private final Response.ErrorListener searchCCErrorListener = this::onSearchCCError;

    public DorraVelServerManager(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    private RequestQueue getXg7ServerQueue() {
        return xg7ServerQueue.getValue();
    }

    private RequestQueue getGbcServerQueue() {
        return gbcServerQueue.getValue();
    }

    private RequestQueue getBinServerQueue() {
        return binServerQueue.getValue();
    }

    private RequestQueue getDecServerQueue() {
        return decServerQueue.getValue();
    }

    private RequestQueue getSearchServerQueue() {
        return searchServerQueue.getValue();
    }

    /**
     * Starts a new download set and replaces any earlier progress. The device name chooses which
     * kinds are fetched; kinds that are not fetched are flagged complete up front, so
     * isAllCompleted only waits for the requested ones.
     */
    public final void requestCCFiles(String deviceName, String country, String state, String ccid, String ccName, int decSize, String path) {
        ccFilesInfo = new CCFilesInfo(ccid, ccName, path);

        switch(deviceName) {
            // V10 needs only the gbc file.
            case "aim V10":
                ccFilesInfo.setBinCompleted(true);
                ccFilesInfo.setXg7Completed(true);
                requestGbcFile(ccid, path);
                break;
            // W10 to W12 need gbc, bin and numbered dec files. Dec entries are seeded false before
            // any request is queued, so an early gbc or bin response cannot find an empty map and
            // report completion too soon. IntRange is inclusive: decSize 3 gives keys 1, 2 and 3,
            // while decSize 0 or less gives no entries and no dec requests.
            case "aim W10":
            case "aim W11":
            case "aim W12":
                ccFilesInfo.setXg7Completed(true);
                for (int i : new IntRange(1, decSize)) {
                    ccFilesInfo.isDecCompletedMap().put(i, false);
                }
                requestGbcFile(ccid, path);
                requestBinFile(country, state, ccid, path);
                requestDecFile(ccid, decSize, path);
                break;
            // Any other name, including an unknown one, downloads only the xg7 file.
            default:
                ccFilesInfo.setGbcCompleted(true);
                ccFilesInfo.setBinCompleted(true);
                requestXg7File(ccid, path);
                break;
        }
    }

    /**
     * Fetches <ccid>.xg7 from the xg7 base and saves it under location with the same name; for
     * ccid "A1" both end in "A1.xg7". appendPath encodes the segment, so unusual characters in
     * ccid stay inside one path part.
     */
    private void requestXg7File(String ccid, String location) {
        String url = Uri.parse(URL_UPDATE_XG7)
                .buildUpon().appendPath(ccid + ".xg7").build().toString();
        FileRequest fileRequest = new FileRequest(url, location + "/" + ccid + ".xg7", xg7Listener, xg7ErrorListener, 10000, 0);
        getXg7ServerQueue().add(fileRequest);
    }

    private void requestGbcFile(String ccid, String location) {
        String url = Uri.parse(URL_UPDATE_GBC)
                .buildUpon().appendPath(ccid + ".gbc").build().toString();
        FileRequest fileRequest = new FileRequest(url, location + "/" + ccid + ".gbc", gbcListener, gbcErrorListener, 10000, 0);
        getGbcServerQueue().add(fileRequest);
    }

    private void requestBinFile(String country, String state, String ccid, String location) {
        // Country "2" adds the state to the folder name: country "2" with state "5" gives "L2_5",
        // while country "1" gives "L1" and the state is ignored.
        String countryType = "2".equals(country) ? "L" + country + "_" + state : "L" + country;
        String url = Uri.parse(URL_UPDATE_BIN)
                .buildUpon().appendPath(countryType).appendPath(ccid + "_cb_4M.bin").build().toString();
        FileRequest fileRequest = new FileRequest(url, location + "/" + ccid + "_cb_4M.bin", binListener, binErrorListener, 10000, 0);
        getBinServerQueue().add(fileRequest);
    }

    /**
     * Queues one request per index, each saving to <ccid>_<i>.dec. All of them share decListener,
     * which tells them apart only by the saved path.
     */
    private void requestDecFile(String ccid, int decSize, String location) {
        for (int i : new IntRange(1, decSize)) {
            String url = Uri.parse(URL_UPDATE_DEC)
                    .buildUpon().appendPath(ccid + "_" + i + ".dec").build().toString();
            FileRequest fileRequest = new FileRequest(url, location + "/" + ccid + "_" + i + ".dec", decListener, decErrorListener, 10000, 0);
            getDecServerQueue().add(fileRequest);
        }
    }

    public final void requestSearchCC(String ccid) {
        String language = Locale.getDefault().getLanguage();
        // Lang is "1" when the default locale's language is Korean and "2" for every other
        // language.
        String languageCode = "ko".equals(language) ? "1" : "2";
        // appendQueryParameter encodes each value, so a ccid with spaces or symbols still yields a
        // valid query string.
        String url = Uri.parse(URL_SEARCH_CC)
                .buildUpon()
                .appendQueryParameter("UserID", "YmFlaw==")
                .appendQueryParameter("SID", "V1g5RDBELTAxMDAtMDE2NQ==")
                .appendQueryParameter("Lang", languageCode)
                .appendQueryParameter("Type", "search")
                .appendQueryParameter("SearchCCID", ccid).build().toString();
        Timber.d(url);
        SearchCCRequest searchCCRequest = new SearchCCRequest(url, searchCCListener, searchCCErrorListener, 10000, 1);
        getSearchServerQueue().add(searchCCRequest);
    }

    /**
     * Marks xg7 done. The completion check runs after every success, so whichever file lands last
     * is the one that triggers onDownloadCompleted.
     */
    private void onXg7Response(FileResponse response) {
        Timber.d("xg7Listener");
        if (ccFilesInfo != null) {
            ccFilesInfo.setXg7Completed(true);
        }

        if (ccFilesInfo != null) {
            Timber.d("ccFilesInfo.isAllCompleted " + ccFilesInfo.isAllCompleted());
            if (ccFilesInfo.isAllCompleted() && !ccFilesInfo.isFinish()) {
                ccFilesInfo.setFinish(true);
                callback.onDownloadCompleted(ccFilesInfo.getCcid(), ccFilesInfo.getCcName(), ccFilesInfo.getPath());
            }
        }
    }

    /**
     * Any failure ends the set at once with onDownloadError; later responses then see isFinish and
     * stay silent.
     */
    private void onXg7Error(VolleyError error) {
        Timber.d("xg7ErrorListener");
        if (ccFilesInfo != null && !ccFilesInfo.isFinish()) {
            ccFilesInfo.setFinish(true);
            callback.onDownloadError();
        }
    }

    /**
     * Same flow as the xg7 handler, for the gbc flag.
     */
    private void onGbcResponse(FileResponse response) {
        Timber.d("gbcListener");
        if (ccFilesInfo != null) {
            ccFilesInfo.setGbcCompleted(true);
        }

        if (ccFilesInfo != null) {
            Timber.d("ccFilesInfo.isAllCompleted " + ccFilesInfo.isAllCompleted());
            if (ccFilesInfo.isAllCompleted() && !ccFilesInfo.isFinish()) {
                ccFilesInfo.setFinish(true);
                callback.onDownloadCompleted(ccFilesInfo.getCcid(), ccFilesInfo.getCcName(), ccFilesInfo.getPath());
            }
        }
    }

    /**
     * Same as the xg7 error path: the first failure ends the set.
     */
    private void onGbcError(VolleyError error) {
        Timber.d("gbcErrorListener");
        if (ccFilesInfo != null && !ccFilesInfo.isFinish()) {
            ccFilesInfo.setFinish(true);
            callback.onDownloadError();
        }
    }

    /**
     * Same flow as the xg7 handler, for the bin flag.
     */
    private void onBinResponse(FileResponse response) {
        Timber.d("binListener");
        if (ccFilesInfo != null) {
            ccFilesInfo.setBinCompleted(true);
        }

        if (ccFilesInfo != null) {
            Timber.d("ccFilesInfo.isAllCompleted " + ccFilesInfo.isAllCompleted());
            if (ccFilesInfo.isAllCompleted() && !ccFilesInfo.isFinish()) {
                ccFilesInfo.setFinish(true);
                callback.onDownloadCompleted(ccFilesInfo.getCcid(), ccFilesInfo.getCcName(), ccFilesInfo.getPath());
            }
        }
    }

    /**
     * Same as the xg7 error path, for a failed bin download.
     */
    private void onBinError(VolleyError error) {
        Timber.d("binErrorListener");
        if (ccFilesInfo != null && !ccFilesInfo.isFinish()) {
            ccFilesInfo.setFinish(true);
            callback.onDownloadError();
        }
    }

    /**
     * Finds which numbered dec file arrived from its saved path, marks that index done and then
     * runs the shared completion check.
     */
    private void onDecResponse(FileResponse response) {
        Timber.d("decListener");
        Integer courseNum;

        String filePath = response.getDownloadPath();
        if (filePath != null) {
            // The course number is the single character in front of the ".dec" extension
            String numericPath = filePath.substring(filePath.length() - Math.min(5, filePath.length()));
            String courseNumber = numericPath.substring(0, Math.max(numericPath.length() - 4, 0));
            courseNum = toIntOrNull(courseNumber);
        } else {
            courseNum = null;
        }

        Timber.d("courseNum " + courseNum);

        // If updating the map or running the callback throws, the entry is set back to false, so
        // this file no longer counts as done.
        try {
            if (courseNum != null) {
                int courseNumber = courseNum;
                if (ccFilesInfo != null) {
                    Map<Integer, Boolean> isDecCompletedMap = ccFilesInfo.isDecCompletedMap();
                    if (isDecCompletedMap != null) {
                        isDecCompletedMap.put(courseNumber, true);
                    }
                }
            }

            if (ccFilesInfo != null) {
                Timber.d("ccFilesInfo.isAllCompleted " + ccFilesInfo.isAllCompleted());
                if (ccFilesInfo.isAllCompleted() && !ccFilesInfo.isFinish()) {
                    ccFilesInfo.setFinish(true);
                    callback.onDownloadCompleted(ccFilesInfo.getCcid(), ccFilesInfo.getCcName(), ccFilesInfo.getPath());
                }
            }
        } catch (Exception ignore) {
            if (courseNum != null) {
                int courseNumber = courseNum;
                if (ccFilesInfo != null) {
                    Map<Integer, Boolean> isDecCompletedMap = ccFilesInfo.isDecCompletedMap();
                    if (isDecCompletedMap != null) {
                        isDecCompletedMap.put(courseNumber, false);
                    }
                }
            }
        }
    }

    // Decimal parse that returns null instead of throwing for empty text, a lone sign, non-digits or overflow
    private static Integer toIntOrNull(String text) {
        int length = text.length();
        if (length == 0) {
            return null;
        }
        int start;
        boolean negative;
        int limit;
        char first = text.charAt(0);
        // A leading character below '0' can only be accepted as a sign, and a sign with nothing
        // after it is rejected.
        if (first < '0') {
            if (length == 1) {
                return null;
            }
            if (first == '-') {
                negative = true;
                // Negative input may reach Integer.MIN_VALUE, but positive input stops at
                // -Integer.MAX_VALUE, so the final negation cannot overflow.
                limit = Integer.MIN_VALUE;
            } else if (first == '+') {
                negative = false;
                limit = -Integer.MAX_VALUE;
            } else {
                return null;
            }
            start = 1;
        } else {
            negative = false;
            limit = -Integer.MAX_VALUE;
            start = 0;
        }
        // Accumulates negatively so that Integer.MIN_VALUE fits
        int result = 0;
        for (int index = start; index < length; index++) {
            int digit = Character.digit(text.charAt(index), 10);
            if (digit < 0) {
                return null;
            }
            // These checks run before multiplying and before subtracting, so result never passes
            // limit. For "7", result becomes -7 and negation returns 7. For "2147483648", after
            // nine digits result is -214748364 and times ten is -2147483640, which is below limit
            // + 8 = -2147483639, so null is returned.
            if (result < limit / 10) {
                return null;
            }
            result *= 10;
            if (result < limit + digit) {
                return null;
            }
            result -= digit;
        }
        return negative ? result : -result;
    }

    /**
     * Clears every dec entry, which leaves isAllCompleted depending on the xg7, gbc and bin flags
     * alone; if those are already set and nothing has finished yet, the set is reported as
     * completed.
     */
    private void onDecError(VolleyError error) {
        Timber.d("decErrorListener");
        if (ccFilesInfo != null) {
            ccFilesInfo.isDecCompletedMap().clear();
            if (ccFilesInfo.isAllCompleted() && !ccFilesInfo.isFinish()) {
                ccFilesInfo.setFinish(true);
                callback.onDownloadCompleted(ccFilesInfo.getCcid(), ccFilesInfo.getCcName(), ccFilesInfo.getPath());
            }
        }
    }

    /**
     * Search results are passed straight to the callback; no download state is read or changed.
     */
    private void onSearchCCResponse(CcidSearchResponse result) {
        callback.onSearchCC(result);
    }

    private void onSearchCCError(VolleyError error) {
        callback.onSearchCCError();
    }

    /**
     * Mutable progress of one download set: three per-kind flags, a per-index dec map and the
     * isFinish latch, all written by the listeners of the enclosing manager.
     */
    public static final class CCFilesInfo {
        private final String ccid;
        private final String ccName;
        private final String path;

        public final String getCcid() {
            return ccid;
        }

        public final String getCcName() {
            return ccName;
        }

        public final String getPath() {
            return path;
        }

        private boolean isXg7Completed;

        private boolean isGbcCompleted;

        private boolean isBinCompleted;

        /**
         * Set once a result has been delivered; every download callback path checks it first, so a
         * set reports at most one outcome.
         */
        private boolean isFinish;

        /**
         * Keys are dec indices from 1 upward and values say whether that file arrived.
         * LinkedHashMap keeps insertion order, and the map may be replaced through
         * setDecCompletedMap.
         */
        private Map<Integer, Boolean> isDecCompletedMap = new LinkedHashMap();

        public CCFilesInfo(String ccid, String ccName, String path) {
            this.ccid = ccid;
            this.ccName = ccName;
            this.path = path;
        }

        public final boolean isXg7Completed() {
            return isXg7Completed;
        }

        public final void setXg7Completed(boolean xg7Completed) {
            isXg7Completed = xg7Completed;
        }

        public final boolean isGbcCompleted() {
            return isGbcCompleted;
        }

        public final void setGbcCompleted(boolean gbcCompleted) {
            isGbcCompleted = gbcCompleted;
        }

        public final boolean isBinCompleted() {
            return isBinCompleted;
        }

        public final void setBinCompleted(boolean binCompleted) {
            isBinCompleted = binCompleted;
        }

        public final boolean isFinish() {
            return isFinish;
        }

        public final void setFinish(boolean finish) {
            isFinish = finish;
        }

        public final Map<Integer, Boolean> isDecCompletedMap() {
            return isDecCompletedMap;
        }

        public final void setDecCompletedMap(Map<Integer, Boolean> map) {
            isDecCompletedMap = map;
        }

        // Complete when xg7, gbc and bin are done and every requested dec file (if any) is done
        public final boolean isAllCompleted() {
            if (isXg7Completed && isGbcCompleted && isBinCompleted) {
                for (Map.Entry<Integer, Boolean> entry : isDecCompletedMap.entrySet()) {
                    if (!entry.getValue()) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    }

    public static final class Companion {
        private Companion() {}

    }

}
