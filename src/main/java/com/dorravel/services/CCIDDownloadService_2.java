/*
 * Runs a bound Android service that downloads files step by step over a Bluetooth LE
 * characteristic and reports progress through broadcasts and a notification. onBind sets up the
 * notification, a partial wake lock and a receiver. It then stores several Runnables in shared
 * GBStatic fields and schedules the first, which deletes the previous local file and writes the
 * file name to the device. Each ACTION_CCID_DOWNLOAD broadcast then calls runTransfer, which uses
 * GBStatic.CCID_WriteFlagCount as a step counter: write a name, write each CCID_Numbers entry,
 * write the size, then finish the file. Each write arms a 20 second timer whose expiry runs the
 * fail Runnable, and a finished file posts either the next-file or the success Runnable, so onBind
 * must have installed them first.
 */
package com.dorravel.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import app.core.ble.BleClient;
import app.core.ble.BleConstants;
import core.shared.task.MapFileTask;
import app.core.util.AppContext;
import app.common.util.GBStatic;
import app.core.util.Toaster;

import com.dorravel.app.notification.GBNotificationManager;
import com.dorravel.main.R;
import com.mediatek.wearable.WearableManager;

import java.io.File;
import java.util.UUID;

@SuppressLint("Registered")
public class CCIDDownloadService_2 extends Service {
    private static final String TAG = CCIDDownloadService_2.class.getSimpleName();

    /**
     * Copied from GBStatic by loadPaths during onBind; the delete Runnable builds its path from
     * userFolder and the success Runnable passes all three to MapFileTask, so they stay empty
     * strings until the service is bound.
     */
    private String userFolder = "";
    private String serialFolder = "";
    private String tertiaryFolder = "";
    /**
     * Parsed once in the constructor and used by the delete Runnable and every runTransfer write
     * to find the characteristic; sendData parses the same constants again on each call.
     */
    private UUID SERVICE_UUID, CHARACTERISTIC_UUID;

    /**
     * Returned to every client from onBind; LocalBinder gives callers in the same process this
     * service instance.
     */
    private final IBinder binder = new LocalBinder();

    /**
     * Static, so it outlives any one instance: onBind sets it to 0, each runTransfer write adds 1,
     * and a timeout or a finished file sets it back to 0.
     */
    public static int retryCount = 0;
    /**
     * Created and acquired in onBind, and released by the success, fail, next or restart Runnable,
     * or in onUnbind.
     */
    private PowerManager.WakeLock wakeLock;
    private CountDownTimer countDownTimer = null;

    private final Toaster notifier = new Toaster();

    /**
     * Each UUID constant is parsed here, so a malformed constant throws IllegalArgumentException
     * when the service is created rather than on the first write.
     */
    public CCIDDownloadService_2() {
        UUID.fromString(BleConstants.PRIMARY_UUID);
        UUID.fromString(BleConstants.SECONDARY_UUID);
        UUID.fromString(BleConstants.TERTIARY_UUID);
        SERVICE_UUID = UUID.fromString(BleConstants.SERVICE_UUID);
        CHARACTERISTIC_UUID = UUID.fromString(BleConstants.CHARACTERISTIC_UUID);
    }

    /**
     * Writes a string to the configured characteristic of the current GATT connection, looking up
     * the service and characteristic on every call. If there is no GATT, or the service or
     * characteristic is absent, the exception is caught and only logged, so callers get no sign of
     * failure.
     */
    public void sendData(String value) {
        try {
            BluetoothGattCharacteristic characteristic = WearableManager.getInstance().getBluetoothGatt()
                    .getService(UUID.fromString(BleConstants.SERVICE_UUID))
                    .getCharacteristic(UUID.fromString(BleConstants.CHARACTERISTIC_UUID));
            characteristic.setValue(value);
            WearableManager.getInstance().getBluetoothGatt().writeCharacteristic(characteristic);
        } catch (Exception e) {
            Log.i(TAG, "Send_Data Error");
        }
    }

    @SuppressLint({"WakelockTimeout", "NewApi"})
    @Override
    public IBinder onBind(Intent intent) {
        // Each binding starts with a fresh write count, which runTransfer then raises once per
        // write.
        retryCount = 0;

        if (GBStatic.isDownloadPending) {
            GBStatic.isDownloadPending = false;
        }

        // From Android O on, the notification goes through GBNotificationManager; older versions
        // build it here. The text shows mTempCSCount against CCIDCatch_CSCount, for example
        // "(2/5)".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            GBNotificationManager.createChannel(AppContext.context);
            GBNotificationManager.sendNotification(AppContext.context, 5, "message", getString(R.string.Map_is_downloading_word)
                    + "(" + GBStatic.mTempCSCount + "/" + GBStatic.CCIDCatch_CSCount + ")", GBStatic.mNotificationTitle);
        } else {
            GBStatic.mNotificationManager = (NotificationManager) AppContext.context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                builder = new Notification.Builder(AppContext.context).setContentTitle(GBStatic.mNotificationTitle);
            } else {
                builder = new Notification.Builder(AppContext.context).setContentTitle(GBStatic.mNotificationTitle);
            }

            builder.setContentText(AppContext.context.getString(R.string.Map_is_downloading_word) + "(" + GBStatic.mTempCSCount + "/" + GBStatic.CCIDCatch_CSCount + ")")
                    .setSubText(AppContext.context.getString(R.string.Map_Download_noti_word)).setSmallIcon(R.drawable.ic_dorravel)
                    .setTicker(getString(R.string.DorraVel_Connected_word));

            Notification notification = builder.build();
            // Assigning the flag marks the notification ongoing so it can't be swiped away; id 1
            // is the one the success and fail Runnables cancel on older versions.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            GBStatic.mNotificationManager.notify(1, notification);

            // Only devices before O get this toast.
            Toaster.show(this.getString(R.string.Starts_automatic_map_download_word));
        }

        // Progress broadcasts go out only while GBStatic.serviceFragment is set, a check repeated
        // before most broadcasts below.
        if (GBStatic.serviceFragment != null) {
            broadcastAction("com.dorravel.ACTION_MAP_DOWNLOADING_START");
        }

        // A partial wake lock keeps the CPU running with the screen off during the transfer; its
        // tag is this class name.
        PowerManager pm = (PowerManager) AppContext.context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
        }
        // Paired with the unregisterReceiver call in onUnbind.
        registerReceiver(mActionReceiver, BleConstants.createReceiverFilter());

        // Acquired without a timeout, so it is held until one of the Runnables below or onUnbind
        // releases it.
        this.wakeLock.acquire();
        GBStatic.isServiceAlive = true;

        // Takes the folder names now, so later changes to the GBStatic copies don't affect the
        // paths used by the delete and success Runnables.
        loadPaths();
        // ---------------------- CCID part ---------------------
        GBStatic.mRun_CCID_Download = new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "Lee GBStatic.mRun_CCID_Download CCID_onReadChanged() 호출");
                // Each ACTION_CCID_DOWNLOAD broadcast posts this Runnable, so every broadcast
                // advances runTransfer by exactly one step.
                runTransfer();
            }
        };

        // ---------------------- CCID part ---------------------
        GBStatic.mRun_FileDelete = new Runnable() {
            @Override
            public void run() {
                // Starts a file one second after binding. The path is built from userFolder, so
                // loadPaths must already have run, and the stored name is cleared below whether or
                // not the delete succeeded.
                String deleteFilePath = "/data/data/com.dorravel.main/files/DorraVel//" + userFolder + "//SerDownFile/" + GBStatic.mDownloadedFileName;
                File file = new File(deleteFilePath);
                String fileName = file.getPath();
                Log.e(TAG, "deleteFilePath : " + fileName);
                deleteFile(file, GBStatic.mDownloadedFileName);

                GBStatic.mDownloadedFileName = "";

                // Set even when no device is connected and nothing gets written.
                GBStatic.CCID_StartDownloadNextFile = true;
                try {
                    // With no remote device nothing is written; the outer catch covers exceptions
                    // from getInstance or getRemoteDevice, the inner one those from a missing
                    // GATT, service or characteristic.
                    if (WearableManager.getInstance().getRemoteDevice() != null) {
                        try {
                            BluetoothGattCharacteristic characteristic = WearableManager.getInstance().getBluetoothGatt()
                                    .getService(SERVICE_UUID)
                                    .getCharacteristic(CHARACTERISTIC_UUID);
                            characteristic.setValue(GBStatic.CCIDFileName);
                            Log.i(TAG, "FileName : " + GBStatic.CCIDFileName);
                            WearableManager.getInstance().getBluetoothGatt().writeCharacteristic(characteristic);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // ---------------------- CCID part ---------------------
        GBStatic.mRun_CCID_Download_Fail = () -> {
            // Fail path, queued by every step timeout: it stops progress, releases the CPU lock,
            // removes the notification, resets the file counter and transfer flags, queues a
            // disconnection and tells the user.
            if (GBStatic.serviceFragment != null) {
                broadcastAction("com.dorravel.ACTION_MAP_DOWNLOADING_STOP_OLD");
            }
            // isHeld is checked because releasing a wake lock that isn't held throws a
            // RuntimeException.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }

            // On O and later, removal goes through GBNotificationManager; earlier versions cancel
            // notification id 1, posted in onBind.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                GBNotificationManager.deleteChannel(AppContext.context, "message");
            } else {
                if (GBStatic.mNotificationManager != null) {
                    GBStatic.mNotificationManager.cancel(1);
                }
            }

            // mTempCSCount returns to 0, so a later download counts files from the first again.
            GBStatic.mTempCSCount = 0;
            GBStatic.CCID_StartDownloadNextFile = false;
            GBStatic.CCID_TransationFlag = false;
            // postAtFrontOfQueue puts the disconnection ahead of other pending handler work;
            // mainNotificationRunnable follows 200 ms later.
            GBStatic.mHandler.postAtFrontOfQueue(GBStatic.DisconnectionRunnable);
            Toast.makeText(AppContext.context, getString(R.string.Transmitted_Error_word), Toast.LENGTH_LONG).show();
            if (GBStatic.serviceFragment != null) {
                broadcastAction("com.dorravel.ACTION_MAP_DOWNLOADING_END_FAIL");
            }
            GBStatic.mHandler.postDelayed(GBStatic.mainNotificationRunnable, 200);

        };
        // ---------------------- CCID part ---------------------
        GBStatic.mRun_CCID_Download_Success = () -> {
            // Success path, queued by runTransfer once the last expected file is finished.
            if (GBStatic.serviceFragment != null) {
                broadcastAction("com.dorravel.ACTION_MAP_DOWNLOADING_STOP");
            }

            if (wakeLock.isHeld()) {
                wakeLock.release();
            }

            // Sends a fixed command string to the device before the notification is cleared; a
            // failed write is only logged inside sendData.
            sendData("VXPCB,RA");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                GBNotificationManager.deleteChannel(AppContext.context, "message");
            } else {
                if (GBStatic.mNotificationManager != null) {
                    GBStatic.mNotificationManager.cancel(1);
                }
            }
            // Unlike most broadcasts here, END is sent even when serviceFragment is null.
            broadcastAction("com.dorravel.ACTION_MAP_DOWNLOADING_END");

            // Clears all per-file state and the service-alive flag, so a later binding starts from
            // step 0.
            GBStatic.CCIDFileName = "";
            GBStatic.fileSize = 0;
            GBStatic.CCID_WriteFlagCount = 0;
            GBStatic.CCID_fileFlagCount = 0;
            GBStatic.isServiceAlive = false;
            GBStatic.CCID_StartDownloadNextFile = false;
            GBStatic.CCID_TransationFlag = false;
            GBStatic.mHandler.postAtFrontOfQueue(GBStatic.DisconnectionRunnable);
            // MapFileTask gets the three folders captured at bind time.
            new MapFileTask().execute(userFolder, serialFolder, tertiaryFolder);
        };
        GBStatic.mRun_CCID_Download_Next = () -> {
            // Next-file path: releases the lock, sets the transfer flags back to true and asks
            // BleClient to start the next push download.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            GBStatic.isServiceAlive = true;
            GBStatic.CCID_StartDownloadNextFile = true;
            GBStatic.CCID_TransationFlag = true;

            Log.e(TAG, "Lee CustomizedBleClient.getInstance().startCCIDPushDownloadManager() 를 호출한다. 33");
            BleClient.getInstance().startPushDownload();
        };
        // ---------------------- CCID part ---------------------
        GBStatic.mRun_CCID_Download_RestartService = () -> {
            // Restart path: releases the lock and queues a disconnection after 1 ms. It then
            // clears the transfer flags and queues serviceDisconRunnable 200 ms later, so the
            // disconnect runs first.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }

            GBStatic.mHandler.postDelayed(GBStatic.DisconnectionRunnable, 1);
            GBStatic.CCID_StartDownloadNextFile = false;
            GBStatic.CCID_TransationFlag = false;
            GBStatic.mHandler.postDelayed(GBStatic.serviceDisconRunnable, 200);

        };

        // The first step of a transfer runs one second after binding; everything after it is
        // driven by ACTION_CCID_DOWNLOAD broadcasts.
        GBStatic.mHandler.postDelayed(GBStatic.mRun_FileDelete, 1000);

        return binder;
    }

    public class LocalBinder extends Binder {
        /**
         * Lets a client in the same process call methods such as sendData directly on the bound
         * service.
         */
        public CCIDDownloadService_2 getService3() {
            return CCIDDownloadService_2.this;
        }
    }

    /**
     * Handles broadcasts matching the BleConstants filter; only ACTION_CCID_DOWNLOAD does
     * anything, and a null or other action is ignored.
     */
    private final BroadcastReceiver mActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {
                case "com.example.bluetooth.le.ACTION_CCID_DOWNLOAD":
                    // Front of the queue, so the next step runs ahead of other handler work.
                    GBStatic.mHandler.postAtFrontOfQueue(GBStatic.mRun_CCID_Download);
                    break;
            }
        }
    };

    /**
     * Sends an implicit broadcast carrying only the action string, with no extras or permission.
     */
    private void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    // ---------------------- CCID part ---------------------
    public void runTransfer() {
        // Each call advances one step of a file transfer, chosen by CCID_WriteFlagCount: 0 writes
        // the file name, 1 writes CCID_Numbers entries one per call, 2 writes the size, and 3
        // finishes the file. Each write step cancels the running timer and arms a new 20 second
        // one, so the timeout measures the wait for the next broadcast. If none arrives, the fail
        // Runnable runs and the step state returns to 0.
        if (GBStatic.CCID_WriteFlagCount == 0) {
            // 연결 되었는지 체크
            if (WearableManager.getInstance().getRemoteDevice() == null) {
                // Returning before the cancel leaves any timer from the previous step running, so
                // a lost connection still ends in the fail path once it expires.
                return;
            }

            if (GBStatic.countDownTimer != null) {
                GBStatic.countDownTimer.cancel();
                GBStatic.countDownTimer = null;
            }

            BluetoothGattCharacteristic characteristic = WearableManager.getInstance().getBluetoothGatt().getService(SERVICE_UUID)
                    .getCharacteristic(CHARACTERISTIC_UUID);
            // Step 0 writes GBStatic.Speed_CCIDFileName, not CCIDFileName, and moves on to step 1.
            characteristic.setValue(GBStatic.Speed_CCIDFileName);
            WearableManager.getInstance().getBluetoothGatt().writeCharacteristic(characteristic);
            GBStatic.CCID_WriteFlagCount++;
            retryCount++;
            int timer = retryCount / 3;
            if (GBStatic.serviceFragment != null) {
                broadcastAction("com.dorravel.ACTION_MAP_DOWNLOADING_WORKING");
            }
            // 20 000 ms in total with 1 000 ms ticks; onTick does nothing, only onFinish matters.
            GBStatic.countDownTimer = new CountDownTimer(20000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                // On timeout the fail Runnable is queued first, then the per-file fields are reset
                // so the next broadcast would start at step 0; the timer also clears its own
                // shared reference.
                public void onFinish() {
                    retryCount = 0;
                    if (GBStatic.serviceFragment != null) {
                        broadcastAction("com.dorravel.ACTION_MAP_DOWNLOADING_STOP");
                    }
                    GBStatic.mHandler.postAtFrontOfQueue(GBStatic.mRun_CCID_Download_Fail);

                    GBStatic.CCIDFileName = "";
                    GBStatic.fileSize = 0;
                    GBStatic.CCID_WriteFlagCount = 0;
                    GBStatic.CCID_fileFlagCount = 0;

                    if (GBStatic.countDownTimer != null) {
                        GBStatic.countDownTimer.cancel();
                        GBStatic.countDownTimer = null;
                    }
                }

            };
            GBStatic.countDownTimer.start();

        } else if (GBStatic.CCID_WriteFlagCount == 1) {
            // With 3 entries, calls at CCID_fileFlagCount 0 and 1 take the else branch and advance
            // the index, and the call at 2 writes the final entry and moves to step 2, so each
            // entry is written once in order.
            if (GBStatic.CCID_fileFlagCount == GBStatic.CCID_Numbers.length - 1) {
                // 연결 되었는지 체크
                if (WearableManager.getInstance().getRemoteDevice() == null) {
                    return;
                }

                if (GBStatic.countDownTimer != null) {
                    GBStatic.countDownTimer.cancel();
                    GBStatic.countDownTimer = null;
                }

                BluetoothGattCharacteristic characteristic = WearableManager.getInstance().getBluetoothGatt().getService(SERVICE_UUID)
                        .getCharacteristic(CHARACTERISTIC_UUID);
                // parseBytes turns the stored text list into the raw bytes written; an entry that
                // doesn't parse throws NumberFormatException to the caller here.
                characteristic.setValue(parseBytes(GBStatic.CCID_Numbers[GBStatic.CCID_fileFlagCount]));
                WearableManager.getInstance().getBluetoothGatt().writeCharacteristic(characteristic);
                GBStatic.CCID_WriteFlagCount++;
                retryCount++;
                int timer = retryCount / 3;
                if (GBStatic.serviceFragment != null) {
                    broadcastAction("com.dorravel.ACTION_MAP_DOWNLOADING_WORKING");
                }
                GBStatic.countDownTimer = new CountDownTimer(20000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        retryCount = 0;
                        if (GBStatic.serviceFragment != null) {
                            broadcastAction("com.dorravel.ACTION_MAP_DOWNLOADING_STOP");
                        }
                        GBStatic.mHandler.postAtFrontOfQueue(GBStatic.mRun_CCID_Download_Fail);

                        GBStatic.CCIDFileName = "";
                        GBStatic.fileSize = 0;
                        GBStatic.CCID_WriteFlagCount = 0;
                        GBStatic.CCID_fileFlagCount = 0;

                        if (GBStatic.countDownTimer != null) {
                            GBStatic.countDownTimer.cancel();
                            GBStatic.countDownTimer = null;
                        }
                    }

                };

                GBStatic.countDownTimer.start();
            } else {
                if (WearableManager.getInstance().getRemoteDevice() == null) {
                    return;
                }

                if (GBStatic.countDownTimer != null) {
                    GBStatic.countDownTimer.cancel();
                    GBStatic.countDownTimer = null;
                }
                try {
                    try {
                        // A 100 ms pause before each write in the entry loop, taken on whichever
                        // thread runs this Runnable.
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                    BluetoothGattCharacteristic characteristic = WearableManager.getInstance().getBluetoothGatt().getService(SERVICE_UUID)
                            .getCharacteristic(CHARACTERISTIC_UUID);
                    characteristic.setValue(parseBytes(GBStatic.CCID_Numbers[GBStatic.CCID_fileFlagCount]));
                    WearableManager.getInstance().getBluetoothGatt().writeCharacteristic(characteristic);
                    // Only the index advances here; CCID_WriteFlagCount stays 1, so the next
                    // broadcast writes the following entry.
                    GBStatic.CCID_fileFlagCount++;
                    retryCount++;
                    int timer = retryCount / 3;
                    if (GBStatic.serviceFragment != null) {
                        broadcastAction("com.dorravel.ACTION_MAP_DOWNLOADING_WORKING");
                    }
                    GBStatic.countDownTimer = new CountDownTimer(20000, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            retryCount = 0;
                            if (GBStatic.serviceFragment != null) {
                                broadcastAction("com.dorravel.ACTION_MAP_DOWNLOADING_STOP");
                            }
                            GBStatic.mHandler.postAtFrontOfQueue(GBStatic.mRun_CCID_Download_Fail);

                            GBStatic.CCIDFileName = "";
                            GBStatic.fileSize = 0;
                            GBStatic.CCID_WriteFlagCount = 0;
                            GBStatic.CCID_fileFlagCount = 0;

                            if (GBStatic.countDownTimer != null) {
                                GBStatic.countDownTimer.cancel();
                                GBStatic.countDownTimer = null;
                            }
                        }

                    };
                    GBStatic.countDownTimer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (GBStatic.CCID_WriteFlagCount == 2) {
            try {
                Thread.sleep(100);
                // Step 2 does nothing at all when no device is connected, leaving the earlier
                // timer to run out.
                if (WearableManager.getInstance().getRemoteDevice() != null) {
                    if (GBStatic.countDownTimer != null) {
                        GBStatic.countDownTimer.cancel();
                        GBStatic.countDownTimer = null;
                    }
                    BluetoothGattCharacteristic characteristic = WearableManager.getInstance().getBluetoothGatt().getService(SERVICE_UUID)
                            .getCharacteristic(CHARACTERISTIC_UUID);
                    // Writes CCID_FileSize as stored and moves on to step 3.
                    characteristic.setValue(GBStatic.CCID_FileSize);
                    WearableManager.getInstance().getBluetoothGatt().writeCharacteristic(characteristic);
                    GBStatic.CCID_WriteFlagCount++;
                    retryCount++;
                    int timer = retryCount / 3;
                    if (GBStatic.serviceFragment != null) {
                        broadcastAction("com.dorravel.ACTION_MAP_DOWNLOADING_WORKING");
                    }
                    GBStatic.countDownTimer = new CountDownTimer(20000, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            retryCount = 0;
                            if (GBStatic.serviceFragment != null) {
                                broadcastAction("com.dorravel.ACTION_MAP_DOWNLOADING_STOP");
                            }
                            GBStatic.mHandler.postAtFrontOfQueue(GBStatic.mRun_CCID_Download_Fail);

                            GBStatic.CCIDFileName = "";
                            GBStatic.fileSize = 0;
                            GBStatic.CCID_WriteFlagCount = 0;
                            GBStatic.CCID_fileFlagCount = 0;

                            if (GBStatic.countDownTimer != null) {
                                GBStatic.countDownTimer.cancel();
                                GBStatic.countDownTimer = null;
                            }
                        }

                    };
                    GBStatic.countDownTimer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (GBStatic.CCID_WriteFlagCount == 3) {
            // 파일 하나의 전송이 끝남: 다음 파일을 받거나 전체 다운로드를 마침
            try {
                // Step 3 writes nothing and arms no timer; it only cancels the last one and
                // decides what follows.
                Thread.sleep(100);
                if (GBStatic.countDownTimer != null) {
                    GBStatic.countDownTimer.cancel();
                    GBStatic.countDownTimer = null;
                }
                // retryCount is public and static; it holds 200 only while the WORKING broadcast
                // is sent and returns to 0 before the next file.
                retryCount = 200;
                if (GBStatic.serviceFragment != null) {
                    broadcastAction("com.dorravel.ACTION_MAP_DOWNLOADING_WORKING");
                }
                retryCount = 0;
                Log.w(TAG, "Lee CCID_onReadChanged() GBStatic.mTempCSCount : " + GBStatic.mTempCSCount
                        + ", GBStatic.CCIDCatch_CSCount : " + GBStatic.CCIDCatch_CSCount);
                // With CCIDCatch_CSCount "3", finishes seen at mTempCSCount 0, 1 and 2 take the
                // next-file branch, each raising it by one, and the finish at 3 passes 3 > 2 and
                // posts success. A value that isn't a decimal integer throws
                // NumberFormatException, which the catch below only prints.
                if (GBStatic.mTempCSCount > Integer.parseInt(GBStatic.CCIDCatch_CSCount) - 1) {
                    GBStatic.mTempCSCount = 0;
                    // Moves to step 4, which no branch handles, so further broadcasts do nothing
                    // until the success Runnable resets the step to 0.
                    GBStatic.CCID_WriteFlagCount++;
                    Log.w(TAG, "Lee CCID_onReadChanged() 00 GBStatic.mTempCSCount = 0 셋팅 : " + GBStatic.mTempCSCount);
                    Log.w(TAG, "Lee CCID_onReadChanged() 00 GBStatic.CCID_fileFlagCount++; 셋팅 : "
                            + GBStatic.CCID_WriteFlagCount);
                    Log.w(TAG, "Lee CCID_onReadChanged() 00 postAtFrontOfQueue(GBStatic.mTransmit_completed_Message) 호출");
                    GBStatic.mHandler.postAtFrontOfQueue(GBStatic.mRun_CCID_Download_Success);
                } else {
                    // Whatever the increments in between, the step counter ends at 0; the file
                    // index, name and size are also cleared, so the next file starts again from
                    // step 0.
                    GBStatic.CCID_WriteFlagCount = 0;
                    GBStatic.mTempCSCount++;
                    GBStatic.CCID_WriteFlagCount++;
                    GBStatic.CCIDFileName = "";
                    GBStatic.fileSize = 0;
                    GBStatic.CCID_WriteFlagCount = 0;
                    GBStatic.CCID_fileFlagCount = 0;
                    Log.w(TAG, "Lee CCID_onReadChanged() 11 GBStatic.mTempCSCount++ 셋팅 : " + GBStatic.mTempCSCount);
                    Log.w(TAG, "Lee CCID_onReadChanged() 11 GBStatic.CCID_fileFlagCount++; 셋팅 : "
                            + GBStatic.CCID_WriteFlagCount);
                    Log.w(TAG, "Lee CCID_onReadChanged() 11 postAtFrontOfQueue(GBStatic.mTransmit_completed_Message2) 호출");
                    GBStatic.mHandler.postAtFrontOfQueue(GBStatic.mRun_CCID_Download_Next);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    // ---------------------- CCID part ---------------------

    private byte[] parseBytes(String bytes) {
        // Turns text such as "[1, -2, 200]" into bytes: the brackets are removed, the rest is
        // split on comma-space, and each part is parsed as an int and cast, so 200 becomes -56.
        // Parts must be separated by exactly ", "; an empty list or any non-integer part throws
        // NumberFormatException.
        bytes = bytes.replace("[", "").replace("]", "");
        String[] splitBytes = bytes.split(", ");
        byte[] newBytes = new byte[splitBytes.length];
        for (int i = 0; i < newBytes.length; i++) {
            newBytes[i] = (byte) Integer.parseInt(splitBytes[i]);
        }
        return newBytes;
    }

    /**
     * 파일 삭제하는 부분
     */
    private boolean deleteFile(File file, String fileName) {
        // Returns true only when the file existed and the delete succeeded; a null or missing file
        // logs a failure and returns false.
        boolean result = true;
        if (file != null && file.exists()) {
            result = file.delete();
            Log.i(TAG, fileName + (result ? " : DELETE SUCCESS" : " : DELETE FALL"));
        } else {
            result = false;
            Log.i(TAG, fileName + " : DELETE FALL");
        }
        return result;
    }

    private void loadPaths() {
        // Copies the three folder names from GBStatic into fields; called once from onBind.
        userFolder = GBStatic.userFolder;
        serialFolder = GBStatic.serialFolder;
        tertiaryFolder = GBStatic.tertiaryFolder;
    }

    /**
     * 서비스 종료 부분
     */
    @Override
    public void onDestroy() {
        // Stops progress and cancels the shared step timer, so its onFinish can't queue the fail
        // Runnable after the service is gone; the wake lock and receiver are handled in onUnbind.
        super.onDestroy();


        if (GBStatic.serviceFragment != null) {
            broadcastAction("com.dorravel.ACTION_MAP_DOWNLOADING_STOP");
        }
        if (GBStatic.countDownTimer != null) {
            GBStatic.countDownTimer.cancel();
            GBStatic.countDownTimer = null;
        }

    }

    /**
     * UnbindService 부분
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // Reverses onBind: stops progress, unregisters the receiver and releases the wake lock.
        if (GBStatic.serviceFragment != null) {
            broadcastAction("com.dorravel.ACTION_MAP_DOWNLOADING_STOP");
        }

        unregisterReceiver(mActionReceiver);

        if (wakeLock != null) {
            // Wrapped because a wake lock already released by one of the Runnables throws when
            // released again.
            try {
                wakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // The shared step timer is cancelled and cleared, so a pending timeout doesn't run the
        // fail path after unbinding.
        if (GBStatic.countDownTimer != null) {
            GBStatic.countDownTimer.cancel();
            GBStatic.countDownTimer = null;
        }

        return super.onUnbind(intent);
    }
}
