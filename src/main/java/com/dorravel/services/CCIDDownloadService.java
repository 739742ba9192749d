/*
 * Runs a bound Android service that sends map data to a connected Bluetooth LE device as a series
 * of GATT characteristic writes, and reports progress through a notification and broadcasts.
 * Binding takes a partial wake lock and copies the map folder, name and key out of AppState. It
 * then shows the notification, stores start, fail, success and stop runnables in AppState and
 * posts the start runnable, which writes the file name. Each later call of advanceTransfer writes
 * the next piece (header, data chunks, trailer, then a finish step), chosen by the shared
 * AppState.fileFlagCount and AppState.chunkIndex, and rearms a 20-second timeout that posts the
 * fail runnable and resets that shared state if the next call doesn't come in time. The finish
 * step posts the success runnable, which starts MapLoadTask on the copied folder, name and key,
 * while unbinding clears the transfer flags, releases the wake lock, cancels both timers and
 * removes the notification or its channel.
 */
package com.dorravel.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import app.core.ble.BleConstants;
import core.shared.task.MapLoadTask;
import app.core.util.AppContext;
import app.common.util.AppState;
import app.core.util.Toaster;

import com.dorravel.app.notification.GBNotificationManager;
import com.dorravel.main.R;
import com.mediatek.wearable.WearableManager;

import java.io.File;
import java.util.UUID;

public class CCIDDownloadService extends Service {

    private static final String tag = CCIDDownloadService.class.getSimpleName();
    /**
     * Id of the notification posted by the pre-Android-O branches through
     * AppState.notificationManager; every cancel in this class uses it, while the Android O and
     * later branches hand 5 to GBNotificationManager instead.
     */
    private int notificationId = 1;
    /**
     * Built only in onBind's pre-Android-O branches, so it stays null on API 26 and later; each
     * use below sits behind a check for a lower SDK level.
     */
    private Notification.Builder notificationBuilder;

    /**
     * Filled by initPaths at bind time. The start runnable uses userFolder in the path of the file
     * it deletes, and the success runnable passes all three to MapLoadTask, so later changes to
     * the AppState values don't reach a transfer already bound.
     */
    private String userFolder = "";
    private String mapName = "";
    private String mapKey = "";

    /**
     * Recreated on every bind; advanceTransfer sends it empty messages, and it recomputes progress
     * from AppState.chunkIndex on each one.
     */
    public static ProgressHandler progressHandler;
    /**
     * Byte count shown in the progress text; ProgressHandler derives it from the chunk index, and
     * every timeout and the finish timer reset it to 0.
     */
    public static long progressBytes = 0;

    /**
     * Partial wake lock taken in onBind with no timeout; the fail, success and stop runnables
     * release it only when held, and onUnbind releases it again inside a try.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Kept in a field so onUnbind can cancel the post-finish cleanup if unbinding comes first.
     */
    private CountDownTimer finishTimer = null;

    private Toaster gattHelper = new Toaster();
    /**
     * Parsed once from the BleConstants strings; several branches below parse the same two
     * constants inline, which yields equal UUIDs and so the same characteristic.
     */
    private UUID serviceUuid = UUID.fromString(BleConstants.SERVICE_UUID);
    private UUID characteristicUuid = UUID.fromString(BleConstants.CHARACTERISTIC_UUID);

    /**
     * Returned from every onBind call; clients in the same process cast it to LocalBinder to reach
     * this instance.
     */
    private final IBinder binder = new LocalBinder();

    // Broadcast without extras
    private void sendActionBroadcast(final String actionStr) {
        Intent intent = new Intent(actionStr);
        sendBroadcast(intent);
    }

    /**
     * Sends the code as a String extra, not an int, so a receiver has to read it with
     * getStringExtra; onBind sends 1 and onUnbind sends 2 on the same action.
     */
    private void sendDataBroadcast(final String actionStr, final int writeCode) {
        final Intent intent = new Intent(actionStr);
        intent.putExtra("com.dorravel.services.AUTO_UPDATE_DATA", String.valueOf(writeCode));
        sendBroadcast(intent);
    }

    /**
     * Returns what delete() returns for an existing file. Returns false for a null or missing
     * file.
     */
    private boolean deleteFileWithLog(File file, String deletedPath) {
        boolean returnValue = false;
        if (file != null && file.exists()) {
            returnValue = file.delete();
            // The same "DELETE FALL" text is logged for a failed delete and, in the else branch,
            // for a null or missing file.
            Log.i(tag, deletedPath + (returnValue ? " : DELETE SUCCESS" : " : DELETE FALL"));

        } else {
            returnValue = false;
            Log.i(tag, deletedPath + " : DELETE FALL");
        }
        return returnValue;
    }

    //Convert String to Byte[]
    private byte[] parseByteArray(String s) {
        // Reverses the text form that Arrays.toString gives a byte array: "[1, -2, 127]" loses its
        // brackets, splits on ", " into three parts and yields {1, -2, 127}. Separators must be
        // exactly a comma and one space; "[]" leaves one empty part, and Integer.parseInt throws
        // NumberFormatException on it, as it does on any non-numeric part.
        String str1 = s.replace("[", "");
        String str2 = str1.replace("]", "");
        String[] strArray = str2.split(", ");
        byte[] byteArray = new byte[strArray.length];
        for (int i = 0; i < byteArray.length; i++) {
            // The cast keeps only the low 8 bits, so an element such as "200" becomes -56 rather
            // than failing.
            byteArray[i] = (byte) Integer.parseInt(strArray[i]);
        }

        return byteArray;
    }

    private void initPaths() {
        userFolder = AppState.userFolder;
        mapName = AppState.mapName;
        mapKey = AppState.mapKey;
    }

    /**
     * Moves the transfer on by one step per call, dispatching on AppState.fileFlagCount: 0 writes
     * the header, 1 writes one chunk, 2 writes the trailer, 3 finishes, and any other value is
     * ignored. With three chunks the calls run header (flag 0 to 1), chunk 0 and chunk 1
     * (chunkIndex 0 to 2), chunk 2 (flag 1 to 2), trailer (flag 2 to 3) and finish (flag 3 to 4):
     * six calls for five writes.
     */
    public void advanceTransfer () {
        switch(AppState.fileFlagCount) {
            case 0: // Header

                try {
                    // Pauses the calling thread 100 ms before writing. An interrupt here skips the
                    // whole step, leaving fileFlagCount unchanged and any previous timeout still
                    // armed, since the cancel comes after the sleep.
                    Thread.sleep(100);

                    // The two connection checks are separate ifs, not if/else: this one goes
                    // through WearableManager, the one below through MainService, and both write
                    // through AppState.bluetoothGatt.
                    if (WearableManager.getInstance().isAvailable() && AppState.bluetoothGatt != null) {
                        // The previous step's timeout is cancelled before the write so it can't
                        // fire while this step is in flight.
                        if (AppState.timeoutTimer != null) {
                            AppState.timeoutTimer.cancel();
                            AppState.timeoutTimer = null;
                        }


                        // If the device lacks the service or the characteristic, BluetoothGatt
                        // returns null and this chain throws a NullPointerException, which the
                        // InterruptedException catch doesn't handle.
                        BluetoothGattCharacteristic writeCharacteristic = AppState.bluetoothGatt.getService(serviceUuid).getCharacteristic(characteristicUuid);
                        writeCharacteristic.setValue(AppState.headerData);
                        AppState.bluetoothGatt.writeCharacteristic(writeCharacteristic);
                        // Flag becomes 1, so the next call writes data chunks.
                        AppState.fileFlagCount++;

                        // Arms a 20-second watchdog. onTick does nothing, so the 1000 ms interval
                        // has no effect and only onFinish matters; if the next advanceTransfer
                        // call doesn't cancel it within 20 s, the transfer is treated as failed.
                        AppState.timeoutTimer = new CountDownTimer(20000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                // notificationBuilder exists only below Android O; there the
                                // progress bar is cleared on the builder just before the
                                // notification itself is cancelled.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//Android O
                                    notificationBuilder.setProgress(0, 0, false);
                                }

                                AppState.notificationManager.cancel(notificationId);
                                // Posting with a 1 ms delay runs the fail runnable from
                                // AppState.handler's queue after this callback returns, not
                                // inline.
                                AppState.handler.postDelayed(AppState.transferFailRunnable, 1);
                                // Resets all of the shared transfer state, so a later transfer
                                // starts again from the header and chunk 0.
                                AppState.transferFileName = "";
                                AppState.totalSize = 0;
                                AppState.fileFlagCount = 0;
                                progressBytes = 0;
                                AppState.chunkIndex = 0;

                                if (AppState.uiContext != null) {
                                    sendActionBroadcast("com.dorravel.ACTION_MAP_DOWNLOADING_STOP_OLD");
                                }

                                // The timer has already finished here; nulling the shared field
                                // shows later code that no timeout is pending.
                                if (AppState.timeoutTimer != null) {
                                    AppState.timeoutTimer.cancel();
                                    AppState.timeoutTimer = null;
                                }
                            }
                        }.start();

                    }


                    // Second connection path, through MainService and AppState.mainDevice; it
                    // repeats the header write, flag increment and timeout of the branch above and
                    // also sends a progress message.
                    if (MainService.getInstance2().isConnected() && AppState.mainDevice != null) {
                        if (AppState.timeoutTimer != null) {
                            AppState.timeoutTimer.cancel();
                            AppState.timeoutTimer = null;
                        }

                        BluetoothGattCharacteristic writeCharacteristic = AppState.bluetoothGatt.getService(UUID.fromString(BleConstants.SERVICE_UUID)).getCharacteristic(UUID.fromString(BleConstants.CHARACTERISTIC_UUID));

                        writeCharacteristic.setValue(AppState.headerData);
                        AppState.bluetoothGatt.writeCharacteristic(writeCharacteristic);
                        AppState.fileFlagCount++;

                        // chunkIndex is still 0 here, so this first progress update reports 0
                        // bytes and 0 percent.
                        progressHandler.sendMessage(new Message());

                        AppState.timeoutTimer = new CountDownTimer(20000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//Android O
                                    notificationBuilder.setProgress(0, 0, false);
                                }

                                AppState.notificationManager.cancel(notificationId);
                                AppState.handler.postDelayed(AppState.transferFailRunnable, 1);
                                AppState.transferFileName = "";
                                AppState.totalSize = 0;
                                AppState.fileFlagCount = 0;
                                progressBytes = 0;
                                AppState.chunkIndex = 0;

                                if (AppState.uiContext != null) {
                                    sendActionBroadcast("com.dorravel.ACTION_MAP_DOWNLOADING_STOP_OLD");
                                }

                                if (AppState.timeoutTimer != null) {
                                    AppState.timeoutTimer.cancel();
                                    AppState.timeoutTimer = null;
                                }
                            }
                        }.start();

                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                break;

            case 1: // Data chunks

                // The last chunk is the one at chunks.length - 1. chunks must hold at least one
                // entry: with an empty array chunkIndex 0 never equals -1, and the else branch
                // indexes chunks[0], throwing ArrayIndexOutOfBoundsException.
                if (AppState.chunkIndex == AppState.chunks.length - 1){// Last chunk
                    try {
                        Thread.sleep(100);

                        if (WearableManager.getInstance().isAvailable() && AppState.bluetoothGatt != null) {
                            if (AppState.timeoutTimer != null) {
                                AppState.timeoutTimer.cancel();
                                AppState.timeoutTimer = null;
                            }


                            BluetoothGattCharacteristic writeCharacteristic = AppState.bluetoothGatt.getService(serviceUuid).getCharacteristic(characteristicUuid);
                            // Each chunk is kept as text in AppState.chunks and turned back into
                            // bytes by parseByteArray just before the write.
                            writeCharacteristic.setValue(parseByteArray(AppState.chunks[AppState.chunkIndex]));
                            AppState.bluetoothGatt.writeCharacteristic(writeCharacteristic);
                            // The last chunk moves the flag to 2 and leaves chunkIndex at the last
                            // index, so the next call writes the trailer and ProgressHandler still
                            // sees the final index.
                            AppState.fileFlagCount++;

                            progressHandler.sendMessage(new Message());

                            AppState.timeoutTimer = new CountDownTimer(20000, 1000) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//Android O
                                        notificationBuilder.setProgress(0, 0, false);
                                    }

                                    AppState.notificationManager.cancel(notificationId);
                                    AppState.handler.postDelayed(AppState.transferFailRunnable, 1);
                                    AppState.transferFileName = "";
                                    AppState.totalSize = 0;
                                    AppState.fileFlagCount = 0;
                                    progressBytes = 0;
                                    AppState.chunkIndex = 0;

                                    if (AppState.uiContext != null) {
                                        sendActionBroadcast("com.dorravel.ACTION_MAP_DOWNLOADING_STOP_OLD");
                                    }

                                    if (AppState.timeoutTimer != null) {
                                        AppState.timeoutTimer.cancel();
                                        AppState.timeoutTimer = null;
                                    }
                                }
                            }.start();

                        }

                        if (MainService.getInstance2().isConnected() && AppState.mainDevice != null) {
                            if (AppState.timeoutTimer != null) {
                                AppState.timeoutTimer.cancel();
                                AppState.timeoutTimer = null;
                            }

                            BluetoothGattCharacteristic writeCharacteristic = AppState.bluetoothGatt.getService(UUID.fromString(BleConstants.SERVICE_UUID)).getCharacteristic(UUID.fromString(BleConstants.CHARACTERISTIC_UUID));
                            writeCharacteristic.setValue(parseByteArray(AppState.chunks[AppState.chunkIndex]));
                            AppState.bluetoothGatt.writeCharacteristic(writeCharacteristic);
                            AppState.fileFlagCount++;

                            AppState.timeoutTimer = new CountDownTimer(20000, 1000) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//Android O
                                        notificationBuilder.setProgress(0, 0, false);
                                    }

                                    AppState.notificationManager.cancel(notificationId);
                                    AppState.handler.postDelayed(AppState.transferFailRunnable, 1);
                                    AppState.transferFileName = "";
                                    AppState.totalSize = 0;
                                    AppState.fileFlagCount = 0;
                                    progressBytes = 0;
                                    AppState.chunkIndex = 0;

                                    if (AppState.uiContext != null) {
                                        sendActionBroadcast("com.dorravel.ACTION_MAP_DOWNLOADING_STOP_OLD");
                                    }

                                    if (AppState.timeoutTimer != null) {
                                        AppState.timeoutTimer.cancel();
                                        AppState.timeoutTimer = null;
                                    }
                                }
                            }.start();

                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // Middle chunks write chunks[chunkIndex] and move chunkIndex on without
                    // touching the flag, so the next call stays in case 1.
                    if (WearableManager.getInstance().isAvailable() && AppState.bluetoothGatt != null) {
                        if (AppState.timeoutTimer != null) {
                            AppState.timeoutTimer.cancel();
                            AppState.timeoutTimer = null;
                        }

                        try {
                            Thread.sleep(100);

                            BluetoothGattCharacteristic writeCharacteristic = AppState.bluetoothGatt.getService(serviceUuid).getCharacteristic(characteristicUuid);
                            writeCharacteristic.setValue(parseByteArray(AppState.chunks[AppState.chunkIndex]));
                            AppState.bluetoothGatt.writeCharacteristic(writeCharacteristic);
                            // Incremented after the write and before the progress message, so the
                            // progress computed from it counts the chunk just written: after
                            // writing chunk 4, chunkIndex is 5.
                            AppState.chunkIndex++;

                            progressHandler.sendMessage(new Message());

                            AppState.timeoutTimer = new CountDownTimer(20000, 1000) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//Android O
                                        notificationBuilder.setProgress(0, 0, false);
                                    }

                                    AppState.notificationManager.cancel(notificationId);
                                    AppState.handler.postDelayed(AppState.transferFailRunnable, 1);
                                    AppState.transferFileName = "";
                                    AppState.totalSize = 0;
                                    AppState.fileFlagCount = 0;
                                    progressBytes = 0;
                                    AppState.chunkIndex = 0;

                                    if (AppState.uiContext != null) {
                                        sendActionBroadcast("com.dorravel.ACTION_MAP_DOWNLOADING_STOP_OLD");
                                    }

                                    if (AppState.timeoutTimer != null) {
                                        AppState.timeoutTimer.cancel();
                                        AppState.timeoutTimer = null;
                                    }
                                }
                            }.start();

                        } catch(InterruptedException e){
                            e.printStackTrace();
                        }
                    }

                    if (MainService.getInstance2().isConnected() && AppState.mainDevice != null) {
                        if (AppState.timeoutTimer != null) {
                            AppState.timeoutTimer.cancel();
                            AppState.timeoutTimer = null;
                        }

                        try {
                            Thread.sleep(100);

                            BluetoothGattCharacteristic writeCharacteristic = AppState.bluetoothGatt.getService(UUID.fromString(BleConstants.SERVICE_UUID)).getCharacteristic(UUID.fromString(BleConstants.CHARACTERISTIC_UUID));
                            writeCharacteristic.setValue(parseByteArray(AppState.chunks[AppState.chunkIndex]));
                            AppState.bluetoothGatt.writeCharacteristic(writeCharacteristic);
                            AppState.chunkIndex++;

                            progressHandler.sendMessage(new Message());

                            AppState.timeoutTimer = new CountDownTimer(20000, 1000) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//Android O
                                        notificationBuilder.setProgress(0, 0, false);
                                    }

                                    AppState.notificationManager.cancel(notificationId);
                                    AppState.handler.postDelayed(AppState.transferFailRunnable, 1);
                                    AppState.transferFileName = "";
                                    AppState.totalSize = 0;
                                    AppState.fileFlagCount = 0;
                                    progressBytes = 0;
                                    AppState.chunkIndex = 0;

                                    if (AppState.uiContext != null) {
                                        sendActionBroadcast("com.dorravel.ACTION_MAP_DOWNLOADING_STOP_OLD");
                                    }

                                    if (AppState.timeoutTimer != null) {
                                        AppState.timeoutTimer.cancel();
                                        AppState.timeoutTimer = null;
                                    }
                                }
                            }.start();

                        } catch(InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                }

                break;

            // Writes AppState.trailerData and moves the flag to 3; neither branch sends a progress
            // message for it.
            case 2: // Trailer

                try {
                    Thread.sleep(100);

                    if (WearableManager.getInstance().isAvailable() && AppState.bluetoothGatt != null) {
                        if (AppState.timeoutTimer != null) {
                            AppState.timeoutTimer.cancel();
                            AppState.timeoutTimer = null;
                        }

                        BluetoothGattCharacteristic writeCharacteristic = AppState.bluetoothGatt.getService(serviceUuid).getCharacteristic(characteristicUuid);
                        writeCharacteristic.setValue(AppState.trailerData);
                        AppState.bluetoothGatt.writeCharacteristic(writeCharacteristic);
                        AppState.fileFlagCount++;

                        AppState.timeoutTimer = new CountDownTimer(20000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//Android O
                                    notificationBuilder.setProgress(0, 0, false);
                                }

                                AppState.notificationManager.cancel(notificationId);
                                AppState.handler.postDelayed(AppState.transferFailRunnable, 1);
                                AppState.transferFileName = "";
                                AppState.totalSize = 0;
                                AppState.fileFlagCount = 0;
                                progressBytes = 0;
                                AppState.chunkIndex = 0;

                                if (AppState.uiContext != null) {
                                    sendActionBroadcast("com.dorravel.ACTION_MAP_DOWNLOADING_STOP_OLD");
                                }

                                if (AppState.timeoutTimer != null) {
                                    AppState.timeoutTimer.cancel();
                                    AppState.timeoutTimer = null;
                                }
                            }
                        }.start();

                    }


                    if (MainService.getInstance2().isConnected() && AppState.mainDevice != null) {
                        if (AppState.timeoutTimer != null) {
                            AppState.timeoutTimer.cancel();
                            AppState.timeoutTimer = null;
                        }

                        BluetoothGattCharacteristic writeCharacteristic = AppState.bluetoothGatt.getService(UUID.fromString(BleConstants.SERVICE_UUID)).getCharacteristic(UUID.fromString(BleConstants.CHARACTERISTIC_UUID));

                        writeCharacteristic.setValue(AppState.trailerData);
                        AppState.bluetoothGatt.writeCharacteristic(writeCharacteristic);
                        AppState.fileFlagCount++;

                        AppState.timeoutTimer = new CountDownTimer(20000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//Android O
                                    notificationBuilder.setProgress(0, 0, false);
                                }

                                AppState.notificationManager.cancel(notificationId);
                                AppState.handler.postDelayed(AppState.transferFailRunnable, 1);
                                AppState.transferFileName = "";
                                AppState.totalSize = 0;
                                AppState.fileFlagCount = 0;
                                progressBytes = 0;
                                AppState.chunkIndex = 0;

                                if (AppState.uiContext != null) {
                                    sendActionBroadcast("com.dorravel.ACTION_MAP_DOWNLOADING_STOP_OLD");
                                }

                                if (AppState.timeoutTimer != null) {
                                    AppState.timeoutTimer.cancel();
                                    AppState.timeoutTimer = null;
                                }
                            }
                        }.start();

                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                break;

            case 3: // Finish

                try {
                    Thread.sleep(100);

                    // The finish step arms no new timeout; from here the 3-second finishTimer does
                    // the cleanup instead.
                    if (AppState.timeoutTimer != null) {
                        AppState.timeoutTimer.cancel();
                        AppState.timeoutTimer = null;
                    }


                    String progress = null;

                    try {
                        // Shows the whole size as sent, "(total / total)". If uiContext is null,
                        // getString throws, and the catch rebuilds the text only when uiContext is
                        // non-null, so in that case progress stays null.
                        progress = AppState.uiContext.getString(R.string.Transferring_the_course_data_word) + "\n(" + AppState.totalSize + " / " + AppState.totalSize + ")";

                    } catch (Exception e) {
                        if (AppState.uiContext != null) {
                            progress = AppState.uiContext.getString(R.string.Transferring_the_course_data_word) + "\n(" + AppState.totalSize + " / " + AppState.totalSize + ")";
                        }
                    }

                    // totalSize * 100 / totalSize is 100 for any non-zero totalSize, so the bar is
                    // forced full; a zero totalSize makes this line throw, and only
                    // InterruptedException is caught.
                    updateProgressNotification(Integer.parseInt("" + (AppState.totalSize * 100) / AppState.totalSize), progress);

                    if (AppState.uiContext != null) {
                        AppState.progressText = progress;
                        AppState.progressPercent = Integer.parseInt("" + (AppState.totalSize * 100) / AppState.totalSize);
                        sendActionBroadcast("com.dorravel.ACTION_MAP_DOWNLOADING_WORKING_OLD");
                    }

                    Log.i(tag, "FileFlagCount : " + AppState.fileFlagCount + ", END...");

                    // Flag becomes 4, which no case matches, so further calls do nothing until
                    // finishTimer resets it to 0.
                    AppState.fileFlagCount++;

                    // The success runnable is posted at once, while the notification and shared
                    // state are only cleared 3 s later by finishTimer, so the full bar stays
                    // visible meanwhile.
                    AppState.handler.postDelayed(AppState.transferSuccessRunnable, 1);

                    // Three-second cleanup timer with an empty onTick; its onFinish clears the
                    // same shared state as a timeout but posts no runnable.
                    finishTimer = new CountDownTimer(3000, 1000) {

                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//Android O
                                notificationBuilder.setContentText(AppState.mapTitle).setSubText("Download completed");
                                notificationBuilder.setProgress(0, 0, false);
                            }
                            AppState.notificationManager.cancel(notificationId);
                            AppState.transferFileName = "";
                            AppState.totalSize = 0;
                            AppState.fileFlagCount = 0;
                            progressBytes = 0;
                            AppState.chunkIndex = 0;
                            if (AppState.uiContext != null) {
                                sendActionBroadcast("com.dorravel.ACTION_MAP_DOWNLOADING_STOP_OLD");
                            }

                            if (finishTimer != null) {
                                finishTimer.cancel();
                            }
                        }
                    };

                    finishTimer.start();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                break;

            default:
                // Unknown step
                break;
        }
    }

    /**
     * Writes a string to the same service and characteristic through the GATT object held by
     * WearableManager rather than AppState.bluetoothGatt. Any exception, including a missing GATT,
     * service or characteristic, is caught and only logged, and nothing is returned, so callers
     * can't tell whether the write was queued.
     */
    public void writeGattValue(String str) {
        try {
            BluetoothGattCharacteristic readCharacteristic = WearableManager.getInstance().getBluetoothGatt().getService(UUID.fromString(BleConstants.SERVICE_UUID)).getCharacteristic(UUID.fromString(BleConstants.CHARACTERISTIC_UUID));
            readCharacteristic.setValue(str);
            WearableManager.getInstance().getBluetoothGatt().writeCharacteristic(readCharacteristic);

        } catch (Exception e) {
            Log.i(tag, "Send_Data Error");
        }
    }

    /**
     * Starts a transfer on each bind. The wake lock is taken first, initPaths fills the fields the
     * runnables later read, and progressHandler exists before the start runnable, posted last with
     * a 1 s delay, begins the writes that lead to advanceTransfer calls.
     */
    @SuppressLint("WakelockTimeout")
    @Override
    public IBinder onBind(Intent intent) {
        int currentapiVersion = Build.VERSION.SDK_INT;

        // The PowerManager comes from AppContext.context rather than this service; the lock is
        // tagged with this class name and has no timeout, hence the lint suppression above.
        PowerManager wm = (PowerManager) AppContext.context.getSystemService(Context.POWER_SERVICE);
        if (wm != null) {
            wakeLock = wm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
        }
        wakeLock.acquire();

        // Announces the bound transfer on the auto-update action with code 1; onUnbind sends 2 on
        // the same action.
        sendDataBroadcast("com.dorravel.services.ACTION_GATT_AUTO_UPDATE", 1);

        AppState.serviceBound = true;

        // The device's "PUT,2,OK" for each write (GB_BluetoothLeService, BleClient) takes the next
        // step while this transfer runs.
        AppState.putListener = this::advanceTransfer;
        // Cleared again by the fail, success and stop runnables and by onUnbind.
        AppState.transferring = true;

        initPaths();

        // Kept in AppState because the timeout and finish timers, onDestroy and onUnbind cancel
        // the notification through it.
        AppState.notificationManager = (NotificationManager) AppContext.context.getSystemService(Context.NOTIFICATION_SERVICE);

        // mapMode marks a manually started download and is reset here, so the next bind counts as
        // automatic unless it is set again. Automatic downloads differ only in the sub-text and
        // the extra toast.
        if (AppState.mapMode) {// Manual map download
            AppState.mapMode = false;

            // From Android O the notification goes through GBNotificationManager on the "message"
            // channel, which onUnbind and onDestroy delete.
            if (currentapiVersion >= Build.VERSION_CODES.O) {
                GBNotificationManager.createChannel(AppContext.context);
                GBNotificationManager.sendNotification(AppContext.context, 5, "message", getString(R.string.Map_is_downloading_word), AppState.mapTitle);

            } else {
                notificationBuilder = new Notification.Builder(AppContext.context);
                notificationBuilder.setContentTitle(AppState.mapTitle)
                        .setContentText(AppContext.context.getString(R.string.Transferring_the_course_data_word))
                        .setSubText(AppContext.context.getString(R.string.Map_Download_noti_word))
                        .setSmallIcon(R.drawable.ic_dorravel);

                Notification notification = notificationBuilder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                // Starts a determinate bar at 0 of 100 with auto-cancel;
                // updateProgressNotification later moves it using the same builder and
                // notificationId.
                notificationBuilder.setProgress(100, 0, false).setAutoCancel(true);

                AppState.notificationManager.notify(notificationId, notificationBuilder.build());
            }

        } else {// Automatic map download
            if (currentapiVersion >= Build.VERSION_CODES.O) {
                GBNotificationManager.createChannel(AppContext.context);
                GBNotificationManager.sendNotification(AppContext.context, 5, "message", getString(R.string.Map_is_downloading_word), AppState.mapTitle);

            } else {
                notificationBuilder = new Notification.Builder(AppContext.context);
                notificationBuilder.setContentTitle(AppState.mapTitle)
                        .setContentText(AppContext.context.getString(R.string.Transferring_the_course_data_word))
                        .setSubText(AppContext.context.getString(R.string.Auto_Map_Download_noti_word))
                        .setSmallIcon(R.drawable.ic_dorravel);

                Notification notification = notificationBuilder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                notificationBuilder.setProgress(100, 0, false).setAutoCancel(true);

                AppState.notificationManager.notify(notificationId, notificationBuilder.build());
            }

            // Toaster.show is reached only for automatic downloads.
            Toaster.show(getString(R.string.Starts_automatic_map_download_word));
        }

        // The no-argument Handler constructor binds to the Looper of the thread that creates it;
        // onBind runs on the main thread, so progress updates are handled there.
        progressHandler = new ProgressHandler();

        // Begins the transfer by deleting a previous download file and writing
        // AppState.transferFileName as the first characteristic value; later steps run through
        // advanceTransfer.
        AppState.transferStartRunnable = new Runnable() {
            @Override
            public void run() {
                File file = new File("/data/data/com.dorravel.main/files/DorraVel//" + userFolder + "//SerDownFile/" + AppState.deleteFileName);
                deleteFileWithLog(file, AppState.deleteFileName);
                // Cleared right after use so a name set for one transfer isn't reused by the next.
                AppState.deleteFileName = "";

                if (AppState.uiContext != null) {
                    sendActionBroadcast("com.dorravel.ACTION_MAP_DOWNLOADING_START_OLD");
                }

                try {
                    // Blocks the thread running AppState.handler for 200 ms before the write. In
                    // either branch below, an exception is printed and reported only by the
                    // STOP_OLD broadcast.
                    Thread.sleep(200);

                    if (WearableManager.getInstance().isAvailable() && AppState.bluetoothGatt != null) {
                        try {
                            BluetoothGattCharacteristic writeCharacteristic = AppState.bluetoothGatt.getService(serviceUuid).getCharacteristic(characteristicUuid);
                            writeCharacteristic.setValue(AppState.transferFileName);
                            Log.i(tag, "FileName : " + AppState.transferFileName);
                            AppState.bluetoothGatt.writeCharacteristic(writeCharacteristic);

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (AppState.uiContext != null) {
                                sendActionBroadcast("com.dorravel.ACTION_MAP_DOWNLOADING_STOP_OLD");
                            }
                        }
                    }

                    if (MainService.getInstance2().isConnected() && AppState.mainDevice != null) {
                        try {
                            BluetoothGattCharacteristic writeCharacteristic = AppState.bluetoothGatt.getService(UUID.fromString(BleConstants.SERVICE_UUID)).getCharacteristic(UUID.fromString(BleConstants.CHARACTERISTIC_UUID));
                            writeCharacteristic.setValue(AppState.transferFileName);
                            Log.i(tag, "FileName : " + AppState.transferFileName);
                            AppState.bluetoothGatt.writeCharacteristic(writeCharacteristic);

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (AppState.uiContext != null) {
                                sendActionBroadcast("com.dorravel.ACTION_MAP_DOWNLOADING_STOP_OLD");
                            }
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        // Posted by every advanceTransfer timeout. Unlike the success path it broadcasts END_FAIL
        // even when uiContext is null, shows a long error toast through AppContext.context and
        // queues AppState.nextTaskRunnable 200 ms later.
        AppState.transferFailRunnable = new Runnable() {
            @Override
            public void run() {
                if (AppState.uiContext != null) {
                    sendActionBroadcast("com.dorravel.ACTION_MAP_DOWNLOADING_STOP_OLD");
                }

                // The isHeld check is needed because releasing a reference-counted wake lock that
                // isn't held throws.
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }

                // AppState.deviceModel must be non-null here; only the model string "V10" gets
                // this extra command through writeGattValue.
                if (AppState.deviceModel.equals("V10")) {
                    writeGattValue("VXPCB,RA");
                }

                AppState.mapDownloading = false;
                AppState.transferring = false;

                AppState.handler.postDelayed(AppState.downloadEndRunnable, 1);

                Toast.makeText(AppContext.context, getString(R.string.Transmitted_Error_word), Toast.LENGTH_LONG).show();

                sendActionBroadcast("com.dorravel.ACTION_MAP_DOWNLOADING_END_FAIL");

                AppState.handler.postDelayed(AppState.nextTaskRunnable, 200);
            }
        };

        // Posted once by the finish step of advanceTransfer. Its cleanup matches the fail
        // runnable's, but END is broadcast only with a UI context, no toast is shown and, instead
        // of queuing nextTaskRunnable, it starts a MapLoadTask.
        AppState.transferSuccessRunnable = new Runnable() {
            @Override
            public void run() {
                if (AppState.uiContext != null) {
                    sendActionBroadcast("com.dorravel.ACTION_MAP_DOWNLOADING_STOP_OLD");
                }

                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }

                if (AppState.deviceModel.equals("V10")) {
                    writeGattValue("VXPCB,RA");
                }

                if (AppState.uiContext != null) {
                    sendActionBroadcast("com.dorravel.ACTION_MAP_DOWNLOADING_END");
                }
                AppState.mapDownloading = false;
                AppState.transferring = false;

                AppState.handler.postDelayed(AppState.downloadEndRunnable, 1);

                // Passes the folder, map name and key that initPaths copied at bind time, as a
                // three-element String array.
                new MapLoadTask().execute(new String[]{userFolder, mapName, mapKey});
            }
        };

        // Stored in AppState so other code can post it on AppState.handler. It does the wake-lock,
        // flag and downloadEnd cleanup without a toast or the V10 command, and leaves
        // fileFlagCount, chunkIndex and any timeout untouched.
        AppState.transferStopRunnable = new Runnable() {
            @Override
            public void run() {
                sendActionBroadcast("com.dorravel.ACTION_MAP_DOWNLOADING_STOP_OLD");

                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }

                AppState.handler.postDelayed(AppState.downloadEndRunnable, 1);

                AppState.mapDownloading = false;
                AppState.transferring = false;
                AppState.handler.postDelayed(AppState.nextTaskRunnable, 200);

            }
        };

        // Runs the start runnable on AppState.handler 1 s after binding.
        AppState.handler.postDelayed(AppState.transferStartRunnable, 1000);

        return binder;
    }

    /**
     * On every API level it cancels notificationId, deletes the "message" channel and stops a
     * pending timeout; the wake lock and finishTimer are handled only in onUnbind.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (AppState.notificationManager != null) {
            AppState.notificationManager.cancel(notificationId);
        }

        GBNotificationManager.deleteChannel(AppContext.context, "message");

        if (AppState.timeoutTimer != null) {
            AppState.timeoutTimer.cancel();
            AppState.timeoutTimer = null;
        }
    }

    /**
     * Ends the transfer from the service side whatever step it reached: shared flags are cleared
     * first, then the notification, wake lock and both timers, and code 2 goes out on the
     * auto-update action last.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        AppState.serviceBound = false;
        AppState.mapDownloading = false;
        AppState.transferring = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android O
            GBNotificationManager.deleteChannel(AppContext.context, "message");

        } else {// Before Android O
            // Reached only below Android O, where onBind created notificationBuilder.
            notificationBuilder.setContentText("Download completed").setProgress(0, 0, false);

            if (AppState.notificationManager != null) {
                AppState.notificationManager.cancel(notificationId);
            }
        }

        // release throws if a runnable already released the lock, so the call is wrapped and the
        // exception only printed.
        if (null != wakeLock) {
            try {
                wakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sent unconditionally, while most STOP_OLD broadcasts in this class require a non-null
        // uiContext.
        sendActionBroadcast("com.dorravel.ACTION_MAP_DOWNLOADING_STOP_OLD");

        // A finishTimer still pending is cancelled, so its reset of fileFlagCount, chunkIndex and
        // progressBytes doesn't run after unbinding.
        if (finishTimer != null) {
            finishTimer.cancel();
        }

        if (AppState.timeoutTimer != null) {
            AppState.timeoutTimer.cancel();
            AppState.timeoutTimer = null;
        }

        sendDataBroadcast("com.dorravel.services.ACTION_GATT_AUTO_UPDATE", 2);

        // The default Service.onUnbind returns false, so onRebind is not requested.
        return super.onUnbind(intent);
    }

    /**
     * Gives same-process clients direct access to this service; getService2 returns the outer
     * instance itself.
     */
    public class LocalBinder extends Binder {
        public CCIDDownloadService getService2(){
            return CCIDDownloadService.this;
        }
    }

    /**
     * Below Android O it sets the bar to value out of 100 with progress as its text and re-posts
     * under notificationId, replacing the notification from onBind; on Android O and later it does
     * nothing.
     */
    public void updateProgressNotification(int value, String progress) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder
                    .setProgress(100, value, false)
                    .setContentText(progress)
                    .setDefaults(Notification.DEFAULT_LIGHTS);

            Notification notification = notificationBuilder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            AppState.notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    // -------------------------------------------------------------------------------------------
    @SuppressLint("HandlerLeak")
    private class ProgressHandler extends Handler {
        /**
         * Handles the empty messages from advanceTransfer, turning AppState.chunkIndex into
         * progress for the notification and the UI broadcast.
         */
        public ProgressHandler() {
        }

        /**
         * Estimates bytes as chunkIndex twentieths of totalSize, with integer division first: with
         * totalSize 2000 and chunkIndex 7 each step is 100, progressBytes becomes 700 and the
         * percentage 700 * 100 / 2000 = 35. Any remainder of totalSize / 20 is dropped, so 2010
         * also gives 100 per step, and totalSize must be non-zero.
         */
        @Override
        public void handleMessage(Message msg) {
            // Transfer ratio
            progressBytes = AppState.chunkIndex * (AppState.totalSize / 20);
            // Integer.parseInt of the decimal string of the int cast just yields that same int.
            int process = Integer.parseInt("" + (int) ((progressBytes * 100) / AppState.totalSize));

            String progress = getString(R.string.Transferring_the_course_data_word) + "\n(" + progressBytes + " / " + AppState.totalSize + ")";

            updateProgressNotification(process, progress);

            // The broadcast carries no extras, so the text and percentage travel only in
            // AppState.progressText and AppState.progressPercent, set just before it.
            if (AppState.uiContext != null) {
                try {
                    AppState.progressText = progress;
                    AppState.progressPercent = process;
                    sendActionBroadcast("com.dorravel.ACTION_MAP_DOWNLOADING_WORKING_OLD");

                } catch (Exception e) {
                    Log.d(tag, e.getMessage());
                }
            }

            super.handleMessage(msg);
        }
    }	// End of [ProgressHandler]
}
