/*
 * Runs the main screen for a paired wearable device. It lists known devices, connects to the
 * chosen one over either the WearableManager link or an LE scan handed to MainService, and reads
 * the device serial with a GET,7 write. When the connection began from DeviceScanActivity, it also
 * registers that serial with a login server before showing the device panel. Most connection and
 * panel state lives in static AppState fields, and the runnables that services and other screens
 * post back are reassigned by setupSession on every resume, each closing over the current
 * instance. A wearable connect reaches onConnectChange, then gettingDataRunnable, writeCommand and
 * get7Runnable, then processSerialData, and then either requestLogin and resultHandler or
 * onDeviceReady, which ends in processSerialWithIndex or saveNewDevice. Device lists persist in
 * device_info<userId> preferences with a placeholder at index 0, so real devices start at index 1
 * and index 0 means none.
 */
package com.dorravel.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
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
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import app.common.base.BaseActivity;
import app.core.ble.BleConstants;
import app.core.fragment.ContentFragment;
import app.core.init.AppInitializer;
import app.core.util.AppContext;
import com.dorravel.smart.support.log.AppLog;
import app.common.util.AppState;
import app.core.util.AppUtils;
import app.core.util.ValueEncoder;
import app.core.util.Toaster;

import com.dorravel.app.notification.BlockList;
import com.dorravel.app.notification.GBNotificationManager;
import com.dorravel.app.notification.IgnoreList;
import com.dorravel.application.BTNotificationApplication;
import com.dorravel.customs.TextViewEx;
import com.dorravel.services.CCIDDownloadService_2;
import com.dorravel.services.GB_BluetoothLeService;
import com.dorravel.services.MainService;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.valtatix.serverlib.support.network.ServerAddress;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Besides the views, this activity keeps connection bookkeeping that the runnables and handlers
 * below share. The waiting flag used throughout is inherited, not declared here; it is set when
 * the user cancels the progress dialog and checked before the dialog is shown again.
 */
public class DorraVel extends BaseActivity {
    /**
     * Assigned this activity in onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    private static final String TAG = DorraVel.class.getSimpleName();
    /**
     * The 30-second login countdown started by requestLogin. Every known result code, a serial
     * shorter than twelve characters, both disconnect runnables, resetDeviceState and
     * releaseResources cancel it; null means no login has been started in this process yet.
     */
    private static CountDownTimer loginTimer = null;
    /**
     * Created in initializeSession and reached through the static selectDevice, so selectDevice
     * can only be used once this activity's onCreate has run.
     */
    public static DeviceSelectHandler deviceSelectHandler = null;
    /**
     * Toggled by onResume when the notification listener is enabled: shown when no network is
     * active, hidden when a version check starts.
     */
    private LinearLayout shotDistanceLayout;
    /**
     * Repointed between files: device_info<userId> for the device list, LogIn_Setting in
     * initializeSession and saveNewDevice. Read it only right after the assignment that precedes
     * each use.
     */
    SharedPreferences deviceInfoPrefs;
    SharedPreferences loginPrefs;
    SharedPreferences.Editor loginPrefsEditor;
    /**
     * Built once in onCreate; checkAppVersion sets its icon, message and button on each call and
     * then creates the dialog from it.
     */
    androidx.appcompat.app.AlertDialog.Builder updateDialogBuilder;
    Locale currentLocale;
    private TextViewEx deviceNameText;
    private TextViewEx deviceStatusText;
    private RelativeLayout deviceSearchingLayout;
    private LinearLayout webviewBox;
    /**
     * Built by initThreads together with messageThread; every cleanup path interrupts whichever of
     * the three threads is non-null.
     */
    private Thread updateThread;
    private Thread loginThread;
    private Thread messageThread;
    /**
     * Child 0 is the view that resetDeviceState returns to and child 1 the device panel;
     * onDeviceReady and showDeviceInfo flip to child 1, and updateDeviceInfo and saveNewDevice act
     * only while it is showing.
     */
    private ViewFlipper deviceViewFlipper;
    private ImageView deviceImage;
    /**
     * The AUTO_BLE_CONNECT file holds AUTO_CONNECT, AUTO_CONNECT_TYPE and AUTO_DEVICE_ADDRESS, the
     * last being a list index into AppState.deviceAddresses rather than an address.
     */
    private SharedPreferences autoConnectPrefs;
    /**
     * Editor of whichever file deviceInfoPrefs was last pointed at. saveNewDevice commits the
     * device list through it and then reuses the name for a LogIn_Setting editor.
     */
    private SharedPreferences.Editor deviceInfoEditor2;
    private FragmentTransaction fragmentTransaction;
    /**
     * Replaced with a fresh ContentFragment on every setupSession and after each confirmed device
     * deletion.
     */
    private ContentFragment myGbFragment;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Fetched from the adapter in setupSession; setBleScanning uses it directly, so every caller
     * of setBleScanning relies on setupSession having run first.
     */
    private BluetoothLeScanner bleScanner;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * latestVersion and currentVersion are filled by VersionCheckThread and compared by
     * checkAppVersion; any difference, not only a newer store version, shows the update dialog.
     */
    private String latestVersion;
    private String currentVersion;
    private SharedPreferences.Editor autoConnectEditor;
    /**
     * Guards showNotificationPrompt so a second resume does not stack another prompt; it is set
     * when the prompt opens and cleared by the background pass that the prompt's OK button starts.
     */
    private boolean updateDialogShowing = false;
    /**
     * Set by both logout paths so onDestroy skips the application exit for that finish; onResume
     * resets it to false.
     */
    private boolean loggedOut = false;
    /**
     * True when the WearableManager link is available or MainService reports a connection.
     * onCreate, onResume and the 100 ms status poll recompute it, and the menu clicks and the
     * logout dialog read the last computed value rather than querying the links again.
     */
    private boolean deviceConnected = false;
    private VersionCheckThread versionCheckThread = null;
    /**
     * Reset on the second back press that arrives while the one-second marker from the first is
     * still queued; see onKeyDown.
     */
    private AppInitializer backKeyGuard = AppInitializer.getInstance();
    /**
     * Set by the status poll when it shows the not-connected header and cleared when a link is
     * seen again.
     */
    private boolean deviceDisconnected = false;
    private Activity activity = null;
    String noticeUrl = null;
    /**
     * Only onPermissionGranted sets this to true, so the cast entry and the auto-connect in
     * setupSession stay unavailable until a permission check started from this activity instance
     * succeeds.
     */
    private boolean permissionGranted = false;
    private DrawerLayout drawerLayout = null;
    private ActionBarDrawerToggle drawerToggle = null;
    /**
     * One listener for every drawer entry, the settings button, the device image and the notice
     * box buttons. Each feature entry first sets AppState.menuEnabled, even when it then refuses
     * to open. While a map download runs, the entry toasts the download state instead of opening
     * its screen; entries that talk to the device also need deviceConnected, and some need an
     * active network or a supported device type.
     */
    private View.OnClickListener clickListener = view -> {
        String toastMessage = null;
        switch (view.getId()) {
            // Clicks on the root item and the searching overlay are consumed here so they never
            // reach the default branch, which would close the drawer.
            case R.id.menu_dorravel_root:
            case R.id.device_searching: {
                return;
            }
            case R.id.dorravel_menu: {
                drawerLayout.openDrawer(GravityCompat.START);
                return;
            }
            // This entry needs neither a connection nor a network; only a running map download
            // holds it back.
            case R.id.menu_dorravel_find_my_gb:
                if (!AppState.menuEnabled) {
                    AppState.menuEnabled = true;
                }
                if (!AppState.mapDownloading) {
                    startActivity(new Intent(activity, FindMyGBActivity.class));
                    return;
                } else {
                    if (AppState.mapMode) {
                        // For W10, W11 and W11 Premium the toast adds the chunk counters and a
                        // percentage. With mTempCSCount 4, CCIDCatch_CSCount 10 and retryCount 150
                        // the second line reads "(4/10) - 50%". The division is integer, so
                        // retryCount 200 shows 66.
                        if (AppState.deviceType.equals("W10") || AppState.deviceType.equals("W11") || AppState.deviceType.equals("W11 Premium")) {
                            toastMessage = getString(R.string.Map_is_downloading_word) + "\n(" + AppState.mTempCSCount + "/" + AppState.CCIDCatch_CSCount + ") - " + (CCIDDownloadService_2.retryCount / 3) + "%";
                        } else {
                            toastMessage = getString(R.string.Map_is_downloading_word);
                        }
                    } else {
                        toastMessage = getString(R.string.Auto_map_is_downloading_word);
                    }
                    Toaster.show(toastMessage);
                    return;
                }
            case R.id.menu_dorravel_course_manager:
            // The device image shares this branch, so tapping it opens the course manager under
            // the same order of checks: network first, then connection, then no running download.
            case R.id.device_img:
                if (!isNetworkAvailable()) {
                    toastMessage = getString(R.string.CheckNetworkStatus);
                    Toaster.show(toastMessage);
                    return;
                }
                if (!AppState.menuEnabled) {
                    AppState.menuEnabled = true;
                }
                // deviceConnected is the value last computed by onResume or the status poll, so a
                // link that dropped within the last 100 ms may still count as connected here.
                if (deviceConnected) {
                    if (!AppState.mapDownloading) {
                        startActivity(new Intent(activity, CourseManagerActivity.class));
                        return;
                    } else {
                        if (AppState.mapMode) {
                            if (AppState.deviceType.equals("W10") || AppState.deviceType.equals("W11") || AppState.deviceType.equals("W11 Premium")) {
                                toastMessage = getString(R.string.Map_is_downloading_word) + "\n(" + AppState.mTempCSCount + "/" + AppState.CCIDCatch_CSCount + ") - " + (CCIDDownloadService_2.retryCount / 3) + "%";
                            } else {
                                toastMessage = getString(R.string.Map_is_downloading_word);
                            }
                        } else {
                            toastMessage = getString(R.string.Auto_map_is_downloading_word);
                        }
                        Toaster.show(toastMessage);
                        return;
                    }
                } else {
                    toastMessage = getString(R.string.Device_Not_Connected_word);
                    Toaster.show(toastMessage);
                    return;
                }
            // The network check comes before the connection check, so with both missing the user
            // sees only the network message.
            case R.id.menu_dorravel_pedometer:
                if (!isNetworkAvailable()) {
                    toastMessage = getString(R.string.CheckNetworkStatus);
                    Toaster.show(toastMessage);
                    return;
                }
                if (!AppState.menuEnabled) {
                    AppState.menuEnabled = true;
                }
                if (deviceConnected) {
                    // The pedometer is offered only for WTX, W10, W11 and W11 Premium; any other
                    // connected type gets Device_Not_Supported_word.
                    if (AppState.deviceType.equals("WTX") || AppState.deviceType.equals("W10") || AppState.deviceType.equals("W11") || AppState.deviceType.equals("W11 Premium")) {
                        if (!AppState.mapDownloading) {
                            startActivity(new Intent(activity, PedometerActivity.class));
                            return;
                        } else {
                            if (AppState.mapMode) {
                                if (AppState.deviceType.equals("W10") || AppState.deviceType.equals("W11") || AppState.deviceType.equals("W11 Premium")) {
                                    toastMessage = getString(R.string.Map_is_downloading_word) + "\n(" + AppState.mTempCSCount + "/" + AppState.CCIDCatch_CSCount + ") - " + (CCIDDownloadService_2.retryCount / 3) + "%";
                                } else {
                                    toastMessage = getString(R.string.Map_is_downloading_word);
                                }
                            } else {
                                toastMessage = getString(R.string.Auto_map_is_downloading_word);
                            }
                            Toaster.show(toastMessage);
                            return;
                        }
                    } else {
                        toastMessage = getString(R.string.Device_Not_Supported_word);
                        Toaster.show(toastMessage);
                        return;
                    }
                } else {
                    toastMessage = getString(R.string.Device_Not_Connected_word);
                    Toaster.show(toastMessage);
                    return;
                }
            case R.id.menu_dorravel_find_me:
                if (!AppState.menuEnabled) {
                    AppState.menuEnabled = true;
                }
                if (deviceConnected) {
                    // Every connected type except V10 may open Find Me.
                    if (!AppState.deviceType.equals("V10")) {
                        if (!AppState.mapDownloading) {
                            startActivity(new Intent(activity, FindMeActivity.class));
                            return;
                        } else {
                            if (AppState.mapMode) {
                                if (AppState.deviceType.equals("W10") || AppState.deviceType.equals("W11") || AppState.deviceType.equals("W11 Premium")) {
                                    toastMessage = getString(R.string.Map_is_downloading_word) + "\n(" + AppState.mTempCSCount + "/" + AppState.CCIDCatch_CSCount + ") - " + (CCIDDownloadService_2.retryCount / 3) + "%";
                                } else {
                                    toastMessage = getString(R.string.Map_is_downloading_word);
                                }
                            } else {
                                toastMessage = getString(R.string.Auto_map_is_downloading_word);
                            }
                            Toaster.show(toastMessage);
                            return;
                        }
                    } else {
                        toastMessage = getString(R.string.Device_Not_Supported_word);
                        Toaster.show(toastMessage);
                        return;
                    }
                } else {
                    toastMessage = getString(R.string.Device_Not_Connected_word);
                    Toaster.show(toastMessage);
                    return;
                }
            case R.id.menu_dorravel_cast:
                // Cast is the one entry gated on permissionGranted. Without it, the click only
                // starts the permission request, and the user has to tap again after granting.
                if (permissionGranted) {
                    if (!AppState.menuEnabled) {
                        AppState.menuEnabled = true;
                    }
                    if (deviceConnected) {
                        // Cast accepts VOICE, W10, W11, W11 Premium, V10 and H10, so among the
                        // mapped model names only VTX and WTX are refused.
                        if (AppState.deviceType.equals("VOICE") || AppState.deviceType.equals("W10") || AppState.deviceType.equals("W11") || AppState.deviceType.equals("W11 Premium") || AppState.deviceType.equals("V10") || AppState.deviceType.equals("H10")) {
                            if (!AppState.mapDownloading) {
                                startActivity(new Intent(activity, CastActivity.class));
                                return;
                            } else {
                                if (AppState.mapMode) {
                                    if (AppState.deviceType.equals("W10") || AppState.deviceType.equals("W11") || AppState.deviceType.equals("W11 Premium")) {
                                        toastMessage = getString(R.string.Map_is_downloading_word) + "\n(" + AppState.mTempCSCount + "/" + AppState.CCIDCatch_CSCount + ") - " + (CCIDDownloadService_2.retryCount / 3) + "%";
                                    } else {
                                        toastMessage = getString(R.string.Map_is_downloading_word);
                                    }
                                } else {
                                    toastMessage = getString(R.string.Auto_map_is_downloading_word);
                                }
                                Toaster.show(toastMessage);
                                return;
                            }
                        } else {
                            toastMessage = getString(R.string.Device_Not_Supported_word);
                            Toaster.show(toastMessage);
                            return;
                        }
                    } else {
                        toastMessage = getString(R.string.Device_Not_Connected_word);
                        Toaster.show(toastMessage);
                        return;
                    }
                } else {
                    requestPermissions();
                    return;
                }
            case R.id.menu_dorravel_logout:
                // Logout goes through a confirmation dialog, which applies its own connection and
                // download checks.
                showLogoutDialog();
                return;
            case R.id.dorravel_settings:
                if (!AppState.menuEnabled) {
                    AppState.menuEnabled = true;
                }
                // Settings opens without a connection check but still waits out a running map
                // download.
                if (!AppState.mapDownloading) {
                    startActivity(new Intent(activity, SettingsActivity.class));
                    return;
                } else {
                    if (AppState.mapMode) {
                        if (AppState.deviceType.equals("W10") || AppState.deviceType.equals("W11") || AppState.deviceType.equals("W11 Premium")) {
                            toastMessage = getString(R.string.Map_is_downloading_word) + "\n(" + AppState.mTempCSCount + "/" + AppState.CCIDCatch_CSCount + ") - " + (CCIDDownloadService_2.retryCount / 3) + "%";
                        } else {
                            toastMessage = getString(R.string.Map_is_downloading_word);
                        }
                    } else {
                        toastMessage = getString(R.string.Auto_map_is_downloading_word);
                    }
                    Toaster.show(toastMessage);
                    return;
                }
            case R.id.webview_day_close:
                // Hide-for-today: storing today's date under notice keeps onCreate from showing
                // the notice box; see onCreate for when it appears again.
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                String getTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                loginPrefs = getSharedPreferences("LogIn_Setting", MODE_PRIVATE);
                loginPrefsEditor = loginPrefs.edit();
                loginPrefsEditor.putString("notice", getTime);
                // commit() writes synchronously, so the date is stored before the box disappears.
                loginPrefsEditor.commit();
                webviewBox.setVisibility(View.GONE);
                return;
            case R.id.webview_close:
                // Closes the notice for this launch only; nothing is stored, so the next onCreate
                // shows it again.
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                webviewBox.setVisibility(View.GONE);
                return;
            default:
                // Any id without its own case just closes the drawer.
                drawerLayout.closeDrawer(GravityCompat.START);
        }
    };
    /**
     * Created on the main thread while the activity is constructed, so VersionCheckThread's
     * message is handled there and checkAppVersion can build dialogs.
     */
    private final VersionHandler versionHandler = new VersionHandler(this);
    /**
     * Encodes the user id and the serial before requestLogin posts them.
     */
    private ValueEncoder valueEncoder = ValueEncoder.getInstance();
    /**
     * Read from LogIn_Setting in initializeSession; it names the per-user device_info file, so it
     * must be set before loadDeviceList runs.
     */
    private String userId = "";
    /**
     * Last serial built by processSerialData or processSerialWithIndex, either as three
     * dash-separated groups or as the fixed fallback; requestLogin sends it and the device panel
     * shows it. "NULL" is both its starting value and what processSerialWithIndex's first pass
     * sets for a short buffer.
     */
    private String serialNumber = "NULL";
    /**
     * Created in initializeSession and set to null in releaseResources.
     */
    private ProgressDialog progressDialog = null;
    /**
     * While useSavedDeviceIndex is true, scan matches compare against the address at
     * savedDeviceIndex, the auto-connect index read in setupSession, instead of
     * AppState.selectedDeviceIndex. The connect methods clear the flag once a match starts
     * connecting, but savedDeviceIndex keeps its value, and onDeviceReady still prefers it while
     * it is above 0.
     */
    private boolean useSavedDeviceIndex = false;
    private int savedDeviceIndex = 0;
    /**
     * Counter shown in the login progress message and incremented on every tick; onFinish puts it
     * back to 1, while a result code leaves it where it stopped, so the next attempt continues
     * from that number.
     */
    private int deviceType = 1;
    /**
     * Service and characteristic that writeCommand and writeCommandLe look up on
     * AppState.bluetoothGatt to write text commands such as GET,7.
     */
    private UUID serviceUuid = UUID.fromString(BleConstants.serviceUuid);
    private UUID characteristicUuid = UUID.fromString(BleConstants.characteristicUuid);
    /**
     * Registered in initializeSession and unregistered in releaseResources. Each callback that
     * acts does its work through runOnUiThread, so views and the AppState lists are touched on the
     * main thread.
     */
    private WearableListener wearableListener = new WearableListener() {
        @Override
        public void onConnectChange(int updateDeviceIndex, int data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only state value 3 leads to work. The GATT handle stored here is the one
                    // writeCommand writes through; one second later connectCheckRunnable, which
                    // setupSession points at gettingDataRunnable, starts the serial request.
                    if (data == 3) {
                        AppState.bluetoothGatt = WearableManager.getInstance().getBluetoothGatt();
                        refreshDeviceView();
                        AppState.mainHandler.postDelayed(AppState.connectCheckRunnable, 1000);
                    }
                }
            });
        }

        @Override
        public void onDeviceChange(BluetoothDevice dev) {
        }

        @Override
        public void onDeviceScan(final BluetoothDevice dev) {
            AppLog.error(TAG, "onDeviceScan " + dev.getName());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean matchFound = false;
                    // Index 0 is the ADD Device placeholder, so a list longer than one and a
                    // non-zero index mean a real device was chosen. A scanned device connects only
                    // when its address equals the stored one at that index: with addresses [null,
                    // A, B] and savedDeviceIndex 2, only the device reporting B connects.
                    if (useSavedDeviceIndex) {
                        if (AppState.deviceAddresses.size() > 1 && savedDeviceIndex != 0) {
                            matchFound = (AppState.deviceAddresses.get(savedDeviceIndex).equals(dev.getAddress()));
                        }
                    } else {
                        if (AppState.deviceAddresses.size() > 1 && AppState.selectedDeviceIndex != 0) {
                            matchFound = (AppState.deviceAddresses.get(AppState.selectedDeviceIndex).equals(dev.getAddress()));
                        }
                    }
                    // connectCustomDevice ignores calls while AppState.connecting is set, so
                    // several scan hits for one device start a single connect.
                    if (matchFound) {
                        AppState.deviceAddress = dev.getAddress();
                        AppState.targetDevice = dev;
                        connectCustomDevice(dev);
                    }
                }
            });
        }

        @Override
        public void onModeSwitch(int arg0) {
        }
    };
    @SuppressLint("HandlerLeak")
    private final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // resultReady is set even when the bundle carried no code, so a reader of AppState
            // sees a finished attempt whose resultCode is null.
            AppState.resultCode = msg.getData().getString("RESULT");
            AppState.resultReady = true;
            // unknown server codes arrive without a RESULT entry
            if (AppState.resultCode == null) {
                return;
            }
            switch (AppState.resultCode) {
                case "01":
                case "02":
                case "03": {
                    if (loginTimer != null) {
                        loginTimer.cancel();
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    waiting = false;
                    Toaster.show(getString(R.string.Data_Error_word));
                    AppState.mainHandler.postAtFrontOfQueue(AppState.disconnectRunnable);
                }
                break;
                case "10": {
                    if (loginTimer != null) {
                        loginTimer.cancel();
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    waiting = false;
                    Toaster.show(getString(R.string.Auth_Success_word));
                    // Needs a non-null pendingDevice, since its name is switched on. The device
                    // joins both lists, and with selectedDeviceIndex still 0 onDeviceReady then
                    // lets saveNewDevice persist the grown list.
                    addDeviceToList(AppState.pendingDevice);
                    onDeviceReady();
                }
                break;
                case "12": {
                    if (loginTimer != null) {
                        loginTimer.cancel();
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    waiting = false;
                    Toaster.show(getString(R.string.Auth_Success_word));
                    onDeviceReady();
                }
                break;
                case "20": {
                    // serviceRunning set here survives to the next setupSession, which turns it
                    // into a second teardown of both links and clears it.
                    MainService.serviceRunning = true;
                    if (loginTimer != null) {
                        loginTimer.cancel();
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    waiting = false;
                    AppLog.warn(TAG, "Invalid_Serial_Number_word1");
                    Toaster.show(getString(R.string.Invalid_Serial_Number_word));
                    AppState.mainHandler.postAtFrontOfQueue(AppState.disconnectRunnable);
                }
                break;
                case "30": {
                    if (loginTimer != null) {
                        loginTimer.cancel();
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    waiting = false;
                    Toaster.show(getString(R.string.Device_registration_limit_word));
                    AppState.mainHandler.postAtFrontOfQueue(AppState.disconnectRunnable);
                }
                break;
                case "31": {
                    if (loginTimer != null) {
                        loginTimer.cancel();
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    waiting = false;
                    Toaster.show(getString(R.string.Device_user_limit_word));
                    AppState.mainHandler.postAtFrontOfQueue(AppState.disconnectRunnable);
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * LE scan callback started by setBleScanning, which the shown code uses only for VOICE
     * devices; batched and single results go through the same address match.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                processScanResult(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            processScanResult(result);
        }

        // The match runs on the main thread. Unlike the wearable listener, the saved-index branch
        // here checks only that the index is non-zero. Results arriving while a connect is under
        // way are dropped by connectScannedDevice's guard.
        private void processScanResult(ScanResult scanResult) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean matchFound = false;
                    if (useSavedDeviceIndex) {
                        if (savedDeviceIndex != 0) {
                            matchFound = (AppState.deviceAddresses.get(savedDeviceIndex).equals(scanResult.getDevice().getAddress()));
                        }
                    } else {
                        if (AppState.deviceAddresses.size() > 1 && AppState.selectedDeviceIndex != 0) {
                            matchFound = (AppState.deviceAddresses.get(AppState.selectedDeviceIndex).equals(scanResult.getDevice().getAddress()));
                        }
                    }
                    if (matchFound) {
                        AppState.deviceAddress = scanResult.getDevice().getAddress();
                        AppState.targetDevice = scanResult.getDevice();
                        connectScannedDevice(scanResult.getDevice());
                    }
                }
            });
        }
    };

    /**
     * Requests the full permission set through TedPermission. A grant only sets permissionGranted.
     * A denial logs the user out the same way the logout dialog does: Check_Status false, the
     * auto-connect file cleared, the notice WebView destroyed, LoginActivity started in a new task
     * and this activity finished.
     */
    private void requestPermissions() {
        AppLog.log(TAG, "PermissionStart");
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                permissionGranted = true;
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                permissionGranted = false;
                String toastMessage = getString(R.string.Logout_word);
                Toaster.show(toastMessage);
                // loggedOut makes onDestroy skip BTNotificationApplication's exit() for this
                // finish, so the LoginActivity just started is not taken down with it.
                loggedOut = true;
                AppState.menuEnabled = false;
                loginPrefs = getSharedPreferences("LogIn_Setting", MODE_PRIVATE);
                loginPrefsEditor = loginPrefs.edit();
                loginPrefsEditor.putBoolean("Check_Status", false);
                loginPrefsEditor.commit();
                if (webView != null) {
                    webView.destroy();
                }
                // Clearing AUTO_BLE_CONNECT removes the saved model and index, so setupSession
                // finds nothing to reconnect on a later session.
                autoConnectEditor.clear();
                autoConnectEditor.commit();
                Intent logOut = new Intent(activity, LoginActivity.class);
                logOut.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(logOut);
                finish();
            }
        };
        TedPermission.with(activity).setPermissionListener(permissionListener).setRationaleTitle(getString(R.string.PermissionGuid)).setRationaleMessage(getString(R.string.PermissionGuid2)).setDeniedCloseButtonText(getString(R.string.PermissionButton)).setPermissions(Manifest.permission.INTERNET, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.VIBRATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_SYNC_SETTINGS, Manifest.permission.READ_SYNC_SETTINGS, Manifest.permission.RECEIVE_BOOT_COMPLETED).check();
    }

    /**
     * Appends every bonded device whose name is a recognised model spelling and whose address is
     * not yet listed, storing the mapped model name, so aliases such as VOICEX or VTx collapse
     * into one name. After each addition the whole list is rewritten to device_info<userId>,
     * keeping the file in step with AppState.deviceNames and deviceAddresses. Bonded devices with
     * other names are skipped. It needs a Bluetooth adapter and non-null device names, since both
     * are used directly.
     */
    private void loadBondedDevices() {
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        deviceInfoPrefs = getSharedPreferences("device_info" + userId, MODE_PRIVATE);
        deviceInfoEditor2 = deviceInfoPrefs.edit();
        Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
        if (devices.size() > 0) {
            for (BluetoothDevice device : devices) {
                boolean alreadyExists = false;
                // The placeholder at index 0 has a null address, so calling equals on it throws;
                // the empty catch skips that entry and the loop goes on comparing the rest.
                for (String address : AppState.deviceAddresses) {
                    try {
                        if (address.equals(device.getAddress())) {
                            alreadyExists = true;
                        }
                    } catch (Exception e) {
                    }
                }
                if (alreadyExists) {
                    continue;
                }
                boolean isValidDevice = false;
                // Names are matched exactly, so only the listed spellings count: "Voice" matches
                // no case and that device is skipped.
                switch (device.getName()) {
                    case "VOICE3":
                    case "VOICEX":
                    case "voice":
                    case "VOICE":
                        AppState.deviceNames.add("VOICE");
                        isValidDevice = true;
                        break;
                    case "H10":
                    case "aim H10":
                        AppState.deviceNames.add("H10");
                        isValidDevice = true;
                        break;
                    case "V10":
                        AppState.deviceNames.add("V10");
                        isValidDevice = true;
                        break;
                    case "W10":
                        AppState.deviceNames.add("W10");
                        isValidDevice = true;
                        break;
                    case "W11":
                        AppState.deviceNames.add("W11");
                        isValidDevice = true;
                        break;
                    case "VTX":
                    case "VTx":
                        AppState.deviceNames.add("VTX");
                        isValidDevice = true;
                        break;
                    case "LOVEWIN-S19W":
                    case "WTX-S19W":
                    case "WTX":
                        AppState.deviceNames.add("WTX");
                        isValidDevice = true;
                        break;
                    case "W11 Premium": {
                        AppState.deviceNames.add("W11 Premium");
                        isValidDevice = true;
                        break;
                    }
                }
                if (isValidDevice) {
                    AppState.deviceAddresses.add(device.getAddress());
                    deviceInfoPrefs = getSharedPreferences("device_info" + userId, MODE_PRIVATE);
                    deviceInfoEditor2 = deviceInfoPrefs.edit();
                    // The file is cleared and written in full, so its keys always run from 0 to
                    // Device_size - 1 with nothing left over; clearing also drops any
                    // Device_connect_name that updateDeviceInfo or saveNewDevice stored in it.
                    deviceInfoEditor2.clear();
                    for (int i = 0; i < AppState.deviceNames.size(); i++) {
                        deviceInfoEditor2.putString("Device_name" + i, AppState.deviceNames.get(i));
                        deviceInfoEditor2.putString("Device_address" + i, AppState.deviceAddresses.get(i));
                    }
                    deviceInfoEditor2.putInt("Device_size", AppState.deviceNames.size());
                    deviceInfoEditor2.commit();
                    // Read back with default 1 right after the write, so deviceCount equals the
                    // list size. Example: [ADD Device, W10] plus a bonded W11 gives three entries
                    // and deviceCount 3.
                    AppState.deviceCount = deviceInfoPrefs.getInt("Device_size", 1);
                }
            }
        }
    }

    /**
     * Starts or stops the LE scan with the one shared scanCallback; stopScan must receive the same
     * callback object that startScan was given.
     */
    private void setBleScanning(boolean scanning) {
        if (scanning) {
            bleScanner.startScan(scanCallback);
        } else {
            bleScanner.stopScan(scanCallback);
        }
    }

    @SuppressLint("ApplySharedPref")
    private void saveAutoConnectSettings(boolean autoConnect, String deviceType, int deviceIndex) {
        autoConnectEditor.clear();
        autoConnectEditor.putBoolean("AUTO_CONNECT", autoConnect);
        autoConnectEditor.putString("AUTO_CONNECT_TYPE", deviceType);
        autoConnectEditor.putInt("AUTO_DEVICE_ADDRESS", deviceIndex);
        autoConnectEditor.commit();
    }

    /**
     * Shown from onResume whenever this app's notification listener is not enabled. The dialog
     * cannot be cancelled. Its OK button starts a background pass that adds every installed
     * package not in IgnoreList's custom list to the BlockList, then opens the listener settings
     * from AppContext.notificationListenerIntent.
     */
    private void showNotificationPrompt() {
        if (!updateDialogShowing) {
            updateDialogShowing = true;
            new AlertDialog.Builder(this).setTitle(AppState.toDisplayText(getString(R.string.notificationlistener_prompt_title_word))).setMessage(AppState.toDisplayText(getString(R.string.notificationlistener_prompt_content_word))).setCancelable(false).setPositiveButton(AppState.toDisplayText(getString(R.string.Ok_word)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The guard is cleared at the start of the pass, so a later onResume
                            // can prompt again if the listener is still off.
                            updateDialogShowing = false;
                            List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
                            final HashSet<String> ignoreList = IgnoreList.getInstance().getCustomList();
                            for (int i = 0; i < pinfo.size(); i++) {
                                PackageInfo packageInfo = pinfo.get(i);
                                String packageName = null;
                                if (packageInfo == null) {
                                    continue;
                                }
                                packageName = packageInfo.packageName;
                                // addToBlockList filters names already in the ignore or block
                                // lists once more and saves the block list after each addition.
                                if (!ignoreList.contains(packageName)) {
                                    addToBlockList(packageName);
                                }
                            }
                        }
                    }).start();
                    dialog.dismiss();
                    // The settings screen opens at once, while the block pass may still be running
                    // on its thread.
                    startActivity(AppContext.notificationListenerIntent);
                }
            }).create().show();
        }
    }

    /**
     * Reports whether the GPS provider is on; a missing LocationManager counts as off. When off,
     * it also shows a non-cancelable dialog whose only button opens the system location settings
     * with request code 1, and returns false. setupSession calls it on every resume, so the dialog
     * returns until GPS is enabled.
     */
    private boolean checkLocationEnabled() {
        boolean locationEnabled = true;
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager == null) {
            locationEnabled = false;
        } else {
            locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        if (!locationEnabled) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle(AppState.toDisplayText(getString(R.string.Location_Services_setting_word)));
            builder.setMessage(AppState.toDisplayText(getString(R.string.Android_OS_required_word)));
            builder.setCancelable(false);
            builder.setPositiveButton(AppState.toDisplayText(getString(R.string.Turn_on_word)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(gpsIntent, 1);
                }
            });
            builder.create().show();
            return false;
        }
        return true;
    }

    /**
     * Takes the first three letters of the selected list entry, as DeviceSelectHandler passes
     * them, and starts the matching scan. "VOI" or "voi" sets deviceType to VOICE and starts the
     * LE scan; WTX, VTX, W10, W11, V10 and H10 set deviceType to the prefix and start a
     * WearableManager scan. Selecting "W11 Premium" passes "W11", so deviceType becomes W11.
     * Nothing happens without a real selection, a missing LE scanner only toasts, and an unknown
     * prefix returns before setMode.
     */
    private void startScanForDeviceType(String deviceType) {
        if (AppState.deviceNames.size() > 1 && AppState.selectedDeviceIndex != 0) {
            if (bleScanner != null) {
                switch (deviceType) {
                    case "VOI":
                    case "voi": {
                        AppState.deviceType = "VOICE";
                        setBleScanning(true);
                        break;
                    }
                    case "WTX":
                    case "VTX":
                    case "W10":
                    case "W11":
                    case "V10":
                    case "H10": {
                        AppState.deviceType = deviceType;
                        WearableManager.getInstance().scanDevice(true);
                        break;
                    }
                    default: {
                        return;
                    }
                }
                // setMode receives the list index of the chosen entry, and only after a recognised
                // prefix has started a scan.
                MainService.getInstance2().setMode(AppState.selectedDeviceIndex);
            } else {
                Toaster.show(getString(R.string.Tunning_ble_ON));
            }
        }
    }

    /**
     * Connects a device found by the WearableManager scan. The body runs on the main thread and is
     * skipped while AppState.connecting is set; that flag stays set until updateDeviceInfo or
     * releaseResources clears it. The name mapping follows loadBondedDevices, except that an
     * unknown name becomes the type as it is. The wearable scan is stopped before setRemoteDevice
     * and connect.
     */
    private void connectCustomDevice(final BluetoothDevice device) {
        AppLog.log(TAG, "CustomConnectStart");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!AppState.connecting) {
                    AppState.connecting = true;
                    // Clearing useSavedDeviceIndex ends auto-connect matching. Clearing
                    // pendingScan means processSerialData will not start a server login for this
                    // connection and goes straight to onDeviceReady.
                    useSavedDeviceIndex = false;
                    AppState.pendingScan = false;
                    switch (device.getName()) {
                        case "VOICE3":
                        case "VOICEX":
                        case "voice":
                        case "VOICE":
                            AppState.deviceType = "VOICE";
                            break;
                        case "H10":
                        case "aim H10":
                            AppState.deviceType = "H10";
                            break;
                        case "V10":
                            AppState.deviceType = "V10";
                            break;
                        case "W10":
                            AppState.deviceType = "W10";
                            break;
                        case "W11":
                            AppState.deviceType = "W11";
                            break;
                        case "VTX":
                        case "VTx":
                            AppState.deviceType = "VTX";
                            break;
                        case "LOVEWIN-S19W":
                        case "WTX-S19W":
                        case "WTX":
                            AppState.deviceType = "WTX";
                            break;
                        default:
                            AppState.deviceType = device.getName();
                    }
                    // The connected model, which MainService, the cast and the settings screens read.
                    AppState.deviceModel = AppState.deviceType;
                    WearableManager.getInstance().scanDevice(false);
                    WearableManager.getInstance().setRemoteDevice(device);
                    WearableManager.getInstance().connect();
                }
            }
        });
    }

    /**
     * LE-path twin of connectCustomDevice, with the same guard and name mapping. It stops the LE
     * scan, records the device in AppState.deviceAddress and targetDevice, and then calls
     * MainService.connectSelectedDevice.
     */
    private void connectScannedDevice(final BluetoothDevice device) {
        AppLog.log(TAG, "CustomConnectStart");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!AppState.connecting) {
                    AppState.connecting = true;
                    useSavedDeviceIndex = false;
                    AppState.pendingScan = false;
                    setBleScanning(false);
                    switch (device.getName()) {
                        case "VOICE3":
                        case "VOICEX":
                        case "voice":
                        case "VOICE":
                            AppState.deviceType = "VOICE";
                            break;
                        case "H10":
                        case "aim H10":
                            AppState.deviceType = "H10";
                            break;
                        case "V10":
                            AppState.deviceType = "V10";
                            break;
                        case "W10":
                            AppState.deviceType = "W10";
                            break;
                        case "W11":
                            AppState.deviceType = "W11";
                            break;
                        case "VTX":
                        case "VTx":
                            AppState.deviceType = "VTX";
                            break;
                        case "LOVEWIN-S19W":
                        case "WTX-S19W":
                        case "WTX":
                            AppState.deviceType = "WTX";
                            break;
                        default:
                            AppState.deviceType = device.getName();
                    }
                    // The connected model, which MainService, the cast and the settings screens read.
                    AppState.deviceModel = AppState.deviceType;
                    AppState.deviceAddress = device.getAddress();
                    AppState.targetDevice = device;
                    MainService.getInstance2().connectSelectedDevice();
                }
            }
        });
    }

    /**
     * Turns the raw value read from the device into serialNumber and AppState.currentSerial, on
     * the main thread. The first six characters are dropped, and the tail is split into groups of
     * six, four and the rest. A tail of exactly fourteen zero bytes, or one whose first six bytes
     * are zero, takes the fallback serial. With a login pending, the serial goes to requestLogin
     * and the method returns; otherwise onDeviceReady continues. Example: "XXXXXXABCDEF1234WXYZ"
     * gives tail "ABCDEF1234WXYZ" and serial "ABCDEF-1234-WXYZ".
     */
    private void processSerialData(final String serialBuffer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Twelve characters is the minimum that leaves a six-character tail for
                // substring(0, 6) and the zero checks; anything shorter takes the else branch.
                if (serialBuffer.length() >= 12) {
                    String tmpBuffer = serialBuffer.substring(6);
                    byte[] p0p, devValue;
                    boolean data0 = false, data1 = false;
                    String slicedString = tmpBuffer.substring(0, 6);
                    // getBytes uses the platform charset, so the zero comparisons match only NUL
                    // characters; p0p must be exactly 14 bytes and devValue exactly 6 bytes to be
                    // equal to the zero arrays.
                    p0p = tmpBuffer.getBytes();
                    devValue = slicedString.getBytes();
                    byte[] p0pz = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    byte[] daz = {0, 0, 0, 0, 0, 0};
                    if (Arrays.equals(p0p, p0pz)) data0 = true;
                    else data0 = false;
                    if (Arrays.equals(devValue, daz)) data1 = true;
                    else data1 = false;
                    // W10 and W11 accept a tail of 13 or more characters, so their last group may
                    // be three long: "AAAAAABBBBCCC" becomes "AAAAAA-BBBB-CCC". Every other type,
                    // W11 Premium and VOICE included, needs exactly 14. A tail that fails these
                    // checks is replaced by the fixed serial WX9D0D-0100-0165, and that value
                    // still goes on to the login below.
                    // The model is the connected one, which the device picker sets as well.
                    switch (AppState.deviceModel) {
                        case "aim W10":
                        case "W10":
                        case "W11": {
                            // The extra slicedString test also sends a tail that begins with the
                            // fallback's first group to the fallback; the default branch below has
                            // no such test.
                            if ((tmpBuffer.length() < 13) || (data0) || (
                                    data1) || (slicedString.equals("WX9D0D"))) {
                                String tmp = "WX9D0D" + "-" + "0100" + "-" + "0165";
                                AppLog.log(TAG, "SerialData : " + tmp);
                                serialNumber = tmp;
                                AppState.currentSerial = serialNumber;
                                // With pendingScan set, requestLogin runs, the flag is cleared,
                                // and the return skips onDeviceReady, which resultHandler calls
                                // instead on codes 10 and 12.
                                if (AppState.pendingScan) {
                                    requestLogin();
                                    AppState.pendingScan = false;
                                    return;
                                }
                            } else {
                                String tmp = tmpBuffer.substring(0, 6);
                                tmp += "-";
                                tmp += tmpBuffer.substring(6, 10);
                                tmp += "-";
                                // The third group takes all remaining characters, so a
                                // 13-character tail "ABCDEF1234WXY" gives "ABCDEF-1234-WXY" and a
                                // 15-character tail gives a five-character group.
                                tmp += tmpBuffer.substring(10);
                                AppLog.log(TAG, "SerialData : " + tmp);
                                serialNumber = tmp;
                                AppState.currentSerial = serialNumber;
                                if (AppState.pendingScan) {
                                    requestLogin();
                                    AppState.pendingScan = false;
                                    return;
                                }
                            }
                        }
                        break;
                        default: {
                            // Here the tail must be exactly 14 characters long, so the third group
                            // is always four characters.
                            if ((tmpBuffer.length() != 14) || (data0) || (data1)) {
                                String tmp = "WX9D0D" + "-" + "0100" + "-" + "0165";
                                AppLog.log(TAG, "SerialData : " + tmp);
                                serialNumber = tmp;
                                AppState.currentSerial = serialNumber;
                                if (AppState.pendingScan) {
                                    requestLogin();
                                    AppState.pendingScan = false;
                                    return;
                                }
                            } else {
                                String tmp = tmpBuffer.substring(0, 6);
                                tmp += "-";
                                tmp += tmpBuffer.substring(6, 10);
                                tmp += "-";
                                tmp += tmpBuffer.substring(10);
                                AppLog.log(TAG, "SerialData : " + tmp);
                                serialNumber = tmp;
                                AppState.currentSerial = serialNumber;
                                if (AppState.pendingScan) {
                                    requestLogin();
                                    AppState.pendingScan = false;
                                    return;
                                }
                            }
                        }
                    }
                    // Reached when no login was pending, including after a fallback serial was
                    // chosen.
                    onDeviceReady();
                } else {
                    // A value of fewer than twelve characters is handled like server code 20. Both
                    // links are dropped and the login timer is stopped, so its timeout toast does
                    // not follow this one. Unlike code 20, MainService.serviceRunning is not set.
                    AppState.serialPending = false;
                    AppState.connectPending = false;
                    AppState.resultCode = "20";
                    AppState.resultReady = true;
                    AppLog.warn(TAG, "Invalid_Serial_Number_word2");
                    Toaster.show(getString(R.string.Invalid_Serial_Number_word));
                    refreshDeviceView();
                    if (MainService.getInstance2().isConnected()) {
                        setBleScanning(false);
                        AppState.bleService.disconnect();
                    }
                    WearableManager.getInstance().setRemoteDevice(null);
                    WearableManager.getInstance().scanDevice(false);
                    if (WearableManager.getInstance().isAvailable()) {
                        WearableManager.getInstance().disconnect();
                    }
                    if (loginTimer != null) {
                        loginTimer.cancel();
                    }
                }
            }
        });
    }

    /**
     * Used once the device panel is showing: formats the serial and writes it into the list entry
     * at addressIndex through updateDeviceInfo. The serial is formatted twice. The first pass
     * splits a tail of ten or more characters (a shorter one shows "NULL") and fills the panel at
     * once. The second pass applies the same length and NUL checks as processSerialData and fills
     * the panel again, so the checked value is the one left on screen and in AppState.currentSerial.
     */
    private void processSerialWithIndex(final String serialBuffer, final int addressIndex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sixteen characters leave a tail of at least ten, enough for substring(6, 10);
                // the third group takes whatever follows, possibly nothing. Example:
                // "XXXXXXABCDEF1234" gives "ABCDEF-1234-".
                if (serialBuffer.length() >= 16) {
                    String tmp;
                    String tmpBuffer = serialBuffer.substring(6);
                    String slicedString = tmpBuffer.substring(0, 6);
                    slicedString += "-";
                    slicedString += tmpBuffer.substring(6, 10);
                    slicedString += "-";
                    slicedString += tmpBuffer.substring(10);
                    tmp = slicedString;
                    AppLog.log(TAG, "SrialData : " + tmp);
                    serialNumber = tmp;
                } else {
                    serialNumber = "NULL";
                }
                AppState.currentSerial = serialNumber;
                AppState.serialBuffer = "";
                updateDeviceInfo(addressIndex);
                boolean data0 = false, data1 = false;
                if (serialBuffer.length() >= 12) {
                    String tmpBuffer;
                    tmpBuffer = serialBuffer.substring(6);
                    byte[] p0p, devValue;
                    String slicedString = tmpBuffer.substring(0, 6);
                    p0p = tmpBuffer.getBytes();
                    devValue = slicedString.getBytes();
                    byte[] p0pz = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    byte[] daz = {0, 0, 0, 0, 0, 0};
                    if (Arrays.equals(p0p, p0pz)) data0 = true;
                    else data0 = false;
                    if (Arrays.equals(devValue, daz)) data1 = true;
                    else data1 = false;
                    // This switch reads AppState.deviceType, where processSerialData reads
                    // deviceModel, and its W10/W11 branch has no test against the fallback's first
                    // group.
                    switch (AppState.deviceType) {
                        case "aim W10":
                        case "W10":
                        case "W11": {
                            if ((tmpBuffer.length() < 13) || (data0) || (
                                    data1)) {
                                String tmp = "WX9D0D" + "-" + "0100" + "-" + "0165";
                                AppLog.log(TAG, "SerialData : " + tmp);
                                serialNumber = tmp;
                            } else {
                                String tmp = tmpBuffer.substring(0, 6);
                                tmp += "-";
                                tmp += tmpBuffer.substring(6, 10);
                                tmp += "-";
                                tmp += tmpBuffer.substring(10);
                                AppLog.log(TAG, "SerialData : " + tmp);
                                serialNumber = tmp;
                            }
                        }
                        break;
                        default: {
                            if ((tmpBuffer.length() != 14) || (data0) || (
                                    data1)) {
                                String tmp = "WX9D0D" + "-" + "0100" + "-" + "0165";
                                AppLog.log(TAG, "SerialData : " + tmp);
                                serialNumber = tmp;
                            } else {
                                String tmp = tmpBuffer.substring(0, 6);
                                tmp += "-";
                                tmp += tmpBuffer.substring(6, 10);
                                tmp += "-";
                                tmp += tmpBuffer.substring(10, 14);
                                AppLog.log(TAG, "SerialData : " + tmp);
                                serialNumber = tmp;
                            }
                        }
                    }
                    AppState.currentSerial = serialNumber;
                    AppState.serialBuffer = "";
                    updateDeviceInfo(addressIndex);
                } else {
                    // A buffer under twelve characters gets the same teardown as in
                    // processSerialData, after the first pass has already put "NULL" into the
                    // panel.
                    AppState.serialPending = false;
                    AppState.connectPending = false;
                    AppState.resultCode = "20";
                    AppState.resultReady = true;
                    AppLog.warn(TAG, "Invalid_Serial_Number_word3");
                    Toaster.show(getString(R.string.Invalid_Serial_Number_word));
                    refreshDeviceView();
                    if (MainService.getInstance2().isConnected()) {
                        setBleScanning(false);
                        AppState.bleService.disconnect();
                    }
                    WearableManager.getInstance().setRemoteDevice(null);
                    WearableManager.getInstance().scanDevice(false);
                    if (WearableManager.getInstance().isAvailable()) {
                        WearableManager.getInstance().disconnect();
                    }
                    if (loginTimer != null) {
                        loginTimer.cancel();
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread through VersionHandler. A null latestVersion makes equals throw, and
     * the catch logs it, so a failed lookup shows nothing. Otherwise any mismatch shows a dialog
     * that cannot be cancelled; its only button opens this package's store page, drops the
     * wearable link and finishes the activity.
     */
    private void checkAppVersion() {
        try {
            if (!latestVersion.equals(currentVersion)) {
                androidx.appcompat.app.AlertDialog.Builder builder = updateDialogBuilder;
                builder.setIcon(R.drawable.ic_dorravel);
                builder.setMessage(AppState.toDisplayText(getString(R.string.latest_software_update_word)));
                builder.setCancelable(false);
                builder.setPositiveButton(AppState.toDisplayText(getString(R.string.Ok_word)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                        startActivity(intent);
                        if (WearableManager.getInstance().isAvailable()) {
                            WearableManager.getInstance().setRemoteDevice(null);
                            WearableManager.getInstance().disconnect();
                        }
                        finish();
                    }
                });
                // create() is called on the shared builder, so the icon, message and button set
                // above through the local alias are the ones this dialog uses.
                androidx.appcompat.app.AlertDialog dialog = updateDialogBuilder.create();
                dialog.setTitle(AppState.toDisplayText(getString(R.string.Software_Update_Available_word)));
                dialog.show();
            }
        } catch (Exception e) {
            AppLog.error(TAG + ":버전체크 에러", e.getMessage());
        }
    }

    /**
     * Any state other than PERMISSION_DENIED counts as granted; scanDeviceRunnable starts
     * requestPermissions when this returns false.
     */
    private boolean hasCoarseLocationPermission() {
        return checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_DENIED;
    }

    /**
     * Rebuilds the two parallel AppState lists from device_info<userId> on the main thread, then
     * appends bonded devices through loadBondedDevices. A missing Device_size, or a value of 1,
     * yields only the ADD Device placeholder with a null address at index 0. A larger size reads
     * every stored entry, placeholder included, since stored lists begin with it; Device_size 3
     * reads entries 0, 1 and 2. A stored 0 leaves both lists empty before the bonded pass.
     */
    private void loadDeviceList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppState.deviceNames.clear();
                AppState.deviceAddresses.clear();
                deviceInfoPrefs = getSharedPreferences("device_info" + userId, MODE_PRIVATE);
                AppState.deviceCount = deviceInfoPrefs.getInt("Device_size", 1);
                if (AppState.deviceCount == 1) {
                    AppState.deviceNames.add(0, "ADD Device");
                    AppState.deviceAddresses.add(0, null);
                }
                if (AppState.deviceCount > 1) {
                    for (int i = 0; i < AppState.deviceCount; i++) {
                        AppState.deviceNames.add(deviceInfoPrefs.getString("Device_name" + i, null));
                        AppState.deviceAddresses.add(deviceInfoPrefs.getString("Device_address" + i, null));
                    }
                }
                loadBondedDevices();
            }
        });
    }

    @SuppressLint("CommitPrefEdits")
    private void initializeSession() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // waiting true records that the user dismissed the dialog; gettingDataRunnable and
                // the login timer check it before calling show() again.
                waiting = true;
            }
        });
        autoConnectPrefs = getSharedPreferences("AUTO_BLE_CONNECT", MODE_PRIVATE);
        autoConnectEditor = autoConnectPrefs.edit();
        WearableManager.getInstance().registerWearableListener(wearableListener);
        deviceInfoPrefs = getSharedPreferences("LogIn_Setting", MODE_PRIVATE);
        // The user id comes from LogIn_Setting through deviceInfoPrefs, which loadDeviceList then
        // points at the device list file.
        userId = deviceInfoPrefs.getString("LogIn_ID", "");
        deviceSelectHandler = new DeviceSelectHandler();
        deviceViewFlipper = findViewById(R.id.FMG_viewFlipper);
        if (WearableManager.getInstance().getWorkingMode() == 0) {
            WearableManager.getInstance().switchMode();
        }
        loadDeviceList();
        initThreads();
        if (AppState.bleService != null && MainService.getInstance2().isConnected() && AppState.connectedDeviceName != null) {
            showDeviceInfo();
        }
        if (WearableManager.getInstance().isAvailable()) {
            if (AppState.connectedDeviceName != null) {
                showDeviceInfo();
            } else {
                AppState.mainHandler.postDelayed(AppState.requestSerialDelayedRunnable, 5000);
            }
        }
    }

    /**
     * Updates the header from deviceConnected. Not connected shows the generic device label.
     * Connected with a non-empty connectedDeviceName shows that name and also rebuilds the panel
     * through showDeviceInfo. Connected with no name leaves the header as it was.
     */
    void refreshDeviceView() {
        if (!deviceConnected) {
            deviceNameText.setText(getString(R.string.Device_word));
            deviceStatusText.setText("(" + getString(R.string.Not_Connected_word) + ")");
        } else {
            String deviceName = AppState.connectedDeviceName;
            if (deviceName != null && !deviceName.equals("")) {
                deviceNameText.setText(AppState.connectedDeviceName);
                deviceStatusText.setText("(" + getString(R.string.Connected_word) + ")");
                showDeviceInfo();
            }
        }
        if (!WearableManager.getInstance().isAvailable()) {
            if (!WearableManager.getInstance().isAvailable()) {
                MainService.getInstance2().isConnected();
            } else {
                MainService.getInstance2().isConnected();
            }
        }
    }

    /**
     * Counts any active network without asking whether it is actually connected; the menu entries
     * and onResume use it to decide between acting and a network message.
     */
    private boolean isNetworkAvailable() {
        return ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }

    /**
     * Binds the panel's views into AppState fields, closes the progress dialog, flips to the panel
     * and fills the views from the strings kept in AppState, so the panel can be redrawn without a
     * new serial read. The image follows AppState.deviceType; an unlisted type returns before
     * invalidate and leaves the previous image.
     */
    private void showDeviceInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppState.deviceNameLabelView = findViewById(R.id.device_name_text);
                AppState.deviceNameView = findViewById(R.id.device_name_text2);
                AppState.serialLabelView = findViewById(R.id.device_address_text);
                AppState.serialValueView = findViewById(R.id.device_address_text2);
                AppState.notiPcdView = findViewById(R.id.noti_PCD);
                AppState.notiPcdView2 = findViewById(R.id.noti_PCD2);
                AppState.deviceInfoTitleView = findViewById(R.id.device_info_title);
                deviceImage = findViewById(R.id.device_img);
                deviceImage.setOnClickListener(clickListener);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                waiting = false;
                deviceSearchingLayout.setVisibility(View.GONE);
                // The animations are set before showNext so the panel slides in from the right;
                // the child check keeps a second call from wrapping back to child 0.
                deviceViewFlipper.setInAnimation(activity, R.anim.slide_in_from_right);
                deviceViewFlipper.setOutAnimation(activity, R.anim.slide_out_to_left);
                if (deviceViewFlipper.getDisplayedChild() == 0) {
                    deviceViewFlipper.showNext();
                }
                AppState.deviceNameLabelView.setText(AppState.deviceNameLabel);
                AppState.deviceNameView.setText(AppState.connectedDeviceName);
                AppState.serialLabelView.setText(AppState.serialNumberLabel);
                AppState.serialValueView.setText(AppState.serialNumberValue);
                AppState.notiPcdView.setText(AppState.notiPcdText);
                AppState.notiPcdView2.setText(AppState.notiPcdText2);
                AppState.deviceInfoTitleView.setText(AppState.deviceInfoLabel);
                switch (AppState.deviceType) {
                    case "aim H10":
                    case "H10":
                        deviceImage.setImageResource(R.drawable.h10_image);
                        break;
                    case "V10":
                        deviceImage.setImageResource(R.drawable.v10_image);
                        break;
                    case "W10":
                        deviceImage.setImageResource(R.drawable.w10_image);
                        break;
                    case "W11":
                    case "W11 Premium":
                        deviceImage.setImageResource(R.drawable.w11_image);
                        break;
                    case "VTX":
                        deviceImage.setImageResource(R.drawable.vtx);
                        break;
                    case "WTX":
                        deviceImage.setImageResource(R.drawable.wtx);
                        break;
                    case "VOICE":
                        deviceImage.setImageResource(R.drawable.img_voice_x_3);
                        break;
                    default:
                        return;
                }
                deviceImage.invalidate();
            }
        });
    }

    /**
     * Confirms logout. With a device connected it refuses with a toast, and during a map download
     * it shows the download message. Otherwise it clears Check_Status and the auto-connect file,
     * destroys the notice WebView, starts LoginActivity in a new task and finishes, with loggedOut
     * set so onDestroy skips the application exit. The dialog is dismissed in every case.
     */
    private void showLogoutDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setTitle(AppState.toDisplayText(getString(R.string.settings_account)));
        builder.setMessage(AppState.toDisplayText(getString(R.string.settings_logout)));
        builder.setCancelable(true);
        builder.setPositiveButton(AppState.toDisplayText(getString(R.string.Ok_word)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String toastMessage;
                // A connected device blocks logout; the user has to disconnect first.
                if (deviceConnected) {
                    toastMessage = getString(R.string.Device_Connected_word);
                    Toaster.show(toastMessage);
                } else if (!AppState.mapDownloading) {
                    Toaster.show(getString(R.string.Logout_word));
                    loggedOut = true;
                    AppState.menuEnabled = false;
                    loginPrefs = getSharedPreferences("LogIn_Setting", MODE_PRIVATE);
                    loginPrefsEditor = loginPrefs.edit();
                    loginPrefsEditor.putBoolean("Check_Status", false);
                    loginPrefsEditor.commit();
                    if (webView != null) {
                        webView.destroy();
                    }
                    autoConnectEditor.clear();
                    autoConnectEditor.commit();
                    Intent logOut = new Intent(activity, LoginActivity.class);
                    logOut.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(logOut);
                    finish();
                } else {
                    if (AppState.mapMode) {
                        if (AppState.deviceType.equals("W10") || AppState.deviceType.equals("W11") || AppState.deviceType.equals("W11 Premium")) {
                            toastMessage = getString(R.string.Map_is_downloading_word) + "\n(" + AppState.mTempCSCount + "/" + AppState.CCIDCatch_CSCount + ") - " + (CCIDDownloadService_2.retryCount / 3) + "%";
                        } else {
                            toastMessage = getString(R.string.Map_is_downloading_word);
                        }
                    } else {
                        toastMessage = getString(R.string.Auto_map_is_downloading_word);
                    }
                    Toaster.show(toastMessage);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(AppState.toDisplayText(getString(R.string.Cancel_word)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Static entry point: the index becomes msg.what, and DeviceSelectHandler acts only on 1 to 9,
     * so index 0, the placeholder, does nothing.
     */
    public static void selectDevice(int index) {
        deviceSelectHandler.sendEmptyMessage(index);
    }

    /**
     * Sent through AppContext.context with no extras; setupSession and onResume use it for the
     * connecting-state action.
     */
    private void sendBroadcastAction(String action) {
        Intent intent = new Intent(action);
        AppContext.context.sendBroadcast(intent);
    }

    @SuppressLint({"SetTextI18n", "CommitPrefEdits", "ApplySharedPref"})
    public void updateDeviceInfo(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared before the panel check, so the connect guard is released even when the
                // panel is not showing and nothing below runs.
                if (AppState.connecting) {
                    AppState.connecting = false;
                }
                if (deviceViewFlipper.getDisplayedChild() == 1) {
                    AppState.viewRefreshNeeded = true;
                    refreshDeviceView();
                    AppState.deviceNameLabelView = findViewById(R.id.device_name_text);
                    AppState.deviceNameView = findViewById(R.id.device_name_text2);
                    AppState.serialLabelView = findViewById(R.id.device_address_text);
                    AppState.serialValueView = findViewById(R.id.device_address_text2);
                    deviceImage = findViewById(R.id.device_img);
                    deviceImage.setOnClickListener(clickListener);
                    AppState.deviceInfoTitleView = findViewById(R.id.device_info_title);
                    AppState.notiPcdView = findViewById(R.id.noti_PCD);
                    AppState.notiPcdView.setText("");
                    AppState.notiPcdText = "";
                    AppState.notiPcdView2 = findViewById(R.id.noti_PCD2);
                    AppState.notiPcdView2.setText("");
                    AppState.notiPcdText2 = "";
                    AppState.deviceInfoTitleView.setText(getString(R.string.Device_Information_word));
                    AppState.deviceInfoLabel = getString(R.string.Device_Information_word);
                    AppState.deviceNameLabelView.setText(getString(R.string.Device_Name_word));
                    AppState.deviceNameLabel = getString(R.string.Device_Name_word);
                    // index must name a real entry, since the placeholder's null address would
                    // throw here; substring(0, 5) keeps the first two colon-separated bytes and
                    // split drops the colon.
                    String[] addressParts = AppState.deviceAddresses.get(index).substring(0, 5).split(":");
                    String shortAddress = addressParts[0] + addressParts[1];
                    String deviceName = String.valueOf(AppState.deviceNames.get(index));
                    switch (deviceName) {
                        case "H10":
                        case "V10":
                        case "W10":
                        case "W11":
                        case "VTX":
                        case "WTX":
                        case "W11 Premium":
                            AppState.deviceNameView.setText(deviceName + "(" + shortAddress + ")");
                            AppState.connectedDeviceName = deviceName + "(" + shortAddress + ")";
                            break;
                        case "VOICE":
                            if (AppState.regionCode.equals("1")) {
                                AppState.deviceNameView.setText("VOICE3(" + shortAddress + ")");
                                AppState.connectedDeviceName = "VOICE3(" + shortAddress + ")";
                            } else {
                                AppState.deviceNameView.setText("VOICEX(" + shortAddress + ")");
                                AppState.connectedDeviceName = "VOICEX(" + shortAddress + ")";
                            }
                            break;
                        default:
                            break;
                    }
                    AppState.serialLabelView.setText(getString(R.string.Serial_Number_word));
                    AppState.serialNumberLabel = getString(R.string.Serial_Number_word);
                    AppState.serialValueView.setText(serialNumber);
                    AppState.serialNumberValue = serialNumber;
                    // Device_connect_name goes into the same device_info file as the list; the
                    // methods that rewrite the list clear that file and so remove this key until
                    // it is written again.
                    deviceInfoPrefs = getSharedPreferences("device_info" + userId, MODE_PRIVATE);
                    deviceInfoEditor2 = deviceInfoPrefs.edit();
                    String lastName = String.valueOf(AppState.deviceNames.get(index));
                    switch (lastName) {
                        case "VOICE3":
                        case "VOICEX":
                        case "VOICE":
                        case "voice":
                            if (AppState.regionCode.equals("1")) {
                                deviceInfoEditor2.putString("Device_connect_name", "VOICE3(" + shortAddress + ")");
                            } else {
                                deviceInfoEditor2.putString("Device_connect_name", "VOICEX(" + shortAddress + ")");
                            }
                            break;
                        case "H10":
                        case "V10":
                        case "W10":
                        case "W11":
                        case "VTX":
                        case "WTX":
                        case "W11 Premium":
                            deviceInfoEditor2.putString("Device_connect_name", lastName + "(" + shortAddress + ")");
                            break;
                        default:
                            break;
                    }
                    deviceInfoEditor2.commit();
                    // Unlisted names leave deviceType, the image and the auto-connect file
                    // unchanged.
                    switch (String.valueOf(AppState.deviceNames.get(index))) {
                        case "H10":
                            deviceImage.setImageResource(R.drawable.h10_image);
                            deviceImage.invalidate();
                            AppState.deviceType = "H10";
                            saveAutoConnectSettings(true, "H10", index);
                            break;
                        case "V10":
                            deviceImage.setImageResource(R.drawable.v10_image);
                            deviceImage.invalidate();
                            AppState.deviceType = "V10";
                            saveAutoConnectSettings(true, "V10", index);
                            break;
                        case "W10":
                            deviceImage.setImageResource(R.drawable.w10_image);
                            deviceImage.invalidate();
                            AppState.deviceType = "W10";
                            saveAutoConnectSettings(true, "W10", index);
                            break;
                        case "W11":
                            deviceImage.setImageResource(R.drawable.w11_image);
                            deviceImage.invalidate();
                            AppState.deviceType = "W11";
                            saveAutoConnectSettings(true, "W11", index);
                            break;
                        case "VTX":
                            deviceImage.setImageResource(R.drawable.vtx);
                            deviceImage.invalidate();
                            AppState.deviceType = "VTX";
                            saveAutoConnectSettings(true, "VTX", index);
                            break;
                        case "WTX":
                            deviceImage.setImageResource(R.drawable.wtx);
                            deviceImage.invalidate();
                            AppState.deviceType = "WTX";
                            saveAutoConnectSettings(true, "WTX", index);
                            break;
                        case "VOICE":
                            deviceImage.setImageResource(R.drawable.img_voice_x_3);
                            deviceImage.invalidate();
                            AppState.deviceType = "VOICE";
                            saveAutoConnectSettings(true, "VOICE", index);
                            break;
                        case "W11 Premium":
                            deviceImage.setImageResource(R.drawable.w11_image);
                            deviceImage.invalidate();
                            AppState.deviceType = "W11 Premium";
                            saveAutoConnectSettings(true, "W11 Premium", index);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Called as the last step of onDestroy. It releases the connect guard, ends the session flag,
     * clears AppState.lastMessage, stops the LE scan and the wearable listener, interrupts the
     * worker threads and cancels the login timer. The progress dialog is dismissed and dropped.
     */
    protected void releaseResources() {
        AppLog.log(TAG, "Finish");
        if (AppState.connecting) {
            AppState.connecting = false;
        }
        ProgressDialog dialog = progressDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        waiting = false;
        // Uses bleScanner, so it relies on setupSession having run at least once before onDestroy.
        setBleScanning(false);
        WearableManager.getInstance().unregisterWearableListener(wearableListener);
        AppState.sessionActive = false;
        AppState.lastMessage = "";
        if (updateThread != null) {
            updateThread.interrupt();
        }
        if (loginThread != null) {
            loginThread.interrupt();
        }
        if (messageThread != null) {
            messageThread.interrupt();
        }
        if (loginTimer != null) {
            loginTimer.cancel();
        }
    }

    /**
     * Runs at the end of every onResume. It marks this activity current, resumes MainService,
     * fetches the LE scanner, checks GPS and rebuilds the content fragment. It then reassigns
     * every AppState runnable that services and other screens post, each closing over this
     * instance. Finally it turns a pending MainService.serviceRunning into a disconnect and, with
     * permission granted and AppState.autoConnectRequested set, starts the saved auto-connect
     * scan.
     */
    protected void setupSession() {
        AppLog.log(TAG, "Resume");
        AppState.currentActivity = this;
        // The session lasts while this screen is resumed; releaseResources ends it.
        AppState.sessionActive = true;
        AppState.resumed = true;
        try {
            MainService.getInstance2().resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        // The device must have a Bluetooth adapter, since bluetoothAdapter is dereferenced here.
        bleScanner = bluetoothAdapter.getBluetoothLeScanner();
        overridePendingTransition(0, 0);
        AppState.needsReload = true;
        checkLocationEnabled();
        AppState.fragmentManager = getSupportFragmentManager();
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (AppState.fragmentReplaceFlag) {
            fragmentTransaction.remove(myGbFragment);
            fragmentTransaction.attach(myGbFragment);
            AppState.fragmentReplaceFlag = Boolean.FALSE;
        }
        // Exceptions from building or committing the transaction, such as a commit after state was
        // saved, are swallowed, and the previous fragment stays in place.
        try {
            myGbFragment = new ContentFragment();
            fragmentTransaction.replace(R.id.fid_my_gb_content_fragment, myGbFragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
        }
        refreshDeviceView();
        AppState.sendDataRunnable = new Runnable() {
            @Override
            public void run() {
                // Checks sessionActive and the MainService link before reading, so a post that
                // arrives after releaseResources does nothing.
                if (AppState.sessionActive && MainService.getInstance2().isConnected()) {
                    requestSerialData("");
                }
            }
        };
        // Full disconnect, posted by resultHandler on failing codes. It stops both scans, clears
        // the panel strings and deviceType in AppState, interrupts the threads, cancels the login
        // timer and notifications, ends map download state and cancels the progress dialog. It
        // then releases MainService and drops the WearableManager remote device.
        AppState.disconnectRunnable = new Runnable() {
            @Override
            public void run() {
                AppState.disconnectRequested = true;
                AppState.serialPending = false;
                AppState.connectPending = false;
                WearableManager.getInstance().scanDevice(false);
                setBleScanning(false);
                AppState.deviceNameLabel = null;
                AppState.connectedDeviceName = null;
                AppState.serialNumberLabel = null;
                AppState.serialNumberValue = null;
                AppState.deviceInfoLabel = null;
                AppState.notiPcdText = null;
                AppState.notiPcdText2 = null;
                AppState.deviceType = null;
                AppState.needsReload = true;
                AppState.stateChanged = true;
                AppState.pendingDevice = null;
                AppState.deviceDialogOpen = false;
                AppState.listDirty = true;
                AppState.viewRefreshNeeded = false;
                if (updateThread != null) {
                    updateThread.interrupt();
                }
                if (loginThread != null) {
                    loginThread.interrupt();
                }
                if (messageThread != null) {
                    messageThread.interrupt();
                }
                if (loginTimer != null) {
                    loginTimer.cancel();
                }
                NotificationManager manager = AppState.notificationManager;
                if (manager != null) {
                    manager.cancel(R.string.app_name);
                }
                NotificationManager backupManager = AppState.backupNotificationManager;
                if (backupManager != null) {
                    backupManager.cancel(1);
                }
                // Clearing the download flags lets the menu entries open their screens again
                // instead of showing the download toast.
                AppState.mapDownloading = false;
                AppState.mapMode = false;
                GBNotificationManager.deleteChannel(AppContext.context, "notice");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                waiting = false;
                if (AppState.bleService != null) {
                    setBleScanning(false);
                    MainService.getInstance2().releaseService();
                }
                WearableManager.getInstance().setRemoteDevice(null);
                WearableManager.getInstance().scanDevice(false);
                if (MainService.getInstance2().isConnected()) {
                    MainService.getInstance2().releaseService();
                } else if (WearableManager.getInstance().isAvailable() && WearableManager.getInstance().isAvailable()) {
                    WearableManager.getInstance().disconnect();
                }
            }
        };
        // onDeviceReady posts this when no list entry is selected, so a newly connected device is
        // stored by saveNewDevice.
        AppState.refreshListRunnable = new Runnable() {
            @Override
            public void run() {
                saveNewDevice();
            }
        };
        // Expects AppState.deleteIndex to be set before it runs; confirmDeleteDevice only toasts
        // when it is 0. The LE scan stops before the confirmation appears.
        AppState.deleteDeviceRunnable = new Runnable() {
            @Override
            public void run() {
                setBleScanning(false);
                confirmDeleteDevice();
            }
        };
        // Opens DeviceScanActivity to add a device. pendingScan is set first, so the serial read
        // after the coming connect starts a server login. Without coarse location it asks for
        // permissions instead, and with GPS off checkLocationEnabled shows its dialog.
        AppState.scanDeviceRunnable = new Runnable() {
            @Override
            public void run() {
                if (hasCoarseLocationPermission()) {
                    AppState.pendingScan = true;
                    if (checkLocationEnabled()) {
                        if (bleScanner != null) {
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
        // Both write GET,7: requestSerialRunnable through writeCommand on the wearable link,
        // requestSerialLeRunnable through writeCommandLe on the MainService link.
        AppState.requestSerialRunnable = new Runnable() {
            @Override
            public void run() {
                writeCommand("GET,7");
            }
        };
        AppState.requestSerialLeRunnable = new Runnable() {
            @Override
            public void run() {
                writeCommandLe("GET,7");
            }
        };
        // Stops the LE scan, puts the getting-data text on the progress dialog and shows it unless
        // the user cancelled it earlier. It then posts the GET,7 request five seconds later,
        // through the wearable path when WearableManager is available, otherwise through the LE
        // path; with neither link up it stops after the dialog update.
        AppState.gettingDataRunnable = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setBleScanning(false);
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.setMessage(AppState.toDisplayText(getString(R.string.Getting_data_from_Device_word)));
                            } else {
                                progressDialog.setMessage(AppState.toDisplayText(getString(R.string.Getting_data_from_Device_word)));
                                if (!waiting) {
                                    progressDialog.show();
                                }
                            }
                        }
                        Handler handler;
                        Runnable request;
                        if (WearableManager.getInstance().isAvailable()) {
                            handler = AppState.mainHandler;
                            request = AppState.requestSerialRunnable;
                        } else {
                            if (!MainService.getInstance2().isConnected()) {
                                return;
                            }
                            handler = AppState.mainHandler;
                            request = AppState.requestSerialLeRunnable;
                        }
                        handler.postDelayed(request, 5000);
                    }
                });
            }
        };
        // The wearable listener posts this one a second after the link is up.
        AppState.connectCheckRunnable = AppState.gettingDataRunnable;
        // Same GET,7 write as requestSerialRunnable; initializeSession posts it five seconds after
        // start when the wearable link is up but no device name is known yet.
        AppState.requestSerialDelayedRunnable = new Runnable() {
            @Override
            public void run() {
                writeCommand("GET,7");
            }
        };
        // Feeds MainService's current value to processSerialData while the session is active and
        // either link is up; anything thrown while reading or processing is only logged.
        AppState.linkLossRunnable = new Runnable() {
            @Override
            public void run() {
                if (AppState.sessionActive && (WearableManager.getInstance().isAvailable() || MainService.getInstance2().isConnected())) {
                    try {
                        processSerialData(MainService.getInstance2().getValueF());
                        AppState.serialBuffer = "";
                    } catch (Exception e) {
                        AppLog.log(TAG, "Send_Link_Loss_Error");
                    }
                }
            }
        };
        // The services post this one when the watch has answered the serial request (GET,7).
        AppState.get7Runnable = AppState.linkLossRunnable;
        AppState.deviceReadyRunnable = new Runnable() {
            @Override
            public void run() {
                onDeviceReady();
            }
        };
        AppState.refreshViewRunnable = new Runnable() {
            @Override
            public void run() {
                refreshDeviceView();
            }
        };
        AppState.noOpRunnable = new Runnable() {
            @Override
            public void run() {
            }
        };
        AppState.dismissProgressRunnable = new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        };
        // Teardown for a link that has already dropped. It clears the same AppState fields as
        // disconnectRunnable, also deletes the message notification channel and redraws the
        // header. It then releases MainService if that still reports a connection, and otherwise
        // disconnects the wearable link.
        AppState.disconnectedRunnable = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppState.deviceNameLabel = null;
                        AppState.connectedDeviceName = null;
                        AppState.serialNumberLabel = null;
                        AppState.serialNumberValue = null;
                        AppState.deviceInfoLabel = null;
                        AppState.notiPcdText = null;
                        AppState.notiPcdText2 = null;
                        AppState.deviceType = null;
                        AppState.needsReload = true;
                        AppState.stateChanged = true;
                        AppState.pendingDevice = null;
                        AppState.deviceDialogOpen = false;
                        AppState.listDirty = true;
                        AppState.viewRefreshNeeded = false;
                        if (updateThread != null) {
                            updateThread.interrupt();
                        }
                        if (loginThread != null) {
                            loginThread.interrupt();
                        }
                        if (messageThread != null) {
                            messageThread.interrupt();
                        }
                        if (loginTimer != null) {
                            loginTimer.cancel();
                        }
                        NotificationManager manager = AppState.notificationManager;
                        if (manager != null) {
                            manager.cancel(R.string.app_name);
                        }
                        GBNotificationManager.deleteChannel(AppContext.context, "notice");
                        GBNotificationManager.deleteChannel(AppContext.context, "message");
                        NotificationManager backupManager = AppState.backupNotificationManager;
                        if (backupManager != null) {
                            backupManager.cancel(1);
                        }
                        AppState.mapDownloading = false;
                        AppState.mapMode = false;
                        refreshDeviceView();
                        WearableManager.getInstance().setRemoteDevice(null);
                        WearableManager.getInstance().scanDevice(false);
                        if (MainService.getInstance2().isConnected()) {
                            setBleScanning(false);
                            MainService.getInstance2().releaseService();
                        } else if (WearableManager.getInstance().isAvailable()) {
                            WearableManager.getInstance().disconnect();
                        }
                    }
                });
            }
        };
        // serviceRunning, set by server code 20, carries over to this point: the next resume drops
        // both links again and clears the flag.
        if (MainService.serviceRunning) {
            MainService.serviceRunning = false;
            if (MainService.getInstance2().isConnected()) {
                setBleScanning(false);
                AppState.bleService.disconnect();
            }
            WearableManager.getInstance().setRemoteDevice(null);
            WearableManager.getInstance().scanDevice(false);
            if (WearableManager.getInstance().isAvailable()) {
                WearableManager.getInstance().disconnect();
            }
        }
        // Auto-connect runs once per request, because the flag is cleared first. A saved type of
        // "NULL" or index 0 means nothing to reconnect. Example: type W10 at index 2 shows the
        // searching overlay only when deviceCount is 2, broadcasts the connecting action, and
        // starts a wearable scan that matches the address at index 2.
        if (permissionGranted && AppState.autoConnectRequested) {
            AppState.autoConnectRequested = false;
            String autoConnectType = autoConnectPrefs.getString("AUTO_CONNECT_TYPE", "NULL");
            savedDeviceIndex = autoConnectPrefs.getInt("AUTO_DEVICE_ADDRESS", 0);
            if (autoConnectType != null && !autoConnectType.equals("NULL") && savedDeviceIndex != 0) {
                if (AppState.deviceCount == 2) {
                    deviceSearchingLayout.setVisibility(View.VISIBLE);
                }
                sendBroadcastAction("com.dorravel.ACTIOM_SATE_CONNECTING");
                useSavedDeviceIndex = true;
                startScanByType(autoConnectType);
            }
        }
    }

    /**
     * Reads MainService's current value into processSerialData, like linkLossRunnable but without
     * its session and link checks; failures are logged.
     */
    public void requestSerialData(String data) {
        try {
            processSerialData(MainService.getInstance2().getValueF());
            AppState.serialBuffer = "";
        } catch (Exception e) {
            AppLog.log(TAG, "Send_Data_LE_Error");
        }
    }

    /**
     * Writes a text command over the wearable link's GATT connection. It does nothing unless
     * WearableManager is available, and it relies on AppState.bluetoothGatt, stored by
     * onConnectChange, offering the service and characteristic from BleConstants. While the
     * session is active, the progress dialog is closed right after the write is requested.
     */
    public void writeCommand(String command) {
        AppState.dataRequested = true;
        if (WearableManager.getInstance().isAvailable()) {
            BluetoothGattCharacteristic characteristic = AppState.bluetoothGatt.getService(serviceUuid).getCharacteristic(characteristicUuid);
            AppLog.log(TAG, "data_check : " + command);
            characteristic.setValue(command);
            AppState.bluetoothGatt.writeCharacteristic(characteristic);
            if (AppState.sessionActive) {
                ProgressDialog dialog = progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    progressDialog.dismiss();
                }
                waiting = false;
            }
        }
    }

    /**
     * Returns the text of the last <result> element in the stream, or null when there is none or
     * parsing fails; parse errors are printed, not thrown. Example: "<r><result>10</result></r>"
     * returns "10".
     */
    public String parseResultXml(InputStream stream) {
        String result = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new InputStreamReader(stream));
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                if (name != null && name.equals("result")) {
                    result = parser.nextText();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * LE-path counterpart of writeCommand, used when MainService reports a connection and
     * AppState.bleService exists. It writes through the same AppState.bluetoothGatt; any failure,
     * such as the service missing from that GATT, is logged and ends the LE connection.
     */
    public void writeCommandLe(String command) {
        AppState.dataRequested = true;
        if (MainService.getInstance2().isConnected() && AppState.bleService != null && MainService.getInstance2().isConnected()) {
            try {
                BluetoothGattCharacteristic characteristic = AppState.bluetoothGatt.getService(serviceUuid).getCharacteristic(characteristicUuid);
                characteristic.setValue(command);
                AppState.bluetoothGatt.writeCharacteristic(characteristic);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error("시리얼번호 오류", e.getMessage());
                setBleScanning(false);
                AppState.bleService.disconnect();
            }
        }
    }

    @SuppressLint({"SetTextI18n", "CommitPrefEdits", "ApplySharedPref"})
    public void saveNewDevice() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (deviceViewFlipper.getDisplayedChild() == 1) {
                    deviceInfoPrefs = getSharedPreferences("device_info" + userId, MODE_PRIVATE);
                    deviceInfoEditor2 = deviceInfoPrefs.edit();
                    // The editor is cleared here but committed only with Device_connect_name
                    // below, so the list rows and that name are written together.
                    deviceInfoEditor2.clear();
                    for (int i = 0; i < AppState.deviceNames.size(); i++) {
                        deviceInfoEditor2.putString("Device_name" + i, AppState.deviceNames.get(i));
                        deviceInfoEditor2.putString("Device_address" + i, AppState.deviceAddresses.get(i));
                    }
                    deviceInfoEditor2.putInt("Device_size", AppState.deviceNames.size());
                    if (AppState.selectedDeviceIndex == 0) {
                        AppState.selectedDeviceIndex = AppState.deviceNames.size() - 1;
                        String[] addressParts = AppState.deviceAddresses.get(AppState.deviceNames.size() - 1).substring(0, 5).split(":");
                        String shortAddress = addressParts[0] + addressParts[1];
                        String lastName = String.valueOf(AppState.deviceNames.get(AppState.deviceNames.size() - 1));
                        switch (lastName) {
                            case "H10":
                            case "V10":
                            case "W10":
                            case "W11":
                            case "VTX":
                            case "WTX":
                            case "W11 Premium":
                                deviceInfoEditor2.putString("Device_connect_name", lastName + "(" + shortAddress + ")");
                                break;
                            case "VOICE":
                                if (AppState.regionCode.equals("1")) {
                                    deviceInfoEditor2.putString("Device_connect_name", "VOICE3(" + shortAddress + ")");
                                } else {
                                    deviceInfoEditor2.putString("Device_connect_name", "VOICEX(" + shortAddress + ")");
                                }
                                break;
                            default:
                                break;
                        }
                        deviceInfoEditor2.commit();
                        AppState.viewRefreshNeeded = true;
                        refreshDeviceView();
                        AppState.deviceNameLabelView = findViewById(R.id.device_name_text);
                        AppState.deviceNameView = findViewById(R.id.device_name_text2);
                        AppState.serialLabelView = findViewById(R.id.device_address_text);
                        AppState.serialValueView = findViewById(R.id.device_address_text2);
                        deviceImage = findViewById(R.id.device_img);
                        deviceImage.setOnClickListener(clickListener);
                        AppState.deviceInfoTitleView = findViewById(R.id.device_info_title);
                        AppState.notiPcdView = findViewById(R.id.noti_PCD);
                        AppState.notiPcdView.setText("");
                        AppState.notiPcdText = "";
                        AppState.notiPcdView2 = findViewById(R.id.noti_PCD2);
                        AppState.notiPcdView2.setText("");
                        AppState.notiPcdText2 = "";
                        AppState.deviceInfoTitleView.setText(getString(R.string.Device_Information_word));
                        AppState.deviceInfoLabel = getString(R.string.Device_Information_word);
                        AppState.deviceNameLabelView.setText(getString(R.string.Device_Name_word));
                        AppState.deviceNameLabel = getString(R.string.Device_Name_word);
                        // selectedDeviceIndex was just set to the last index, so this yields the
                        // same short address as above.
                        String[] selectedParts = AppState.deviceAddresses.get(AppState.selectedDeviceIndex).substring(0, 5).split(":");
                        String selectedAddress = selectedParts[0] + selectedParts[1];
                        String displayName = String.valueOf(AppState.deviceNames.get(AppState.deviceNames.size() - 1));
                        switch (displayName) {
                            case "H10":
                            case "V10":
                            case "W10":
                            case "W11":
                            case "VTX":
                            case "WTX":
                                AppState.deviceNameView.setText(displayName + "(" + selectedAddress + ")");
                                AppState.connectedDeviceName = displayName + "(" + selectedAddress + ")";
                                break;
                            case "VOICE":
                                if (AppState.regionCode.equals("1")) {
                                    AppState.deviceNameView.setText("VOICE3(" + selectedAddress + ")");
                                    AppState.connectedDeviceName = "VOICE3(" + selectedAddress + ")";
                                } else {
                                    AppState.deviceNameView.setText("VOICEX(" + selectedAddress + ")");
                                    AppState.connectedDeviceName = "VOICEX(" + selectedAddress + ")";
                                }
                                break;
                            default:
                                break;
                        }
                        AppState.serialLabelView.setText(getString(R.string.Serial_Number_word));
                        AppState.serialNumberLabel = getString(R.string.Serial_Number_word);
                        AppState.serialValueView.setText(serialNumber);
                        AppState.serialNumberValue = serialNumber;
                        // From here deviceInfoEditor2 edits LogIn_Setting, not the device list,
                        // and the serial is stored under the new entry's index.
                        deviceInfoPrefs = getSharedPreferences("LogIn_Setting", MODE_PRIVATE);
                        deviceInfoEditor2 = deviceInfoPrefs.edit();
                        deviceInfoEditor2.remove("SID");
                        deviceInfoEditor2.putString("SID" + String.valueOf(AppState.deviceNames.size() - 1), serialNumber);
                        deviceInfoEditor2.commit();
                    } else {
                        String[] addressParts = AppState.deviceAddresses.get(AppState.deviceNames.size() - 1).substring(0, 5).split(":");
                        String shortAddress = addressParts[0] + addressParts[1];
                        String lastName = String.valueOf(AppState.deviceNames.get(AppState.deviceNames.size() - 1));
                        switch (lastName) {
                            case "H10":
                            case "V10":
                            case "W10":
                            case "W11":
                            case "VTX":
                            case "WTX":
                                deviceInfoEditor2.putString("Device_connect_name", lastName + "(" + shortAddress + ")");
                                break;
                            case "VOICE":
                                if (AppState.regionCode.equals("1")) {
                                    deviceInfoEditor2.putString("Device_connect_name", "VOICE3(" + shortAddress + ")");
                                } else {
                                    deviceInfoEditor2.putString("Device_connect_name", "VOICEX(" + shortAddress + ")");
                                }
                                break;
                            default:
                                break;
                        }
                        deviceInfoEditor2.commit();
                        AppState.viewRefreshNeeded = true;
                        refreshDeviceView();
                        AppState.deviceNameLabelView = findViewById(R.id.device_name_text);
                        AppState.deviceNameView = findViewById(R.id.device_name_text2);
                        AppState.serialLabelView = findViewById(R.id.device_address_text);
                        AppState.serialValueView = findViewById(R.id.device_address_text2);
                        deviceImage = findViewById(R.id.device_img);
                        deviceImage.setOnClickListener(clickListener);
                        AppState.deviceInfoTitleView = findViewById(R.id.device_info_title);
                        AppState.notiPcdView = findViewById(R.id.noti_PCD);
                        AppState.notiPcdView.setText("");
                        AppState.notiPcdText = "";
                        AppState.notiPcdView2 = findViewById(R.id.noti_PCD2);
                        AppState.notiPcdView2.setText("");
                        AppState.notiPcdText2 = "";
                        AppState.deviceInfoTitleView.setText(getString(R.string.Device_Information_word));
                        AppState.deviceInfoLabel = getString(R.string.Device_Information_word);
                        AppState.deviceNameLabelView.setText(getString(R.string.Device_Name_word));
                        AppState.deviceNameLabel = getString(R.string.Device_Name_word);
                        String displayName = String.valueOf(AppState.deviceNames.get(AppState.deviceNames.size() - 1));
                        switch (displayName) {
                            case "H10":
                            case "V10":
                            case "W10":
                            case "W11":
                            case "VTX":
                            case "WTX":
                                AppState.deviceNameView.setText(displayName + "(" + shortAddress + ")");
                                AppState.connectedDeviceName = displayName + "(" + shortAddress + ")";
                                break;
                            case "VOICE":
                                if (AppState.regionCode.equals("1")) {
                                    AppState.deviceNameView.setText("VOICE3(" + shortAddress + ")");
                                    AppState.connectedDeviceName = "VOICE3(" + shortAddress + ")";
                                } else {
                                    AppState.deviceNameView.setText("VOICEX(" + shortAddress + ")");
                                    AppState.connectedDeviceName = "VOICEX(" + shortAddress + ")";
                                }
                                break;
                            default:
                                break;
                        }
                        AppState.serialLabelView.setText(getString(R.string.Serial_Number_word));
                        AppState.serialNumberLabel = getString(R.string.Serial_Number_word);
                        AppState.serialValueView.setText(serialNumber);
                        AppState.serialNumberValue = serialNumber;
                        deviceInfoPrefs = getSharedPreferences("LogIn_Setting", MODE_PRIVATE);
                        deviceInfoEditor2 = deviceInfoPrefs.edit();
                        deviceInfoEditor2.remove("SID");
                        deviceInfoEditor2.putString("SID" + String.valueOf(AppState.deviceNames.size() - 1), serialNumber);
                        deviceInfoEditor2.commit();
                    }
                    AppLog.log(TAG, "SID" + String.valueOf(AppState.deviceNames.size() - 1));
                    // setMode gets the new entry's index, as startScanForDeviceType passes the
                    // selected index.
                    MainService.getInstance2().setMode(AppState.deviceNames.size() - 1);
                    String newDeviceName = String.valueOf(AppState.deviceNames.get(AppState.deviceNames.size() - 1));
                    switch (newDeviceName) {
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
                        default:
                            break;
                    }
                    AppState.deviceType = newDeviceName;
                    saveAutoConnectSettings(true, newDeviceName, AppState.deviceNames.size() - 1);
                }
            }
        });
    }

    /**
     * Starts the scan that suits a stored model name: the wearable models use the WearableManager
     * scan and VOICE the LE scan. Any other name, W11 Premium included, starts nothing. A missing
     * LE scanner shows the Bluetooth toast instead, even for wearable models.
     */
    public void startScanByType(String deviceType) {
        if (bleScanner != null) {
            if (deviceType.equals("WTX") || deviceType.equals("VTX") || deviceType.equals("W10") || deviceType.equals("W11") || deviceType.equals("V10") || deviceType.equals("H10")) {
                WearableManager.getInstance().scanDevice(true);
            } else if (deviceType.equals("VOICE")) {
                setBleScanning(true);
            }
        } else {
            Toaster.show(getString(R.string.Tunning_ble_ON));
        }
    }

    /**
     * Builds two threads without starting them; each only posts work to AppState.mainHandler.
     * updateThread reads and processes the serial and then clears sessionActive, and messageThread
     * calls onDeviceReady.
     */
    public void initThreads() {
        updateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                AppState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        processSerialData(MainService.getInstance2().getValueF());
                        AppState.serialBuffer = "";
                        AppState.sessionActive = false;
                    }
                });
            }
        });
        messageThread = new Thread(new Runnable() {
            @Override
            public void run() {
                AppState.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDeviceReady();
                    }
                });
            }
        });
    }

    /**
     * Adds a package name to the block list and saves it, unless the name is null or already in
     * the ignore or block list.
     */
    public void addToBlockList(String name) {
        HashSet<String> ignoreList = IgnoreList.getInstance().getIgnoreList();
        HashSet<CharSequence> blockList = BlockList.getInstance().getBlockList();
        if (!ignoreList.contains(name) && !blockList.contains(name) && name != null) {
            BlockList.getInstance().addBlockItem(name);
            BlockList.getInstance().saveBlockList();
        }
    }

    /**
     * Sends userId and serialNumber, each passed through valueEncoder, as a form POST to the login
     * endpoint on a new thread. It also starts a 30-second countdown on the calling thread that
     * shows a rising count in the progress dialog. The response handler parses the <result> code
     * and forwards it to resultHandler; a code outside the known list goes with an empty bundle,
     * which resultHandler ignores. If no message arrives, the timer's onFinish later ends the
     * attempt with the connect-failed toast and a disconnect.
     */
    public void requestLogin() {
        ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
            @Override
            public String handleResponse(HttpResponse response) throws IOException {
                HttpEntity entity = response.getEntity();
                String result = parseResultXml(entity.getContent());
                Message msg = resultHandler.obtainMessage();
                Bundle bd = new Bundle();
                // A null result, from a response without a <result> element, makes this switch
                // throw; the exception leaves execute and reaches the catch in loginThread, so no
                // message is sent.
                switch (result) {
                    case "10":
                        bd.putString("RESULT", "10");
                        break;
                    case "12":
                        bd.putString("RESULT", "12");
                        break;
                    case "01":
                        bd.putString("RESULT", "01");
                        break;
                    case "02":
                        bd.putString("RESULT", "02");
                        break;
                    case "03":
                        bd.putString("RESULT", "03");
                        break;
                    case "20":
                        bd.putString("RESULT", "20");
                        break;
                    case "30":
                        bd.putString("RESULT", "30");
                        break;
                    case "31":
                        bd.putString("RESULT", "31");
                        break;
                    default:
                        break;
                }
                msg.setData(bd);
                resultHandler.sendMessage(msg);
                return result;
            }
        };
        // 30000 ms at a 1000 ms interval gives about thirty ticks; each one shows the counter and
        // then increments it, so the message reads "... 1", "... 2" and so on.
        loginTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onFinish() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                waiting = false;
                // The counter restarts at 1 for the next login attempt.
                deviceType = 1;
                Toaster.show(getString(R.string.Connect_Fail_word));
                AppLog.error(TAG, "연결실패_1");
                refreshDeviceView();
                // Both links are torn down: the LE link through bleService, and on the wearable
                // side disconnect, setRemoteDevice(null), a scan stop and then destroy().
                if (MainService.getInstance2().isConnected()) {
                    setBleScanning(false);
                    AppState.bleService.disconnect();
                }
                if (WearableManager.getInstance().isAvailable()) {
                    WearableManager.getInstance().disconnect();
                    WearableManager.getInstance().setRemoteDevice(null);
                    WearableManager.getInstance().scanDevice(false);
                    WearableManager.getInstance().destroy();
                }
                if (loginTimer != null) loginTimer.cancel();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.setMessage(AppState.toDisplayText(getString(R.string.Progress_dialog_message_word) + " " + deviceType++));
                    } else {
                        progressDialog.setMessage(AppState.toDisplayText(getString(R.string.Progress_dialog_message_word) + " " + deviceType++));
                        Toaster.show("CountDownTimer onTick mProgressDialog.show()");
                        // The dialog is reopened on a tick only if the user has not cancelled it,
                        // since cancelling sets waiting.
                        if (!waiting) progressDialog.show();
                    }
                }
            }
        }.start();
        loginThread = new Thread() {
            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    ArrayList<NameValuePair> postData = new ArrayList<>();
                    postData.add(new BasicNameValuePair("UserID", valueEncoder.encode(userId)));
                    postData.add(new BasicNameValuePair("SID", valueEncoder.encode(serialNumber)));
                    AppLog.log(TAG, "SID : " + valueEncoder.encode(serialNumber));
                    // The fixed endpoint is passed through ServerAddress.of, and the result
                    // replaces the request URI before the form body is attached.
                    HttpPost httpPost = new HttpPost("https://www.device-vendor.example/app/login/p_auth.asp");
                    httpPost.setURI(URI.create(ServerAddress.of(httpPost.getURI().toString())));
                    httpPost.setEntity(new UrlEncodedFormEntity(postData));
                    httpClient.execute(httpPost, responseHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Shutting down the connection manager in finally releases the client's
                    // connections whether the request succeeded or threw.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        };
        loginThread.start();
    }

    /**
     * Deletes the entry at AppState.deleteIndex after confirmation; index 0, the placeholder or an
     * unset index, only shows a toast. On OK the removal runs on the main handler: both lists drop
     * the entry, the file is rewritten, deviceCount follows the new size, the auto-connect file is
     * cleared, and the content fragment is replaced. Cancel resets deleteIndex to 0. Example:
     * removing index 1 from [ADD Device, W10, VOICE] leaves [ADD Device, VOICE] and Device_size 2.
     */
    public void confirmDeleteDevice() {
        if (AppState.deleteIndex > 0) {
            new AlertDialog.Builder(activity).setIcon(R.drawable.ic_dorravel).setCancelable(false).setTitle(AppState.toDisplayText(getString(R.string.Device_Deletion))).setMessage(AppState.toDisplayText(getString(R.string.Device_delete_text_word))).setPositiveButton(AppState.toDisplayText(getString(R.string.Ok_word)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppState.fragmentReplaceFlag = Boolean.TRUE;
                    // The thread only posts back to the main handler, so every list and preference
                    // change still happens on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AppState.mainHandler.post(new Runnable() {
                                @SuppressLint("ApplySharedPref")
                                @Override
                                public void run() {
                                    // Addresses and names are removed at the same index, so the
                                    // two lists stay parallel.
                                    AppState.deviceAddresses.remove(AppState.deleteIndex);
                                    AppState.deviceNames.remove(AppState.deleteIndex);
                                    deviceInfoPrefs = getSharedPreferences("device_info" + userId, MODE_PRIVATE);
                                    deviceInfoEditor2 = deviceInfoPrefs.edit();
                                    deviceInfoEditor2.clear();
                                    for (int i = 0; i < AppState.deviceNames.size(); i++) {
                                        deviceInfoEditor2.putString("Device_name" + i, AppState.deviceNames.get(i));
                                        deviceInfoEditor2.putString("Device_address" + i, AppState.deviceAddresses.get(i));
                                    }
                                    deviceInfoEditor2.putInt("Device_size", AppState.deviceNames.size());
                                    deviceInfoEditor2.commit();
                                    AppState.deviceCount = AppState.deviceNames.size();
                                    // deleteIndex goes back to 0 so a repeated
                                    // deleteDeviceRunnable asks for a new choice instead of
                                    // deleting the entry that moved into this slot.
                                    AppState.deleteIndex = 0;
                                    AppState.fragmentReplaceFlag = Boolean.TRUE;
                                    AppState.fragmentManager = getSupportFragmentManager();
                                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                    // The saved auto-connect index may now point at a different
                                    // device after the shift, so the whole auto-connect file is
                                    // cleared.
                                    autoConnectEditor.clear();
                                    autoConnectEditor.commit();
                                    if (AppState.fragmentReplaceFlag) {
                                        fragmentTransaction.remove(myGbFragment);
                                        fragmentTransaction.attach(myGbFragment);
                                        AppState.fragmentReplaceFlag = Boolean.FALSE;
                                    }
                                    try {
                                        myGbFragment = new ContentFragment();
                                        fragmentTransaction.replace(R.id.fid_my_gb_content_fragment, myGbFragment);
                                        fragmentTransaction.commit();
                                    } catch (Exception e) {
                                    }
                                    // The dialog is dismissed from the posted runnable, after the
                                    // lists and preferences have been updated.
                                    dialog.dismiss();
                                    refreshDeviceView();
                                    Toaster.show(getString(R.string.Successfully_deleted_word));
                                }
                            });
                        }
                    }).start();
                }
            }).setNegativeButton(AppState.toDisplayText(getString(R.string.Cancel_word)), new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppState.deleteIndex = 0;
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            Toaster.show(getString(R.string.Not_find_Selected_Device_word));
        }
    }

    /**
     * Returns the screen to child 0 unless a map download is running, in which case only the
     * download toast appears. It clears the same AppState panel fields as the disconnect
     * runnables, asks MainService to clear its device data, interrupts the threads, cancels the
     * timer and notifications, hides the searching overlay and empties the name and serial views.
     * It does not close any link itself.
     */
    public void resetDeviceState() {
        if (!AppState.mapDownloading) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppState.serialPending = false;
                    AppState.deviceNameLabel = null;
                    AppState.connectedDeviceName = null;
                    AppState.serialNumberLabel = null;
                    AppState.serialNumberValue = null;
                    AppState.deviceInfoLabel = null;
                    AppState.notiPcdText = null;
                    AppState.notiPcdText2 = null;
                    AppState.deviceType = null;
                    AppState.needsReload = true;
                    AppState.stateChanged = true;
                    AppState.pendingDevice = null;
                    AppState.deviceDialogOpen = false;
                    AppState.listDirty = true;
                    MainService.getInstance2().clearDeviceData();
                    AppState.viewRefreshNeeded = false;
                    if (updateThread != null) {
                        updateThread.interrupt();
                    }
                    if (loginThread != null) {
                        loginThread.interrupt();
                    }
                    if (messageThread != null) {
                        messageThread.interrupt();
                    }
                    if (loginTimer != null) {
                        loginTimer.cancel();
                    }
                    if (AppState.notificationManager != null) {
                        AppState.notificationManager.cancel(R.string.app_name);
                    }
                    // mapDownloading is already false to reach this code; mapMode is reset only
                    // when the backup notification manager exists.
                    if (AppState.backupNotificationManager != null) {
                        AppState.backupNotificationManager.cancel(1);
                        AppState.mapDownloading = false;
                        AppState.mapMode = false;
                    }
                    deviceSearchingLayout.setVisibility(View.GONE);
                    AppState.deviceNameView = findViewById(R.id.device_name_text2);
                    AppState.serialValueView = findViewById(R.id.device_address_text2);
                    AppState.deviceNameView.setText("");
                    AppState.serialValueView.setText("");
                    // showPrevious is called only from child 1, so the flipper cannot wrap around
                    // to the panel from child 0.
                    if (deviceViewFlipper.getDisplayedChild() == 1) {
                        deviceViewFlipper.showPrevious();
                    }
                }
            });
        } else {
            Toaster.show(getString(R.string.Auto_map_is_downloading_word));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint({"SetJavaScriptEnabled", "CommitPrefEdits", "ObsoleteSdkInt"})
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.log(TAG, "start");
        activity = this;
        appContext = this;
        overridePendingTransition(0, 0);
        // From here on, uncaught exceptions on any thread go to the application's handler.
        Thread.setDefaultUncaughtExceptionHandler(((BTNotificationApplication) getApplication()).getUncaughtExceptionHandler());
        AppState.needsReload = false;
        // From API 24 the first configured locale is used; older versions read the single
        // deprecated locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = getResources().getConfiguration().getLocales().get(0);
        } else {
            currentLocale = getResources().getConfiguration().locale;
        }
        String country = currentLocale.getCountry();
        // regionCode "1" for a KR country code and "2" otherwise; it chooses the notice address
        // below and whether VOICE entries show as VOICE3 or VOICEX.
        if (country.equals("KR")) {
            AppState.regionCode = "1";
        } else {
            AppState.regionCode = "2";
        }
        // MainService is started on the application context when it is not already running, before
        // the layout is set.
        if (!MainService.isRunning()) {
            AppLog.log(TAG, "start MainService!");
            getApplicationContext().startService(new Intent(getApplicationContext(), MainService.class));
        }
        setContentView(R.layout.activity_dorravel);
        // The notice address depends on regionCode and is passed through ServerAddress.of before
        // loading.
        noticeUrl = (AppState.regionCode.equals("1")) ? "https://kr.vendor.example/app/notice.asp" : "https://en.vendor.example/app/notice.asp";
        noticeUrl = ServerAddress.of(noticeUrl);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark, activity.getTheme()));
        } else {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        updateDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        findViewById(R.id.drawer);
        deviceNameText = findViewById(R.id.dorravel_device_name);
        deviceStatusText = findViewById(R.id.dorravel_device_status);
        deviceNameText.setText(getString(R.string.Device_word));
        deviceStatusText.setText("(" + getString(R.string.Not_Connected_word) + ")");
        deviceSearchingLayout = findViewById(R.id.device_searching);
        deviceSearchingLayout.setOnClickListener(clickListener);
        TextView userIdText = findViewById(R.id.UserID);
        loginPrefs = getSharedPreferences("LogIn_Setting", MODE_PRIVATE);
        String loginId = loginPrefs.getString("LogIn_ID", "");
        userIdText.setText(loginId);
        AppState.userId = loginId;
        LinearLayout dorravel_menu = findViewById(R.id.dorravel_menu);
        LinearLayout dorravel_settings = findViewById(R.id.dorravel_settings);
        LinearLayout my_GB = findViewById(R.id.menu_dorravel_root);
        LinearLayout find_GB = findViewById(R.id.menu_dorravel_root);
        LinearLayout findmygb = findViewById(R.id.menu_dorravel_find_my_gb);
        LinearLayout course_manager = findViewById(R.id.menu_dorravel_course_manager);
        LinearLayout pedometer = findViewById(R.id.menu_dorravel_pedometer);
        LinearLayout findme = findViewById(R.id.menu_dorravel_find_me);
        LinearLayout cast = findViewById(R.id.menu_dorravel_cast);
        LinearLayout logout = findViewById(R.id.menu_dorravel_logout);
        webviewBox = findViewById(R.id.webview_box);
        View webviewDayClose = findViewById(R.id.webview_day_close);
        View webviewClose = findViewById(R.id.webview_close);
        dorravel_menu.setOnClickListener(clickListener);
        dorravel_settings.setOnClickListener(clickListener);
        my_GB.setOnClickListener(clickListener);
        find_GB.setOnClickListener(clickListener);
        findmygb.setOnClickListener(clickListener);
        course_manager.setOnClickListener(clickListener);
        pedometer.setOnClickListener(clickListener);
        findme.setOnClickListener(clickListener);
        cast.setOnClickListener(clickListener);
        logout.setOnClickListener(clickListener);
        webviewDayClose.setOnClickListener(clickListener);
        webviewClose.setOnClickListener(clickListener);
        // notice holds the date of the last hide-for-today. A stored date other than today is
        // erased, but the local isNotice keeps the old value, so this launch still hides the box;
        // only an empty value shows it. Example: hidden yesterday, the first launch today clears
        // the key and keeps the box hidden, and the next launch shows it.
        loginPrefs = getSharedPreferences("LogIn_Setting", MODE_PRIVATE);
        String isNotice = loginPrefs.getString("notice", "");
        if (!isNotice.equals("") && !isNotice.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
            loginPrefsEditor = loginPrefs.edit();
            loginPrefsEditor.putString("notice", "");
            loginPrefsEditor.commit();
        }
        if (isNotice.equals("")) {
            webviewBox.setVisibility(View.VISIBLE);
            webView = findViewById(R.id.dorravel_webView);
            progressBar = findViewById(R.id.web_progress);
            webView.setBackgroundColor(getColor(R.color.white));
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.loadUrl(noticeUrl);
            webView.setWebViewClient(new NoticeWebViewClient());
            // The JsBridge object is reachable from the notice page's JavaScript as
            // window.android.
            webView.addJavascriptInterface(new JsBridge(), "android");
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }
            });
        } else {
            webviewBox.setVisibility(View.GONE);
        }
        shotDistanceLayout = findViewById(R.id.shotDistanceLayout);
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(this);
        }
        deviceInfoPrefs = getSharedPreferences("device_info" + loginId, MODE_PRIVATE);
        // deviceConnected starts true if either link is already up, so reopening the screen during
        // a live connection shows the connected header; otherwise the map download and
        // connect-pending flags are reset.
        boolean bondedExtra = false;
        if (AppState.bleService != null) {
            bondedExtra = MainService.getInstance2().isConnected();
        }
        if (!WearableManager.getInstance().isAvailable() && !bondedExtra) {
            deviceConnected = false;
            AppState.mapDownloading = false;
            AppState.connectPending = false;
        } else {
            deviceConnected = true;
        }
        if (getSupportActionBar() != null) {
            if (!deviceConnected) {
                deviceNameText.setText(getString(R.string.Device_word));
                deviceStatusText.setText("(" + getString(R.string.Not_Connected_word) + ")");
                getSupportActionBar().setTitle(AppState.toDisplayText(getString(R.string.Device_word)));
                getSupportActionBar().setSubtitle(AppState.toDisplayText(getString(R.string.Not_Connected_word)));
            } else {
                deviceNameText.setText(AppState.connectedDeviceName);
                deviceStatusText.setText("(" + getString(R.string.Connected_word) + ")");
                getSupportActionBar().setTitle(AppState.toDisplayText(AppState.connectedDeviceName));
                getSupportActionBar().setSubtitle(AppState.toDisplayText(getString(R.string.Connected_word)));
            }
        }
        // Status poll: every 100 ms it recomputes deviceConnected from both links, clears
        // linkActive and the notifications when both are down, and rewrites the header and action
        // bar. It reposts itself through AppState.statusUpdater, so it keeps running until the
        // main handler's callbacks are removed, as onDestroy does.
        Runnable connectStatusChecker = new Runnable() {
            @Override
            public void run() {
                if ((!WearableManager.getInstance().isAvailable()) && (!MainService.getInstance2().isConnected())) {
                    deviceConnected = false;
                    AppState.linkActive = false;
                    if (AppState.notificationManager != null) {
                        AppState.notificationManager.cancel(R.string.app_name);
                    }
                    GBNotificationManager.deleteChannel(AppContext.context, "notice");
                    GBNotificationManager.deleteChannel(AppContext.context, "message");
                } else {
                    deviceConnected = true;
                }
                if (getSupportActionBar() != null) {
                    if (!deviceConnected) {
                        deviceNameText.setText(getString(R.string.Device_word));
                        deviceStatusText.setText("(" + getString(R.string.Not_Connected_word) + ")");
                        getSupportActionBar().setTitle(AppState.toDisplayText(getString(R.string.Device_word)));
                        getSupportActionBar().setSubtitle(AppState.toDisplayText(getString(R.string.Not_Connected_word)));
                        deviceDisconnected = true;
                    } else {
                        if (AppState.connectedDeviceName != null) {
                            deviceNameText.setText(AppState.connectedDeviceName);
                            getSupportActionBar().setTitle(AppState.toDisplayText(AppState.connectedDeviceName));
                        }
                        deviceStatusText.setText("(" + getString(R.string.Connected_word) + ")");
                        getSupportActionBar().setSubtitle(AppState.toDisplayText(getString(R.string.Connected_word)));
                        if (deviceDisconnected) {
                            deviceDisconnected = false;
                        }
                    }
                }
                AppState.mainHandler.postDelayed(AppState.statusUpdater, 100);
            }
        };
        // onResume starts the poll by posting statusUpdater, so this assignment has to be in place
        // before the first onResume.
        AppState.statusUpdater = connectStatusChecker;
        autoConnectPrefs = getSharedPreferences("AUTO_BLE_CONNECT", MODE_PRIVATE);
        autoConnectEditor = autoConnectPrefs.edit();
        // Runs last, after every view that initializeSession and the methods it calls look up has
        // been bound above.
        initializeSession();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @SuppressLint("ObsoleteSdkInt")
    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        // Tears the session down. Both links are dropped, the panel strings in AppState cleared,
        // notifications and channels removed and the WebView destroyed; unless loggedOut is set,
        // the application's exit() runs. Then all pending main-handler callbacks, the status poll
        // included, are removed before the delayed disconnect and the two clear runnables are
        // posted, and releaseResources runs last.
        super.onDestroy();
        AppState.serialPending = false;
        AppState.connectPending = false;
        AppState.resumed = false;
        AppState.mTempCSCount = 0;
        WearableManager.getInstance().setRemoteDevice(null);
        WearableManager.getInstance().scanDevice(false);
        if (WearableManager.getInstance().isAvailable()) {
            WearableManager.getInstance().disconnect();
        }
        if (MainService.getInstance2().isConnected()) {
            setBleScanning(false);
            AppState.bleService.disconnect();
            MainService.getInstance2().releaseService();
        }
        AppState.deviceNameLabel = null;
        AppState.connectedDeviceName = null;
        AppState.serialNumberLabel = null;
        AppState.serialNumberValue = null;
        AppState.deviceInfoLabel = null;
        AppState.notiPcdText = null;
        AppState.notiPcdText2 = null;
        AppState.deviceType = null;
        if (versionCheckThread != null) {
            versionCheckThread.interrupt();
        }
        if (AppState.notificationManager != null) {
            AppState.notificationManager.cancel(R.string.app_name);
        }
        GBNotificationManager.deleteChannel(AppContext.context, "notice");
        GBNotificationManager.deleteChannel(AppContext.context, "message");
        if (AppState.backupNotificationManager != null) {
            AppState.backupNotificationManager.cancel(1);
        }
        AppState.mapDownloading = false;
        AppState.mapMode = false;
        AppState.destroyed = false;
        deviceDisconnected = false;
        AppLog.log(TAG, "finish");
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        AppState.userId = "";
        // loggedOut is true only when a logout path finished this activity; any other destroy
        // calls the application's exit().
        if (!loggedOut) {
            loggedOut = false;
            BTNotificationApplication.getInstance().exit();
        }
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
        // The removal has to come before the posts below, or it would remove them as well.
        AppState.mainHandler.removeCallbacksAndMessages(null);
        if (AppState.bleService != null) {
            AppState.mainHandler.postDelayed(AppState.disconnectDelayedRunnable, 1000);
        }
        AppState.mainHandler.postDelayed(AppState.clearSessionRunnable, 1);
        AppState.mainHandler.postDelayed(AppState.clearAllRunnable, 1);
        releaseResources();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open drawer and clears menuEnabled. Otherwise the first press shows
        // a hint and posts message 65535 to the decor view's handler with a one-second delay. A
        // second press finds it still queued, removes it and calls backKeyGuard.reset(). Both
        // presses are consumed, so the default back behaviour does not run for them.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                    AppState.menuEnabled = false;
                    return true;
                }
                View rootView = getWindow().getDecorView();
                Handler handler = rootView.getHandler();
                // a second back press within one second leaves the app
                boolean result = handler.hasMessages(65535);
                handler.removeMessages(65535);
                if (result) {
                    backKeyGuard.reset();
                } else {
                    Toaster.showResource(R.string.Back_key_Guide);
                    handler.sendEmptyMessageDelayed(65535, 1000);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("ObsoleteSdkInt")
    @SuppressWarnings("deprecation")
    @Override
    protected void onPause() {
        super.onPause();
        AppLog.log(TAG, "pause");
        // Below API 21 cookie syncing is paused here and restarted in onResume.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().stopSync();
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        // Recomputes deviceConnected and the header as onCreate does, closes a leftover connection
        // dialog when no link is up, restarts the 100 ms status poll and clears loggedOut. With
        // the notification listener off it prompts for it; otherwise it starts a version check
        // when online and shows shotDistanceLayout when offline. setupSession runs last, so the
        // AppState runnables are reassigned after these checks.
        super.onResume();
        AppLog.log(TAG, "resume");
        GB_BluetoothLeService bleService = AppState.bleService;
        boolean bondedExtra = false;
        if (bleService != null) {
            bondedExtra = MainService.getInstance2().isConnected();
        }
        if (!WearableManager.getInstance().isAvailable() && !bondedExtra) {
            try {
                deviceConnected = false;
                if ((AppState.dialogHolder != null) && (AppState.connectionDialog.isShowing())) {
                    AppState.connectionDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            deviceConnected = true;
        }
        if (getSupportActionBar() != null) {
            if (!deviceConnected) {
                deviceNameText.setText(getString(R.string.Device_word));
                deviceStatusText.setText("(" + getString(R.string.Not_Connected_word) + ")");
                getSupportActionBar().setTitle(AppState.toDisplayText(getString(R.string.Device_word)));
                getSupportActionBar().setSubtitle(AppState.toDisplayText(getString(R.string.Not_Connected_word)));
            } else {
                deviceNameText.setText(AppState.connectedDeviceName);
                deviceStatusText.setText("(" + getString(R.string.Connected_word) + ")");
                getSupportActionBar().setTitle(AppState.toDisplayText(AppState.connectedDeviceName));
                getSupportActionBar().setSubtitle(AppState.toDisplayText(getString(R.string.Connected_word)));
            }
        }
        AppState.resumed = true;
        overridePendingTransition(0, 0);
        AppState.needsReload = false;
        loggedOut = false;
        AppState.mainHandler.postDelayed(AppState.statusUpdater, 100);
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().startSync();
        }
        if (!isNotificationListenerEnabled()) {
            showNotificationPrompt();
        } else {
            if (isNetworkAvailable()) {
                versionCheckThread = new VersionCheckThread();
                versionCheckThread.start();
                shotDistanceLayout.setVisibility(View.GONE);
            } else {
                shotDistanceLayout.setVisibility(View.VISIBLE);
            }
        }
        // A connection still pending on both flags is announced again with the connecting
        // broadcast.
        if (AppState.serialPending && AppState.connectPending) {
            sendBroadcastAction("com.dorravel.ACTIOM_SATE_CONNECTING");
        }
        setupSession();
    }

    /**
     * Moves the screen to the device panel after a serial read or a successful login, then chooses
     * how to fill it. A saved auto-connect index wins, then a selected list index; with neither,
     * saveNewDevice stores the device as the new last entry. Example: savedDeviceIndex 0 and
     * selectedDeviceIndex 2 call processSerialWithIndex for entry 2 with MainService's current
     * value.
     */
    public void onDeviceReady() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                waiting = false;
                deviceSearchingLayout.setVisibility(View.GONE);
                deviceViewFlipper.setInAnimation(activity, R.anim.slide_in_from_right);
                deviceViewFlipper.setOutAnimation(activity, R.anim.slide_out_to_left);
                if (deviceViewFlipper.getDisplayedChild() == 0) {
                    deviceViewFlipper.showNext();
                }
                if (savedDeviceIndex > 0) {
                    processSerialWithIndex(MainService.getInstance2().getValueF(), savedDeviceIndex);
                } else if (AppState.selectedDeviceIndex <= 0) {
                    AppState.mainHandler.postDelayed(AppState.refreshListRunnable, 1);
                } else {
                    processSerialWithIndex(MainService.getInstance2().getValueF(), AppState.selectedDeviceIndex);
                }
                if (AppState.pendingScan) {
                    AppState.mainHandler.postDelayed(AppState.noOpRunnable, 1);
                }
            }
        });
    }

    /**
     * Appends a device's mapped model name and its address to the two lists at the same position.
     * Unlike loadBondedDevices, an unrecognised name is kept as it is rather than skipped, and
     * nothing is written to preferences here. The device's name must not be null.
     */
    public void addDeviceToList(BluetoothDevice target) {
        switch (target.getName()) {
            case "VOICE3":
            case "VOICEX":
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
            case "W10":
                AppState.deviceNames.add("W10");
                break;
            case "W11":
                AppState.deviceNames.add("W11");
                break;
            case "VTX":
            case "VTx":
                AppState.deviceNames.add("VTX");
                break;
            case "LOVEWIN-S19W":
            case "WTX-S19W":
            case "WTX":
                AppState.deviceNames.add("WTX");
                break;
            default: {
                AppState.deviceNames.add(target.getName());
                break;
            }
        }
        AppState.deviceAddresses.add(target.getAddress());
    }

    /**
     * Reads the secure setting that lists enabled notification listeners and looks for this app's
     * NotificationReceiver18 component by substring; a missing setting counts as disabled.
     */
    public boolean isNotificationListenerEnabled() {
        String list = Settings.Secure.getString(activity.getContentResolver(), "enabled_notification_listeners");
        return list != null && list.contains("com.dorravel.main/com.dorravel.app.notification.NotificationReceiver18");
    }

    @SuppressLint("HandlerLeak")
    private class DeviceSelectHandler extends Handler {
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
                case 9: {
                    AppState.selectedDeviceIndex = msg.what;
                    String deviceType = AppState.deviceNames.get(AppState.selectedDeviceIndex).substring(0, 3);
                    startScanForDeviceType(deviceType);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Holds the activity through a WeakReference, so a pending version message does not keep a
     * destroyed activity alive; once the activity is gone, the message does nothing.
     */
    private static class VersionHandler extends Handler {
        private final WeakReference<DorraVel> activityRef;

        VersionHandler(DorraVel activityInstance) {
            activityRef = new WeakReference<>(activityInstance);
        }

        @Override
        public void handleMessage(Message msg) {
            DorraVel dorravelInstance = activityRef.get();
            if (dorravelInstance != null) {
                dorravelInstance.checkAppVersion();
            }
        }
    }

    /**
     * Fetches the latest version through AppUtils.getLatestVersion and this package's versionName
     * off the main thread, then sends one message so checkAppVersion runs on the main thread.
     */
    private class VersionCheckThread extends Thread {
        @Override
        public void run() {
            latestVersion = AppUtils.getLatestVersion(activity);
            try {
                // A NameNotFoundException leaves currentVersion as it was, null on a first check.
                currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            versionHandler.sendMessage(versionHandler.obtainMessage());
        }
    }

    /**
     * Shows the progress bar while a notice page loads, flushes cookies when it finishes, and
     * keeps redirects inside the WebView.
     */
    private class NoticeWebViewClient extends WebViewClient {
        /**
         * Loads the URI in the notice WebView and reports the navigation as handled; it returns
         * true even when webView is null.
         */
        private boolean loadUri(Uri uri) {
            AppLog.log(TAG, "Uri =" + uri);
            if (webView != null) {
                webView.loadUrl(String.valueOf(uri));
            }
            return true;
        }

        @SuppressLint("ObsoleteSdkInt")
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // Below API 21 cookies go through CookieSyncManager; from 21 on, flush writes them to
            // storage.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            boolean ret = false;
            // From API 24 on, only redirects are taken over and reloaded in the WebView; other
            // navigations return false and load normally.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (request.isRedirect()) {
                    ret = loadUri(request.getUrl());
                }
            } else {
                if (view.canGoBack()) {
                    ret = loadUri(request.getUrl());
                }
            }
            return ret;
        }
    }

    /**
     * Exposed to the notice page as window.android. getHtml logs whatever the page passes.
     * setMessage opens the help address with an ACTION_VIEW intent when the message is "help" and
     * ignores anything else.
     */
    private class JsBridge {
        @JavascriptInterface
        public void getHtml(String html) {
            AppLog.warn(TAG, html);
        }

        @JavascriptInterface
        public void setMessage(final String msg) {
            // JavaScript interface calls arrive on a WebView background thread, so starting the
            // activity is posted to the main handler.
            AppState.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (msg.equals("help")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.vendor-support.example"));
                        startActivity(intent);
                    }
                }
            });
        }
    }
}
