/*
 * Builds a settings list whose rows open other screens, save the distance unit and auto-update
 * choice to SharedPreferences, and write a text command to a Bluetooth LE characteristic through
 * WearableManager. A broadcast receiver, registered in onResume and removed in onPause, reacts to
 * connection broadcasts by updating or dismissing one shared progress dialog and by finishing the
 * screen. Static AppState flags (reconnectPending, disconnecting, castingActive, handType) are
 * shared with other screens and decide which rows appear and when screens close. onCreate must run
 * first: it sets the activity field and creates the progress dialog, both of which the receiver
 * and row handlers use without further setup.
 */
package com.dorravel.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import app.core.ble.BleConstants;
import app.common.util.AppState;
import app.core.util.Toaster;

import com.dorravel.services.MainService;
import com.kenumir.materialsettings.MaterialSettings;
import com.kenumir.materialsettings.items.HeaderItem;
import com.kenumir.materialsettings.items.CheckboxItem;
import com.kenumir.materialsettings.items.TextItem;
import com.mediatek.wearable.WearableManager;

import java.util.Objects;
import java.util.UUID;

/**
 * Settings screen. Its rows depend on AppState.castingActive: casting mode shows only the green hand
 * row, and otherwise the app, unit, legal and info rows appear. Connection broadcasts are handled
 * only between onResume and onPause.
 */
public class SettingPreference extends MaterialSettings
{
    /**
     * Simple class name, used as the log tag for lifecycle messages and the send error.
     */
    private static final String TAG = SettingPreference.class.getSimpleName();
    /**
     * Handle on the "PEDO_YARD_METER" file, whose "YARD_METER" key is true for meter and false for
     * yard; read in onCreate and reopened and rewritten in the unit dialog's OK handler.
     */
    private SharedPreferences yardMeterPrefs;
    private SharedPreferences.Editor yardMeterEditor;

    /**
     * Opened only inside the auto-update checkbox listener, on the "AUTO_UPDATE_ALLOW" file.
     */
    private SharedPreferences autoUpdatePrefs;
    private SharedPreferences.Editor autoUpdateEditor;

    /**
     * Filled from package info in onCreate; if the lookup throws, it stays null and the Version
     * row gets a null subtitle.
     */
    private String appVersion;
    /**
     * Static, so one slot is shared by every instance of this class; non-null means a receiver is
     * registered and not yet unregistered.
     */
    private static BroadcastReceiver stateReceiver = null;

    /**
     * unitIndex is the saved unit, 0 for yard and 1 for meter, matching the dialog's item order;
     * selectedUnitIndex holds the pick until OK, so cancelling the dialog leaves unitIndex
     * unchanged.
     */
    private int unitIndex = 0, selectedUnitIndex = 0;
    /**
     * Side label for the green hand row; each hand row's click handler sets it to the opposite
     * side before sending.
     */
    private String handSide = null;
    private Toaster voiceOutput = new Toaster();
    /**
     * Set to true when a hand row is tapped.
     */
    private boolean settingsChanged;
    /**
     * Created by createProgressDialog during onCreate; the receiver and the hand rows check for
     * null before using it.
     */
    private ProgressDialog progressDialog = null ;
    /**
     * Parsed once per instance; a malformed constant makes UUID.fromString throw while the
     * activity is being constructed.
     */
    private UUID UUID_SERVICE = UUID.fromString(BleConstants.SERVICE_UUID);
    private UUID UUID_CHARACTERISTIC = UUID.fromString(BleConstants.CHARACTERISTIC_UUID);

    /**
     * Set to this in onCreate; receiver callbacks and dialog handlers dereference it without a
     * null check, relying on onCreate having run.
     */
    private Activity activity = null ;
    /**
     * Result of the most recent sendData call; the hand rows read it right after calling sendData
     * to decide whether to show progress.
     */
    private boolean sendSucceeded = false;


    /**
     * Besides the four connection-state actions and the finish command, the filter also takes two
     * data actions, which reach the default case in onReceive and are ignored.
     */
    private IntentFilter createReceiverFilter()
    {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorravel.main.finishcommand.go");
        intentFilter.addAction("com.dorravel.ACTIOM_SATE_CONNECTED");
        intentFilter.addAction("com.dorravel.ACTIOM_SATE_CONNECTING");
        intentFilter.addAction("com.dorravel.ACTIOM_SATE_DISCONNECTING");
        intentFilter.addAction("com.dorravel.ACTIOM_SATE_DISCONNECTED");

        intentFilter.addAction("com.dorravel.services.ACTION_GATT_AUTO_UPDATE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE_FOR_GREENVIEW");

        return intentFilter;
    }

    private void registerStateReceiver()
    {
        // The early return stops a second receiver from being created while one is still
        // registered; the slot is static, so a receiver left by another instance also causes this
        // return.
        if (stateReceiver != null)
        {
            return;
        }
        stateReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(final Context cx, final Intent intent)
            {
                String action = intent.getAction();
                // An intent with no action fails here with a NullPointerException rather than
                // inside the string switch.
                Objects.requireNonNull(action);
                switch (action)
                {
                    case "com.dorravel.ACTIOM_SATE_DISCONNECTED":
                        // The dialog is dismissed before any finish so it does not outlive the
                        // screen.
                        if (progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }

                        // Screens whose class simple name is CastActivity or DorraVel stay open
                        // on disconnect. Every other screen shows the toast and finishes.
                        if (!(activity.getClass().getSimpleName().trim().equals("CastActivity")
                                ||
                                activity.getClass().getSimpleName().trim().equals("DorraVel")))
                        {
                            Toaster.show(getString(R.string.Disconnect_word));
                            activity.finish();
                        }
                        break;

                    case "com.dorravel.ACTIOM_SATE_DISCONNECTING":
                        // Only set here; onResume reads it together with reconnectPending to
                        // decide whether to close this screen.
                        AppState.disconnecting = true;
                        break;

                    case "com.dorravel.ACTIOM_SATE_CONNECTING":
                        // Either way the message depends on reconnectPending, which is cleared as
                        // it is read, so only the first connecting broadcast after a finish
                        // command says reconnecting. Example: a finish command sets the flag to
                        // true, the next CONNECTING shows reconnecting and sets it to false, and a
                        // later CONNECTING shows connecting.
                        if (progressDialog != null)
                        {
                            if (progressDialog.isShowing())
                            {
                                if (AppState.reconnectPending)
                                {
                                    AppState.reconnectPending = false;
                                    progressDialog.setMessage(getString(R.string.DorraVel_Reconnecting_word));
                                }
                                else
                                {
                                    progressDialog.setMessage(getString(R.string.DorraVel_Connecting_word));
                                }
                            }
                            else
                            {
                                if (AppState.reconnectPending)
                                {
                                    AppState.reconnectPending = false;
                                    progressDialog.setMessage(getString(R.string.DorraVel_Reconnecting_word));
                                }
                                else
                                {
                                    progressDialog.setMessage(getString(R.string.DorraVel_Connecting_word));
                                }
                                // The message is set before show, so the dialog never appears with
                                // an old message.
                                progressDialog.show();
                            }
                        }
                        break;

                    case "com.dorravel.ACTIOM_SATE_CONNECTED":
                        // This case only dismisses the dialog and leaves AppState.disconnecting
                        // unchanged.
                        if (progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }

                        break;

                    // CastActivity clears reconnectPending and stays open, and DorraVel is left
                    // alone. Any other screen sets reconnectPending before finishing, so the next
                    // connecting broadcast shows the reconnecting message and onResume can close
                    // screens while disconnecting.
                    case "com.dorravel.main.finishcommand.go":
                        // Screens are matched by trimmed simple class name, so a subclass with
                        // another name takes the finishing branch.
                        if (activity.getClass().getSimpleName().trim().equals("CastActivity"))
                        {
                            AppState.reconnectPending = false;
                        }
                        else if (!activity.getClass().getSimpleName().trim().equals("DorraVel"))
                        {
                            AppState.reconnectPending = true;
                            activity.finish();
                        }
                        break;

                    default:
                        break;
                }
            }
        };
        // Registered on this activity's context; unregisterStateReceiver removes it through
        // activity, which is the same object.
        registerReceiver(stateReceiver, createReceiverFilter());
    }

    private void unregisterStateReceiver()
    {
        if (stateReceiver != null)
        {
            // The slot is cleared after unregistering, so the next onResume builds and registers a
            // new receiver.
            activity.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }


    /**
     * Single-choice dialog for the distance unit; OK saves the choice and restarts this screen so
     * the Unit row title matches it.
     */
    private void showUnitDialog()
    {
        // Array order sets the meaning of the indexes: 0 is yard and 1 is meter, the same mapping
        // onCreate uses for unitIndex.
        final String[] distanceUnit = new String[]{getString(R.string.YARD_word), getString(R.string.Meter_word)};
        // The pending pick starts at the saved unit, so pressing OK without choosing saves the
        // current unit again.
        selectedUnitIndex = unitIndex;
        AlertDialog.Builder build = new AlertDialog.Builder(activity);
        build.setCancelable(true);
        build.setTitle(getString(R.string.Yard_Meter_word));
        build.setSingleChoiceItems(distanceUnit, unitIndex, new DialogInterface.OnClickListener()
        {
            @SuppressLint("ApplySharedPref")
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Any index other than 1 counts as yard.
                if (whichButton == 1)
                {
                    Toaster.show(getString(R.string.Meter_word));
                    selectedUnitIndex = 1;
                }
                else
                {
                    Toaster.show(getString(R.string.YARD_word));
                    selectedUnitIndex = 0;
                }
            }
        });
        build.setPositiveButton(getString(R.string.Ok_word), new DialogInterface.OnClickListener()
        {
            @SuppressLint("ApplySharedPref")
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Example: picking Meter sets selectedUnitIndex to 1, so true is stored; the
                // restarted onCreate reads true and shows Meter with unitIndex 1.
                if (selectedUnitIndex == 1)
                {
                    yardMeterPrefs = getSharedPreferences("PEDO_YARD_METER", 0);
                    yardMeterEditor = yardMeterPrefs.edit();
                    yardMeterEditor.putBoolean("YARD_METER", true);
                }
                else
                {
                    yardMeterPrefs = getSharedPreferences("PEDO_YARD_METER", 0);
                    yardMeterEditor = yardMeterPrefs.edit();
                    yardMeterEditor.remove("YARD_METER");
                    yardMeterEditor.putBoolean("YARD_METER", false);
                }
                // commit writes synchronously, so the value is stored before the screen restarts;
                // the annotation silences the lint advice to use apply.
                yardMeterEditor.commit();
                unitIndex = selectedUnitIndex;
                dialog.dismiss();

                // Restart this screen without animation so the new unit is shown
                Intent handIntent = new Intent(activity, SettingPreference.class);
                // Both overridePendingTransition(0, 0) calls, after finish and after
                // startActivity, suppress the close and open animations so the restart looks like
                // an in-place refresh.
                handIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.finish();
                activity.overridePendingTransition(0, 0);
                startActivity(handIntent);
                activity.overridePendingTransition(0, 0);
            }
        });
        build.show();
    }

    /**
     * Only a FindMyGBActivity context gets a cancelable dialog; cancelling it posts
     * AppState.findCancelRunnable at the front of AppState.handler's queue so it runs ahead of
     * other pending messages. Every other context gets a dialog that back cannot cancel, and
     * touching outside never cancels it.
     */
    public void createProgressDialog(Context con)
    {
        progressDialog = new ProgressDialog(con);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (con.getClass().getSimpleName().trim().equals("FindMyGBActivity"))
        {
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                public void onCancel(DialogInterface dialog)
                {
                    AppState.handler.postAtFrontOfQueue(AppState.findCancelRunnable);
                }
            });
        }
        else
        {
            progressDialog.setCancelable(false);
        }
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * No storage interface is supplied; the values this screen changes are written directly with
     * SharedPreferences in its dialog and checkbox handlers.
     */
    @Override
    public com.kenumir.materialsettings.storage.StorageInterface initStorageInterface()
    {
        return null;
    }

    /**
     * Does nothing when WearableManager is unavailable. Any exception, such as a null service or
     * characteristic, is only logged. The writeCharacteristic result is kept in sendSucceeded,
     * which is false after any failure.
     */
    public void sendData(String text)
    {
        // Reset first so a true result left over from an earlier call is never read after a call
        // that returns early or fails.
        sendSucceeded = false;
        if(!WearableManager.getInstance().isAvailable()) return;
        try
        {
            BluetoothGattService service = WearableManager.getInstance().getBluetoothGatt().getService(UUID_SERVICE);
            BluetoothGattCharacteristic mCharacteristic = service.getCharacteristic(UUID_CHARACTERISTIC);
            mCharacteristic.setValue(text);
            // writeCharacteristic returns whether the write was started, not whether the device
            // received it.
            sendSucceeded = WearableManager.getInstance().getBluetoothGatt().writeCharacteristic(mCharacteristic);
        }
        catch (Exception e)
        {
            Log.i(TAG, "Send_Data Error");
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "Create");
        // Must come before anything that reads activity, including createProgressDialog and every
        // row handler.
        activity = this;

        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Here the screen is tracked only when trackCurrentActivity is set; onResume tracks it
        // every time.
        if (AppState.trackCurrentActivity)
        {
            AppState.currentActivity = activity;
        }
        // Created before any row is added, because the hand row handlers use progressDialog.
        createProgressDialog(activity);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The getColor overload that takes a theme exists only from API level 23, so older devices
        // use the one-argument form.
        window.setStatusBarColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getResources().getColor(R.color.colorPrimaryDark, activity.getTheme()) : getResources().getColor(R.color.colorPrimaryDark));

        yardMeterPrefs = getSharedPreferences("PEDO_YARD_METER", 0);
        // Defaults to true, so with nothing stored the screen shows meter.
        boolean meterUnit = yardMeterPrefs.getBoolean("YARD_METER", true);

        SharedPreferences prefsCastUnit = getSharedPreferences("CASTING_YARD_METER", 0);
        boolean meterUnitCheck = yardMeterPrefs.getBoolean("YARD_METER", true);

        String currentUnit;
        // Turns the stored flag into the Unit row title and the dialog's starting index.
        if (meterUnit)
        {
            currentUnit = getString(R.string.Meter_word);
            unitIndex = 1;
        }
        else
        {
            currentUnit = getString(R.string.YARD_word);
            unitIndex = 0;
        }

        if (meterUnitCheck)
        {
            getString(R.string.Meter_word);
        }
        else
        {
            getString(R.string.YARD_word);
        }

        getSupportActionBar().setTitle(AppState.styledTitle(getString(R.string.Settings_word)));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(-13408564));

        try
        {
            // versionName becomes the subtitle of the Version row.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // In casting mode only the green hand header and one row are added; none of the app, unit,
        // legal or info rows appear.
        if (AppState.castingActive)
        {
            HeaderItem cat1 = null;
            TextItem key1 = null;

            // handType 2 gives a Left row and 1 gives a Right row; any other value adds no row,
            // leaving the casting list empty.
            switch (AppState.handType)
            {
                case 2:
                    handSide = getString(R.string.Left_word);
                    cat1 = new HeaderItem(getFragment());
                    cat1.setTitle(getString(R.string.Green_word));
                    addItem(cat1);

                    key1 = new TextItem(getFragment(), "key3");
                    key1.setTitle(handSide);
                    key1.setSubtitle(getString(R.string.green_casting_wrod));
                    key1.setOnclick(new TextItem.OnClickListener()
                    {
                        @Override
                        public void onClick(TextItem item)
                        {
                            // Both flags are set before sending, so they stay set even when the
                            // write fails.
                            AppState.settingChangeRequested = true;
                            settingsChanged = true ;
                            handSide = getString(R.string.Right_word);
                            // Both hand rows send the same command string; the two cases differ
                            // only in the row title and the side assigned to handSide.
                            sendData("VXPCB,D3");
                            // Progress is shown only when the write was started; the receiver
                            // dismisses it on a connected or disconnected broadcast.
                            if (progressDialog != null && sendSucceeded)
                            {
                                if (progressDialog.isShowing())
                                {
                                    progressDialog.setMessage(getString(R.string.Changing_settings));
                                }
                                else
                                {
                                    progressDialog.setMessage(getString(R.string.Changing_settings));
                                    progressDialog.show();
                                }
                            }
                        }
                    });
                    addItem(key1);
                    break;

                case 1:
                    handSide = getString(R.string.Right_word);
                    cat1 = new HeaderItem(getFragment());
                    cat1.setTitle(getString(R.string.Green_word));
                    addItem(cat1);

                    key1 = new TextItem(getFragment(), "key3");
                    key1.setTitle(handSide);
                    key1.setSubtitle(getString(R.string.green_casting_wrod));
                    key1.setOnclick(new TextItem.OnClickListener()
                    {
                        @Override
                        public void onClick(TextItem item)
                        {
                            AppState.settingChangeRequested = true;
                            settingsChanged = true ;
                            handSide = getString(R.string.Left_word);
                            sendData("VXPCB,D3");
                            if (progressDialog != null && sendSucceeded)
                            {
                                if (progressDialog.isShowing())
                                {
                                    progressDialog.setMessage(getString(R.string.Changing_settings));
                                }
                                else
                                {
                                    progressDialog.setMessage(getString(R.string.Changing_settings));
                                    progressDialog.show();
                                }
                            }
                        }
                    });
                    addItem(key1);
                    break;
            }
        }
        else
        {
            // Rows are added in order: app settings, optional auto update, unit, legal, then app
            // info.
            HeaderItem cat1 = new HeaderItem(getFragment());
            cat1.setTitle(getString(R.string.APP_SETTINGS_word));
            addItem(cat1);

            TextItem key1 = new TextItem(getFragment(), "key0");
            key1.setTitle(getString(R.string.Notifications_word));
            key1.setSubtitle(getString(R.string.Noti_details_word));
            key1.setOnclick(new TextItem.OnClickListener()
            {
                @Override
                public void onClick(TextItem item)
                {
                    Intent intent = new Intent(SettingPreference.this.activity, NotificationAppListActivity.class);
                    startActivity(intent);
                }
            });
            addItem(key1);


            // The auto-update rows need a live link. onCreate runs on the UI thread, where
            // runOnUiThread runs the task at once, so these rows land after Notifications and
            // before Unit.
            if (WearableManager.getInstance().isAvailable() || MainService.getInstance2().isConnected())
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // With no known device model no auto-update rows are added.
                        String deviceModel = AppState.deviceModel;
                        if(deviceModel!=null)
                        {
                            HeaderItem cat1 = null;
                            switch (deviceModel)
                            {
                                // Only these models offer the auto update option
                                case "VTX":
                                case "voice":
                                case "VOICE":
                                case "V10":
                                case "W10":
                                case "W11":
                                case "W11 Premium":
                                case "VOICE3":
                                case "VOICEX":
                                    cat1 = new HeaderItem(getFragment());
                                    cat1.setTitle(getString(R.string.Auto_Update_word));
                                    addItem(cat1);


                                    com.kenumir.materialsettings.items.CheckableItem key1 = new CheckboxItem(getFragment(), "auto_update_category");
                                    key1.setTitle(getString(R.string.Auto_Update_details_word));
                                    // The checkbox starts from the in-memory AppState value, not
                                    // from the stored file.
                                    key1.setDefaultValue(AppState.autoUpdateAllowed);
                                    key1.setOnCheckedChangeListener(new com.kenumir.materialsettings.items.CheckableItem.OnCheckedChangeListener()
                                    {
                                        @SuppressLint("ApplySharedPref")
                                        @Override
                                        public void onCheckedChange(com.kenumir.materialsettings.items.CheckableItem category, boolean isChecked)
                                        {
                                            // false is stored explicitly rather than just removed.
                                            // AppState.autoUpdateAllowed is updated after the commit, so
                                            // memory matches storage.
                                            autoUpdatePrefs = getSharedPreferences("AUTO_UPDATE_ALLOW", 0);
                                            if (isChecked)
                                            {
                                                autoUpdateEditor = autoUpdatePrefs.edit();
                                                autoUpdateEditor.putBoolean("AUTO_UPDATE", true);
                                            }
                                            else
                                            {
                                                autoUpdateEditor = autoUpdatePrefs.edit();
                                                autoUpdateEditor.remove("AUTO_UPDATE");
                                                autoUpdateEditor.putBoolean("AUTO_UPDATE", false);
                                            }
                                            autoUpdateEditor.commit();
                                            AppState.autoUpdateAllowed = isChecked;
                                        }
                                    });
                                    addItem(key1);

                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }

            // The header and row variables are reused for each later section.
            cat1 = new HeaderItem(getFragment());
            cat1.setTitle(getString(R.string.Unit_word));
            addItem(cat1);

            key1 = new TextItem(getFragment(), "key2");
            // The title shows the unit read in onCreate; it changes only when the unit dialog
            // restarts the screen.
            key1.setTitle(currentUnit);
            key1.setSubtitle(getString(R.string.distance_unit_wrod));
            key1.setOnclick(new TextItem.OnClickListener()
            {
                public void onClick(TextItem item)
                {
                    showUnitDialog();
                }
            });
            addItem(key1);

            cat1 = new HeaderItem(getFragment());
            cat1.setTitle(getString(R.string.Legal_word));
            addItem(cat1);

            key1 = new TextItem(getFragment(), "key3");
            key1.setTitle(getString(R.string.Privacy_Policy_word));
            key1.setOnclick(new TextItem.OnClickListener()
            {
                public void onClick(TextItem item)
                {
                    Intent intent = new Intent(SettingPreference.this.activity, PrivacyPolicyActivity.class);
                    startActivity(intent);
                }
            });
            addItem(key1);

            key1 = new TextItem(getFragment(), "key4");
            key1.setTitle(getString(R.string.EULA_word));
            key1.setOnclick(new TextItem.OnClickListener()
            {
                public void onClick(TextItem item)
                {
                    Intent intent = new Intent(SettingPreference.this.activity, EULAActivity.class);
                    startActivity(intent);
                }
            });
            addItem(key1);

            key1 = new TextItem(getFragment(), "key5");
            key1.setTitle(getString(R.string.Open_Source_Libraries_word));
            key1.setOnclick(new TextItem.OnClickListener()
            {
                public void onClick(TextItem item)
                {
                    Intent intent = new Intent(SettingPreference.this.activity, LegalActivity.class);
                    startActivity(intent);
                }
            });
            addItem(key1);

            key1 = new TextItem(getFragment(), "key7");
            key1.setTitle(getString(R.string.Patent_word));
            key1.setOnclick(new TextItem.OnClickListener()
            {
                public void onClick(TextItem item)
                {
                    Intent intent = new Intent(SettingPreference.this.activity, PatentActivity.class);
                    startActivity(intent);
                }
            });
            addItem(key1);

            cat1 = new HeaderItem(getFragment());
            cat1.setTitle(getString(R.string.App_Info_word));
            addItem(cat1);

            key1 = new TextItem(getFragment(), "key6");
            key1.setTitle(getString(R.string.Version_word));
            // Null when the package lookup failed.
            key1.setSubtitle(appVersion);
            key1.setOnclick(new TextItem.OnClickListener()
            {
                public void onClick(TextItem item)
                {
                    Intent intent = new Intent(SettingPreference.this.activity, VersionActivity.class);
                    startActivity(intent);
                }
            });
            addItem(key1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true without adding items leaves the options menu empty.
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.i(TAG, "finish");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // Back is consumed here and finishes the screen without calling super.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The action bar home button closes the screen the same way back does.
        if (id == android.R.id.home)
        {
            activity.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Log.i(TAG, "pause");
        // Unregistering here means broadcasts sent while the screen is paused are never handled by
        // it.
        unregisterStateReceiver();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.i(TAG, "resume");
        // Unlike onCreate, this tracks the screen even when trackCurrentActivity is false.
        AppState.currentActivity = this;
        overridePendingTransition(0, 0);
        // The receiver is registered before the check below, so it is in place even when the
        // screen then finishes.
        registerStateReceiver();
        // Both flags must be true: disconnecting alone, or a pending reconnect alone, leaves the
        // screen open.
        if (AppState.disconnecting && AppState.reconnectPending)
        {
            activity.finish();
        }
    }

}
