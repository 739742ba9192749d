/*
 * Lets the user pick one of the Bluetooth devices saved for the current login and connect it,
 * either through the WearableManager link or through an LE scan handed to MainService. Once
 * connected it asks the device for its serial with a GET,7 write, can check that serial with the
 * server, and shows the device's name, serial and picture. State is shared through static AppState
 * fields. onResume publishes Runnables there, and the wearable listener, MainService and other
 * screens post them to drive each next step. A registration pass runs connect, connectedTask,
 * GET,7, get7Runnable, processSerialData, startAuthentication, resultHandler, showDeviceView and
 * saveAndSelectDevice. The saved device list and the auto-connect choice live in
 * SharedPreferences.
 */
package com.dorravel.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentTransaction;

import app.common.base.BaseActivity;
import app.core.ble.BleConstants;
import app.core.fragment.ContentFragment;
import app.core.init.AppInitializer;
import app.core.util.AppContext;
import com.dorravel.smart.support.log.AppLog;
import app.common.util.AppState;
import app.core.util.ValueEncoder;
import app.core.util.Toaster;

import com.dorravel.app.notification.GBNotificationManager;
import com.dorravel.customs.TextViewEx;
import com.dorravel.services.MainService;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;
import com.valtatix.serverlib.support.network.ServerAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.gun0912.tedpermission.PermissionBuilder;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

public class FindMyGBActivity extends BaseActivity {
    private static final String TAG = FindMyGBActivity.class.getSimpleName();

    /**
     * Static, so other classes can reach it through postMessage. It is assigned in initialize, so
     * postMessage only works after an instance of this activity has run onCreate. Messages 1 to 9
     * select a device slot, and any other value is ignored.
     */
    public static MessageHandler handler = null;
    /**
     * The 30 second authentication countdown started by startAuthentication. Because the field is
     * static, every instance shares it. Every teardown path and onDestroy cancel it before the
     * activity restarts or ends, so its onFinish cannot fire on a later screen.
     */
    private static CountDownTimer timer = null;
    /**
     * Spinner shown while authenticating and while waiting for device data. Its cancel listener
     * sets BaseActivity.dialogActive, and the show calls in the countdown tick and in
     * requestDataTask are skipped while that flag is true.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Child 1 holds the device information views. showDeviceInfo and showDeviceView move forward
     * to it from child 0, and the disconnect button moves back. showConnectedDevice and
     * saveAndSelectDevice act only while child 1 is shown.
     */
    private ViewFlipper viewFlipper;

    /**
     * Encodes the user ID and the serial before startAuthentication posts them to the server.
     */
    private ValueEncoder encoder = ValueEncoder.getInstance();
    /**
     * True when either the wearable link or the MainService connection was up at the last
     * initialize or onResume.
     */
    private boolean   connectionReady = false;
    /**
     * Read from the LogIn_Setting preferences and appended to the device_info file name, so each
     * login keeps its own device list and auto-connect slots.
     */
    private String loginId = "";
    /**
     * Formatted serial of the connected device. It holds the literal NULL until a serial is
     * parsed, and applySerialData sets NULL again when the raw string is shorter than 16
     * characters.
     */
    private String serialNumber = "NULL";
    /**
     * Reassigned by several methods, pointing either at device_info plus loginId or at
     * LogIn_Setting. Each user re-reads it right before use rather than relying on the last
     * assignment.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor deviceInfoEditor;

    /**
     * The adapter and the LE scanner are fetched again on every onResume. leScanner stays null
     * while Bluetooth is off, and setScanning and the scan starters test for that.
     */
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner leScanner;

    /**
     * Set in onResume when a saved auto-connect entry is started. While it is true, scan results
     * are matched against autoDeviceAddress instead of AppState.selectedDevice. connectWearable
     * and connectLeDevice clear it as soon as a connection starts.
     */
    private boolean autoReconnect = false;
    /**
     * Index into AppState.deviceAddresses, read from AUTO_DEVICE_ADDRESS in the auto-connect
     * preferences. 0 means no saved device: the scan handlers never connect slot 0, and
     * showDeviceView treats 0 as unset.
     */
    private int autoDeviceAddress = 0;
    private ImageView deviceImage;
    /**
     * Created in startThreads and interrupted on every teardown path. Each body only posts work to
     * AppState.mainHandler, so the real work runs on the main thread.
     */
    private Thread refreshThread;
    private Thread readThread;
    private TextViewEx scanButton;
    private RelativeLayout searchingLayout;
    private SharedPreferences autoConnectPrefs;
    private SharedPreferences.Editor autoConnectEditor;
    /**
     * Number appended to the countdown's progress message. It grows by one on each tick and
     * returns to 1 when the countdown finishes.
     */
    private int connectRetryCount = 1;
    /**
     * Set by the permission listener in requestPermissions. onResume starts auto-connect only
     * while it is true.
     */
    private boolean autoConnectEnabled = false;
    /**
     * Replaced with a new instance on every onResume and after each deletion. The remove and
     * attach calls made before the replace act on the previous instance.
     */
    private ContentFragment contentFragment;
    private FragmentTransaction fragmentTransaction;
    /**
     * Set to this at the start of initialize. Listeners and Runnables use it for intents, dialogs
     * and finish, and the permission builder is created with it.
     */
    private Activity activity = null;
    private Thread loginThread;
    /**
     * Service and characteristic taken from BleConstants. writeCharacteristic and
     * writeCharacteristicSafe send the GET,7 serial request through them.
     */
    private UUID serviceUuid = UUID.fromString(BleConstants.SERVICE_UUID);
    private UUID characteristicUuid = UUID.fromString(BleConstants.CHARACTERISTIC_UUID);
    /**
     * Registered in initialize and removed in onDestroy. Each callback hands its work to
     * runOnUiThread before it touches views or AppState.
     */
    private WearableListener wearableListener = new WearableListener() {
        public void onConnectChange(int error, int status) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Only status 3 continues the flow. The GATT is taken from the link, the
                    // disconnect button and the menu are refreshed, and connectedTask is posted
                    // one second later. onResume points connectedTask at requestDataTask, which
                    // then asks the device for its serial.
                    if (status == 3) {
                        // the link's GATT, which the serial request and Find Me write through
                        AppState.bluetoothGatt = WearableManager.getInstance().getBluetoothGatt();
                        updateScanButtonVisibility();
                        invalidateOptionsMenu();
                        AppState.mainHandler.postDelayed(AppState.connectedTask, 1000);
                    }
                }
            });
        }

        public void onDeviceChange(BluetoothDevice device) {
        }

        public void onDeviceScan(final BluetoothDevice device) {
            AppLog.log(TAG, "onDeviceScan " + device.getName());
            runOnUiThread(new Runnable() {
                public void run() {
                    // Outside auto-reconnect, a scanned device is accepted only when its address
                    // equals the saved address of the slot the user picked, and slot 0 and
                    // single-entry lists are never matched. For example, with deviceAddresses
                    // [null, X, Y] and selectedDevice 2, only the device whose address is Y gets
                    // connected.
                    if (!autoReconnect) {
                        if ((AppState.deviceAddresses.size() > 1) && (AppState.selectedDevice != 0)) {
                            if (AppState.deviceAddresses.get(AppState.selectedDevice).equals(device.getAddress())) {
                                AppState.deviceAddress = device.getAddress();
                                AppState.targetDevice = device;
                                connectWearable(AppState.targetDevice);
                            }
                        }
                    } else {
                        // During auto-reconnect, the saved index from AUTO_DEVICE_ADDRESS picks
                        // the address to compare instead of the user's selection.
                        if ((AppState.deviceAddresses.size() > 1) && (autoDeviceAddress != 0)) {
                            if (AppState.deviceAddresses.get(autoDeviceAddress).equals(device.getAddress())) {
                                AppState.deviceAddress = device.getAddress();
                                AppState.targetDevice = device;
                                connectWearable(AppState.targetDevice);
                            }
                        }
                    }
                }
            });
        }

        public void onModeSwitch(int mode) {
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The back button only finishes. The disconnect button below is the top_scan view,
            // which updateScanButtonVisibility shows only while a link is up.
            if (id == R.id.top_back) {
                activity.finish();
            } else if (id == R.id.top_scan) {
                // Disconnecting is refused while a map download runs, and a toast is shown
                // instead.
                if (!AppState.mapDownloading) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Clears every cached device text. Otherwise the next instance's
                            // initialize would find deviceNameText set and redraw the old device
                            // page. After that it stops the worker threads and the countdown,
                            // cancels the app and download notifications, and moves the flipper
                            // back to child 0.
                            AppState.sessionActive = false;
                            AppState.deviceNameLabel = null;
                            AppState.deviceNameText = null;
                            AppState.serialLabel = null;
                            AppState.serialText = null;
                            AppState.infoTitle = null;
                            AppState.noticeText = null;
                            AppState.noticeText2 = null;
                            AppState.modelType = null;
                            AppState.refreshMain = true;
                            AppState.refreshMap = true;
                            AppState.pendingDevice = null;
                            AppState.statusReceived = false;
                            AppState.disconnected = true;
                            MainService.getInstance().resetData();
                            AppState.deviceShown = false;
                            if (readThread != null) {
                                readThread.interrupt();
                            }

                            if (loginThread != null) {
                                loginThread.interrupt();
                            }

                            if (refreshThread != null) {
                                refreshThread.interrupt();
                            }

                            if (timer != null) {
                                timer.cancel();
                            }

                            if (AppState.notificationManager != null) {
                                AppState.notificationManager.cancel(R.string.app_name);
                            }

                            if (AppState.downloadNotificationManager != null) {
                                AppState.downloadNotificationManager.cancel(1);
                                AppState.mapDownloading = false;
                                AppState.downloadNotified = false;
                            }

                            if (viewFlipper.getDisplayedChild() == 1) {
                                viewFlipper.showPrevious();
                            }

                            // The activity restarts only when one of the two links was up, and
                            // MainService is checked first. If neither link is up, only the device
                            // view refresh after this block runs.
                            if (MainService.getInstance().isConnected()) {
                                MainService.getInstance().disconnect();
                                Intent intent = new Intent(activity, FindMyGBActivity.class);
                                startActivity(intent);
                                activity.finish();
                            } else if (WearableManager.getInstance().isAvailable()) {
                                // The wearable link is disconnected, its remote device cleared,
                                // its scan stopped and the manager destroyed before a fresh
                                // instance starts.
                                WearableManager.getInstance().disconnect();
                                WearableManager.getInstance().setRemoteDevice(null);
                                WearableManager.getInstance().scanDevice(false);
                                WearableManager.getInstance().destroy();
                                Intent intent = new Intent(activity, FindMyGBActivity.class);
                                startActivity(intent);
                                activity.finish();
                            }
                            ((DorraVel) DorraVel.appContext).refreshDeviceView();
                        }
                    });
                } else {
                    Toaster.show(getString(R.string.Auto_map_is_downloading_word));
                }
            }
        }
    };

    /**
     * Runs after the field initializers, so encoder, the listeners and resultHandler already exist
     * when AppInitializer.initialize is called, and all of this happens before onCreate.
     */
    public FindMyGBActivity() {
        AppInitializer.initialize();
    }

    /**
     * Entry point for other classes to select a device slot. A value of 1 to 9 reaches
     * MessageHandler on the main looper.
     */
    public static void postMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    /**
     * Returns true when the GPS provider is on. Otherwise it shows a dialog that back and outside
     * touches cannot dismiss, whose only button opens the location settings with request code 1,
     * and returns false. addDeviceTask skips opening the scan screen on false.
     */
    private boolean checkLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle(AppState.styled(getString(R.string.Location_Services_setting_word)))
                    .setMessage(AppState.styled(getString(R.string.Android_OS_required_word)))
                    .setCancelable(false)
                    .setPositiveButton(AppState.styled(getString(R.string.Turn_on_word)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 1);
                        }
                    }).create().show();
            return false;
        }
        return true;
    }

    // 해당기기 검색 시작
    private void startScanForModel(String id) {
        // The id is the first three characters of the saved name (see MessageHandler), so W11
        // Premium arrives as W11 and VOICE as VOI. Wearable models scan through WearableManager
        // and VOI scans through the LE scanner. Both paths test leScanner, so with Bluetooth off
        // only the toast appears, even for wearable models.
        if ((AppState.deviceNames.size() > 1) && (AppState.selectedDevice != 0)) {
            if (leScanner != null) {
                switch (id) {
                    case "H10":
                    case "V10":
                    case "W10":
                    case "W11":
                    case "VTX":
                    case "WTX":
                    case "W11 Premium":
                        AppState.modelType = id;
                        WearableManager.getInstance().scanDevice(true);
                        break;
                    case "VOI":
                    case "voi":
                        AppState.modelType = "VOICE";
                        setScanning(true);
                        break;
                    default:
                        // An id outside the cases returns here, before MainService.selectDevice,
                        // so MainService is only told about slots whose model is known.
                        return;
                }
                MainService.getInstance().selectDevice(AppState.selectedDevice);
            } else {
                Toaster.show(getString(R.string.Tunning_ble_ON));
            }
        }
    }

    /**
     * Receives LE scan results, which setScanning starts for voice devices. Each result is matched
     * on the UI thread the same way as in the wearable onDeviceScan, but connects through
     * connectLeDevice.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        private void processScanResult(ScanResult result) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (!autoReconnect) {
                        if ((AppState.deviceAddresses.size() > 1) && (AppState.selectedDevice != 0)) {
                            if (AppState.deviceAddresses.get(AppState.selectedDevice).equals(result.getDevice().getAddress())) {
                                AppState.deviceAddress = result.getDevice().getAddress();
                                AppState.targetDevice = result.getDevice();
                                connectLeDevice(result.getDevice());
                            }
                        }
                    } else {
                        // Unlike the manual branch, no list-size check is made here. onResume
                        // starts auto-connect only when the saved index is nonzero.
                        if (autoDeviceAddress != 0) {
                            if (AppState.deviceAddresses.get(autoDeviceAddress).equals(result.getDevice().getAddress())) {
                                AppState.deviceAddress = result.getDevice().getAddress();
                                AppState.targetDevice = result.getDevice();
                                connectLeDevice(result.getDevice());
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            processScanResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batched results go through the same matching one by one. The first match sets
            // AppState.connecting, and after that further matches are refused.
            for (ScanResult result : results) {
                processScanResult(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
        }
    };

    @SuppressLint("CommitPrefEdits")
    private void initialize() {
        // Builds the spinner, requests permissions, loads the layout and the device list, and
        // restores the device page when a link from an earlier instance is still up. onCreate
        // calls it once.
        activity = this;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); //스타일 원형
        progressDialog.setCanceledOnTouchOutside(false); //다이얼로그 바깥쪽 눌러도 안사라짐
        progressDialog.setCancelable(true); //취소가능
        // Cancelling with back sets dialogActive. The countdown ticks and requestDataTask then no
        // longer reopen the dialog until a dismiss path clears the flag.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                BaseActivity.dialogActive = true;
            }//취소했을때 동작
        });

        // activity must already be set here, because the permission builder is created with it.
        // The grant arrives later through the listener, which sets autoConnectEnabled.
        this.requestPermissions();

        // AUTO_BLE_CONNECT holds the last connected device's type and slot. saveAutoConnect writes
        // it and confirmDeleteDevice clears it.
        autoConnectPrefs = getSharedPreferences("AUTO_BLE_CONNECT", Context.MODE_PRIVATE);
        autoConnectEditor = autoConnectPrefs.edit();

        setContentView(R.layout.activity_find_my_gb);

        WearableManager.getInstance().registerWearableListener(wearableListener);
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        prefs = getSharedPreferences("LogIn_Setting", MODE_PRIVATE);
        loginId = prefs.getString("LogIn_ID", "");
        // The handler is created on the UI thread, so messages sent through postMessage are
        // handled on the main looper.
        handler = new MessageHandler();

        viewFlipper = (ViewFlipper) findViewById(R.id.FMG_viewFlipper);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppState.styled(getString(R.string.Find_My_DorraVel_word)));
        }

        LinearLayout topBack = (LinearLayout) findViewById(R.id.top_back); //Back
        topBack.setOnClickListener(clickListener);
        TextViewEx topTitle = (TextViewEx) findViewById(R.id.top_title);
        topTitle.setText(getString(R.string.Find_My_DorraVel_word));

        scanButton = (TextViewEx) findViewById(R.id.top_scan);
        scanButton.setOnClickListener(clickListener);

        searchingLayout = (RelativeLayout) findViewById(R.id.device_searching);
        searchingLayout.setOnClickListener(clickListener);

        // When WearableManager reports working mode 0, switchMode is called once before any scan
        // is started.
        if (WearableManager.getInstance().getWorkingMode() == 0) {
            WearableManager.getInstance().switchMode();
        }

        // runOnUiThread runs at once when called on the UI thread, so loadDeviceList fills both
        // lists before the restore checks below. startThreads only creates the thread objects.
        loadDeviceList();
        startThreads();

        // If an earlier instance left texts cached in AppState and the MainService link is still
        // up, the device page is rebuilt from them without asking the device again.
        if (AppState.leService != null) {
            if (MainService.getInstance().isConnected()) {

                if (AppState.deviceNameText != null) {
                    showDeviceInfo();
                }
            }
        }

        if (WearableManager.getInstance().isAvailable()) {
            if (AppState.deviceNameText != null) {
                showDeviceInfo();
            } else {
                // With the wearable link up but nothing cached, the serial is requested five
                // seconds later. postDelayed takes the Runnable AppState holds at this moment, and
                // this instance replaces that field only in onResume, which runs after onCreate.
                AppState.mainHandler.postDelayed(AppState.initialSerialRequestTask, 5000);
            }
        }

        boolean check = false;

        if (AppState.leService != null) {
            check = MainService.getInstance().isConnected();
        }

        // When neither link is up, the map-download and pairing flags in AppState are cleared as
        // well.
        if (WearableManager.getInstance().isAvailable() || check) {
            connectionReady = true;
        } else {
            connectionReady = false;
            AppState.mapDownloading = false;
            AppState.pairingActive = false;
        }
    }

    /**
     * Rebuilds the two parallel lists from device_info plus loginId. Device_size defaults to 1,
     * which gives a single ADD Device placeholder with a null address. A count above 1 reads
     * entries 0 to count-1, with null for any missing key; for example, Device_size 3 loads
     * indexes 0, 1 and 2. A count below 1 leaves both lists empty.
     */
    private void loadDeviceList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppState.deviceNames.clear();
                AppState.deviceAddresses.clear();
                prefs = getSharedPreferences("device_info" + loginId, Context.MODE_PRIVATE);
                AppState.deviceCount = prefs.getInt("Device_size", 1);
                if (AppState.deviceCount == 1) {
                    AppState.deviceNames.add(0, "ADD Device");
                    AppState.deviceAddresses.add(0, null);
                }
                if (AppState.deviceCount > 1) {
                    for (int i = 0; i < AppState.deviceCount; i++) {
                        AppState.deviceNames.add(prefs.getString("Device_name" + i, null));
                        AppState.deviceAddresses.add(prefs.getString("Device_address" + i, null));
                    }
                }
            }
        });
    }

    /**
     * Restores the device page from texts cached in AppState. It rebinds the AppState view fields
     * to this layout, closes the spinner, hides the searching layout, slides to child 1 and copies
     * each cached string into its view.
     */
    private void showDeviceInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppState.deviceNameLabelView = (TextViewEx) findViewById(R.id.device_name_text);
                AppState.deviceNameView = (TextViewEx) findViewById(R.id.device_name_text2);
                AppState.serialLabelView = (TextViewEx) findViewById(R.id.device_address_text);
                AppState.serialView = (TextViewEx) findViewById(R.id.device_address_text2);
                AppState.noticeView = (TextViewEx) findViewById(R.id.noti_PCD);
                AppState.noticeView2 = (TextViewEx) findViewById(R.id.noti_PCD2);
                AppState.infoTitleView = (TextViewEx) findViewById(R.id.device_info_title);
                deviceImage = (ImageView) findViewById(R.id.device_img);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                BaseActivity.dialogActive = false;
                searchingLayout.setVisibility(View.GONE);
                viewFlipper.setInAnimation(activity, R.anim.slide_in_from_right);
                viewFlipper.setOutAnimation(activity, R.anim.slide_out_to_left);
                if (viewFlipper.getDisplayedChild() == 0) {
                    viewFlipper.showNext();
                }
                AppState.deviceNameLabelView.setText(AppState.deviceNameLabel);
                AppState.deviceNameView.setText(AppState.deviceNameText);
                AppState.serialLabelView.setText(AppState.serialLabel);
                AppState.serialView.setText(AppState.serialText);
                AppState.noticeView.setText(AppState.noticeText);
                AppState.noticeView2.setText(AppState.noticeText2);
                AppState.infoTitleView.setText(AppState.infoTitle);

                // The picture follows AppState.modelType. aim H10 and H10 share one picture, W11
                // Premium uses the W11 picture, and any other value returns without changing the
                // image.
                int image;
                switch (AppState.modelType) {
                    case "aim H10":
                    case "H10":
                        image = R.drawable.h10_image;
                        break;
                    case "V10":
                        image = R.drawable.v10_image;
                        break;
                    case "W10":
                        image = R.drawable.w10_image;
                        break;
                    case "W11":
                    case "W11 Premium":
                        image = R.drawable.w11_image;
                        break;
                    case "VTX":
                        image = R.drawable.vtx;
                        break;
                    case "WTX":
                        image = R.drawable.wtx;
                        break;
                    case "VOICE":
                        image = R.drawable.img_voice_x_3;
                        break;
                    default:
                        return;
                }
                deviceImage.setImageResource(image);
                deviceImage.invalidate();
            }
        });
    }

    /**
     * Turns messages 1 to 9 into a device choice. The number becomes AppState.selectedDevice, so
     * it must be a valid index into deviceNames. For example, message 2 with names [ADD Device,
     * H10, VOICE] takes VOICE, cuts it to VOI and starts an LE scan. Without coarse location
     * permission, the permission request runs instead and the choice is not stored.
     */
    @SuppressLint("HandlerLeak")
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    if (hasLocationPermission()) {
                        AppState.selectedDevice = msg.what;

                        String id = AppState.deviceNames.get(AppState.selectedDevice);
                        id = id.substring(0, 3);

                        startScanForModel(id);
                    } else {
                        requestPermissions();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posted through sendDeviceDataTask. It reads the current raw serial from MainService, hands
     * it to processSerialData and then empties receivedData. Any exception is logged and
     * swallowed, so nothing reaches the caller.
     */
    public void sendDeviceMessage(String message){
        try {
            final String serial = MainService.getInstance().getSerialData();
            processSerialData(serial);
            AppState.receivedData = "";
        } catch (Exception e) {
            AppLog.log(TAG, "Send_Data_LE_Error");

        }
    }

    /**
     * Write for the wearable link. It sends the value through the GATT that onConnectChange stored
     * in AppState. dataRequested is set first so that linkLossTask processes the reply. The
     * spinner is closed right after the write is queued, not when the reply arrives.
     */
    public void writeCharacteristic(String value){
        AppState.dataRequested = true;
        if (WearableManager.getInstance().isAvailable()) {
            final BluetoothGattCharacteristic charc =
                    AppState.bluetoothGatt.getService(serviceUuid).getCharacteristic(characteristicUuid);
            AppLog.log(TAG, "data_check : " + value);
            charc.setValue(value);
            AppState.bluetoothGatt.writeCharacteristic(charc);

            if (AppState.dataRequested) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                BaseActivity.dialogActive = false;
            }
        }
    }
    /**
     * Write for the LE link, used by leSerialRequestTask. It writes only while MainService reports
     * a connection and leService exists. Any exception, including a service missing from the GATT,
     * is logged, the LE scan is stopped and leService is closed.
     */
    public void writeCharacteristicSafe(String value) {
        AppState.dataRequested = true;
        if (MainService.getInstance().isConnected()) {
            if (AppState.leService != null) {
                if (MainService.getInstance().isConnected()) {
                    try{
                        final BluetoothGattCharacteristic charc =
                                AppState.bluetoothGatt.getService(serviceUuid).getCharacteristic(characteristicUuid);
                        charc.setValue(value);
                        AppState.bluetoothGatt.writeCharacteristic(charc);
                    }catch(Exception e){
                        e.printStackTrace();
                        AppLog.log("시리얼번호 오류", e.getMessage());

                        setScanning(false);
                        AppState.leService.close();
                    }

                }
            }
        }
    }

    /**
     * Starts a scan for the saved auto-connect type: wearable models through WearableManager and
     * VOICE through the LE scanner. Matching against autoDeviceAddress happens in onDeviceScan and
     * scanCallback. A type outside these starts nothing, and with leScanner null only the toast
     * appears, even for wearable types.
     */
    public void startAutoConnect(String connectionType){
        if (leScanner != null)  {
            if (connectionType.equals("WTX") || connectionType.equals("VTX") || connectionType.equals("W10") || connectionType.equals("W11") || connectionType.equals("W11 Premium") || connectionType.equals("V10") || connectionType.equals("H10")) {
                WearableManager.getInstance().scanDevice(true);
            }else if (connectionType.equals("VOICE")) {
                setScanning(true);
            }
        } else {
            Toaster.show(getString(R.string.Tunning_ble_ON));
        }
    }

    /**
     * Creates readThread and refreshThread without starting them. Each body only posts to
     * AppState.mainHandler: the first processes the current serial, the second calls
     * showDeviceView.
     */
    public void startThreads(){

        final Runnable r = new Runnable() {
            public void run() {
                AppState.mainHandler.post(new Runnable() {
                    public void run() {
                        processSerialData(MainService.getInstance().getSerialData());
                        AppState.receivedData = "";
                        // With dataRequested false, linkLossTask and sendDeviceDataTask skip until
                        // the next write sets the flag again.
                        AppState.dataRequested = false;
                    }
                });
            }
        };
        this.readThread = new Thread(r);

        final Runnable r1 = new Runnable() {
            public void run() {
                AppState.mainHandler.post(new Runnable() {
                    public void run() {
                        showDeviceView();
                    }
                });
            }
        };
        this.refreshThread = new Thread(r1);

    }

    /**
     * Fills the device page for the given slot and makes that slot the auto-connect device, acting
     * only while child 1 is shown. The short id is the first two address octets without the colon,
     * so an address beginning 12:34 gives 1234 and an H10 shows as H10(1234). VOICE shows as
     * VOICE3(1234) when countryCode is 1, and as VOICEX(1234) otherwise.
     */
    @SuppressLint({"CommitPrefEdits", "ApplySharedPref", "SetTextI18n"})
    public void showConnectedDevice(final int position) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Clearing connecting here lets connectWearable and connectLeDevice accept the
                // next device.
                if (AppState.connecting) {
                    AppState.connecting = false;
                }
                if (viewFlipper.getDisplayedChild() == 1) {
                    AppState.deviceShown = true;
                    updateScanButtonVisibility();
                    invalidateOptionsMenu();

                    AppState.deviceNameLabelView = (TextViewEx) findViewById(R.id.device_name_text); //DEVICE_NAME
                    AppState.deviceNameView = (TextViewEx) findViewById(R.id.device_name_text2); //DEVICE_NAME
                    AppState.serialLabelView = (TextViewEx) findViewById(R.id.device_address_text);
                    AppState.serialView = (TextViewEx) findViewById(R.id.device_address_text2);
                    deviceImage = (ImageView) findViewById(R.id.device_img);

                    //Set Infomation layout string
                    AppState.infoTitleView = (TextViewEx) findViewById(R.id.device_info_title);
                    AppState.noticeView = (TextViewEx) findViewById(R.id.noti_PCD);
                    // The notice texts are emptied both on screen and in AppState, so a later
                    // showDeviceInfo restores them empty too.
                    AppState.noticeView.setText("");
                    AppState.noticeText = "";
                    AppState.noticeView2 = (TextViewEx) findViewById(R.id.noti_PCD2);
                    AppState.noticeView2.setText("");
                    AppState.noticeText2 = "";
                    AppState.infoTitleView.setText(getString(R.string.Device_Information_word));
                    AppState.infoTitle = getString(R.string.Device_Information_word);
                    AppState.deviceNameLabelView.setText(getString(R.string.Device_Name_word));
                    AppState.deviceNameLabel = getString(R.string.Device_Name_word);

                    // The slot needs a non-null address of at least five characters in colon form.
                    // The ADD Device placeholder has a null address, so it can never be shown
                    // here.
                    String fullAddress = AppState.deviceAddresses.get(position);
                    final String[] deviceAddress = fullAddress.substring(0, 5).split(":");
                    String deviceBuffer = deviceAddress[0] + deviceAddress[1];

                    String type = String.valueOf(AppState.deviceNames.get(position));

                    switch (type) {
                        case "VOICE":
                            if (AppState.countryCode.equals("1")) {
                                AppState.deviceNameView.setText("VOICE3(" + deviceBuffer + ")"); // VOICE3
                                AppState.deviceNameText = "VOICE3(" + deviceBuffer + ")"; // VOICE3
                            } else {
                                AppState.deviceNameView.setText("VOICEX(" + deviceBuffer + ")"); // VOICEX
                                AppState.deviceNameText = "VOICEX(" + deviceBuffer + ")"; // VOICEX
                            }
                            break;
                        case "H10":
                        case "V10":
                        case "W10":
                        case "W11":
                        case "VTX":
                        case "WTX":
                        case "W11 Premium":
                            String name = String.valueOf(AppState.deviceNames.get(position));
                            AppState.deviceNameView.setText(name + "(" + deviceBuffer + ")");
                            AppState.deviceNameText = name + "(" + deviceBuffer + ")";
                            break;
                    }

                    AppState.serialLabelView.setText(getString(R.string.Serial_Number_word));
                    AppState.serialLabel = getString(R.string.Serial_Number_word);
                    AppState.serialView.setText(serialNumber);
                    AppState.serialText = serialNumber;

                    // The same label is saved as Device_connect_name in device_info plus loginId.
                    prefs = getSharedPreferences("device_info" + loginId, Context.MODE_PRIVATE);
                    deviceInfoEditor = prefs.edit();

                    final String typeBuffer2 = String.valueOf(AppState.deviceNames.get(position));
                    switch (typeBuffer2) {
                        case "VOICE3":
                        case "VOICEX":
                        case "VOICE":
                        case "voice":
                            if (AppState.countryCode.equals("1")) {
                                deviceInfoEditor.putString("Device_connect_name", "VOICE3(" + deviceBuffer + ")");
                            } else {
                                deviceInfoEditor.putString("Device_connect_name", "VOICEX(" + deviceBuffer + ")");
                            }
                            break;
                        case "H10":
                        case "V10":
                        case "W10":
                        case "W11":
                        case "VTX":
                        case "WTX":
                        case "W11 Premium":
                            final String typeBuffer = String.valueOf(AppState.deviceNames.get(position));
                            deviceInfoEditor.putString("Device_connect_name", typeBuffer + "(" + deviceBuffer + ")");
                            break;
                    }
                    // commit writes synchronously, so Device_connect_name is stored before the
                    // picture and auto-connect steps below run.
                    deviceInfoEditor.commit();

                    type = String.valueOf(AppState.deviceNames.get(position));
                    // For each known type, this sets the picture and modelType and calls
                    // saveAutoConnect with this position, so the next auto-connect scans for this
                    // slot. Any other name leaves the picture, modelType and the auto-connect
                    // entry unchanged.
                    switch (type) {
                        case "H10":
                            deviceImage.setImageResource(R.drawable.h10_image);
                            deviceImage.invalidate();
                            AppState.modelType = "H10";
                            saveAutoConnect(true, "H10", position);
                            break;
                        case "V10":
                            deviceImage.setImageResource(R.drawable.v10_image);
                            deviceImage.invalidate();
                            AppState.modelType = "V10";
                            saveAutoConnect(true, "V10", position);
                            break;
                        case "W10":
                            deviceImage.setImageResource(R.drawable.w10_image);
                            deviceImage.invalidate();
                            AppState.modelType = "W10";
                            saveAutoConnect(true, "W10", position);
                            break;
                        case "W11":
                            deviceImage.setImageResource(R.drawable.w11_image);
                            deviceImage.invalidate();
                            AppState.modelType = "W11";
                            saveAutoConnect(true, "W11", position);
                            break;
                        case "VTX":
                            deviceImage.setImageResource(R.drawable.vtx);
                            deviceImage.invalidate();
                            AppState.modelType = "VTX";
                            saveAutoConnect(true, "VTX", position);
                            break;
                        case "WTX":
                            deviceImage.setImageResource(R.drawable.wtx);
                            deviceImage.invalidate();
                            AppState.modelType = "WTX";
                            saveAutoConnect(true, "WTX", position);
                            break;
                        case "VOICE":
                            deviceImage.setImageResource(R.drawable.img_voice_x_3);
                            deviceImage.invalidate();
                            AppState.modelType = "VOICE";
                            saveAutoConnect(true, "VOICE", position);
                            break;
                        case "W11 Premium":
                            deviceImage.setImageResource(R.drawable.w11_image);
                            deviceImage.invalidate();
                            AppState.modelType = "W11 Premium";
                            saveAutoConnect(true, "W11 Premium", position);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Only coarse location is checked here. The full set is requested by requestPermissions.
     */
    private boolean hasLocationPermission() {
        return checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_DENIED;
    }

    /**
     * Deletes slot AppState.deviceToDelete after the user confirms. A value of 0 or below only
     * shows a not-found toast.
     */
    public void confirmDeleteDevice() { // 디바이스 삭제 다이얼로그
        if (AppState.deviceToDelete > 0) {
            AlertDialog.Builder alertDialogBuilder3 = new AlertDialog.Builder(activity)
                    .setIcon(R.drawable.ic_dorravel)
                    .setCancelable(false)
                    .setTitle(AppState.styled(getString(R.string.Device_Deletion)))
                    .setMessage(AppState.styled(getString(R.string.Device_delete_text_word)))
                    .setPositiveButton(AppState.styled(getString(R.string.Ok_word)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog2, int which) {
                            AppState.refreshContentFragment = true; // Content_fragment 새롭게 갱신 조건
                            // The worker thread only posts back to mainHandler, so the list edits,
                            // the preference writes and the fragment transaction all run on the
                            // main thread.
                            Thread thread = new Thread(new Runnable() {
                                public void run() {
                                    AppState.mainHandler.post(new Runnable() {
                                        @SuppressLint("ApplySharedPref")
                                        @Override
                                        public void run() {

                                            // Both parallel lists drop the same entry. The
                                            // preference file is then cleared and rewritten from
                                            // the lists, so no DeviceN key above the new size
                                            // survives. For example, three entries with the middle
                                            // one deleted are saved again as Device_name0 and
                                            // Device_name1, with Device_size 2.
                                            AppState.deviceAddresses.remove(AppState.deviceToDelete); //삭제
                                            AppState.deviceNames.remove(AppState.deviceToDelete);

                                            prefs = getSharedPreferences("device_info" + loginId, Context.MODE_PRIVATE);
                                            deviceInfoEditor = prefs.edit();
                                            deviceInfoEditor.clear();

                                            for(int i=0; i<AppState.deviceNames.size();i++) {
                                                deviceInfoEditor.putString("Device_name" + i, AppState.deviceNames.get(i)); //key, value를 이용하여 저장하는 형태
                                                deviceInfoEditor.putString("Device_address" + i, AppState.deviceAddresses.get(i));
                                            }
                                            deviceInfoEditor.putInt("Device_size", AppState.deviceNames.size()); //디바이스 개수 저장
                                            deviceInfoEditor.commit(); //완료한다.

                                            AppState.deviceCount = AppState.deviceNames.size(); // 디비이스 전체 개수
                                            AppState.deviceToDelete = 0;
                                            AppState.refreshContentFragment = true;

                                            AppState.fragmentManager = getSupportFragmentManager();
                                            fragmentTransaction = getSupportFragmentManager().beginTransaction();

                                            // The auto-connect entry is always cleared on
                                            // deletion, because its saved index may now point at a
                                            // different device.
                                            autoConnectEditor.clear();
                                            autoConnectEditor.commit();

                                            if (AppState.refreshContentFragment) {
                                                fragmentTransaction.remove(contentFragment);
                                                fragmentTransaction.attach(contentFragment);
                                                AppState.refreshContentFragment = false;
                                            }
                                            //fragment error 예외처리
                                            try {
                                                contentFragment = new ContentFragment();
                                                fragmentTransaction.replace(R.id.fid_my_gb_content_fragment, contentFragment);
                                                fragmentTransaction.commit();
                                            } catch (Exception e){
                                                Intent intent = new Intent(activity, FindMyGBActivity.class);
                                                startActivity(intent);
                                                activity.finish();
                                            }

                                            dialog2.dismiss();
                                            updateScanButtonVisibility();
                                            invalidateOptionsMenu();
                                            Toaster.show(getString(R.string.Successfully_deleted_word));
                                        }
                                    });
                                }
                            });
                            thread.start();
                        }
                    })
                    .setNegativeButton(AppState.styled(getString(R.string.Cancel_word)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel puts the pending index back to 0, a value at which this
                            // method refuses to delete.
                            AppState.deviceToDelete = 0;
                            dialog.dismiss();
                        }
                    });
            alertDialogBuilder3.show();
        } else {
            Toaster.show(getString(R.string.Not_find_Selected_Device_word));
        }
    }

    /**
     * Moves to the device page and picks the slot it describes: the auto-connect slot if one is
     * set, otherwise the user's pick. If neither is set, the newly registered device is saved
     * through saveDeviceTask. If registering is still set, finishTask is also posted, which closes
     * this activity.
     */
    public void showDeviceView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                BaseActivity.dialogActive = false;
                searchingLayout.setVisibility(View.GONE); //"Searching for connected devices" layout hide
                viewFlipper.setInAnimation(activity, R.anim.slide_in_from_right);
                viewFlipper.setOutAnimation(activity, R.anim.slide_out_to_left);
                if (viewFlipper.getDisplayedChild() == 0) {
                    viewFlipper.showNext();
                }

                // autoDeviceAddress takes precedence over selectedDevice. Both are list indexes,
                // and 0 means unset.
                if (autoDeviceAddress > 0) {
                    applySerialData(MainService.getInstance().getSerialData(), autoDeviceAddress);
                } else if (AppState.selectedDevice > 0) {
                    applySerialData(MainService.getInstance().getSerialData(), AppState.selectedDevice);
                } else{
                    AppState.mainHandler.postDelayed(AppState.saveDeviceTask, 1);
                }

                if (AppState.registering) {
                    AppState.mainHandler.postDelayed(AppState.finishTask, 1);
                }
            }
        });
    }

    /**
     * Formats the raw serial from MainService and shows slot deviceNo. The first six characters
     * are dropped and the rest is split 6-4-rest; for example, 0123456789ABCDEFGHIJ gives
     * 6789AB-CDEF-GHIJ. This first pass needs 16 characters and stores NULL otherwise. The second
     * pass below reformats by model and calls showConnectedDevice again, so its result is the one
     * that stays shown.
     */
    private void applySerialData(final String serialData, final int deviceNo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (serialData.length() >= 16) {
                    String data1 = serialData.substring(6);
                    String data2 = data1.substring(0, 6);
                    data2 = data2 + "-" + data1.substring(6, 10);
                    data2 = data2 + "-" + data1.substring(10);
                    AppLog.log(TAG, "SrialData : " + data2);
                    serialNumber = data2;
                } else {
                    serialNumber = "NULL";
                }

                AppState.serialNumber = serialNumber;
                AppState.receivedData = "";
                showConnectedDevice(deviceNo);

                int length = serialData.length();

                // Strings of 12 or more characters get the model check. The W10/W11 family accepts
                // any remainder of at least 13 characters, and other models need exactly 14. A
                // remainder whose bytes are all zero, or whose first six bytes are zero, gets the
                // fixed fallback serial. For example, 12 characters leave a 6 character remainder,
                // so both rules pick the fallback.
                if (length >= 12) {
                    String data1 = serialData.substring(6);
                    String data2 = data1.substring(0, 6);
                    final byte[] bytes = data1.getBytes();
                    final byte[] bytes1 = data2.getBytes();
                    final byte[] emptyByte = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    final byte[] emptyByte1 = {0, 0, 0, 0, 0, 0};
                    final boolean emptySerial = Arrays.equals(bytes, emptyByte);
                    final boolean emptyPrefix = Arrays.equals(bytes1, emptyByte1);

                    switch (AppState.modelType) {
                        case "aim W10":
                        case "W10":
                        case "W11":
                        case "W11 Premium":
                            if (data1.length() >= 13 && !emptySerial && !emptyPrefix) {
                                AppLog.log(TAG, "SerialData : " + data1.substring(0, 6) + "-" + data1.substring(6, 10) + "-" + data1.substring(10));
                                serialNumber = data1.substring(0, 6) + "-" + data1.substring(6, 10) + "-" + data1.substring(10);
                            } else {
                                AppLog.log(TAG, "SerialData : " + "WX9D0D-0100-0165");
                                serialNumber = "WX9D0D-0100-0165";
                            }
                            break;
                        default:
                            if (data1.length() == 14 && !emptySerial && !emptyPrefix) {
                                AppLog.log(TAG, "SerialData : " + data1.substring(0, 6) + "-" + data1.substring(6, 10) + "-" + data1.substring(10, 14));
                                serialNumber = data1.substring(0, 6) + "-" + data1.substring(6, 10) + "-" + data1.substring(10, 14);
                            } else {
                                AppLog.log(TAG, "SerialData : " + "WX9D0D-0100-0165");
                                serialNumber = "WX9D0D-0100-0165";
                            }
                            break;
                    }

                    AppState.serialNumber = serialNumber;
                    AppState.receivedData = "";
                    showConnectedDevice(deviceNo);

                } else {
                    // Under 12 characters the serial counts as invalid. authResult becomes 20 with
                    // authResultReady set, the LE scan and leService are closed, the wearable link
                    // is dropped, the countdown is cancelled and the activity restarts.
                    AppState.sessionActive = false;
                    AppState.pairingActive = false;
                    AppState.authResult = "20";
                    AppState.authResultReady = true;
                    AppLog.error(TAG, "Invalid_Serial_Number_word3");//Invalid Serial Number
                    Toaster.show(getString(R.string.Invalid_Serial_Number_word));

                    updateScanButtonVisibility();
                    invalidateOptionsMenu();
                    if (MainService.getInstance().isConnected()) {
                        setScanning(false);
                        AppState.leService.close();
                    }

                    WearableManager.getInstance().setRemoteDevice(null);// connect 하기 전의 초기상태로
                    WearableManager.getInstance().scanDevice(false);
                    if (WearableManager.getInstance().isAvailable()) {
                        WearableManager.getInstance().disconnect();
                    }

                    if (timer != null) {
                        timer.cancel();
                    }
                    Intent intent = new Intent(activity, FindMyGBActivity.class);
                    startActivity(intent);
                    activity.finish();
                }
            }
        });
    }

    /**
     * Handles the reply to GET,7. linkLossTask, readThread and sendDeviceMessage all call it. The
     * length rules are those of applySerialData, but keyed on AppState.deviceModel, which the
     * connect methods set.
     */
    private void processSerialData(final String serialData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int length = serialData.length();

                // During registration it starts server authentication and returns without calling
                // showDeviceView, and resultHandler shows the device later. Otherwise
                // showDeviceView follows at once. For the W family, a remainder whose first six
                // characters equal those of the fallback is also replaced by the fallback.
                if (length >= 12) {
                    String data1 = serialData.substring(6); // '6' 문자열 인덱스
                    String data2 = data1.substring(0, 6);
                    final byte[] bytes = data1.getBytes();
                    final byte[] bytes1 = data2.getBytes();
                    final byte[] emptyByte = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    final byte[] emptyByte1 = {0, 0, 0, 0, 0, 0};
                    final boolean emptySerial = Arrays.equals(bytes, emptyByte);
                    final boolean emptyPrefix = Arrays.equals(bytes1, emptyByte1);

                    // the connected model, which the device picker sets as well
                    switch (AppState.deviceModel) {
                        case "aim W10":
                        case "W10":
                        case "W11":
                        case "W11 Premium":
                            if (data1.length() >= 13 && !emptySerial && !emptyPrefix && !data2.equals("WX9D0D")) {
                                AppLog.log(TAG, "SerialData : " + data1.substring(0, 6) + "-" + data1.substring(6, 10) + "-" + data1.substring(10));
                                serialNumber = data1.substring(0, 6) + "-" + data1.substring(6, 10) + "-" + data1.substring(10);
                                AppState.serialNumber = serialNumber;

                                // registering is cleared right after startAuthentication, so a
                                // later reply goes straight to showDeviceView instead of
                                // authenticating again.
                                if (AppState.registering) {
                                    startAuthentication();
                                    AppState.registering = false;
                                    return;
                                }
                            } else {
                                AppLog.log(TAG, "SerialData : " + "WX9D0D-0100-0165");
                                serialNumber = "WX9D0D-0100-0165";
                                AppState.serialNumber = serialNumber;

                                if (AppState.registering) {
                                    startAuthentication();
                                    AppState.registering = false;
                                    return;
                                }
                            }
                            break;
                        default:
                            if (data1.length() == 14 && !emptySerial && !emptyPrefix) {
                                AppLog.log(TAG, "SerialData : " + data1.substring(0, 6) + "-" + data1.substring(6, 10) + "-" + data1.substring(10));
                                serialNumber = data1.substring(0, 6) + "-" + data1.substring(6, 10) + "-" + data1.substring(10);
                                AppState.serialNumber = serialNumber;

                                if (AppState.registering) {
                                    startAuthentication();
                                    AppState.registering = false;
                                    return;
                                }
                            } else {
                                AppLog.log(TAG, "SerialData : " + "WX9D0D-0100-0165");
                                serialNumber = "WX9D0D-0100-0165";
                                AppState.serialNumber = serialNumber;

                                if (AppState.registering) {
                                    startAuthentication();
                                    AppState.registering = false;
                                    return;
                                }
                            }
                            break;
                    }

                    showDeviceView();
                } else {
                    // Under 12 characters, the same invalid-serial teardown as in applySerialData
                    // runs.
                    AppState.sessionActive = false;
                    AppState.pairingActive = false;
                    AppState.authResult = "20";
                    AppState.authResultReady = true;
                    AppLog.error(TAG, "Invalid_Serial_Number_word2");//Invalid Serial Number
                    Toaster.show(getString(R.string.Invalid_Serial_Number_word));

                    updateScanButtonVisibility();
                    invalidateOptionsMenu();
                    if (MainService.getInstance().isConnected()) {
                        setScanning(false);
                        AppState.leService.close();
                    }

                    WearableManager.getInstance().setRemoteDevice(null);// connect 하기 전의 초기상태로
                    WearableManager.getInstance().scanDevice(false);
                    if (WearableManager.getInstance().isAvailable()) {
                        WearableManager.getInstance().disconnect();
                    }

                    if (timer != null) {
                        timer.cancel();
                    }
                    Intent intent = new Intent(activity, FindMyGBActivity.class);
                    startActivity(intent);
                    activity.finish();
                }
            }
        });
    }

    /**
     * Sends the user ID and the serial to the server on loginThread while a 30 second countdown
     * updates the spinner. The reply's result element is forwarded to resultHandler, which cancels
     * the countdown. If no reply arrives in time, onFinish treats it as a connection failure and
     * restarts the activity.
     */
    public void startAuthentication() {

        // Runs on loginThread inside httpClient.execute. Only the codes listed are copied into the
        // bundle's RESULT entry before the message is sent to resultHandler, which handles it on
        // the main thread.
        final ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
            @Override
            public String handleResponse(HttpResponse response) throws IOException {
                String result;
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                result = parseResult(inputStream);
                Message msg = resultHandler.obtainMessage();
                Bundle bundle = new Bundle();

                switch (result) {
                    case "10":
                        bundle.putString("RESULT", "10");
                        break;
                    case "20":
                        bundle.putString("RESULT", "20");
                        break;
                    case "30":
                        bundle.putString("RESULT", "30");
                        break;
                    case "31":
                        bundle.putString("RESULT", "31");
                        break;
                    case "01":
                        bundle.putString("RESULT", "01");
                        break;
                    case "02":
                        bundle.putString("RESULT", "02");
                        break;
                    case "03":
                        bundle.putString("RESULT", "03");
                        break;
                    case "12":
                        bundle.putString("RESULT", "12");
                        break;
                }
                msg.setData(bundle);
                resultHandler.sendMessage(msg);
                return result;
            }
        };

        // 30000 ms with a 1000 ms interval gives about 30 ticks. Each tick appends
        // connectRetryCount and then increments it, so the message reads "... 1", then "... 2",
        // and so on. A hidden spinner is shown only while dialogActive is false.
        timer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.setMessage(AppState.styled(getString(R.string.Progress_dialog_message_word) + " " + connectRetryCount++));
                    } else {
                        progressDialog.setMessage(AppState.styled(getString(R.string.Progress_dialog_message_word) + " " + connectRetryCount++));
                        if (!BaseActivity.dialogActive) { //다이얼로그 여러개 방지
                            progressDialog.show();
                        }
                    }
                }
            }

            // Timeout path. It resets the counter, shows the failure toast, closes the LE link and
            // disconnects and destroys the wearable link, then starts a fresh instance and
            // finishes this one.
            public void onFinish() {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                BaseActivity.dialogActive = false;
                connectRetryCount = 1;
                Toaster.show(getString(R.string.Connect_Fail_word));
                AppLog.log(TAG, "연결실패_1");
                updateScanButtonVisibility();
                invalidateOptionsMenu();

                if (MainService.getInstance().isConnected()) {
                    setScanning(false);
                    AppState.leService.close();
                }

                if (WearableManager.getInstance().isAvailable()) {
                    WearableManager.getInstance().disconnect();
                    WearableManager.getInstance().setRemoteDevice(null);// connect 하기 전의 초기상태로
                    WearableManager.getInstance().scanDevice(false);
                    WearableManager.getInstance().destroy();
                }

                if (timer != null) {
                    timer.cancel();
                }
                Intent intent = new Intent(activity, FindMyGBActivity.class);
                startActivity(intent);
                activity.finish();
            }
        }.start();

        // Both form fields pass through ValueEncoder, and the endpoint URI is rewritten by
        // ServerAddress.of before it is posted as a form body. Exceptions are printed, and the
        // connection manager is shut down in the finally block, so after a failed request only the
        // countdown ends the wait.
        loginThread = new Thread() {
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    List nameValuePairs = new ArrayList();
                    nameValuePairs.add(new BasicNameValuePair("UserID", encoder.encode(loginId)));
                    nameValuePairs.add(new BasicNameValuePair("SID", encoder.encode(serialNumber)));
                    AppLog.log(TAG, "SID : " + encoder.encode(serialNumber));
                    final HttpPost httpPost = new HttpPost("https://www.service.example/app/login/p_auth.asp");
                    httpPost.setURI(URI.create(ServerAddress.of(httpPost.getURI().toString())));
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    httpClient.execute(httpPost, responseHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        };
        this.loginThread.start();
    }

    //handle message
    @SuppressLint("HandlerLeak")
    private final Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // resultHandler is created while the activity object is constructed, so these branches
            // run on the main thread. authResult and authResultReady publish the code in AppState
            // first. Every listed branch then cancels the countdown, closes the spinner and clears
            // dialogActive.
            String result = msg.getData().getString("RESULT");
            AppState.authResult = result;
            AppState.authResultReady = true;

            switch (result) {
                // 10 means the device was accepted. AppState.pendingDevice is appended by
                // addDevice, and showDeviceView then saves it through saveDeviceTask when no slot
                // is selected.
                case "10": //success
                    if (timer != null) {
                        timer.cancel();
                    }

                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    BaseActivity.dialogActive = false;
                    Toaster.show(getString(R.string.Auth_Success_word)); //Auth_Success_word 인증 성공
                    addDevice(AppState.pendingDevice);

                    showDeviceView();

                    break;
                case "20": //Invalid_Serial_Number_word
                    // 20 also sets MainService.serviceRunning, which makes the next onResume close
                    // the LE link and drop the wearable link. authFailedTask is posted at the
                    // front of the queue, so it runs before other pending messages.
                    MainService.serviceRunning = true;

                    if (timer != null) {
                        timer.cancel();
                    }

                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    BaseActivity.dialogActive = false;

                    AppLog.error(TAG, "Invalid_Serial_Number_word1");//Invalid Serial Number
                    Toaster.show(getString(R.string.Invalid_Serial_Number_word));
                    AppState.mainHandler.postAtFrontOfQueue(AppState.authFailedTask);

                    break;
                case "30": //Device_registration_limit_word

                    // 30 and 31 differ only in their toast, and both reset through authFailedTask.
                    if (timer != null) {
                        timer.cancel();
                    }

                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    BaseActivity.dialogActive = false;

                    Toaster.show(getString(R.string.Device_registration_limit_word));
                    AppState.mainHandler.postAtFrontOfQueue(AppState.authFailedTask);
                    break;
                case "31": //Device_user_limit_word

                    if (timer != null) {
                        timer.cancel();
                    }

                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    BaseActivity.dialogActive = false;

                    Toaster.show(getString(R.string.Device_user_limit_word));
                    AppState.mainHandler.postAtFrontOfQueue(AppState.authFailedTask);
                    break;
                case "12": //Auth_Success_word

                    // 12 shows success and the device page without appending pendingDevice, unlike
                    // 10.
                    if (timer != null) {
                        timer.cancel();
                    }

                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    BaseActivity.dialogActive = false;

                    Toaster.show(getString(R.string.Auth_Success_word));
                    showDeviceView();
                    break;

                case "01": //Data_Error_word
                case "02": //Data_Error_word
                case "03": //Data_Error_word

                    // 01, 02 and 03 all show the data error toast and reset through
                    // authFailedTask.
                    if (timer != null) {
                        timer.cancel();
                    }

                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    BaseActivity.dialogActive = false;

                    Toaster.show(getString(R.string.Data_Error_word));
                    AppState.mainHandler.postAtFrontOfQueue(AppState.authFailedTask);
                    break;
            }

        }
    };

    /**
     * Walks the XML events and returns the text of the last element named result. It returns null
     * when there is none or when parsing fails, and the exception is only printed. For example, a
     * body <r><result>10</result></r> returns 10.
     */
    public String parseResult(InputStream in) {
        XmlPullParserFactory parserFactory;
        String result = null;
        try {
            parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(new InputStreamReader(in));
            int eventType = parser.next();
            String elementName;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                elementName = parser.getName();
                if (elementName != null && elementName.equals("result")) {
                    result = parser.nextText();
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 여기는 디바이스가 하나인 등록 디바이스도 있고 두개 등록된 경우도 있을때
    @SuppressLint({"ApplySharedPref", "CommitPrefEdits", "SetTextI18n"})
    public void saveAndSelectDevice() {
        // Saves the full device list and makes its last entry, normally the one addDevice just
        // appended, the shown and auto-connect device; it acts only on child 1. For example, [ADD
        // Device, H10] with selectedDevice 0 selects index 1, stores the serial as SID1 in
        // LogIn_Setting, removes the plain SID key, calls MainService.selectDevice(1) and saves
        // H10 at slot 1 for auto-connect.
        runOnUiThread(new Runnable() {
            @SuppressLint("CommitPrefEdits")
            @Override
            public void run() {
                if (viewFlipper.getDisplayedChild() == 1) {
                    prefs = getSharedPreferences("device_info" + loginId, Context.MODE_PRIVATE);
                    deviceInfoEditor = prefs.edit();
                    // clear() before rewriting leaves the file with exactly the keys for the
                    // current lists plus Device_connect_name.
                    deviceInfoEditor.clear();

                    for(int i=0; i<AppState.deviceNames.size();i++) {
                        deviceInfoEditor.putString("Device_name" + i, AppState.deviceNames.get(i));
                        deviceInfoEditor.putString("Device_address" + i, AppState.deviceAddresses.get(i));
                    }
                    deviceInfoEditor.putInt("Device_size", AppState.deviceNames.size()); //디바이스 개수 저장

                    if (AppState.selectedDevice == 0) {
                        // With no slot selected, the last index becomes the selection, so later
                        // showDeviceView calls take the selectedDevice branch.
                        AppState.selectedDevice = AppState.deviceNames.size() - 1;

                        final String deviceAddress = AppState.deviceAddresses.get(AppState.deviceNames.size() - 1);
                        final String[] AddressBuffer = deviceAddress.substring(0, 5).split(":");
                        final String deviceBuffer = AddressBuffer[0] + AddressBuffer[1];

                        // Device_connect_name : H10 / VTX / WTX / VOICE3(/VOICEX(
                        final String typeBuffer4 = String.valueOf(AppState.deviceNames.get(AppState.deviceNames.size() - 1));
                        switch (typeBuffer4) {
                            case "H10":
                            case "V10":
                            case "W10":
                            case "W11":
                            case "VTX":
                            case "WTX":
                            case "W11 Premium":
                                final String typeBuffer3 = String.valueOf(AppState.deviceNames.get(AppState.deviceNames.size() - 1));
                                deviceInfoEditor.putString("Device_connect_name", typeBuffer3 + "(" + deviceBuffer + ")");
                                break;
                            case "VOICE":
                                if (AppState.countryCode.equals("1")) {
                                    deviceInfoEditor.putString("Device_connect_name", "VOICE3(" + deviceBuffer + ")");
                                } else {
                                    deviceInfoEditor.putString("Device_connect_name", "VOICEX(" + deviceBuffer + ")");
                                }
                                break;
                        }
                        // This commit writes the list entries, Device_size and Device_connect_name
                        // in one step.
                        deviceInfoEditor.commit();

                        AppState.deviceShown = true;
                        updateScanButtonVisibility();
                        invalidateOptionsMenu();

                        AppState.deviceNameLabelView = (TextViewEx) findViewById(R.id.device_name_text); //DEVICE_NAME
                        AppState.deviceNameView = (TextViewEx) findViewById(R.id.device_name_text2); //DEVICE_NAME
                        AppState.serialLabelView = (TextViewEx) findViewById(R.id.device_address_text);
                        AppState.serialView = (TextViewEx) findViewById(R.id.device_address_text2);
                        deviceImage = (ImageView) findViewById(R.id.device_img);

                        //Set Infomation layout string
                        AppState.infoTitleView = (TextViewEx) findViewById(R.id.device_info_title);
                        AppState.noticeView = (TextViewEx) findViewById(R.id.noti_PCD);
                        AppState.noticeView.setText("");
                        AppState.noticeText = "";
                        AppState.noticeView2 = (TextViewEx) findViewById(R.id.noti_PCD2);
                        AppState.noticeView2.setText("");
                        AppState.noticeText2 = "";
                        AppState.infoTitleView.setText(getString(R.string.Device_Information_word));
                        AppState.infoTitle = getString(R.string.Device_Information_word);
                        AppState.deviceNameLabelView.setText(getString(R.string.Device_Name_word));
                        AppState.deviceNameLabel = getString(R.string.Device_Name_word);

                        // selectedDevice was just set to the last index, so this reads the same
                        // address as deviceAddress above.
                        final String fullAddress = AppState.deviceAddresses.get(AppState.selectedDevice);
                        final String[] selectedAddress = fullAddress.substring(0, 5).split(":");
                        String deviceBuffer1 = selectedAddress[0] + selectedAddress[1];

                        final String typeBuffer = String.valueOf(AppState.deviceNames.get(AppState.deviceNames.size() - 1));
                        switch (typeBuffer) {
                            case "H10":
                            case "V10":
                            case "W10":
                            case "W11":
                            case "VTX":
                            case "WTX":
                            case "W11 Premium":
                                String name = String.valueOf(AppState.deviceNames.get(AppState.deviceNames.size() - 1));
                                AppState.deviceNameView.setText(name + "(" + deviceBuffer1 + ")");
                                AppState.deviceNameText = name + "(" + deviceBuffer1 + ")";
                                break;
                            case "VOICE":
                                if (AppState.countryCode.equals("1")) {
                                    AppState.deviceNameView.setText("VOICE3(" + deviceBuffer1 + ")"); // VOICE3
                                    AppState.deviceNameText = "VOICE3(" + deviceBuffer1 + ")"; // VOICE3
                                } else {
                                    AppState.deviceNameView.setText("VOICEX(" + deviceBuffer1 + ")"); // VOICEX
                                    AppState.deviceNameText = "VOICEX(" + deviceBuffer1 + ")"; // VOICEX
                                }
                                break;
                        }

                        AppState.serialLabelView.setText(getString(R.string.Serial_Number_word));
                        AppState.serialLabel = getString(R.string.Serial_Number_word);
                        AppState.serialView.setText(serialNumber);
                        AppState.serialText = serialNumber;

                        // deviceInfoEditor now edits LogIn_Setting. The serial is kept per slot
                        // under SID plus the index, and the bare SID key is removed.
                        prefs = getSharedPreferences("LogIn_Setting", Context.MODE_PRIVATE);
                        deviceInfoEditor = prefs.edit();

                        deviceInfoEditor.remove("SID");
                        deviceInfoEditor.putString("SID" + String.valueOf(AppState.deviceNames.size() - 1), serialNumber);
                        deviceInfoEditor.commit();
                    } else {
                        // When a slot was already selected, the same steps run, but the label and
                        // the SID key still use the last entry, and selectedDevice keeps its
                        // value.
                        final String deviceAddress1 = AppState.deviceAddresses.get(AppState.deviceNames.size() - 1);
                        final String[] AddressBuffer1 = deviceAddress1.substring(0, 5).split(":");
                        final String deviceBuffer2 = AddressBuffer1[0] + AddressBuffer1[1];

                        // Device_connect_name : H10 / VTX / WTX / VOICE3(/VOICEX(
                        final String typeBuffer4 = String.valueOf(AppState.deviceNames.get(AppState.deviceNames.size() - 1));
                        switch (typeBuffer4) {
                            case "H10":
                            case "V10":
                            case "W10":
                            case "W11":
                            case "VTX":
                            case "WTX":
                            case "W11 Premium":
                                final String typeBuffer4_1 = String.valueOf(AppState.deviceNames.get(AppState.deviceNames.size() - 1));
                                deviceInfoEditor.putString("Device_connect_name", typeBuffer4_1 + "(" + deviceBuffer2 + ")");
                                break;
                            case "VOICE":
                                if (AppState.countryCode.equals("1")) {
                                    deviceInfoEditor.putString("Device_connect_name", "VOICE3(" + deviceBuffer2 + ")");
                                } else {
                                    deviceInfoEditor.putString("Device_connect_name", "VOICEX(" + deviceBuffer2 + ")");
                                }
                                break;
                        }
                        deviceInfoEditor.commit();

                        AppState.deviceShown = true;
                        updateScanButtonVisibility();
                        invalidateOptionsMenu();

                        AppState.deviceNameLabelView = (TextViewEx) findViewById(R.id.device_name_text); //DEVICE_NAME
                        AppState.deviceNameView = (TextViewEx) findViewById(R.id.device_name_text2); //DEVICE_NAME
                        AppState.serialLabelView = (TextViewEx) findViewById(R.id.device_address_text);
                        AppState.serialView = (TextViewEx) findViewById(R.id.device_address_text2);
                        deviceImage = (ImageView) findViewById(R.id.device_img);

                        //Set Infomation layout string
                        AppState.infoTitleView = (TextViewEx) findViewById(R.id.device_info_title);
                        AppState.noticeView = (TextViewEx) findViewById(R.id.noti_PCD);
                        AppState.noticeView.setText("");
                        AppState.noticeText = "";
                        AppState.noticeView2 = (TextViewEx) findViewById(R.id.noti_PCD2);
                        AppState.noticeView2.setText("");
                        AppState.noticeText2 = "";
                        AppState.infoTitleView.setText(getString(R.string.Device_Information_word));
                        AppState.infoTitle = getString(R.string.Device_Information_word);
                        AppState.deviceNameLabelView.setText(getString(R.string.Device_Name_word));
                        AppState.deviceNameLabel = getString(R.string.Device_Name_word);
                        final String typeBuffer54 = String.valueOf(AppState.deviceNames.get(AppState.deviceNames.size() - 1));
                        switch (typeBuffer54) {
                            case "H10":
                            case "V10":
                            case "W10":
                            case "W11":
                            case "VTX":
                            case "WTX":
                            case "W11 Premium":
                                String name = String.valueOf(AppState.deviceNames.get(AppState.deviceNames.size() - 1));
                                AppState.deviceNameView.setText(name + "(" + deviceBuffer2 + ")");
                                AppState.deviceNameText = name + "(" + deviceBuffer2 + ")";
                                break;
                            case "VOICE":
                                if (AppState.countryCode.equals("1")) {
                                    AppState.deviceNameView.setText("VOICE3(" + deviceBuffer2 + ")"); // VOICE3
                                    AppState.deviceNameText = "VOICE3(" + deviceBuffer2 + ")"; // VOICE3
                                } else {
                                    AppState.deviceNameView.setText("VOICEX(" + deviceBuffer2 + ")"); // VOICEX
                                    AppState.deviceNameText = "VOICEX(" + deviceBuffer2 + ")"; // VOICEX
                                }
                                break;
                        }

                        AppState.serialLabelView.setText(getString(R.string.Serial_Number_word));
                        AppState.serialLabel = getString(R.string.Serial_Number_word);
                        AppState.serialView.setText(serialNumber);
                        AppState.serialText = serialNumber;

                        prefs = getSharedPreferences("LogIn_Setting", Context.MODE_PRIVATE);
                        deviceInfoEditor = prefs.edit();

                        deviceInfoEditor.remove("SID");
                        deviceInfoEditor.putString("SID" + String.valueOf(AppState.deviceNames.size() - 1), serialNumber);
                        deviceInfoEditor.commit();
                    }

                    AppLog.log(TAG, "SID" + String.valueOf(AppState.deviceNames.size() - 1));
                    // In both branches MainService is told the last index, and that index is also
                    // the one saved for auto-connect below.
                    MainService.getInstance().selectDevice(AppState.deviceNames.size() - 1);

                    String name = String.valueOf(AppState.deviceNames.get(AppState.deviceNames.size() - 1));
                    switch (name) {
                        case "H10":
                            deviceImage.setImageResource(R.drawable.h10_image);
                            deviceImage.invalidate();
                            break;
                        case "V10":
                            deviceImage.setImageResource(R.drawable.v10_image);
                            deviceImage.invalidate();
                            break;
                        case "W10":
                            deviceImage.setImageResource(R.drawable.w10_image);
                            deviceImage.invalidate();
                            break;
                        case "W11":
                        case "W11 Premium":
                            deviceImage.setImageResource(R.drawable.w11_image);
                            deviceImage.invalidate();
                            break;
                        case "VTX":
                            deviceImage.setImageResource(R.drawable.vtx);
                            deviceImage.invalidate();
                            break;
                        case "WTX":
                            deviceImage.setImageResource(R.drawable.wtx);
                            deviceImage.invalidate();
                            break;
                        case "VOICE":
                            deviceImage.setImageResource(R.drawable.img_voice_x_3);
                            deviceImage.invalidate();
                            break;
                    }
                    // modelType takes the stored name as it is, so the picture and the
                    // auto-connect type match the saved list entry.
                    AppState.modelType = name;
                    saveAutoConnect(true, name, AppState.deviceNames.size() - 1);
                }
            }
        });
    }

    /**
     * Asks through TedPermission for the whole set below, using rationale and denied-dialog texts
     * from resources. The answer only sets autoConnectEnabled. Scanning checks coarse location
     * separately through hasLocationPermission.
     */
    private void requestPermissions() {
        AppLog.log(TAG, "PermissionStart");
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                autoConnectEnabled = true;
            }
            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                autoConnectEnabled = false;
            }
        };
        PermissionBuilder permissionBuilder = TedPermission.with(activity);
        permissionBuilder.setPermissionListener(permissionlistener);
        TedPermission.Builder tedPermission = (TedPermission.Builder) permissionBuilder;
        tedPermission.setRationaleTitle(getString(R.string.PermissionGuid));
        tedPermission.setRationaleMessage(getString(R.string.PermissionGuid2));
        tedPermission.setDeniedCloseButtonText(getString(R.string.PermissionButton));
        tedPermission.setPermissions(
                android.Manifest.permission.INTERNET,
                android.Manifest.permission.BLUETOOTH,
                android.Manifest.permission.BLUETOOTH_ADMIN,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.VIBRATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.WRITE_SYNC_SETTINGS,
                android.Manifest.permission.READ_SYNC_SETTINGS,
                android.Manifest.permission.RECEIVE_BOOT_COMPLETED
        );
        tedPermission.check();
    }

    /**
     * The disconnect item is visible while either the wearable link or MainService is connected,
     * and hidden otherwise. Each invalidateOptionsMenu call after a state change rebuilds it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_disconeect, menu);
        if (WearableManager.getInstance().isAvailable()) {
            menu.findItem(R.id.action_disconnect).setVisible(true);
        } else if (MainService.getInstance().isConnected()) {
            menu.findItem(R.id.action_disconnect).setVisible(true);
        } else if (!MainService.getInstance().isConnected()) {
            menu.findItem(R.id.action_disconnect).setVisible(false);
        }
        return true;
    }

    /**
     * The top disconnect button follows the same rule as the menu item: the wearable link is
     * checked first, then MainService, and the button is gone when neither is up.
     */
    private void updateScanButtonVisibility() {
        if (connectionReady) {
            String str = AppState.deviceNameText;
            if (str != null) {
                str.equals("");
            }
        }

        if (WearableManager.getInstance().isAvailable()) {
            scanButton.setVisibility(View.VISIBLE);
        } else if (MainService.getInstance().isConnected()) {
            scanButton.setVisibility(View.VISIBLE); // 블루투스 연결해제 버튼 활성화
        } else if (!MainService.getInstance().isConnected()) {
            scanButton.setVisibility(View.GONE); // 블루투스 연결해제 버튼 비활성화
        }
    }

    /**
     * Starts or stops the LE scan that feeds scanCallback. Voice devices are found through it, and
     * most teardown paths stop it.
     */
    private void setScanning(boolean enable) {
        // the scanner is null while Bluetooth is off
        if (leScanner == null) {
            return;
        }
        if (enable) {
            leScanner.startScan(scanCallback);
        } else {
            leScanner.stopScan(scanCallback);
        }
    }

    /**
     * Connects a scanned wearable once: the connecting flag blocks further matches until
     * showConnectedDevice or onDestroy clears it. The advertised name becomes a model: WTX-S19W
     * and LOVEWIN-S19W give WTX, VTx gives VTX, aim H10 gives H10, and any other name is kept as
     * it is. The outcome arrives through onConnectChange.
     */
    private void connectWearable(final BluetoothDevice device) {
        AppLog.log(TAG, "CustomConnectStart");
        runOnUiThread(new Runnable() {
            public void run() {
                if (!AppState.connecting) {
                    AppState.connecting = true;
                    autoReconnect = false;
                    AppState.registering = false;

                    switch (device.getName()) {
                        case "VOICEX":
                        case "VOICE3":
                        case "VOICE":
                        case "voice":
                            AppState.modelType = "VOICE";
                            break;
                        case "H10":
                        case "aim H10":
                            AppState.modelType = "H10";
                            break;
                        case "V10":
                            AppState.modelType = "V10";
                            break;
                        case "WTX-S19W":
                        case "WTX":
                        case "LOVEWIN-S19W":
                            AppState.modelType = "WTX";
                            break;
                        case "VTX":
                        case "VTx":
                            AppState.modelType = "VTX";
                            break;
                        case "W10":
                            AppState.modelType = "W10";
                            break;
                        case "W11":
                            AppState.modelType = "W11";
                            break;
                        case "W11 Premium":
                            AppState.modelType = "W11 Premium";
                            break;
                        default:
                            AppState.modelType = device.getName();
                    }
                    // The connected model, which MainService, the cast and the settings screens read.
                    AppState.deviceModel = AppState.modelType;
                    WearableManager.getInstance().scanDevice(false);
                    WearableManager.getInstance().setRemoteDevice(device);
                    WearableManager.getInstance().connect();
                }
            }
        });
    }

    /**
     * LE counterpart of connectWearable, with the same guard and the same name mapping. It stops
     * the LE scan, stores the device and its address in AppState, and then calls
     * MainService.connect().
     */
    private void connectLeDevice(final BluetoothDevice device) {
        AppLog.log(TAG, "CustomConnectStart");
        runOnUiThread(new Runnable() {
            public void run() {
                if (!AppState.connecting) {
                    AppState.connecting = true;
                    autoReconnect = false;
                    AppState.registering = false;
                    setScanning(false);

                    switch (device.getName()) {
                        case "VOICEX":
                        case "VOICE3":
                        case "VOICE":
                        case "voice":
                            AppState.modelType = "VOICE";
                            break;
                        case "H10":
                        case "aim H10":
                            AppState.modelType = "H10";
                            break;
                        case "V10":
                            AppState.modelType = "V10";
                            break;
                        case "WTX-S19W":
                        case "WTX":
                        case "LOVEWIN-S19W":
                            AppState.modelType = "WTX";
                            break;
                        case "VTX":
                        case "VTx":
                            AppState.modelType = "VTX";
                            break;
                        case "W10":
                            AppState.modelType = "W10";
                            break;
                        case "W11":
                            AppState.modelType = "W11";
                            break;
                        case "W11 Premium":
                            AppState.modelType = "W11 Premium";
                            break;
                        default:
                            AppState.modelType = device.getName();
                    }

                    // The connected model, which MainService, the cast and the settings screens read.
                    AppState.deviceModel = AppState.modelType;
                    AppState.deviceAddress = device.getAddress();
                    AppState.targetDevice = device;

                    MainService.getInstance().connect();
                }
            }
        });
    }

    /**
     * Sends a broadcast that carries only the action string, through AppContext.context.
     */
    private void sendBroadcastAction(String action) {
        final Intent intent = new Intent(action);
        AppContext.context.sendBroadcast(intent);
    }

    /**
     * Replaces the whole AUTO_BLE_CONNECT file with one entry: the flag, the model type that
     * startAutoConnect later reads, and the list index matched against scan results. commit writes
     * synchronously.
     */
    @SuppressLint("ApplySharedPref")
    private void saveAutoConnect( boolean find_Device, String auto_device_name, int device_address) {

        autoConnectEditor.clear();
        autoConnectEditor.putBoolean("AUTO_CONNECT", find_Device);
        autoConnectEditor.putString("AUTO_CONNECT_TYPE", auto_device_name);
        autoConnectEditor.putInt("AUTO_DEVICE_ADDRESS", device_address);
        autoConnectEditor.commit();

    }

    /**
     * initialize runs after super.onCreate. It sets activity and handler, which later callbacks
     * rely on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.log(TAG, "Start");
        initialize();
    }

    /**
     * Releases what this instance holds. It clears connecting so the next instance can connect,
     * closes the spinner, stops the LE scan, unregisters the wearable listener, interrupts the
     * threads and cancels the static countdown.
     */
    @SuppressLint("ApplySharedPref")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.log(TAG, "Finish");
        if (AppState.connecting) {
            AppState.connecting = false;
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        BaseActivity.dialogActive = false;
        setScanning(false);

        WearableManager.getInstance().unregisterWearableListener(wearableListener);

        // With dataRequested false, linkLossTask ignores replies that arrive after this point.
        AppState.dataRequested = false;

        AppState.lastCommand = "";
        if (readThread != null) {
            readThread.interrupt();
        }

        if (loginThread != null) {
            loginThread.interrupt();
        }

        if (refreshThread != null) {
            refreshThread.interrupt();
        }

        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Back finishes directly and consumes the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                activity.finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Home finishes. The disconnect item runs the same reset as the top disconnect button, except
     * that the wearable remote device is cleared and its scan stopped before the links are
     * checked, and the wearable link is disconnected without destroy. While a map downloads, only
     * a toast shows and the event goes to super.
     */
    @SuppressLint("ApplySharedPref")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (!AppState.mapDownloading) {
            if (item.getItemId() == R.id.action_disconnect) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        AppState.sessionActive = false;
                        AppState.deviceNameLabel = null;
                        AppState.deviceNameText = null;
                        AppState.serialLabel = null;
                        AppState.serialText = null;
                        AppState.infoTitle = null;
                        AppState.noticeText = null;
                        AppState.noticeText2 = null;
                        AppState.modelType = null;
                        AppState.refreshMain = true;
                        AppState.refreshMap = true;
                        AppState.pendingDevice = null;
                        AppState.statusReceived = false;
                        AppState.disconnected = true;
                        MainService.getInstance().resetData();
                        AppState.deviceShown = false;
                        if (readThread != null) {
                            readThread.interrupt();
                        }

                        if (loginThread != null) {
                            loginThread.interrupt();
                        }

                        if (refreshThread != null) {
                            refreshThread.interrupt();
                        }

                        if (timer != null) {
                            timer.cancel();
                        }

                        if (AppState.notificationManager != null) {
                            AppState.notificationManager.cancel(R.string.app_name);
                        }

                        if (AppState.downloadNotificationManager != null) {
                            AppState.downloadNotificationManager.cancel(1);
                            AppState.mapDownloading = false;
                            AppState.downloadNotified = false;
                        }
                        WearableManager.getInstance().setRemoteDevice(null);// connect 하기 전의 초기상태로
                        WearableManager.getInstance().scanDevice(false);
                        if (MainService.getInstance().isConnected()) {
                            MainService.getInstance().disconnect();
                            Intent intent = new Intent(activity, FindMyGBActivity.class);
                            startActivity(intent);
                            activity.finish();

                        } else if (WearableManager.getInstance().isAvailable()) {
                            WearableManager.getInstance().disconnect();
                            Intent intent = new Intent(activity, FindMyGBActivity.class);
                            startActivity(intent);
                            activity.finish();

                        }
                    }
                });
                return true;
            }
        } else {
            Toaster.show(getString(R.string.Auto_map_is_downloading_word));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.log(TAG, "Pause");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Each resume binds AppState to this instance: currentActivity, the LE scanner, the content
     * fragment and every task Runnable that services and screens post. It then tears down links
     * flagged by serviceRunning and may start auto-connect.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppLog.log(TAG, "Resume");

        AppState.currentActivity = this;
        AppState.findActivityActive = true;

        try{
            MainService.getInstance().onActivityResumed();
        }catch (Exception e){
            e.printStackTrace();
        }

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        // getBluetoothLeScanner returns null while Bluetooth is off, leaving leScanner null for
        // the scan guards.
        leScanner = bluetoothAdapter.getBluetoothLeScanner();

        overridePendingTransition(0, 0);
        AppState.refreshMain = true;

        // The return value is ignored here. The check only shows the settings dialog when GPS is
        // off.
        checkLocationEnabled();

        AppState.fragmentManager = getSupportFragmentManager();
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // When a deletion asked for a refresh, the old fragment is removed and reattached in the
        // same transaction that then replaces it with a new instance.
        if (AppState.refreshContentFragment) {
            fragmentTransaction.remove(contentFragment);
            fragmentTransaction.attach(contentFragment);
            AppState.refreshContentFragment = false;
        }
        //fragment error 예외처리
        try {
            contentFragment = new ContentFragment();
            fragmentTransaction.replace(R.id.fid_my_gb_content_fragment, contentFragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            Intent intent = new Intent(activity, FindMyGBActivity.class);
            startActivity(intent);
            activity.finish();
        }

        boolean check = false;

        if (AppState.leService != null) {
            check = MainService.getInstance().isConnected();
        }

        if (WearableManager.getInstance().isAvailable() || check) {
            connectionReady = true;
        } else {
            try {
                connectionReady = false;
                // With no link up, an open map-download dialog is closed. Errors are printed and
                // otherwise ignored.
                if (AppState.mapDownloader != null && (AppState.mapDownloadDialog.isShowing())) {
                    AppState.mapDownloadDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        updateScanButtonVisibility();
        invalidateOptionsMenu();

        // Processes the stored reply only while a request is outstanding and MainService is
        // connected.
        AppState.sendDeviceDataTask = new Runnable() {
            public void run() {
                if (AppState.dataRequested) {
                    if (MainService.getInstance().isConnected()) {
                        sendDeviceMessage("");
                    }
                }
            }
        };

        // when Authentication failure, reset and restart this activity
        AppState.authFailedTask = new Runnable() {
            public void run() {
                // authFailed is set in AppState before every cached text is cleared. The notice
                // channel and both notifications are removed, the spinner is cancelled and
                // dialogActive is cleared.
                AppState.authFailed = true;
                AppState.sessionActive = false;
                AppState.pairingActive = false;
                WearableManager.getInstance().scanDevice(false);
                setScanning(false);
                AppState.deviceNameLabel = null;
                AppState.deviceNameText = null;
                AppState.serialLabel = null;
                AppState.serialText = null;
                AppState.infoTitle = null;
                AppState.noticeText = null;
                AppState.noticeText2 = null;
                AppState.modelType = null;
                AppState.refreshMain = true;
                AppState.refreshMap = true;
                AppState.pendingDevice = null;
                AppState.statusReceived = false;
                AppState.disconnected = true;
                AppState.deviceShown = false;
                if (readThread != null) {
                    readThread.interrupt();
                }

                if (loginThread != null) {
                    loginThread.interrupt();
                }

                if (refreshThread != null) {
                    refreshThread.interrupt();
                }

                if (timer != null) {
                    timer.cancel();
                }

                if (AppState.notificationManager != null) {
                    AppState.notificationManager.cancel(R.string.app_name);
                }

                if (AppState.downloadNotificationManager != null) {
                    AppState.downloadNotificationManager.cancel(1);
                }
                AppState.mapDownloading = false;
                AppState.downloadNotified = false;
                GBNotificationManager.deleteChannel(AppContext.context, "notice");

                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                }
                BaseActivity.dialogActive = false;

                // The restart below depends on the state after this disconnect: if neither link is
                // still reported up, the task returns without restarting.
                if (AppState.leService != null) {
                    setScanning(false);
                    MainService.getInstance().disconnect();
                }

                WearableManager.getInstance().setRemoteDevice(null);// connect 하기 전의 초기상태로
                WearableManager.getInstance().scanDevice(false);

                if (MainService.getInstance().isConnected()) {
                    MainService.getInstance().disconnect();
                    Intent intent = new Intent(activity, FindMyGBActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else if (WearableManager.getInstance().isAvailable()) {
                    if (WearableManager.getInstance().isAvailable()) {
                        WearableManager.getInstance().disconnect();
                    }
                    Intent intent = new Intent(activity, FindMyGBActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else {
                    return;
                }
            }
        };

        // Posted by showDeviceView when no slot is selected.
        AppState.saveDeviceTask = new Runnable() {
            public void run() {
                saveAndSelectDevice();
            }
        };

        // Stops LE scanning before asking to delete AppState.deviceToDelete.
        AppState.deleteDeviceTask = new Runnable() {
            public void run() {
                setScanning(false);
                confirmDeleteDevice();
            }
        };

        // Entry point for registration. It sets registering so that the serial reply leads to
        // startAuthentication, then opens DeviceScanActivity when coarse location is granted, GPS
        // is on and leScanner exists.
        AppState.addDeviceTask = new Runnable() {
            public void run() {
                if (hasLocationPermission()) {
                    AppState.registering = true;
                    if (checkLocationEnabled()) {
                        if (leScanner != null) {
                            startActivity(new Intent(activity, DeviceScanActivity.class));
                        } else {
                            Toaster.show(getString(R.string.Tunning_ble_ON));
                        }
                    } else {
                        checkLocationEnabled();
                    }
                } else {
                    requestPermissions();
                }
            }
        };

        // Both serial requests send GET,7. This one writes through the wearable GATT, and the next
        // one through the LE path.
        AppState.wearableSerialRequestTask = new Runnable() {
            public void run() {
                writeCharacteristic("GET,7");
            }
        };
        AppState.leSerialRequestTask = new Runnable() {
            public void run() {
                writeCharacteristicSafe("GET,7");
            }
        };
        // Stops LE scanning, shows the "Getting data" spinner unless dialogActive blocks it, and
        // five seconds later sends GET,7 over whichever link is up, wearable first. With no link
        // up, it stops after the spinner.
        AppState.requestDataTask = new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        setScanning(false);
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.setMessage(AppState.styled(getString(R.string.Getting_data_from_Device_word)));
                            } else {
                                progressDialog.setMessage(AppState.styled(getString(R.string.Getting_data_from_Device_word)));
                                if (!BaseActivity.dialogActive) { //다이얼로그 여러개 방지
                                    progressDialog.show();
                                }
                            }
                        }
                        if (WearableManager.getInstance().isAvailable()) {
                            AppState.mainHandler.postDelayed(AppState.wearableSerialRequestTask, 5000);
                        } else if (MainService.getInstance().isConnected()) {
                            AppState.mainHandler.postDelayed(AppState.leSerialRequestTask, 5000);
                        } else {
                            return;
                        }
                    }
                });
            }
        };
        // The wearable listener posts this one a second after the link is up.
        AppState.connectedTask = AppState.requestDataTask;
        // Posted from initialize when the wearable link is still up from an earlier instance but
        // no texts were cached.
        AppState.initialSerialRequestTask = new Runnable() {
            public void run() {
                writeCharacteristic("GET,7");
            }
        };


        // Handles the GET,7 reply. When dataRequested is set and either link is up, the raw serial
        // is read from MainService and processed. Both branches do the same work, and exceptions
        // are only logged.
        AppState.linkLossTask = new Runnable() {
            public void run() {
                if (AppState.dataRequested) {
                    if (WearableManager.getInstance().isAvailable()) {
                        try {
                            processSerialData(MainService.getInstance().getSerialData());
                            AppState.receivedData = "";
                        } catch (Exception e) {
                            AppLog.log(TAG, "Send_Link_Loss_Error");
                        }
                    } else if (MainService.getInstance().isConnected()) {
                        try {
                            processSerialData(MainService.getInstance().getSerialData());
                            AppState.receivedData = "";
                        } catch (Exception e) {
                            AppLog.log(TAG, "Send_Link_Loss_Error");
                        }
                    }
                }
            }
        };

        // The services post this one when the watch has answered the serial request (GET,7).
        AppState.get7Runnable = AppState.linkLossTask;

        AppState.showDeviceViewTask = new Runnable() {
            public void run() {
                showDeviceView();
            }
        };

        // Refreshes the button and the menu, then starts a fresh instance and finishes this one.
        // The new instance's initialize restores the page from the cached texts.
        AppState.restartTask = new Runnable() {
            public void run() {
                updateScanButtonVisibility();
                invalidateOptionsMenu();
                Intent intent = new Intent(activity, FindMyGBActivity.class);
                startActivity(intent);
                finish();
            }
        };

        AppState.finishTask = new Runnable() {
            public void run() {
                finish();
            }
        };

        AppState.dismissDialogTask = new Runnable() {
            public void run() {
                progressDialog.dismiss();
            }
        };

        // Clears the cached texts, stops the threads and the countdown, removes the notice and
        // message channels and the download notification, then disconnects whichever link is still
        // up and restarts the activity. Unlike the button paths, it leaves sessionActive
        // unchanged.
        AppState.disconnectTask = new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        AppState.deviceNameLabel = null;
                        AppState.deviceNameText = null;
                        AppState.serialLabel = null;
                        AppState.serialText = null;
                        AppState.infoTitle = null;
                        AppState.noticeText = null;
                        AppState.noticeText2 = null;
                        AppState.modelType = null;
                        AppState.refreshMain = true;
                        AppState.refreshMap = true;
                        AppState.pendingDevice = null;
                        AppState.statusReceived = false;
                        AppState.disconnected = true;
                        AppState.deviceShown = false;
                        if (readThread != null) {
                            readThread.interrupt();
                        }

                        if (loginThread != null) {
                            loginThread.interrupt();
                        }

                        if (refreshThread != null) {
                            refreshThread.interrupt();
                        }

                        if (timer != null) {
                            timer.cancel();
                        }

                        if (AppState.notificationManager != null) {
                            AppState.notificationManager.cancel(R.string.app_name);
                        }

                        GBNotificationManager.deleteChannel(AppContext.context, "notice");

                        GBNotificationManager.deleteChannel(AppContext.context, "message");

                        if (AppState.downloadNotificationManager != null) {
                            AppState.downloadNotificationManager.cancel(1);
                        }
                        AppState.mapDownloading = false;
                        AppState.downloadNotified = false;
                        updateScanButtonVisibility();
                        invalidateOptionsMenu();
                        WearableManager.getInstance().setRemoteDevice(null);// connect 하기 전의 초기상태로
                        WearableManager.getInstance().scanDevice(false);
                        if (MainService.getInstance().isConnected()) {
                            setScanning(false);
                            MainService.getInstance().disconnect();
                            Intent intent = new Intent(activity, FindMyGBActivity.class);
                            startActivity(intent);
                            activity.finish();
                        } else if (WearableManager.getInstance().isAvailable()) {
                            WearableManager.getInstance().disconnect();
                            Intent intent = new Intent(activity, FindMyGBActivity.class);
                            startActivity(intent);
                            activity.finish();
                        }
                    }
                });
            }
        };

        // serviceRunning is set by result code 20. The first resume afterwards clears it, closes
        // the LE link and drops the wearable link.
        if (MainService.serviceRunning) {
            MainService.serviceRunning = false;
            if (MainService.getInstance().isConnected()) {
                setScanning(false);
                AppState.leService.close();
            }

            WearableManager.getInstance().setRemoteDevice(null);
            WearableManager.getInstance().scanDevice(false);

            if (WearableManager.getInstance().isAvailable()) {
                WearableManager.getInstance().disconnect();
            }
        }

        // Auto-connect needs the permission grant, the request flag in AppState, a saved type
        // other than NULL and a nonzero slot; the flag is cleared first so it fires once. For
        // example, AUTO_CONNECT_TYPE VTX with AUTO_DEVICE_ADDRESS 2 broadcasts the connecting
        // action, sets autoReconnect and starts a wearable scan that connects the device whose
        // address equals deviceAddresses[2].
        if (autoConnectEnabled) {
            if (AppState.autoConnectRequested) {
                AppState.autoConnectRequested = false;
                String connectionType = autoConnectPrefs.getString("AUTO_CONNECT_TYPE", "NULL");
                autoDeviceAddress = autoConnectPrefs.getInt("AUTO_DEVICE_ADDRESS", 0);
                if (connectionType != null) {
                    if (!connectionType.equals("NULL") && (autoDeviceAddress != 0)) {
                        sendBroadcastAction("com.dorravel.ACTIOM_SATE_CONNECTING");
                        autoReconnect = true;
                        startAutoConnect(connectionType);
                    }
                }
            }
        }
    }

    /**
     * Appends the device with its advertised name mapped as in connectWearable, so VOICEX, VOICE3
     * and voice become VOICE. Its address goes in at the same index, which keeps the two lists
     * parallel. Nothing is saved here; saveAndSelectDevice writes the lists.
     */
    public void addDevice(BluetoothDevice device) {
        final String type = device.getName();

        switch (type) {
            case "VOICEX":
            case "VOICE3":
            case "voice":
            case "VOICE":
                AppState.deviceNames.add("VOICE");
                break;
            case "H10":
            case "aim H10":
                AppState.deviceNames.add("H10");
                break;
            case "V10":
                AppState.deviceNames.add("V10");
                break;
            case "WTX-S19W":
            case "LOVEWIN-S19W":
            case "WTX":
                AppState.deviceNames.add("WTX");
                break;
            case "VTX":
            case "VTx":
                AppState.deviceNames.add("VTX");
                break;
            case "W10":
                AppState.deviceNames.add("W10");
                break;
            case "W11":
                AppState.deviceNames.add("W11");
                break;
            case "W11 Premium":
                AppState.deviceNames.add("W11 Premium");
                break;
            default:
                AppState.deviceNames.add(device.getName());
                break;
        }
        AppState.deviceAddresses.add(device.getAddress());
    }
}
