/*
 * Runs the app's settings screen: it shows the signed-in user name, app version, auto-update
 * switch, distance unit (yard or meter) and green side (right or left), and links to legal and
 * info screens. Unit and auto-update choices are saved in SharedPreferences and mirrored in
 * AppState, while a confirmed green side change first writes a text command to the wearable's GATT
 * characteristic and shows a progress dialog. A static broadcast receiver, registered in onResume
 * and removed in onPause, follows connection-state broadcasts to update or dismiss that dialog and
 * close the screen. onCreate must run initViews first, because it sets hostActivity and
 * progressDialog, which the listeners, dialogs and receiver all use.
 */
package com.dorravel.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.core.init.AppInitializer;
import app.core.ble.BleConstants;
import app.common.util.AppState;
import app.core.util.Toaster;

import com.dorravel.customs.TextViewEx;
import com.dorravel.services.CCIDDownloadService_2;
import com.dorravel.services.MainService;
import com.mediatek.wearable.WearableManager;

import java.util.Objects;
import java.util.UUID;

public class SettingsActivity extends AppCompatActivity {
    private static final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of this screen; null means no receiver is
     * registered, and registerStatusReceiver does nothing while it is non-null.
     */
    private static BroadcastReceiver statusReceiver = null;
    /**
     * Both preference fields and their editors are reassigned on each write rather than opened
     * once.
     */
    private SharedPreferences yardMeterPrefs;
    private SharedPreferences.Editor yardMeterEditor;
    private SharedPreferences autoUpdatePrefs;
    private SharedPreferences.Editor autoUpdateEditor;

    /**
     * Green side index in the hand dialog's option order: 0 is Right, 1 is Left.
     */
    private int handIndex = 0;
    /**
     * Unit index in the unit dialog's option order: 0 is Yard, 1 is Meter.
     */
    private int unitIndex = 0;
    /**
     * The pending indexes hold the radio choice while a dialog is open and are copied into
     * handIndex or unitIndex only when OK is accepted.
     */
    private int pendingHandIndex = 0;
    private int pendingUnitIndex = 0;
    private ImageView meterIcon, yardsIcon, leftHandIcon, rightHandIcon;
    private String appVersion;
    /**
     * Set true when a green side change is about to be written and set back to false if the write
     * fails.
     */
    private boolean settingPending;
    /**
     * Holds the localized name of the side chosen in the last accepted hand dialog.
     */
    private String selectedHandName;
    /**
     * Created by createProgressDialog during initViews; shown by a connecting broadcast or a side
     * change and dismissed on connected or disconnected broadcasts.
     */
    private ProgressDialog progressDialog = null;
    private Activity hostActivity = null;
    /**
     * Recomputed from WearableManager and MainService on every broadcast and when logout is
     * confirmed.
     */
    private boolean deviceConnected = false;

    /**
     * Both UUIDs are parsed once from BleConstants and used by writeCommand to find the write
     * characteristic.
     */
    private UUID serviceUuid = UUID.fromString(BleConstants.SERVICE_UUID);
    private UUID characteristicUuid = UUID.fromString(BleConstants.WRITE_CHARACTERISTIC_UUID);

    /**
     * Routes every clickable row by view id; the green row only opens its dialog while
     * AppState.greenSettingAvailable is true and otherwise shows a toast asking to connect the
     * device.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.settings_logout:
                    showLogoutDialog();
                    return;
                case R.id.settings_green:
                    if (AppState.greenSettingAvailable) {
                        showHandDialog();
                        return;
                    } else {
                        Toaster.show(getString(R.string.Lets_connect_your_device_word));
                        return;
                    }
                case R.id.settings_distance_unit:
                    showUnitDialog();
                    return;
                case R.id.settings_privacy:
                    openScreen(PrivacyPolicyActivity.class);
                    return;
                case R.id.settings_lib:
                    openScreen(LegalActivity.class);
                    return;
                case R.id.settings_eula:
                    openScreen(EULAActivity.class);
                    return;
                case R.id.settings_patent:
                    openScreen(PatentActivity.class);
                    return;
                case R.id.settings_app_info:
                    openScreen(VersionActivity.class);
                    return;
                // Uses hostActivity, so clicks depend on initViews having set it.
                case R.id.settings_back:
                    hostActivity.finish();
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Writes the switch state to AUTO_UPDATE_ALLOW with commit, which blocks until written, and
     * mirrors it in AppState.autoUpdateAllowed.
     */
    private CompoundButton.OnCheckedChangeListener autoUpdateListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                autoUpdatePrefs = getSharedPreferences("AUTO_UPDATE_ALLOW", MODE_PRIVATE);
                autoUpdateEditor = autoUpdatePrefs.edit();
                autoUpdateEditor.putBoolean("AUTO_UPDATE", true);
                autoUpdateEditor.commit();
                AppState.autoUpdateAllowed = true;
                return;
            }
            // remove followed by putBoolean in the same edit leaves AUTO_UPDATE stored as false,
            // not absent.
            autoUpdatePrefs = getSharedPreferences("AUTO_UPDATE_ALLOW", MODE_PRIVATE);
            autoUpdateEditor = autoUpdatePrefs.edit();
            autoUpdateEditor.remove("AUTO_UPDATE");
            autoUpdateEditor.putBoolean("AUTO_UPDATE", false);
            autoUpdateEditor.commit();
            AppState.autoUpdateAllowed = false;
        }
    };

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since initViews looks up every view by id.
        setContentView(R.layout.activity_settings);
        Log.i(TAG, "Create");
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "finish");
    }

    /**
     * Lists seven actions, but the receiver handles five; the auto-update and green view actions
     * fall to its default branch and only refresh deviceConnected.
     */
    private IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorravel.main.finishcommand.go");
        intentFilter.addAction("com.dorravel.ACTIOM_SATE_CONNECTED");
        intentFilter.addAction("com.dorravel.ACTIOM_SATE_CONNECTING");
        intentFilter.addAction("com.dorravel.ACTIOM_SATE_DISCONNECTING");
        intentFilter.addAction("com.dorravel.ACTIOM_SATE_DISCONNECTED");
        intentFilter.addAction("com.dorravel.services.ACTION_GATT_AUTO_UPDATE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE_FOR_GREENVIEW");
        return intentFilter;
    }

    /**
     * Starts the given screen with hostActivity as context, so it needs initViews to have run.
     */
    private void openScreen(Class<? extends Activity> intentClass) {
        startActivity(new Intent(hostActivity, intentClass));
    }

    /**
     * Sets hostActivity and the progress dialog first because the later listeners and the receiver
     * read them, then fills every row from preferences and AppState.
     */
    private void initViews() {
        hostActivity = this;
        ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        // AppState.currentActivity is set here only when tracking is on; onResume sets it every
        // time.
        if (AppState.trackCurrentActivity) {
            AppState.currentActivity = hostActivity;
        }
        // Passing this means the class name is SettingsActivity, so createProgressDialog takes its
        // non-cancelable branch.
        createProgressDialog(hostActivity);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // API 23 and later use the theme-aware getColor overload; older versions use the
        // single-argument form.
        window.setStatusBarColor(Build.VERSION.SDK_INT >= 23
                ? getResources().getColor(R.color.colorPrimaryDark, hostActivity.getTheme())
                : getResources().getColor(R.color.colorPrimaryDark));
        yardMeterPrefs = getSharedPreferences("PEDO_YARD_METER", MODE_PRIVATE);
        // A missing YARD_METER key counts as true, which means meters, so a fresh install starts
        // on Meter.
        boolean isPedoMeter = yardMeterPrefs.getBoolean("YARD_METER", true);
        getSharedPreferences("CASTING_YARD_METER", MODE_PRIVATE);
        boolean isCastingMeter = yardMeterPrefs.getBoolean("YARD_METER", true);
        meterIcon = (ImageView) findViewById(R.id.settings_img_meter);
        yardsIcon = (ImageView) findViewById(R.id.settings_img_yards);
        leftHandIcon = (ImageView) findViewById(R.id.settings_img_left);
        rightHandIcon = (ImageView) findViewById(R.id.settings_img_right);

        String pedoUnit;
        // Only a greenSide of 1 selects Right with index 0; any other value, such as 0 or 2,
        // selects Left with index 1.
        if (AppState.greenSide == 1) {
            handIndex = 0;
            leftHandIcon.setImageResource(R.drawable.ic_check_normal);
            rightHandIcon.setImageResource(R.drawable.ic_check_press);
        } else {
            handIndex = 1;
            leftHandIcon.setImageResource(R.drawable.ic_check_press);
            rightHandIcon.setImageResource(R.drawable.ic_check_normal);
        }

        // true maps to unitIndex 1 because the unit dialog lists Yard first and Meter second.
        if (isPedoMeter) {
            pedoUnit = getString(R.string.Meter_word);
            unitIndex = 1;
            meterIcon.setImageResource(R.drawable.ic_check_press);
            yardsIcon.setImageResource(R.drawable.ic_check_normal);
        } else {
            pedoUnit = getString(R.string.YARD_word);
            unitIndex = 0;
            meterIcon.setImageResource(R.drawable.ic_check_normal);
            yardsIcon.setImageResource(R.drawable.ic_check_press);
        }

        if (isCastingMeter) {
            pedoUnit = getString(R.string.Meter_word);
        } else {
            pedoUnit = getString(R.string.YARD_word);
        }

        // If the package lookup fails, appVersion stays null and the label set below reads
        // "vnull".
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SharedPreferences loginPrefs = getSharedPreferences("LogIn_Setting", MODE_PRIVATE);
        // An empty name is shown when no login ID is stored.
        String userName = loginPrefs.getString("LogIn_ID", "");
        ((TextViewEx) findViewById(R.id.settings_name)).setText(userName);
        ((TextViewEx) findViewById(R.id.settings_logout)).setOnClickListener(clickListener);
        ((LinearLayout) findViewById(R.id.settings_back)).setOnClickListener(clickListener);
        LinearLayout greenLayout = (LinearLayout) findViewById(R.id.settings_green);
        greenLayout.setOnClickListener(clickListener);
        // The row is hidden unless the green setting is available, and the click handler checks
        // the same flag again.
        if (AppState.greenSettingAvailable) {
            greenLayout.setVisibility(View.VISIBLE);
        } else {
            greenLayout.setVisibility(View.GONE);
        }
        ((LinearLayout) findViewById(R.id.settings_distance_unit)).setOnClickListener(clickListener);
        ((LinearLayout) findViewById(R.id.settings_privacy)).setOnClickListener(clickListener);
        ((LinearLayout) findViewById(R.id.settings_eula)).setOnClickListener(clickListener);
        ((LinearLayout) findViewById(R.id.settings_patent)).setOnClickListener(clickListener);
        ((LinearLayout) findViewById(R.id.settings_lib)).setOnClickListener(clickListener);
        ((LinearLayout) findViewById(R.id.settings_app_info)).setOnClickListener(clickListener);
        ((TextViewEx) findViewById(R.id.settings_app_version)).setText("v" + appVersion);
        Switch updateSwitch = (Switch) findViewById(R.id.settings_update);
        // The listener is attached before setChecked, so a change of checked state here fires it
        // and rewrites AUTO_UPDATE_ALLOW from AppState.autoUpdateAllowed.
        updateSwitch.setOnCheckedChangeListener(autoUpdateListener);
        if (AppState.autoUpdateAllowed) {
            updateSwitch.setChecked(true);
        } else {
            updateSwitch.setChecked(false);
        }

        // For the listed models the current AppState.autoUpdateAllowed is written back to AUTO_UPDATE.
        // Other models and a null model leave the prefs as they are. Called from onCreate on the
        // UI thread, runOnUiThread runs the block at once.
        if (WearableManager.getInstance().isAvailable() || MainService.getInstance2().isConnected()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AppState.deviceModel != null) {
                        switch (AppState.deviceModel) {
                            case "V10":
                            case "voice":
                            case "VOICE":
                            case "VOICEX":
                            case "VTX":
                            case "W10":
                            case "W11":
                            case "W11 Premium":
                            case "VOICE3":
                                if (AppState.autoUpdateAllowed) {
                                    autoUpdatePrefs = getSharedPreferences("AUTO_UPDATE_ALLOW", MODE_PRIVATE);
                                    autoUpdateEditor = autoUpdatePrefs.edit();
                                    autoUpdateEditor.putBoolean("AUTO_UPDATE", true);
                                    autoUpdateEditor.commit();
                                    AppState.autoUpdateAllowed = true;
                                    return;
                                }
                                autoUpdatePrefs = getSharedPreferences("AUTO_UPDATE_ALLOW", MODE_PRIVATE);
                                autoUpdateEditor = autoUpdatePrefs.edit();
                                autoUpdateEditor.remove("AUTO_UPDATE");
                                autoUpdateEditor.putBoolean("AUTO_UPDATE", false);
                                autoUpdateEditor.commit();
                                AppState.autoUpdateAllowed = false;
                                return;
                            default:
                                return;
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a cancelable account dialog whose OK button logs out only when no device is connected
     * and no map download is running; Cancel just closes it.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder logoutDialogBuilder = new AlertDialog.Builder(this.hostActivity);
        logoutDialogBuilder.setTitle(AppState.toSpannable(getString(R.string.settings_account)));
        logoutDialogBuilder.setMessage(AppState.toSpannable(getString(R.string.settings_logout)));
        logoutDialogBuilder.setCancelable(true);
        logoutDialogBuilder.setPositiveButton(AppState.toSpannable(getString(R.string.Ok_word)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String statusMessage;
                // Refreshed here so the check reflects the connection at the moment OK is pressed.
                deviceConnected = WearableManager.getInstance().isAvailable() || MainService.getInstance2().isConnected();
                if (deviceConnected) {
                    Toaster.show(getString(R.string.Device_Connected_word));
                } else if (AppState.mapDownloading) {
                    if (AppState.mapMode) {
                        // For W10, W11 and W11 Premium in map mode, the toast adds the two counts
                        // and retryCount / 3 as a percent; with integer division, retryCount 100
                        // shows 33%.
                        if (AppState.deviceModel.equals("W10") || AppState.deviceModel.equals("W11") || AppState.deviceModel.equals("W11 Premium")) {
                            statusMessage = getString(R.string.Map_is_downloading_word) + "\n(" + AppState.mTempCSCount + "/" + AppState.CCIDCatch_CSCount + ") - "
                                    + (CCIDDownloadService_2.retryCount / 3) + "%";
                        } else {
                            statusMessage = getString(R.string.Map_is_downloading_word);
                        }
                    } else {
                        statusMessage = getString(R.string.Auto_map_is_downloading_word);
                    }
                    Toaster.show(statusMessage);
                } else {
                    // Logout clears Check_Status and every AUTO_BLE_CONNECT entry with blocking
                    // commits before the login screen starts, so the stored state is written when
                    // that screen reads it.
                    Toaster.show(getString(R.string.Logout_word));
                    SharedPreferences loginPrefsLocal = getSharedPreferences("LogIn_Setting", MODE_PRIVATE);
                    SharedPreferences.Editor loginEditor = loginPrefsLocal.edit();
                    loginEditor.putBoolean("Check_Status", false);
                    loginEditor.commit();
                    SharedPreferences autoConnectPrefs = getSharedPreferences("AUTO_BLE_CONNECT", MODE_PRIVATE);
                    SharedPreferences.Editor autoConnectEditor = autoConnectPrefs.edit();
                    autoConnectEditor.clear();
                    autoConnectEditor.commit();
                    Intent loginIntent = new Intent(hostActivity, LoginActivity.class);
                    loginIntent.setFlags(268435456);
                    SettingsActivity.this.startActivity(loginIntent);
                    // The app state is reset after the login screen is launched, and this screen
                    // is finished last.
                    AppInitializer.getInstance().reset();
                    SettingsActivity.this.finish();
                }
                // Reached on all three paths, so the dialog closes whether logout happened or was
                // blocked.
                dialog.dismiss();
            }
        });
        logoutDialogBuilder.setNegativeButton(AppState.toSpannable(getString(R.string.Cancel_word)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        logoutDialogBuilder.create().show();
    }

    /**
     * Creates and registers the receiver only when none is held; onPause unregisters and nulls it,
     * so each resume registers a fresh receiver bound to the current instance.
     */
    private void registerStatusReceiver() {
        if (statusReceiver != null) {
            return;
        }
        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // deviceConnected is refreshed on every broadcast before the action is handled. It
                // starts false and is also refreshed when logout is confirmed.
                if (WearableManager.getInstance().isAvailable() || MainService.getInstance2().isConnected()) {
                    deviceConnected = true;
                } else {
                    deviceConnected = false;
                }
                // requireNonNull throws a NullPointerException for a broadcast with no action.
                switch (Objects.requireNonNull(intent.getAction())) {
                    case "com.dorravel.main.finishcommand.go":
                        // Screens other than the cast and main screens close and remember the pending reconnect
                        if (hostActivity.getClass().getSimpleName().trim().equals("CastActivity")) {
                            AppState.reconnectPending = false;
                        } else if (!hostActivity.getClass().getSimpleName().trim().equals("DorraVel")) {
                            AppState.reconnectPending = true;
                            hostActivity.finish();
                        }
                        break;

                    case "com.dorravel.ACTIOM_SATE_CONNECTED":
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;

                    case "com.dorravel.ACTIOM_SATE_DISCONNECTED":
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // For this screen the name check passes, so a disconnect always shows the
                        // toast and closes it.
                        if (!hostActivity.getClass().getSimpleName().trim().equals("CastActivity") && !hostActivity.getClass().getSimpleName().trim().equals("DorraVel")) {
                            Toaster.show(getString(R.string.Disconnect_word));
                            hostActivity.finish();
                        }
                        break;

                    case "com.dorravel.ACTIOM_SATE_DISCONNECTING":
                        // Together with reconnectPending, this flag makes onResume close the
                        // screen.
                        AppState.disconnecting = true;
                        break;

                    case "com.dorravel.ACTIOM_SATE_CONNECTING":
                        // Picks the reconnecting or connecting message from reconnectPending and
                        // clears the flag, so only the first connect after it says reconnecting;
                        // the dialog is shown only if it is not already visible.
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                if (AppState.reconnectPending) {
                                    AppState.reconnectPending = false;
                                    progressDialog.setMessage(getString(R.string.DorraVel_Reconnecting_word));
                                } else {
                                    progressDialog.setMessage(getString(R.string.DorraVel_Connecting_word));
                                }
                            } else {
                                if (AppState.reconnectPending) {
                                    AppState.reconnectPending = false;
                                    progressDialog.setMessage(getString(R.string.DorraVel_Reconnecting_word));
                                } else {
                                    progressDialog.setMessage(getString(R.string.DorraVel_Connecting_word));
                                }
                                progressDialog.show();
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        };
        registerReceiver(statusReceiver, createIntentFilter());
    }

    /**
     * Nulls the static field after unregistering, so the next registerStatusReceiver creates a new
     * receiver.
     */
    private void unregisterStatusReceiver() {
        if (statusReceiver != null) {
            hostActivity.unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
    }

    /**
     * Options are ordered Right then Left to match handIndex; the current side is preselected, and
     * a change takes effect only after OK and a successful write.
     */
    private void showHandDialog() {
        SpannableString[] handOptions = new SpannableString[]{
                AppState.toSpannable(getString(R.string.Right_word)),
                AppState.toSpannable(getString(R.string.Left_word))
        };
        // Resetting the pending index means OK without a tap re-applies the current side.
        pendingHandIndex = handIndex;
        AlertDialog.Builder handDialogBuilder = new AlertDialog.Builder(hostActivity);
        handDialogBuilder.setCancelable(true);
        handDialogBuilder.setTitle(AppState.toSpannable(getString(R.string.Green_word)));
        handDialogBuilder.setSingleChoiceItems(handOptions, this.handIndex, new DialogInterface.OnClickListener() {
            @Override
            @SuppressLint("ApplySharedPref")
            public void onClick(DialogInterface dialog, int which) {
                // Each tap shows the chosen side as a toast; any index other than 1 counts as
                // Right.
                if (which == 1) {
                    Toaster.show(getString(R.string.Left_word));
                    pendingHandIndex = 1;
                } else {
                    Toaster.show(getString(R.string.Right_word));
                    pendingHandIndex = 0;
                }
            }
        });
        handDialogBuilder.setPositiveButton(AppState.toSpannable(getString(R.string.Ok_word)), new DialogInterface.OnClickListener() {
            @Override
            @SuppressLint("ApplySharedPref")
            public void onClick(DialogInterface dialog, int which) {
                // Reads the side from pendingHandIndex, which the radio listener last set.
                int selectedIndex = pendingHandIndex;
                // Set before either branch, so any OK whose command is written marks the green
                // setting changed, even when the side is the same.
                boolean greenChangedBefore = AppState.greenSettingChanged;
                AppState.greenSettingChanged = true;
                if (selectedIndex == 1) {

                        settingPending = true;
                        selectedHandName = getString(R.string.Left_word);

                    // On a failed write the green flag and settingPending are restored and the
                    // dialog closes with handIndex and the icons unchanged; with no wearable
                    // available, writeCommand returns true and the change is applied without
                    // sending.
                    if (!writeCommand("VXPCB,D3")) {
                        AppState.greenSettingChanged = greenChangedBefore;
                        settingPending = false;
                        dialog.dismiss();
                        return;
                    }

                        // Both paths end with the Changing_settings message, and show the dialog
                        // only when it is hidden.
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.setMessage(getString(R.string.Changing_settings));
                            } else {
                                progressDialog.setMessage(getString(R.string.Changing_settings));
                                progressDialog.show();
                            }
                        }

                    // The side and its check icons change only after the command was accepted.
                    handIndex = pendingHandIndex;
                    leftHandIcon.setImageResource(R.drawable.ic_check_press);
                    rightHandIcon.setImageResource(R.drawable.ic_check_normal);
                } else {

                        settingPending = true;
                        selectedHandName = getString(R.string.Right_word);

                    if (!writeCommand("VXPCB,D3")) {
                        AppState.greenSettingChanged = greenChangedBefore;
                        settingPending = false;
                        dialog.dismiss();
                        return;
                    }

                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.setMessage(getString(R.string.Changing_settings));
                            } else {
                                progressDialog.setMessage(getString(R.string.Changing_settings));
                                progressDialog.show();
                            }

                        }

                    handIndex = pendingHandIndex;
                    leftHandIcon.setImageResource(R.drawable.ic_check_normal);
                    rightHandIcon.setImageResource(R.drawable.ic_check_press);
                }
                dialog.dismiss();
            }
        });
        handDialogBuilder.show();
    }

    /**
     * Options are ordered Yard then Meter to match unitIndex; unlike the hand dialog, no device
     * command is sent, so the choice applies with or without a connection.
     */
    private void showUnitDialog() {
        SpannableString[] unitOptions = new SpannableString[]{
                AppState.toSpannable(getString(R.string.YARD_word)),
                AppState.toSpannable(getString(R.string.Meter_word))
        };
        pendingUnitIndex = unitIndex;
        AlertDialog.Builder unitDialogBuilder = new AlertDialog.Builder(hostActivity);
        unitDialogBuilder.setCancelable(true);
        unitDialogBuilder.setTitle(AppState.toSpannable(getString(R.string.Yard_Meter_word)));
        unitDialogBuilder.setSingleChoiceItems(unitOptions, unitIndex, new DialogInterface.OnClickListener() {
            @Override
            @SuppressLint("ApplySharedPref")
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    Toaster.show(getString(R.string.Meter_word));
                    pendingUnitIndex = 1;
                } else {
                    Toaster.show(getString(R.string.YARD_word));
                    pendingUnitIndex = 0;
                }
            }
        });
        unitDialogBuilder.setPositiveButton(AppState.toSpannable(getString(R.string.Ok_word)), new DialogInterface.OnClickListener() {
            @Override
            @SuppressLint("ApplySharedPref")
            public void onClick(DialogInterface dialog, int which) {
                // Meter is stored as YARD_METER true, the same meaning initViews reads at startup.
                if (pendingUnitIndex == 1) {
                    yardMeterPrefs = getSharedPreferences("PEDO_YARD_METER", MODE_PRIVATE);
                    yardMeterEditor = yardMeterPrefs.edit();
                    yardMeterEditor.putBoolean("YARD_METER", true);
                    yardMeterEditor.commit();
                    unitIndex = pendingUnitIndex;
                    meterIcon.setImageResource(R.drawable.ic_check_press);
                    yardsIcon.setImageResource(R.drawable.ic_check_normal);
                } else {
                    yardMeterPrefs = getSharedPreferences("PEDO_YARD_METER", MODE_PRIVATE);
                    yardMeterEditor = yardMeterPrefs.edit();
                    // remove then putBoolean in one edit leaves YARD_METER stored as false.
                    yardMeterEditor.remove("YARD_METER");
                    yardMeterEditor.putBoolean("YARD_METER", false);
                    yardMeterEditor.commit();
                    unitIndex = pendingUnitIndex;
                    meterIcon.setImageResource(R.drawable.ic_check_normal);
                    yardsIcon.setImageResource(R.drawable.ic_check_press);
                }
                dialog.dismiss();
            }
        });
        unitDialogBuilder.show();
    }

    /**
     * Replaces progressDialog with a spinner bound to the given context; only a FindMyGBActivity
     * context gets a cancel listener, which posts AppState.cancelFindRunnable at the front of
     * AppState.handler's queue, while any other context makes the dialog non-cancelable.
     */
    public void createProgressDialog(final Context context) {
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (context.getClass().getSimpleName().trim().equals("FindMyGBActivity")) {
            this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AppState.handler.postAtFrontOfQueue(AppState.cancelFindRunnable);
                }
            });
        } else {
            this.progressDialog.setCancelable(false);
        }
        // Applies to both branches, so a touch outside never cancels the dialog.
        this.progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "pause");
        // Unregistering here keeps broadcasts from reaching this screen while it is not in the
        // foreground.
        unregisterStatusReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "resume");
        // Set on every resume, unlike the conditional assignment in initViews.
        AppState.currentActivity = this;
        // Zero resources turn off the transition animation when returning to this screen.
        overridePendingTransition(0, 0);
        registerStatusReceiver();
        // Closes the screen when a disconnect is underway and a reconnect is still pending, for
        // example after a finish command and a disconnecting broadcast arrived while it was in the
        // background.
        if (AppState.disconnecting && AppState.reconnectPending) {
            hostActivity.finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and returns true to consume the key; other keys get the default
        // handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        return true;
    }

    /**
     * Public entry point that discards writeCommand's result.
     */
    public void sendCommand(String command) {
        writeCommand(command);
    }

    /**
     * Returns false only when the write inside the try fails or throws.
     */
    private boolean writeCommand(String command) {
        // With no wearable available nothing is sent and the method returns true, which callers
        // read as success.
        if (WearableManager.getInstance().isAvailable()) {
            try {
                // A missing GATT connection, service or characteristic makes this chain throw,
                // which the catch turns into false.
                BluetoothGattCharacteristic gattCharacteristic = WearableManager.getInstance().getBluetoothGatt().getService(serviceUuid).getCharacteristic(characteristicUuid);
                gattCharacteristic.setValue(command);
                // Returns whether the platform accepted the write request, not whether the device
                // applied the command.
                return WearableManager.getInstance().getBluetoothGatt().writeCharacteristic(gattCharacteristic);
            } catch (Exception e) {
                Log.i(TAG, "Send_Data Error");
                return false;
            }
        }
        return true;
    }
}
