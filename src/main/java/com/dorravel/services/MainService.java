/*
 * Keeps the app's link to the watch and reports it to the screens. It listens to the wearable
 * library's connection callbacks and, for the voice models, binds the GATT service whose
 * broadcasts gattReceiver handles. Both paths turn link changes into action broadcasts, a
 * connected notification and flags on AppState, and data strings from either link reach
 * handleData, which stores them in AppState and posts runnables on AppState.handler. onCreate puts
 * shared runnables into AppState (connect-failure cleanup, binding and unbinding of the two CCID
 * download services), seeds the notification app list and registers with the wearable library, and
 * onDestroy undoes these. Screens reach the service through the static instance that onCreate
 * sets, so getInstance2 can return null right after it starts the service.
 */
package com.dorravel.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import app.core.util.AppContext;
import app.common.util.AppState;
import app.core.util.Toaster;
import com.dorravel.smart.support.log.AppLog;

import com.dorravel.app.applist.AppManager;
import com.dorravel.app.notification.AppList;
import com.dorravel.app.notification.GBNotificationManager;
import com.dorravel.app.notification.NotificationService;
import com.dorravel.main.R;
import com.mediatek.ctrl.notification.NotificationController;
import com.mediatek.ctrl.sync.DataSyncController;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * onBind returns null, so the service is only started, never bound; calls into it go through the
 * static instance and the runnables it leaves in AppState.
 */
public final class MainService extends Service {
    private static final String logTag = MainService.class.getSimpleName();
    public static boolean serviceRunning = false;
    /**
     * Set to this in onCreate once the AppState runnables exist; getInstance2 starts the service
     * when it finds null here.
     */
    public static MainService instance = null;
    /**
     * Each of these four holds only the latest thread its start or stop method made, so onDestroy
     * can interrupt it; a thread from an earlier call is no longer reachable here.
     */
    private Thread startThread;
    private Thread stopThread;
    private Thread ccidStartThread;
    private Thread ccidStopThread;
    /**
     * Shared by updateNotification2 and updateConnectionStatus2: true once either has posted the
     * connected notification, and it decides whether the other cancels or replaces it, so one
     * method can take down what the other put up.
     */
    private boolean notificationShown = false;
    private NotificationService notificationService = null;
    private boolean otherDeviceConnecting = false;
    private CountDownTimer countDownTimer = null;

    /**
     * Null on a device without Bluetooth, which checkBluetoothEnabled reports as not supported.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Registered in registerWearable and removed in onDestroy. Every callback does nothing unless
     * AppState.appRunning. While no activity is in front, each state branch drops the remote
     * device, stops scanning and disconnects, so the wearable link is not kept up with no screen
     * to show it.
     */
    private WearableListener wearableListener = new WearableListener() {
        @Override
        public void onConnectChange(int oldstate, int newstate) {
            if (AppState.appRunning) {
                if (AppState.currentActivity == null) {
                    WearableManager.getInstance().setRemoteDevice(null);
                    WearableManager.getInstance().scanDevice(false);
                    if (WearableManager.getInstance().isAvailable()) {
                        WearableManager.getInstance().disconnect();
                    }
                } else {
                    // With a screen in front, any state change first brings the connected
                    // notification in line with WearableManager.isAvailable().
                    refreshNotification();
                }
                // The checks below are not exclusive, and one change can match several. For
                // example, a change from 2 to 5 runs both the 2-to-5 branch and the newstate 5
                // branch, so DISCONNECTED goes out before the finish-command broadcast.
                if (newstate == 2) {
                    if (AppState.currentActivity != null) {
                        // CONNECTING is announced only when a remote device has been set, so a
                        // change to 2 without one sends nothing.
                        if (WearableManager.getInstance().getRemoteDevice() != null) {
                            sendActionBroadcast("com.dorravel.ACTIOM_SATE_CONNECTING");
                        }
                    } else {
                        WearableManager.getInstance().setRemoteDevice(null);
                        WearableManager.getInstance().scanDevice(false);
                        if (WearableManager.getInstance().isAvailable()) {
                            WearableManager.getInstance().disconnect();
                        }
                    }
                }
                if (oldstate == 2 && newstate == 5) {
                    if (AppState.currentActivity != null) {
                        sendActionBroadcast("com.dorravel.ACTIOM_SATE_DISCONNECTED");
                        WearableManager.getInstance().setRemoteDevice(null);
                        WearableManager.getInstance().scanDevice(false);
                        if (WearableManager.getInstance().isAvailable()) {
                            WearableManager.getInstance().disconnect();
                        }
                    } else {
                        WearableManager.getInstance().setRemoteDevice(null);
                        WearableManager.getInstance().scanDevice(false);
                        if (WearableManager.getInstance().isAvailable()) {
                            WearableManager.getInstance().disconnect();
                        }
                    }
                }
                // On 3 with a screen in front, scanning stops and CONNECTED is broadcast; the
                // remote device is kept.
                if (newstate == 3) {
                    if (AppState.currentActivity != null) {
                        WearableManager.getInstance().scanDevice(false);
                        sendActionBroadcast("com.dorravel.ACTIOM_SATE_CONNECTED");
                    } else {
                        WearableManager.getInstance().setRemoteDevice(null);
                        WearableManager.getInstance().scanDevice(false);
                        if (WearableManager.getInstance().isAvailable()) {
                            WearableManager.getInstance().disconnect();
                        }
                    }
                }
                // A change from 3 to 6 only broadcasts DISCONNECTED while a screen is in front;
                // the link is torn down here only when none is.
                if (oldstate == 3 && newstate == 6) {
                    if (AppState.currentActivity != null) {
                        sendActionBroadcast("com.dorravel.ACTIOM_SATE_DISCONNECTED");
                    } else {
                        WearableManager.getInstance().setRemoteDevice(null);
                        WearableManager.getInstance().scanDevice(false);
                        if (WearableManager.getInstance().isAvailable()) {
                            WearableManager.getInstance().disconnect();
                        }
                    }
                }
                if (newstate == 5) {

                    // For state 5 this broadcast goes out first, whatever screen is in front. The
                    // link is then dropped unconditionally, before the voice and non-voice paths
                    // decide what comes next.
                    sendActionBroadcast("com.dorravel.main.finishcommand.go");
                    WearableManager.getInstance().disconnect();
                    WearableManager.getInstance().setRemoteDevice(null);
                    WearableManager.getInstance().scanDevice(false);
                    if (AppState.currentActivity != null) {
                        // In voice mode the scan is restarted and, for the models listed, the
                        // saved device is connected again at once. Any other model only scans, yet
                        // CONNECTING is still broadcast.
                        if (AppState.voiceMode) {

                            WearableManager.getInstance().scanDevice(true);

                            // Model names match exactly, case included, so "VTx" and "VTX" are
                            // separate entries; AppState.deviceModel must equal one of these
                            // strings for the direct reconnect.
                            switch (AppState.deviceModel) {
                                case "H10":
                                case "VTx":
                                case "VTX":
                                case "WTX":
                                case "WTX-S19W":
                                case "LOVEWIN-S19W":
                                case "aim H10":
                                case "V10":
                                case "W10":
                                case "W11":
                                case "W11 Premium":
                                    WearableManager.getInstance().setRemoteDevice(AppState.savedDevice);
                                    WearableManager.getInstance().connect();
                                    break;
                            }

                            sendActionBroadcast("com.dorravel.ACTIOM_SATE_CONNECTING");

                        } else {
                            // The justConnected flag turns this one state-5 event into the
                            // connected message and is cleared here, so the next loss shows and
                            // logs the disconnect message instead.
                            if (AppState.justConnected) {
                                AppState.justConnected = false;
                                Toaster.show(getString(R.string.Device_Connected_word));

                            } else {
                                Toaster.show(getString(R.string.Disconnect_word));
                                AppLog.log(logTag, getString(R.string.Disconnect_word) + ": " + "WearableManager.STATE_CONNECT_LOST");
                            }

                            // A pending connectRequested is consumed here: the connected
                            // notifications and both channels go, and unless skipReconnect is set,
                            // onConnectFailed posts connectFailTask 1 s later. skipReconnect is
                            // itself cleared, so it skips only one failure.
                            if (AppState.connectRequested) {
                                AppState.connectRequested = false;
                                AppState.notificationManager.cancel(R.string.app_name);
                                if (AppState.legacyNotificationManager != null) {
                                    AppState.legacyNotificationManager.cancel(1);
                                }
                                AppState.noticeShown = false;
                                AppState.messageShown = false;
                                Context appContext = AppContext.context;
                                GBNotificationManager.deleteChannel(appContext, "notice");
                                GBNotificationManager.deleteChannel(appContext, "message");
                                if (AppState.skipReconnect) {
                                    AppState.skipReconnect = false;
                                } else {
                                    onConnectFailed();
                                }
                                sendActionBroadcast("com.dorravel.ACTIOM_SATE_DISCONNECTED");
                            } else {
                                // Without a pending request the screens get DISCONNECTING instead
                                // of DISCONNECTED.
                                sendActionBroadcast("com.dorravel.ACTIOM_SATE_DISCONNECTING");
                            }
                        }
                    } else {
                        WearableManager.getInstance().setRemoteDevice(null);
                        WearableManager.getInstance().scanDevice(false);
                        if (WearableManager.getInstance().isAvailable()) {
                            WearableManager.getInstance().disconnect();
                        }
                    }
                }
            }
        }

        @Override
        public void onDeviceScan(BluetoothDevice bluetoothDevice) {
        }

        @Override
        public void onDeviceChange(BluetoothDevice bluetoothDevice) {
            // Only the latest device is kept. Events while the app is not running are dropped and
            // leave the previous value.
            if (AppState.appRunning) {
                AppState.scannedDevice = bluetoothDevice;
            }
        }

        @Override
        public void onModeSwitch(int newmode) {
            Log.d(logTag, "onModeSwitch newMode = " + newmode);
        }
    };

    /**
     * Only connectFailTask reads it: while it is true, that task skips the transmitted-error toast
     * and then sets it back to false.
     */
    private boolean transferFailed = false;

    /**
     * Registered by startBleService with AppState.gattIntentFilter() to handle the GATT service's
     * broadcasts. In each link-state branch with no activity in front, the service is
     * disconnected, unbound and this receiver unregistered. The try catches the exception
     * unregisterReceiver throws when the receiver is already gone.
     */
    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!AppState.appRunning) {
                return;
            }
            String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTING".equals(action)) {

                // Only this flag changes on CONNECTING; connected keeps its value until the
                // CONNECTED or DISCONNECTED broadcast.
                AppState.connecting = true;

                if (AppState.currentActivity != null) {
                    sendActionBroadcast("com.dorravel.ACTIOM_SATE_CONNECTING");
                } else {
                    AppState.bleService.disconnect();

                    try {
                        unbindService(bleServiceConnection);
                        unregisterReceiver(gattReceiver);

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

            } else if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {


                AppState.connecting = false;
                AppState.connected = true;
                // the cast screen's name for the link state: 1 while connected
                AppState.connectionState = 1;

                // With a screen in front the connected notification is posted from the flag just
                // set, and connectCheckRunnable runs 1000 ms later on AppState.handler.
                if (AppState.currentActivity != null) {
                    sendActionBroadcast("com.dorravel.ACTIOM_SATE_CONNECTED");
                    refreshConnectionStatus();
                    // the screen's serial request a second after the link is up, as for the wearable link
                    AppState.handler.postDelayed(AppState.connectCheckRunnable, 1000);

                } else {
                    AppState.bleService.disconnect();

                    try {
                        unbindService(bleServiceConnection);
                        unregisterReceiver(gattReceiver);

                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }

            }  else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTING".equals(action)) {

                if (AppState.currentActivity != null) {

                    sendActionBroadcast("com.dorravel.ACTIOM_SATE_DISCONNECTING");

                } else {
                    AppState.bleService.disconnect();

                    try {
                        unbindService(bleServiceConnection);
                        unregisterReceiver(gattReceiver);

                    } catch (Exception e6) {
                        e6.printStackTrace();
                    }
                }

            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {

                // Sent first on every GATT disconnect, voice or not.
                sendActionBroadcast("com.dorravel.main.finishcommand.go");

                // In voice mode a disconnect does not clear the flags. The four VOICE names rebind
                // the GATT service at once through startBleService, whose onServiceConnected
                // connects to AppState.deviceAddress again; other models only get the CONNECTING
                // broadcast.
                if(AppState.voiceMode)
                {
                    switch (AppState.deviceModel)
                    {
                        case "VOICE":
                        case "VOICE3":
                        case "voice":
                        case "VOICEX":
                            MainService.getInstance2().startBleService();
                            break;
                    }

                    sendActionBroadcast("com.dorravel.ACTIOM_SATE_CONNECTING");

                }
                else
                {

                    if (AppState.justConnected) {
                        AppState.justConnected = false;
                        Toaster.show(getString(R.string.Device_Connected_word));

                    } else {
                        Toaster.show(getString(R.string.Disconnect_word));
                        AppLog.log(logTag, getString(R.string.Disconnect_word) + ": Const.ACTION_GATT_DISCONNECTED");
                    }

                    // Outside voice mode the GATT flags return to not connected before the screens
                    // are told, so isConnected is already false when they react.
                    AppState.connecting = false;
                    AppState.connected = false;
                    AppState.connectionState = 0;

                    if (AppState.currentActivity != null) {

                        sendActionBroadcast("com.dorravel.ACTIOM_SATE_DISCONNECTED");

                        // A pending connectRequested drops the cached device data and the
                        // connected notification; noticeShown and messageShown are reset only when
                        // legacyNotificationManager is set.
                        if (AppState.connectRequested) {
                            clearDeviceData();
                            AppState.connectRequested = false;
                            if (AppState.notificationManager != null) {
                                AppState.notificationManager.cancel(R.string.app_name);
                            }
                            if (AppState.legacyNotificationManager != null) {
                                AppState.legacyNotificationManager.cancel(1);
                                AppState.noticeShown = false;
                                AppState.messageShown = false;
                            }
                        }

                        // With connected now false, this takes the connected notification down if
                        // one was shown.
                        refreshConnectionStatus();

                    } else {
                        AppState.bleService.disconnect();

                        try {
                            unbindService(bleServiceConnection);
                            unregisterReceiver(gattReceiver);

                        } catch (Exception e7) {
                            e7.printStackTrace();
                        }
                    }

                }

            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Notifications are turned on once the service list is known, and the watch's data
                // then comes back as ACTION_DATA_AVAILABLE below.
                enableCharacteristics(AppState.bleService.getSupportedGattServices());

            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                // The payload string goes to handleData as it is; a missing extra gives null,
                // which handleData ignores.
                handleData(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
            }
        }
    };

    /**
     * What the watch sends over the wearable link: the link gives it out as the app's data
     * broadcast, as the GATT service does for its watch, whose own receiver takes it there. Like
     * that receiver, it drops what arrives while the app is not running.
     */
    private final BroadcastReceiver wearableDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both receivers listen for the same action. Requiring the wearable link keeps this
            // one from handling a GATT broadcast a second time while that link is not available.
            if (AppState.appRunning && WearableManager.getInstance().isAvailable()) {
                handleData(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
            }
        }
    };

    /**
     * Binding is started by startBleService. Once the service is bound, the connection attempt to
     * AppState.deviceAddress is made here, and its outcome comes back later as broadcasts to
     * gattReceiver.
     */
    private final ServiceConnection bleServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            AppState.bleService = ((GB_BluetoothLeService.LocalBinder) iBinder).getService();
            // A failed initialize is logged and followed by disconnect, but the connect below is
            // still tried.
            if (!AppState.bleService.initialize()) {
                Log.e(logTag, "Unable to initialize Bluetooth");
                AppState.bleService.disconnect();
            }
            // With no address set, binding leaves the service idle until something else calls
            // connect.
            if (AppState.deviceAddress != null && AppState.bleService != null) {
                AppState.bleService.connect(AppState.deviceAddress);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this when the bound service is lost, not after unbindService, so the
            // transfer fields and notifications are reset here and bleService is nulled for the
            // null checks elsewhere.
            AppState.transferTag = "";
            AppState.transferStartTime = 0;
            AppState.transferStage = 0;
            AppState.transferRetry = 0;
            if (AppState.notificationManager != null) {
                AppState.notificationManager.cancel(R.string.app_name);
            }
            if (AppState.legacyNotificationManager != null) {
                AppState.legacyNotificationManager.cancel(1);
                AppState.noticeShown = false;
                AppState.messageShown = false;
            }
            AppState.bleService = null;
        }
    };

    /**
     * Bound and unbound by startCcidTask, stopCcidTask and onDestroy; AppState.ccidService is set
     * only while the service is bound.
     */
    private final ServiceConnection ccidServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            AppState.ccidService = ((CCIDDownloadService.LocalBinder) iBinder).getService2();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            AppState.ccidService = null;
            AppState.transferTag = "";
            AppState.transferStartTime = 0;
            AppState.transferStage = 0;
            AppState.transferRetry = 0;
        }
    };

    /**
     * Public and static so other classes can bind CCIDDownloadService_2 with it; here
     * startCcid2Task, stopCcid2Task and onDestroy use it. Losing the service clears ccidService2
     * and the same transfer fields as the first connection does.
     */
    public static ServiceConnection ccidServiceConnection2 = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i(logTag, "Tove mCCID_ServiceConnection_2 onServiceConnected");
            AppState.ccidService2 = ((CCIDDownloadService_2.LocalBinder) iBinder).getService3();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i(logTag, "Tove mCCID_ServiceConnection_2 onServiceDisconnected");
            AppState.ccidService2 = null;
            AppState.transferTag = "";
            AppState.transferStartTime = 0;
            AppState.transferStage = 0;
            AppState.transferRetry = 0;
        }
    };

    public MainService() {
        Log.i(logTag, "MainService(), MainService in construction!");
    }

    /**
     * True from the end of onCreate until onDestroy; it does not say whether instance is set.
     */
    public static boolean isMainServiceStarted() {
        return AppState.mainServiceStarted;
    }

    /** {@link #isMainServiceStarted()}, as the application and the main screen name it. */
    public static boolean isRunning() {
        return isMainServiceStarted();
    }

    /*
    * gatt에서 장치로 부터 받은 data 를 처리 한다.
    * */
    private void handleData(String str) {
        // The payload "1" counts only while FindMeActivity is in front.
        // getLocalClassName gives the name relative to the app package, so the activity must sit
        // directly in it. The runnable is posted to AppState.handler with a 1 ms delay rather than
        // run here.
        if (str != null) {
            // The watch's answer to the serial request (GET,7) is the serial the screens read.
            if (str.startsWith("GET,7")) {
                // Only the latest serial is kept. updateNotification2 resets it to "" when it
                // takes the wearable notification down.
                AppState.valueF = str;
                AppState.handler.postDelayed(AppState.get7Runnable, 1);
            }
            Activity activity = AppState.currentActivity;
            if (activity != null && activity.getLocalClassName().equals("FindMeActivity") && str.equals("1")) {
                AppState.handler.postDelayed(AppState.findMeRunnable, 1);
            }
            // The watch's answers to the pedometer are kept for it: the day's summary (GET,2), which
            // the pedometer shows and then looks for step records the server lacks, and the step
            // records (GET,1), which it checks against the server.
            if (str.startsWith("GET,2")) {
                AppState.valueE = str;
                // Both runnables are posted for a summary with equal 1 ms delays, so
                // parseViewValueRunnable runs before checkNewDataRunnable.
                AppState.handler.postDelayed(AppState.parseViewValueRunnable, 1);
                AppState.handler.postDelayed(AppState.checkNewDataRunnable, 1);
            } else if (str.startsWith("GET,1")) {
                // The prefix has no delimiter after the digit, so a payload such as "GET,12" also
                // lands here as step records. GET,2 and GET,1 exclude each other, while the GET,7
                // and find-me checks run on every payload.
                AppState.valueD = str;
                AppState.handler.postDelayed(AppState.checkNewDataRunnable, 1);
            }
        }
    }

    /**
     * Each status change goes out as a broadcast carrying only an action, with no extras, to any
     * receiver registered for it.
     */
    private void sendActionBroadcast(String str) {
        sendBroadcast(new Intent(str));
    }

    /**
     * Called once from onCreate, and onDestroy removes the same controllers, listener and
     * receiver. The data receiver acts only while the wearable link is available.
     */
    private void registerWearable() {
        WearableManager.getInstance().addController(NotificationController.getInstance(AppContext.context));
        WearableManager.getInstance().addController(DataSyncController.getInstance(AppContext.context));
        WearableManager.getInstance().registerWearableListener(wearableListener);
        registerReceiver(wearableDataReceiver, new IntentFilter("com.example.bluetooth.le.ACTION_DATA_AVAILABLE"));
        startNotificationService2();
    }

    /**
     * Starts the service through the application context. onCreate runs later on the main thread,
     * so instance is still null when this returns.
     */
    private static void startMainService2() {
        Log.i(logTag, "startMainService()");
        Context context = AppContext.context;
        context.startService(new Intent(context, MainService.class));
    }

    /**
     * Posts the connected notification while the wearable link is available and removes it when
     * the link goes, with notificationShown making the removal happen once. From
     * Build.VERSION_CODES.O it goes through GBNotificationManager's "notice" channel with id 3.
     * Below that it is an ongoing notification with id R.string.app_name, the id every cancel in
     * this class uses.
     */
    @SuppressLint("ObsoleteSdkInt")
    private void updateNotification2() {
        int buildVersion = Build.VERSION.SDK_INT;
        boolean avail = WearableManager.getInstance().isAvailable();
        Log.i(logTag, "updateNotification(), showNotification=" + avail);
        AppState.notificationManager = (NotificationManager) AppContext.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (avail) {
            // When one was already shown, both channels are deleted before the channel is created
            // again and the notification sent.
            if (buildVersion >= Build.VERSION_CODES.O) {
                if (notificationShown) {
                    GBNotificationManager.deleteChannel(AppContext.context, "notice");
                    GBNotificationManager.deleteChannel(AppContext.context, "message");
                }
                GBNotificationManager.createChannel(AppContext.context);
                GBNotificationManager.sendNotification(AppContext.context, 3,
                        "notice", getString(R.string.DorraVel_Connected_word), "");
            } else {
                Notification.Builder builder;
                // On API 24 and up the title alone carries the connected text; on 23 and below the
                // app name is the title and the connected text is the content.
                if (buildVersion > 23) {
                    builder = new Notification.Builder(AppContext.context).setSmallIcon(R.drawable.ic_dorravel).setContentTitle(getString(R.string.DorraVel_Connected_word));
                } else {
                    builder = new Notification.Builder(AppContext.context).setSmallIcon(R.drawable.ic_dorravel).setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.DorraVel_Connected_word));
                }
                Notification sNotification = builder.setTicker(getString(R.string.DorraVel_Connected_word)).build();
                // Assigning replaces whatever flags the builder set, leaving only
                // FLAG_ONGOING_EVENT, so the notification stays until it is cancelled.
                sNotification.flags = Notification.FLAG_ONGOING_EVENT;

                if (notificationShown) {
                    AppState.notificationManager.cancel(R.string.app_name);
                    if (AppState.legacyNotificationManager != null) {
                        AppState.legacyNotificationManager.cancel(1);
                    }
                    AppState.noticeShown = false;
                    AppState.messageShown = false;
                }
                AppState.notificationManager.notify(R.string.app_name, sNotification);
            }
            notificationShown = true;
        } else if (notificationShown) {

            if (buildVersion >= Build.VERSION_CODES.O) {
                GBNotificationManager.deleteChannel(AppContext.context, "notice");
                GBNotificationManager.deleteChannel(AppContext.context, "message");
            } else {
                AppState.notificationManager.cancel(R.string.app_name);
                if (AppState.legacyNotificationManager != null) {
                    AppState.legacyNotificationManager.cancel(1);
                }
            }
            AppState.noticeShown = false;
            AppState.messageShown = false;
            notificationShown = false;
            // Leaving the connected state also forgets the watch's serial, so getValueF returns ""
            // until the next GET,7 answer.
            AppState.valueF = "";

        }
    }

    /**
     * The GATT counterpart of updateNotification2: the same notification, keyed on
     * AppState.connected instead of the wearable link. It leaves valueF alone, and below
     * Build.VERSION_CODES.O it resets noticeShown and messageShown only when
     * legacyNotificationManager is set.
     */
    private void updateConnectionStatus2() {

        int buildVersion = Build.VERSION.SDK_INT;
        boolean isConnected = isConnected();
        AppState.notificationManager = (NotificationManager) AppContext.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (isConnected) {
            if (buildVersion >= Build.VERSION_CODES.O) {
                if (notificationShown) {
                    GBNotificationManager.deleteChannel(AppContext.context, "notice");
                    GBNotificationManager.deleteChannel(AppContext.context, "message");
                }
                GBNotificationManager.createChannel(AppContext.context);
                GBNotificationManager.sendNotification(AppContext.context, 3,
                        "notice", getString(R.string.DorraVel_Connected_word), "");
            } else {
                Notification.Builder notificationBuilder;
                if (buildVersion > 23) {
                    notificationBuilder = new Notification.Builder(AppContext.context).setSmallIcon(R.drawable.ic_dorravel).setContentTitle(getString(R.string.DorraVel_Connected_word));
                } else {
                    notificationBuilder = new Notification.Builder(AppContext.context).setSmallIcon(R.drawable.ic_dorravel).setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.DorraVel_Connected_word));
                }
                Notification connectedNotification = notificationBuilder.setTicker(getString(R.string.DorraVel_Connected_word)).build();
                connectedNotification.flags = Notification.FLAG_ONGOING_EVENT;

                if (notificationShown) {
                    AppState.notificationManager.cancel(R.string.app_name);
                    if (AppState.legacyNotificationManager != null) {
                        AppState.legacyNotificationManager.cancel(1);
                        AppState.noticeShown = false;
                    }

                }

                Log.i(logTag, "updateConnectionStatus(), show notification="+connectedNotification);

                AppState.notificationManager.notify(R.string.app_name, connectedNotification);

            }
            notificationShown = true;
        } else if (notificationShown) {
            if (buildVersion >= Build.VERSION_CODES.O) {
                GBNotificationManager.deleteChannel(AppContext.context, "notice");
                GBNotificationManager.deleteChannel(AppContext.context, "message");
            } else {
                AppState.notificationManager.cancel(R.string.app_name);
                if (AppState.legacyNotificationManager != null) {
                    AppState.legacyNotificationManager.cancel(1);
                    AppState.noticeShown = false;
                    AppState.messageShown = false;
                }
            }

            Log.i(logTag, "updateConnectionStatus(),  cancel notification id=" + R.string.app_name);

            notificationShown = false;
        }
    }

    /**
     * Turns on notifications for every characteristic, in every service, whose UUID equals
     * AppContext.uuidFirst or uuidSecond; a null list does nothing. The two checks are separate,
     * so a match on either one is enough.
     */
    private void enableCharacteristics(List<BluetoothGattService> list) {
        if (list != null) {
            for (BluetoothGattService bluetoothGattService : list) {
                for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattService.getCharacteristics()) {
                    if (bluetoothGattCharacteristic.getUuid().equals(AppContext.uuidFirst)) {
                        AppState.bleService.setCharacteristicNotify(bluetoothGattCharacteristic, true);
                    }
                    if (bluetoothGattCharacteristic.getUuid().equals(AppContext.uuidSecond)) {
                        AppState.bleService.setCharacteristicNotify(bluetoothGattCharacteristic, true);
                    }
                }
            }
        }
    }

    /**
     * Starts the service when instance is null and returns the field as it is, so the first call
     * gives null. Later calls, made after onCreate has run, give the running service.
     */
    public static MainService getInstance2() {
        if (instance == null) {
            Log.i(logTag, "getInstance(), Main service is null.");
            MainService.startMainService2();
        }
        return instance;
    }

    /** {@link #getInstance2()}, as Find My GB and the pedometer name it. */
    public static MainService getInstance() {
        return getInstance2();
    }

    /**
     * Returns the raw value, which is null until the watch first answers GET,1; getStepData maps
     * that null to "".
     */
    public String getValueD() {
        return AppState.valueD ;
    }

    public String getValueE() {
        return AppState.valueE ;
    }

    /** {@link #getValueD()}, the watch's step records (its answer to GET,1), as the pedometer names it. */
    public String getStepData() {
        // empty until the watch has answered
        return getValueD() == null ? "" : getValueD();
    }

    /** {@link #getValueE()}, the watch's summary of the day (its answer to GET,2), as the pedometer names it. */
    public String getPedoViewValue() {
        // Unlike getStepData, this passes null through until the first GET,2 answer.
        return getValueE();
    }

    public String getValueF() {
        return AppState.valueF;
    }

    public String getModeText() {
        return AppState.modeText;
    }

    /**
     * Tracks only the GATT link: gattReceiver sets it, and stopGattService and the GATT disconnect
     * clear it. The wearable link is checked through WearableManager.isAvailable instead.
     */
    public boolean isConnected() {
        return AppState.connected;
    }

    public boolean isConnecting() {
        return AppState.connecting;
    }

    @Override
    public IBinder onBind(Intent iIntent) {
        return null;
    }

    /**
     * Runs on the main thread before instance is set, so everything stored in AppState below
     * exists by the time getInstance2 can return this service.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Reads the user's auto-update choice, defaulting to allowed when nothing was saved.
        AppState.autoUpdateAllowed = getSharedPreferences("AUTO_UPDATE_ALLOW", Context.MODE_PRIVATE).getBoolean("AUTO_UPDATE", true);
        Configuration config = getResources().getConfiguration();
        Locale locale;
        // From API 24 the configuration holds a locale list, and its first entry is used.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }
        // A locale whose region is KR gives "1"; any other region gives "2".
        AppState.countryCode = locale.getCountry().equals("KR") ? "1" : "2";
        AppState.serviceAlive = true;

        // These runnables are stored in AppState so other classes and delayed posts on
        // AppState.handler can run them; each refers to this service instance.
        AppState.pendingClearTask = new Runnable() {
            @Override
            public void run() {
                AppState.pendingTask = null;
            }
        };
        // Posted 1 s after connectFailTaskAlt when a GATT service is bound; does nothing once
        // bleService is null.
        AppState.unbindBleTask = new Runnable() {
            @Override
            public void run() {
                if (AppState.bleService != null) {
                    try {
                        unbindService(bleServiceConnection);
                        unregisterReceiver(gattReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Posted 1 s after onConnectFailed or onOtherDeviceConnecting. It takes down both
        // notification styles and channels, any transfer timer and progress dialog, and clears the
        // cached device data. It then sets connectRequested and canceledFlag, stops the GATT
        // service, drops the wearable link, unbinds the first CCID service, shows the failure
        // toast and sends the finish-command broadcast.
        AppState.connectFailTask = new Runnable() {
            @Override
            public void run() {

                if (AppState.notificationManager != null) {
                    AppState.notificationManager.cancel(R.string.app_name);
                }
                GBNotificationManager.deleteChannel(AppContext.context, "notice");
                GBNotificationManager.deleteChannel(AppContext.context, "message");
                AppState.noticeShown = false;
                AppState.messageShown = false;
                // The legacy manager is nulled after cancelling, so a second run skips this block
                // and its toast.
                if (AppState.legacyNotificationManager != null) {
                    AppState.legacyNotificationManager.cancel(1);
                    AppState.legacyNotificationManager = null;
                    if (AppState.countDownTimer != null) {
                        AppState.countDownTimer.cancel();
                        AppState.countDownTimer = null;
                    }
                    if (!transferFailed) {
                        Toast.makeText(AppContext.context, getString(R.string.Transmitted_Error_word), Toast.LENGTH_LONG).show();
                    }
                }
                // The dialog is dismissed only with a screen in front and the dialog showing. The
                // dismiss is wrapped so an exception there does not stop the rest of the cleanup,
                // and progressBytes is reset only in this case.
                if (AppState.progressDialogShown && AppState.currentActivity != null && AppState.progressDialog != null && AppState.progressDialog.isShowing()) {
                    try {
                        AppState.progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CCIDDownloadService.progressBytes = 0;
                }
                if (transferFailed) {
                    transferFailed = false;
                }
                AppState.noticeShown = false;
                AppState.messageShown = false;
                AppState.cachedInfo1 = null;
                AppState.cachedInfo2 = null;
                AppState.cachedInfo3 = null;
                AppState.cachedInfo4 = null;
                AppState.cachedInfo5 = null;
                AppState.cachedInfo6 = null;
                AppState.cachedInfo7 = null;
                AppState.deviceModel = null;
                AppState.canceledFlag = true;
                AppState.connectRequested = true;
                AppState.scannedDevice = null;
                AppState.pendingFlagA = false;
                AppState.pendingFlagB = false;
                // stopGattService only starts a thread that posts the work to AppState.handler, so
                // the GATT teardown runs after this task returns, while the wearable disconnect
                // below happens at once.
                stopGattService();
                WearableManager.getInstance().disconnect();
                WearableManager.getInstance().setRemoteDevice(null);
                WearableManager.getInstance().scanDevice(false);

                // stopCcidTask itself unbinds on a new thread, so the unbinding finishes after
                // this task.
                AppState.handler.postDelayed(AppState.stopCcidTask, 1);

                Toaster.show(getString(R.string.Connect_Fail_word));
                Intent intent = new Intent("com.dorravel.main.finishcommand.go");
                sendBroadcast(intent);

            }
        };
        // Does the same cleanup as connectFailTask, with these differences: the transmitted-error
        // toast does not depend on transferFailed, and the dialog is dismissed without a try.
        // Device data is cleared through clearDeviceData, and unbindBleTask is posted 1 s later
        // when a GATT service is still bound.
        AppState.connectFailTaskAlt = new Runnable() {
            @Override
            public void run() {

                if (AppState.notificationManager != null) {
                    AppState.notificationManager.cancel(R.string.app_name);
                }
                GBNotificationManager.deleteChannel(AppContext.context, "notice");
                GBNotificationManager.deleteChannel(AppContext.context, "message");
                if (AppState.legacyNotificationManager != null) {
                    AppState.legacyNotificationManager.cancel(1);
                    AppState.legacyNotificationManager = null;
                    if (AppState.countDownTimer != null) {
                        AppState.countDownTimer.cancel();
                        AppState.countDownTimer = null;
                    }
                    Toast.makeText(AppContext.context, getString(R.string.Transmitted_Error_word), Toast.LENGTH_LONG).show();
                }
                if (AppState.progressDialogShown && AppState.currentActivity != null && AppState.progressDialog != null && AppState.progressDialog.isShowing()) {

                    AppState.progressDialog.dismiss();
                }
                AppState.noticeShown = false;
                AppState.messageShown = false;
                AppState.cachedInfo1 = null;
                AppState.cachedInfo2 = null;
                AppState.cachedInfo3 = null;
                AppState.cachedInfo4 = null;
                AppState.cachedInfo5 = null;
                AppState.cachedInfo6 = null;
                AppState.cachedInfo7 = null;
                AppState.deviceModel = null;
                AppState.canceledFlag = true;
                AppState.connectRequested = true;
                AppState.scannedDevice = null;
                AppState.pendingFlagA = false;
                AppState.pendingFlagB = false;
                clearDeviceData();
                stopGattService();
                WearableManager.getInstance().disconnect();
                WearableManager.getInstance().setRemoteDevice(null);
                WearableManager.getInstance().scanDevice(false);
                if (AppState.bleService != null) {
                    AppState.handler.postDelayed(AppState.unbindBleTask, 1000);
                }

                AppState.handler.postDelayed(AppState.stopCcidTask, 1);

                Toaster.show(getString(R.string.Connect_Fail_word));
                Intent intent = new Intent("com.dorravel.main.finishcommand.go");
                sendBroadcast(intent);

            }
        };
        AppState.startCcidTask = new Runnable() {
            @Override
            public void run() {
                // The work runs on a new thread: if either CCID service is running, the first
                // connection is unbound, then CCIDDownloadService is bound again.
                // onServiceConnected comes later on the main thread.
                ccidStartThread = new Thread(() -> {
                    if (isCcidServiceRunning()) {
                        try {
                            Log.e(logTag, "Tove GBStatic.mCCIDDownloadServiceStart unbindService(mCCID_ServiceConnection) ");
                            unbindService(ccidServiceConnection);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Intent gattServiceIntent = new Intent(AppContext.context, CCIDDownloadService.class);
                    Log.e(logTag, "Tove GBStatic.mCCIDDownloadServiceStart bindService(mCCID_ServiceConnection) ");
                    bindService(gattServiceIntent, ccidServiceConnection, BIND_AUTO_CREATE);
                });
                ccidStartThread.start();
            }
        };
        // Unbinding happens on a new thread. When the connection is not bound, unbindService
        // throws and the exception is only printed.
        AppState.stopCcidTask = new Runnable() {
            @Override
            public void run() {

                ccidStopThread = new Thread(new Runnable() {
                    public void run() {

                        try {
                            Log.e(logTag, "Tove GBStatic.mCCIDDownloadServiceStop unbindService(mCCID_ServiceConnection) ");
                            unbindService(ccidServiceConnection);
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }
                });
                ccidStopThread.start();

            }
        };

        // Unlike startCcidTask, this runs on the caller's thread. The running check covers both
        // CCID services, so the second connection is unbound whenever either one runs, and the
        // exception is printed if it was not bound.
        AppState.startCcid2Task = new Runnable() {
            @Override
            public void run() {
                if (isCcidServiceRunning()) {
                    try {
                        Log.e(logTag, "Tove GBStatic.mCCIDDownloadServiceStart_2 unbindService(mCCID_ServiceConnection_2) ");
                        unbindService(ccidServiceConnection2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Intent gattServiceIntent = new Intent(AppContext.context, CCIDDownloadService_2.class);
                Log.e(logTag, "Tove GBStatic.mCCIDDownloadServiceStart_2 bindService(mCCID_ServiceConnection_2) ");
                bindService(gattServiceIntent, ccidServiceConnection2, BIND_AUTO_CREATE);

            }
        };
        AppState.stopCcid2Task = new Runnable() {
            @Override
            public void run() {

                try {
                    Log.e(logTag, "Tove GBStatic.mCCIDDownloadServiceStop_2 unbindService(mCCID_ServiceConnection_2) ");
                    unbindService(ccidServiceConnection2);
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
        };
        // The transfers post these names when a download ends (done, failed or stopped): the
        // transfer service is unbound (the single-file one then sends its AUTO_UPDATE "2"). The
        // several-file transfer clears no download flag of its own, so its end clears the app's.
        AppState.downloadEndRunnable = AppState.stopCcidTask;
        // Clears mapDownloading, then runs stopCcid2Task directly on the caller's thread rather
        // than posting it.
        AppState.DisconnectionRunnable = () -> {
            AppState.mapDownloading = false;
            AppState.stopCcid2Task.run();
        };

        // Set only after every runnable above is in AppState, so code that finds instance set also
        // finds these tasks.
        instance = this;

        AppState.mainServiceStarted = true;

        // The list maps integer slots to app ids, with "MaxApp" holding the highest slot used. An
        // empty list is seeded with the battery-low id in slot 3, the SMS-result id in slot 2 and
        // MaxApp 3.
        Map<Object, Object> appList_temp = AppList.getInstance().getAppList();
        if (appList_temp.size() == 0) {
            appList_temp.put("MaxApp", 3);
            appList_temp.put(3, AppList.BATTERYLOW_APPID);
            appList_temp.put(2, AppList.SMSRESULT_APPID);
            AppList.getInstance().saveAppList(appList_temp);
        }

        // A list lacking the SMS-result id gets it in the next slot: with MaxApp 5 it goes into
        // slot 6 and MaxApp becomes 6. A freshly seeded list already holds it, so this step does
        // nothing there.
        CharSequence appid = AppList.SMSRESULT_APPID;
        if (!appList_temp.containsValue(appid)) {
            // parseInt on toString accepts a MaxApp stored either as a number or as text.
            int maxApp = Integer.parseInt(appList_temp.get("MaxApp").toString());
            appList_temp.remove("MaxApp");
            maxApp += 1;
            appList_temp.put("MaxApp", maxApp);
            appList_temp.put(maxApp, appid);
            AppList.getInstance().saveAppList(appList_temp);
        }

        // Drops a wearable connection left over while the app is not running
        countDownTimer = new CountDownTimer(1L, 1L) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // The timer lasts 1 ms, so this runs through the main looper soon after onCreate
                // returns. By then instance is set, so getInstance2 returns this service and
                // starts nothing.
                if (!AppState.appRunning) {
                    WearableManager.getInstance().setRemoteDevice(null);
                    WearableManager.getInstance().scanDevice(false);
                    if (WearableManager.getInstance().isAvailable()) {
                        WearableManager.getInstance().disconnect();
                    }
                    if (MainService.getInstance2().isConnected()) {
                        MainService.getInstance2().stopGattService();
                    }
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        }.start();

        registerWearable();

        // The app info refresh runs on its own thread so onCreate does not wait for it.
        new Thread(() -> AppManager.getInstance().refreshAppInfo()).start();

    }

    /**
     * Tears down in order: notifications and channels first, then appRunning is cleared so
     * callbacks still arriving return early. Next come the GATT receiver and binding, the CCID
     * bindings, the worker threads, the wearable registrations and the notification listener, and
     * last the voice flags.
     */
    @Override
    public void onDestroy() {
        Log.i(logTag, "onDestroy()");

        otherDeviceConnecting = false;

        if (AppState.notificationManager != null) {
            AppState.notificationManager.cancel(R.string.app_name);
        }
        if (AppState.legacyNotificationManager != null) {
            AppState.legacyNotificationManager.cancel(1);
        }
        AppState.noticeShown = false;
        AppState.messageShown = false;
        GBNotificationManager.deleteChannel(AppContext.context, "notice");
        GBNotificationManager.deleteChannel(AppContext.context, "message");
        AppState.appRunning = false;
        BroadcastReceiver broadcastReceiver = gattReceiver;
        // Each unregister and unbind is wrapped because Android throws when the receiver or
        // connection is not registered.
        if (broadcastReceiver != null) {
            try {
                unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (AppState.bleService != null) {
            try {
                unbindService(bleServiceConnection);
                unregisterReceiver(gattReceiver);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        // Both CCID connections are unbound only while either CCID service shows in the running
        // list.
        if (ccidServiceConnection != null && isCcidServiceRunning()) {
            try {
                unbindService(ccidServiceConnection);
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
        if (ccidServiceConnection2 != null && isCcidServiceRunning()) {
            try {
                unbindService(ccidServiceConnection2);
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }

        // These threads only post to AppState.handler or bind, so an interrupt reaches them only
        // if they have not finished yet.
        if (startThread != null) {
            startThread.interrupt();
        }
        if (stopThread != null) {
            stopThread.interrupt();
        }
        if (ccidStartThread != null) {
            ccidStartThread.interrupt();
        }
        if (ccidStopThread != null) {
            ccidStopThread.interrupt();
        }
        AppState.handler.obtainMessage();
        AppState.connectRequested = false;
        AppState.serviceAlive = false;
        WearableManager.getInstance().removeController(NotificationController.getInstance(AppContext.context));
        WearableManager.getInstance().removeController(DataSyncController.getInstance(AppContext.context));
        WearableManager.getInstance().unregisterWearableListener(wearableListener);
        unregisterReceiver(wearableDataReceiver);
        AppState.mainServiceStarted = false;
        stopNotificationService2();

        AppState.voiceMode = false;
        AppState.voiceReady = false;

    }

    /**
     * Rebinds the GATT service from scratch. A new thread posts the work to AppState.handler, so
     * it runs on that handler's thread. An existing service is disconnected, then after 100 ms
     * unbound and its receiver unregistered; then the service is bound and gattReceiver registered
     * again. The connect to AppState.deviceAddress follows from onServiceConnected.
     */
    public void startBleService() {
        startThread = new Thread(new Runnable() {
            public void run() {
                AppState.handler.post(new Runnable() {
                    public void run() {

                        if (AppState.bleService != null) {
                            AppState.bleService.disconnect();
                            try {
                                // The sleep blocks the handler's thread for 100 ms between
                                // disconnect and unbind, holding up its other messages for that
                                // time.
                                Thread.sleep(100);
                                unbindService(bleServiceConnection);
                                unregisterReceiver(gattReceiver);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Intent intent = new Intent(AppContext.context, GB_BluetoothLeService.class);
                        bindService(intent, bleServiceConnection, BIND_AUTO_CREATE);
                        registerReceiver(gattReceiver, AppState.gattIntentFilter());

                    }
                });
            }
        });
        startThread.start();
    }

    /**
     * Each call makes a new NotificationService and sets it as NotificationController's listener,
     * replacing any earlier one; stopNotificationService2 clears it.
     */
    public void startNotificationService2() {
        Log.i(logTag, "startNotificationService()");

        notificationService = new NotificationService();
        NotificationController.setListener(notificationService);

    }

    /**
     * Does the teardown of startBleService without the rebind, on the same handler thread. The
     * flags are set after the try, so they are cleared even when bleService is null and the
     * disconnect throws.
     */
    public void stopGattService() {
        stopThread = new Thread(new Runnable() {
            public void run() {
                AppState.handler.post(new Runnable() {
                    public void run() {
                        try {
                            AppState.bleService.disconnect();
                            Thread.sleep(100);
                            unbindService(bleServiceConnection);
                            unregisterReceiver(gattReceiver);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppState.stopRequested = true;
                        AppState.connected = false;
                        AppState.connecting = false;
                    }
                });
            }
        });
        stopThread.start();
    }

    /**
     * From Android 8.0, getRunningServices reports only this app's own services.
     */
    public boolean isCcidServiceRunning() {
        // Integer.MAX_VALUE lifts the cap on the list, and either CCID service name counts as
        // running.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (CCIDDownloadService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
                if (CCIDDownloadService_2.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void stopNotificationService2() {
        Log.i(logTag, "stopNotificationService()");
        NotificationController.setListener(null);
        notificationService = null;
    }

    /**
     * Stores the number as decimal text, so 2 becomes "2", which getModeText returns.
     */
    public void setMode(int i) {
        AppState.modeText = String.valueOf(i);
    }

    /** {@link #setMode(int)}, as Find My GB names it. */
    public void selectDevice(int i) {
        setMode(i);
    }

    /** {@link #getValueF()}, the watch's serial, as Find My GB names it. */
    public String getSerialData() {
        return getValueF();
    }

    /** The VOICE watch at AppState.deviceAddress is connected: the GATT service is bound. */
    public void connectSelectedDevice() {
        startBleService();
    }

    /** {@link #connectSelectedDevice()}, as Find My GB names it. */
    public void connect() {
        connectSelectedDevice();
    }

    /** The VOICE watch is let go: {@link #stopGattService()}. */
    public void releaseService() {
        stopGattService();
    }

    /** {@link #releaseService()}, as Find My GB names it. */
    public void disconnect() {
        releaseService();
    }

    /**
     * A screen is in front again (the main screen, Find My GB): the connected notification is
     * brought up to date, from the GATT link while the VOICE service is bound, else from the
     * wearable link.
     */
    public void resume() {
        if (AppState.bleService != null) {
            refreshConnectionStatus();
        } else {
            refreshNotification();
        }
    }

    /** {@link #resume()}, as Find My GB names it. */
    public void onActivityResumed() {
        resume();
    }

    /**
     * Follows the wearable link; refreshConnectionStatus below follows the GATT flag instead.
     */
    public void refreshNotification() {
        updateNotification2();
    }

    public void refreshConnectionStatus() {
        updateConnectionStatus2();
    }

    /**
     * Reports the two failures differently: no adapter gives the not-supported toast, and a
     * disabled adapter gives the not-enabled one. Only an enabled adapter returns true.
     */
    public boolean checkBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = this.bluetoothAdapter;
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                return true;
            }
            Toast.makeText(AppContext.context, this.getString(R.string.Bluetooth_is_not_enable), 1).show();
            return false;
        }
        Toast.makeText(AppContext.context, this.getString(R.string.Device_Not_Supported_word), 1).show();
        return false;
    }

    /**
     * The toast appears now, and the full cleanup in connectFailTask runs 1000 ms later on
     * AppState.handler.
     */
    public void onConnectFailed() {
        Toast.makeText(getApplicationContext(), R.string.Connect_Fail_word, Toast.LENGTH_LONG).show();
        AppState.handler.postDelayed(AppState.connectFailTask, 1000L);
    }

    /**
     * Clears the seven cached fields and the model name, as both connect-failure tasks also do.
     */
    public void clearDeviceData() {
        AppState.cachedInfo1 = null;
        AppState.cachedInfo2 = null;
        AppState.cachedInfo3 = null;
        AppState.cachedInfo4 = null;
        AppState.cachedInfo5 = null;
        AppState.cachedInfo6 = null;
        AppState.cachedInfo7 = null;
        AppState.deviceModel = null;
    }

    /** {@link #clearDeviceData()}, as Find My GB names it. */
    public void resetData() {
        clearDeviceData();
    }

    /**
     * Schedules the same delayed cleanup as onConnectFailed, with the other-device message, and
     * sets otherDeviceConnecting; onDestroy clears that flag.
     */
    public void onOtherDeviceConnecting() {
        Toast.makeText(getApplicationContext(), R.string.Device_Other_Connecting_word, Toast.LENGTH_LONG).show();
        otherDeviceConnecting = true;
        AppState.handler.postDelayed(AppState.connectFailTask, 1000L);
    }

}
