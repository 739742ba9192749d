/*
 * Represents one Bluetooth wearable: it binds DorraVelDeviceService, connects through a
 * WearableBleManager, and relays manager, service and server events to registered Callback
 * listeners in the order they were added. The BLE manager, service intent, data store and server
 * manager are built lazily on first use, each with this device where it needs a back reference.
 * Map files for a ccid pass through updateCCFiles, onSearchCC, onDownloadCompleted and
 * onFileWriteDone, which share updateMap. A search result selects its first course element, whose
 * cache folder is emptied and used as the download destination. Each downloaded file is queued for
 * BLE sending, and a per-ccid countdown reports when every file has been written.
 */
package com.valtatix.devicelib.core.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import kotlin.LazyKt;

import kotlin.Lazy;
import kotlin.Pair;

import com.valtatix.devicelib.core.service.DorraVelDeviceService;
import com.valtatix.devicelib.core.service.device.wearable.WearableBleManager;
import com.valtatix.devicelib.core.service.server.dorravel.DorraVelServerManager;
import com.valtatix.serverlib.source.response.gbsmart.CCElement;
import com.valtatix.serverlib.source.response.gbsmart.CcidSearchResponse;
import com.valtatix.devicelib.core.support.datastore.DeviceLibStatusDataStore;

import com.dorravel.smart.support.log.AppLog;

import kotlin.ExceptionsKt;
import kotlin.io.FilesKt;

import kotlin.jvm.internal.Intrinsics;

import no.nordicsemi.android.ble.ConnectRequest;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements three callback interfaces so the BLE manager, the bound service and the server
 * manager can each report to this device, which fans the events out to its own listeners.
 * bindService and unbindService are given this, so the ServiceConnection side comes from
 * BaseDevice.
 */
public final class WearableDevice extends BaseDevice implements WearableBleManager.Callback, DorraVelDeviceService.Callback, DorraVelServerManager.Callback {
    /**
     * LinkedHashSet keeps listeners in registration order and ignores a second add of an equal
     * listener, so each registered listener is notified once per event.
     */
    private final Set<Callback> callbacks;
    /**
     * Stays null until onResponseSerial stores a reply or setSerialNumber is called;
     * getSerialNumber returns it as is.
     */
    private String serialNumber;

    // files left to write, files downloaded
    private final Map<String, Pair<AtomicInteger, AtomicInteger>> updateMap;

    /**
     * Each delegate wraps one of the small Lambda classes, and Kotlin's lazy with no mode argument
     * is synchronized, so each value is created at most once even if getters race.
     */
    private final Lazy dataStore$delegate;
    private final Lazy dorraVelServerManager$delegate;
    private final Lazy serviceIntent$delegate;
    private final Lazy wearableBleManager$delegate;

    private final DeviceLibStatusDataStore getDataStore() {
        return (DeviceLibStatusDataStore) this.dataStore$delegate.getValue();
    }

    private final DorraVelServerManager getDorraVelServerManager() {
        return (DorraVelServerManager) this.dorraVelServerManager$delegate.getValue();
    }

    private final Intent getServiceIntent() {
        return (Intent) this.serviceIntent$delegate.getValue();
    }

    /**
     * The first call constructs the manager, which normally happens in connect, but any request
     * method or a file download would trigger it as well.
     */
    private final WearableBleManager getWearableBleManager() {
        return (WearableBleManager) this.wearableBleManager$delegate.getValue();
    }

    /**
     * Only the listener set, the lazy delegates and the empty map are created here; the manager,
     * intent, data store and server manager are built at their first getter call.
     */
    public WearableDevice(Context context, BluetoothDevice device) {
        super(context, device);
        this.callbacks = new LinkedHashSet();
        this.wearableBleManager$delegate = LazyKt.lazy(new WearableDevice$wearableBleManager$2(context, device, this));
        this.serviceIntent$delegate = LazyKt.lazy(new WearableDevice$serviceIntent$2(context));
        this.dataStore$delegate = LazyKt.lazy(new WearableDevice$dataStore$2(context));
        this.dorraVelServerManager$delegate = LazyKt.lazy(new WearableDevice$dorraVelServerManager$2(context, this));
        this.updateMap = new LinkedHashMap();
    }

    /**
     * Registers a listener that is held until removeCallback; adding one that is already present
     * has no effect.
     */
    public final void addCallback(WearableDevice.Callback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callbacks.add(callback);
    }

    @Override
    public void connect() {
        // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not running. This
        // device is passed as the ServiceConnection, which disconnect later unbinds.
        this.getContext().bindService(this.getServiceIntent(), this, 1);
        ConnectRequest request = this.getWearableBleManager().connect(this.getDevice());
        // The Nordic request retries the connection up to two more times, waiting 10000 ms between
        // attempts; nothing is sent until enqueue hands it to the manager's queue.
        request.retry(2, 10000);
        request.enqueue();
    }

    @Override
    public void disconnect() {
        // BLE teardown runs first and does not depend on the service binding, so it still happens
        // when the unbind below fails.
        this.getWearableBleManager().manualDisconnect();

        try {
            // unbindService throws IllegalArgumentException when this connection is not bound, for
            // example after disconnect without connect or a second disconnect. The exception is
            // logged and swallowed so disconnect does not throw from here.
            this.getContext().unbindService(this);
        } catch (Exception e) {
            String stackTrace = ExceptionsKt.stackTraceToString(e);
            AppLog.error(stackTrace);
        }

    }

    public final String getSerialNumber() {
        return this.serialNumber;
    }

    @Override
    public void onClientMapRequest(String ccid) {
        Intrinsics.checkNotNullParameter(ccid, "ccid");
        this.updateCCFiles(ccid);
    }

    @Override
    public void onConnectedGatt() {
        this.setConnectedGatt(false);
        Iterator iterator = this.callbacks.iterator();

        while (iterator.hasNext()) {
            ((Callback) iterator.next()).onConnectedGatt(this);
        }
    }

    @Override
    public void onConnectingGatt() {
        this.setConnectedGatt(false);
        Iterator iterator = this.callbacks.iterator();

        while (iterator.hasNext()) {
            ((Callback) iterator.next()).onConnectingGatt(this);
        }

    }

    @Override
    public void onConnetingGattFailed(int status) {
        this.setConnectedGatt(false);
        Iterator iterator = this.callbacks.iterator();

        while (iterator.hasNext()) {
            ((Callback) iterator.next()).onConnetingGattFailed(this, status);
        }
    }

    @Override
    public void onDisconnectedGatt() {
        AppLog.log("onDisconnectedGatt");
        this.setConnectedGatt(false);
        Iterator iterator = this.callbacks.iterator();

        while (iterator.hasNext()) {
            ((Callback) iterator.next()).onDisconnectedGatt(this);
        }
    }

    @Override
    public void onDisconnectingGatt() {
        this.setConnectedGatt(false);
        Iterator iterator = this.callbacks.iterator();

        while (iterator.hasNext()) {
            ((Callback) iterator.next()).onDisconnectingGatt(this);
        }

    }

    @Override
    public void onDownloadCompleted(String ccid, String ccName, String path) {
        Intrinsics.checkNotNullParameter(ccid, "ccid");
        Intrinsics.checkNotNullParameter(ccName, "ccName");
        Intrinsics.checkNotNullParameter(path, "path");
        AppLog.log("onDownloadCompleted");
        File directory = new File(path);
        File[] files = directory.listFiles();
        if (files != null) {
            // Both counters for the ccid become the file count. For example, three files turn the
            // pair from (-1, -1) into (3, 3). A ccid that has no entry in updateMap skips
            // counting, but its files are still reported and queued.
            Pair pair = (Pair) this.updateMap.get(ccid);
            if (pair != null) {
                AtomicInteger remaining = (AtomicInteger) pair.getFirst();
                if (remaining != null)
                    remaining.set(files.length);
            }
            pair = (Pair) this.updateMap.get(ccid);
            if (pair != null) {
                AtomicInteger downloaded = (AtomicInteger) pair.getSecond();
                if (downloaded != null) {
                    downloaded.set(files.length);
                }
            }

            // Listeners receive the file count before any file is queued or sent.
            Iterator iterator = this.callbacks.iterator();
            while (iterator.hasNext()) {
                ((Callback) iterator.next()).onMapFileDownloadCompleted(ccid, ccName, files.length);
            }

            int fileCount = files.length;

            // Files are queued in listFiles order, which is not sorted. Each file carries its ccid
            // and ccName so that later write events can be matched back to updateMap.
            for (int i = 0; i < fileCount; ++i) {
                File file = files[i];
                WearableBleManager bleManager = this.getWearableBleManager();
                Intrinsics.checkNotNullExpressionValue(file, "file");
                String fileName = file.getName();
                Intrinsics.checkNotNullExpressionValue(fileName, "file.name");
                bleManager.addFileQueue(ccid, ccName, file, fileName);
            }
            // Sending starts only after the whole directory is queued. For an empty directory both
            // counters are set to 0 and no file is added here.
            this.getWearableBleManager().startFileSend();
        }
    }

    @Override
    public void onDownloadError() {
        AppLog.log("onDownloadError");
        Iterator iterator = this.callbacks.iterator();

        while (iterator.hasNext()) {
            ((Callback) iterator.next()).onMapFileDownloadError();
        }
    }

    @Override
    public void onFileWriteDone(String ccid, String ccName, String fileName) {
        Intrinsics.checkNotNullParameter(ccid, "ccid");
        Intrinsics.checkNotNullParameter(ccName, "ccName");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Iterator iterator = this.callbacks.iterator();

        while (iterator.hasNext()) {
            ((Callback) iterator.next()).onFileWriteSuccess(ccid, ccName, fileName);
        }

        // A ccid with no entry in updateMap gets per-file events only, never the batch event.
        Pair pair = (Pair) this.updateMap.get(ccid);
        boolean allWritten;
        if (pair != null) {
            AtomicInteger remaining = (AtomicInteger) pair.getFirst();
            if (remaining != null) {
                allWritten = false;
                WearableDevice.Callback callback;
                // For example, after three files are counted, successive writes return 2, 1 and 0,
                // and only the third fires the batch event. A counter at -1, whether never counted
                // or marked failed, drops to -2 and lower, so no batch event fires.
                // decrementAndGet is atomic, so two writes finishing together cannot read the same
                // value.
                int left = remaining.decrementAndGet();
                if (left == 0) {
                    allWritten = true;
                }
                if (allWritten) {
                    iterator = this.callbacks.iterator();

                    while (iterator.hasNext()) {
                        callback = (WearableDevice.Callback) iterator.next();
                        callback.onFileWriteDone(ccid, ccName);
                    }
                }
            }
        }
    }

    @Override
    public void onFileWriteFailed(String ccid, String ccName) {
        Intrinsics.checkNotNullParameter(ccid, "ccid");
        Intrinsics.checkNotNullParameter(ccName, "ccName");
        AppLog.log("onFileWriteFailed " + ccid + " " + ccName);
        Pair pair = (Pair) this.updateMap.get(ccid);
        // Error flag.
        if (pair != null) {
            // Once the remaining count is -1, later successful writes for this ccid count down
            // from -1 and never reach 0. So no batch done event follows a failure until
            // updateCCFiles and onDownloadCompleted set new values; the downloaded count is marked
            // -1 as well.
            AtomicInteger remaining = (AtomicInteger) pair.getFirst();
            if (remaining != null)
                remaining.set(-1);
        }
        pair = (Pair) this.updateMap.get(ccid);
        if (pair != null) {
            AtomicInteger downloaded = (AtomicInteger) pair.getSecond();
            if (downloaded != null)
                downloaded.set(-1);
        }

        // The failure is logged and the counters are marked before any listener is told.
        Iterator iterator = this.callbacks.iterator();

        while (iterator.hasNext()) {
            ((Callback) iterator.next()).onFileWriteFailed(ccid, ccName);
        }
    }

    @Override
    public void onFileWriteProgress(String ccid, String ccName, String fileName, int current, int total) {
        Intrinsics.checkNotNullParameter(ccid, "ccid");
        Intrinsics.checkNotNullParameter(ccName, "ccName");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        // current and total are logged and forwarded to listeners unchanged.
        AppLog.log("onFileWriteProgress " + ccid + " " + ccName + " " + fileName + " " + current + "/" + total);
        Iterator iterator = this.callbacks.iterator();

        while (iterator.hasNext()) {
            ((Callback) iterator.next()).onFileWriteProgress(ccid, ccName, fileName, current, total);
        }
    }

    @Override
    public void onGattReady() {
        AppLog.log("onGattReady D");
        this.setConnectedGatt(true);
        Iterator iterator = this.callbacks.iterator();

        while (iterator.hasNext()) {
            ((Callback) iterator.next()).onGattReady(this);
        }
    }

    @Override
    public void onRequestFailed(int status) {
        Iterator iterator = this.callbacks.iterator();

        while (iterator.hasNext()) {
            ((Callback) iterator.next()).onRequestFailed(status);
        }
    }

    @Override
    public void onResponseSerial(String serial) {
        Intrinsics.checkNotNullParameter(serial, "serial");
        // The serial is stored before listeners run, so getSerialNumber already returns it inside
        // their callbacks.
        this.serialNumber = serial;
        Iterator iterator = this.callbacks.iterator();

        while (iterator.hasNext()) {
            ((Callback) iterator.next()).onResponseSerial(serial);
        }
    }

    @Override
    public void onSearchCC(CcidSearchResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        AppLog.log("onSearchCC");

        try {
            // Only the first element of the list is used. get(0) on an empty list throws
            // IndexOutOfBoundsException, which the catch turns into a download error.
            CCElement element = (CCElement) response.getSearchCC().getCcList().get(0);
            Iterator iterator = this.callbacks.iterator();

            while (iterator.hasNext()) {
                ((Callback) iterator.next()).onCCInfoDownloadCompleted(element);
            }

            // Uses one folder per ccid directly under the app's cache directory.
            File folder = new File(this.getContext().getCacheDir(), Intrinsics.stringPlus(element.getCcid(), "/"));
            // delete the folder and its contents, then create it again
            boolean allDeleted = true;
            // walkBottomUp visits children before their parent, so each directory is already empty
            // when delete is called on it; a file counts as handled if it was deleted or is
            // already gone.
            for (Iterator<File> it = FilesKt.walkBottomUp(folder).iterator(); it.hasNext();) {
                File file = (File) it.next();
                if ((file.delete() || !file.exists()) && allDeleted)
                    continue;
                allDeleted = false;
            }
            // mkdirs recreates the folder, and any missing parents, empty, so the download
            // destination holds no files left over from an earlier update of the same ccid.
            folder.mkdirs();
            Iterator callbackIterator = this.callbacks.iterator();
            while (callbackIterator.hasNext()) {
                // A null ccid or name makes checkNotNull throw NullPointerException at the first
                // listener. By then onCCInfoDownloadCompleted has already gone out, and the catch
                // reports a download error.
                Callback callback = (Callback) callbackIterator.next();
                String ccid = element.getCcid();
                Intrinsics.checkNotNull(ccid);
                String ccName = element.getName();
                Intrinsics.checkNotNull(ccName);
                callback.onMapFileDownloadRequest(ccid, ccName);
            }
            DorraVelServerManager serverManager = this.getDorraVelServerManager();
            String deviceName = this.getName();
            String countryCode = element.getCountryCode();
            Intrinsics.checkNotNull(countryCode);
            String stateCode = element.getStateCode();
            Intrinsics.checkNotNull(stateCode);
            String ccid = element.getCcid();
            Intrinsics.checkNotNull(ccid);
            String ccName = element.getName();
            Intrinsics.checkNotNull(ccName);
            String csCount = element.getCsCount();
            Intrinsics.checkNotNull(csCount);
            // The course count arrives as text; "12" parses to 12, while non-numeric text throws
            // NumberFormatException, which the catch handles.
            int courseCount = Integer.parseInt(csCount);
            String canonicalPath = folder.getCanonicalPath();
            Intrinsics.checkNotNullExpressionValue(canonicalPath, "folder.canonicalPath");
            // The canonical path of the emptied folder is passed as the download destination,
            // together with this device's name and the element's codes.
            serverManager.requestCCFiles(deviceName, countryCode, stateCode, ccid, ccName, courseCount, canonicalPath);
        } catch (Exception e) {
            // Listeners see this as a map file download error even when the failure came after the
            // course info step had succeeded.
            AppLog.error(ExceptionsKt.stackTraceToString(e));
            Iterator iterator = this.callbacks.iterator();
            while (iterator.hasNext()) {
                ((Callback) iterator.next()).onMapFileDownloadError();
            }

        }
    }

    @Override
    public void onSearchCCError() {
        AppLog.log("onSearchCCError");
        Iterator iterator = this.callbacks.iterator();

        while (iterator.hasNext()) {
            ((Callback) iterator.next()).onCCInfoDownloadError();
        }

    }

    @Override
    public void onUpdateLocation(Location location) {
        // Delegates to the DorraVelDeviceService.Callback default, so this device adds no location
        // handling of its own.
        DorraVelDeviceService.Callback.DefaultImpls.onUpdateLocation(this, location);
    }

    /**
     * Removing a listener that is not registered has no effect.
     */
    public final void removeCallback(WearableDevice.Callback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callbacks.remove(callback);
    }

    /**
     * Each request method below forwards to the BLE manager, which is created at that moment if
     * nothing has used it yet.
     */
    public final void requestMovement() {
        this.getWearableBleManager().requestMovement();
    }

    public final void requestPeriodMovement() {
        this.getWearableBleManager().requestPeriodMovement();
    }

    public final void requestSerial() {
        this.getWearableBleManager().requestSerial();
    }

    public final void requestStartFindMe() {
        this.getWearableBleManager().requestStartFindMe();
    }

    public final void requestStopFindMe() {
        this.getWearableBleManager().requestStopFindMe();
    }

    /**
     * Accepts null, which clears the stored serial.
     */
    public final void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Entry point of the map update. It stores a fresh counter pair before requesting the search,
     * replacing any earlier pair for the ccid, so late events from an earlier update of the same
     * ccid act on the new pair.
     */
    public final void updateCCFiles(String ccid) {
        Intrinsics.checkNotNullParameter(ccid, "ccid");
        // Both counters start at -1, which onFileWriteDone can never count down to 0, until
        // onDownloadCompleted sets them to the real file count.
        this.updateMap.put(ccid, new Pair(new AtomicInteger(-1), new AtomicInteger(-1)));
        this.getDorraVelServerManager().requestSearchCC(ccid);
        Iterator iterator = this.callbacks.iterator();
        // Listeners are told of the request only after requestSearchCC has returned.
        while (iterator.hasNext()) {
            ((Callback) iterator.next()).onCCInfoDownloadRequest();
        }
    }

    /**
     * Listener for this device's events. Every method has a default, so a listener overrides only
     * the ones it uses. Connection events pass the device as a BaseDevice, while map events
     * identify work by ccid and ccName.
     */
    public interface Callback extends BaseDevice.BaseCallback {
        default void onCCInfoDownloadCompleted(CCElement ccElement) { DefaultImpls.onCCInfoDownloadCompleted(this, ccElement); }

        default void onCCInfoDownloadError() { DefaultImpls.onCCInfoDownloadError(this); }

        default void onCCInfoDownloadRequest() { DefaultImpls.onCCInfoDownloadRequest(this); }

        default void onFileWriteDone(String ccid, String ccName) { DefaultImpls.onFileWriteDone(this, ccid, ccName); }

        default void onFileWriteFailed(String ccid, String ccName) { DefaultImpls.onFileWriteFailed(this, ccid, ccName); }

        default void onFileWriteProgress(String ccid, String ccName, String fileName, int current, int total) { DefaultImpls.onFileWriteProgress(this, ccid, ccName, fileName, current, total); }

        default void onFileWriteSuccess(String ccid, String ccName, String fileName) { DefaultImpls.onFileWriteSuccess(this, ccid, ccName, fileName); }

        default void onMapFileDownloadCompleted(String ccid, String ccName, int fileCount) { DefaultImpls.onMapFileDownloadCompleted(this, ccid, ccName, fileCount); }

        default void onMapFileDownloadError() { DefaultImpls.onMapFileDownloadError(this); }

        default void onMapFileDownloadRequest(String ccid, String ccName) { DefaultImpls.onMapFileDownloadRequest(this, ccid, ccName); }

        default void onResponseSerial(String serial) { DefaultImpls.onResponseSerial(this, serial); }

        /**
         * Defaults do nothing beyond null checks; the interface methods above call them, so Kotlin
         * implementers may call super. The connection and request events pass on to the
         * BaseCallback defaults, so implementers override only what they need.
         */
        public static final class DefaultImpls {
            public static void onCCInfoDownloadCompleted(final WearableDevice.Callback $this, CCElement ccElement) {
                Intrinsics.checkNotNullParameter($this, "this");
                Intrinsics.checkNotNullParameter(ccElement, "ccElement");
            }

            public static void onCCInfoDownloadError(final WearableDevice.Callback $this) {
                Intrinsics.checkNotNullParameter($this, "this");
            }

            public static void onCCInfoDownloadRequest(final WearableDevice.Callback $this) {
                Intrinsics.checkNotNullParameter($this, "this");
            }

            public static void onConnectedGatt(final WearableDevice.Callback $this, BaseDevice device) {
                Intrinsics.checkNotNullParameter($this, "this");
                Intrinsics.checkNotNullParameter(device, "device");
                BaseDevice.BaseCallback.DefaultImpls.onConnectedGatt($this, device);
            }

            public static void onConnectingGatt(final WearableDevice.Callback $this, BaseDevice device) {
                Intrinsics.checkNotNullParameter($this, "this");
                Intrinsics.checkNotNullParameter(device, "device");
                BaseDevice.BaseCallback.DefaultImpls.onConnectingGatt($this, device);
            }

            public static void onConnetingGattFailed(final WearableDevice.Callback $this, BaseDevice device, int status) {
                Intrinsics.checkNotNullParameter($this, "this");
                Intrinsics.checkNotNullParameter(device, "device");
                BaseDevice.BaseCallback.DefaultImpls.onConnetingGattFailed($this, device, status);
            }

            public static void onDisconnectedGatt(final WearableDevice.Callback $this, BaseDevice device) {
                Intrinsics.checkNotNullParameter($this, "this");
                Intrinsics.checkNotNullParameter(device, "device");
                BaseDevice.BaseCallback.DefaultImpls.onDisconnectedGatt($this, device);
            }

            public static void onDisconnectingGatt(final WearableDevice.Callback $this, BaseDevice device) {
                Intrinsics.checkNotNullParameter($this, "this");
                Intrinsics.checkNotNullParameter(device, "device");
                BaseDevice.BaseCallback.DefaultImpls.onDisconnectingGatt($this, device);
            }

            public static void onFileWriteDone(final WearableDevice.Callback $this, String ccid, String ccName) {
                Intrinsics.checkNotNullParameter($this, "this");
                Intrinsics.checkNotNullParameter(ccid, "ccid");
                Intrinsics.checkNotNullParameter(ccName, "ccName");
            }

            public static void onFileWriteFailed(final WearableDevice.Callback $this, String ccid, String ccName) {
                Intrinsics.checkNotNullParameter($this, "this");
                Intrinsics.checkNotNullParameter(ccid, "ccid");
                Intrinsics.checkNotNullParameter(ccName, "ccName");
            }

            /**
             * current and total arrive exactly as WearableDevice.onFileWriteProgress received
             * them.
             */
            public static void onFileWriteProgress(final WearableDevice.Callback $this, String ccid, String ccName, String fileName, int current, int total) {
                Intrinsics.checkNotNullParameter($this, "this");
                Intrinsics.checkNotNullParameter(ccid, "ccid");
                Intrinsics.checkNotNullParameter(ccName, "ccName");
                Intrinsics.checkNotNullParameter(fileName, "fileName");
            }

            public static void onFileWriteSuccess(final WearableDevice.Callback $this, String ccid, String ccName, String fileName) {
                Intrinsics.checkNotNullParameter($this, "this");
                Intrinsics.checkNotNullParameter(ccid, "ccid");
                Intrinsics.checkNotNullParameter(ccName, "ccName");
                Intrinsics.checkNotNullParameter(fileName, "fileName");
            }

            public static void onGattReady(final WearableDevice.Callback $this, BaseDevice device) {
                Intrinsics.checkNotNullParameter($this, "this");
                Intrinsics.checkNotNullParameter(device, "device");
                BaseDevice.BaseCallback.DefaultImpls.onGattReady($this, device);
            }

            /**
             * fileCount can be 0 when the download directory was empty.
             */
            public static void onMapFileDownloadCompleted(final WearableDevice.Callback $this, String ccid, String ccName, int fileCount) {
                Intrinsics.checkNotNullParameter($this, "this");
                Intrinsics.checkNotNullParameter(ccid, "ccid");
                Intrinsics.checkNotNullParameter(ccName, "ccName");
            }

            public static void onMapFileDownloadError(final WearableDevice.Callback $this) {
                Intrinsics.checkNotNullParameter($this, "this");
            }

            public static void onMapFileDownloadRequest(final WearableDevice.Callback $this, String ccid, String ccName) {
                Intrinsics.checkNotNullParameter($this, "this");
                Intrinsics.checkNotNullParameter(ccid, "ccid");
                Intrinsics.checkNotNullParameter(ccName, "ccName");
            }

            /**
             * Unlike the connection events, this one carries no device, only the status.
             */
            public static void onRequestFailed(final WearableDevice.Callback $this, int status) {
                Intrinsics.checkNotNullParameter($this, "this");
                BaseDevice.BaseCallback.DefaultImpls.onRequestFailed($this, status);
            }

            public static void onResponseSerial(final WearableDevice.Callback $this, String serial) {
                Intrinsics.checkNotNullParameter($this, "this");
                Intrinsics.checkNotNullParameter(serial, "serial");
            }
        }
    }
}
