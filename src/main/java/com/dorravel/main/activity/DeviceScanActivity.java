/*
 * Runs the watch's BLE scan screen. The scan button checks permissions and then starts or stops a
 * scan, and a handler stops the scan after one minute. Scan results are posted to the UI thread
 * and are listed only when the advertised name is in GattUuids.deviceNames. The scanning flag
 * drives the button text and the progress bar, while setScanning only controls the scanner and the
 * timer. DeviceConnectAdapter handles a tapped row and reads this activity's scanner, callback,
 * selected name and saveAutoConnect. Pausing, a long press and Bluetooth turning off each stop the
 * scan and empty the list.
 */
package com.dorravel.main.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.wearable.view.DismissOverlayView;
import android.support.wearable.view.WearableRecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import base.compat.app.ui.WearBaseActivity;

import androidx.core.content.ContextCompat;

import core.bluetooth.app.state.DeviceState;
import core.bluetooth.app.gatt.GattUuids;

import com.dorravel.main.R;
import com.dorravel.main.api.ScalingOffsettingHelper;

import java.util.ArrayList;
import java.util.List;

// 스캔 액티비티
public class DeviceScanActivity extends WearBaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Which action the scan button takes next. Only the button, the long press, onPause and a
     * failed scan change it; the timed stop does not.
     */
    private boolean scanning = false;
    /**
     * Created in onCreate on the main thread, so the stop runnable posted here runs on the UI
     * thread.
     */
    private Handler handler;
    private ProgressBar progressBar;
    private TextView headerTextView;
    /**
     * Set to this in onCreate. DeviceConnectAdapter uses it to build its intent and to finish the
     * screen.
     */
    Activity activity;
    private TextView guideTextView;
    private DismissOverlayView dismissOverlay;
    private GestureDetector gestureDetector;
    /**
     * Stays null when there is no adapter or the adapter returns no LE scanner.
     * DeviceConnectAdapter reads it to stop the scan.
     */
    @SuppressLint("NewApi") BluetoothLeScanner bleScanner;

    /**
     * Label of the last tapped row with its line break removed. The row click listener writes it
     * before onItemClick runs.
     */
    String selectedDeviceName;
    /**
     * Editor for the "AutoConnectFlag" preferences file. It is opened once in onCreate and reused
     * by every saveAutoConnect call.
     */
    private SharedPreferences.Editor prefsEditor;

    // 1분 후 ble 스캔 멈추기
    private static final long SCAN_PERIOD = 1000 * 60 * 1;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Shared with StopScanRunnable for its log line.
     */
    static final String TAG = DeviceScanActivity.class.getCanonicalName();
    /**
     * Registered in onCreate and unregistered in onDestroy.
     * When the adapter turns off, it cancels the timed stop, stops the scan and empties the list.
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter lists only this action, but the check also keeps a null action from
            // throwing.
            if(action != null && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                // Turning on, turning off and on are ignored. Only the final off state resets the
                // list.
                if(state == BluetoothAdapter.STATE_OFF) {
                    Log.d(TAG, "mDeviceScanReceiver off begin");
                    handler.removeCallbacks(stopScanRunnable);

                    // With Bluetooth off, canScan is false in setScanning, so this call only
                    // cancels the timer and refreshes the menu. The scanning flag and the header
                    // text keep their values.
                    setScanning(false);

                    deviceAdapter.clearDevices();
                }
            }
        }
    };

    /**
     * Toasts must be shown from the main thread, so calls from other threads are re-posted through
     * runOnUiThread. An empty message shows nothing.
     */
    @SuppressLint("NewApi")
    private void showToast(final String message) {
        if(Looper.myLooper() == Looper.getMainLooper()) {
            if(!message.isEmpty()) {
                Log.d(TAG, message);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!message.isEmpty()) {
                        Log.d(TAG, message);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @SuppressLint("NewApi")
    ScanCallback scanCallback = new ScanCallback() {
        // Scan callbacks may arrive off the main thread, so each list change is posted to the UI
        // thread, where the list is also bound and cleared.
        private void handleResult(ScanResult result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String deviceName = result.getDevice().getName();
                    Log.d(TAG, "Device : " + deviceName);
                    // String.valueOf turns a null name into the text "null", so a nameless device
                    // is compared without throwing. Every entry that matches adds the device and
                    // refreshes the list.
                    for(String tempName : GattUuids.deviceNames) {
                        if(String.valueOf(result.getDevice().getName()).equals(tempName)) {
                            deviceAdapter.addDevice(result.getDevice());
                            deviceAdapter.notifyDataSetChanged();
                        }
                    }

                }
            });

        }

        // Batched results pass through the same name filter one at a time.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                handleResult(result);
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handleResult(result);
        }

        // On failure the screen returns to its idle look and the timed stop is cancelled. stopScan
        // is not called here.
        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "onScanFailed " + errorCode);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacks(stopScanRunnable);
                    progressBar.setVisibility(View.INVISIBLE);
                    headerTextView.setText(getString(R.string.Scan_word));
                    scanning = false;
                    guideTextView.setVisibility(View.VISIBLE);
                }
            });
        }
    };

    /**
     * A single instance, so each removeCallbacks cancels exactly what postDelayed queued.
     */
    private Runnable stopScanRunnable = new StopScanRunnable(this);

    /**
     * Controls only the scanner and the stop timer. Callers update the scanning flag and the views
     * themselves.
     */
    @SuppressLint("NewApi")
    final void setScanning(boolean isScanning) {
        // getBluetoothLeScanner can return null while Bluetooth is off, so a later call fills the
        // scanner in once it is available.
        if(bleScanner == null && bluetoothAdapter != null) {
            bleScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        // bleScanner is only ever set from bluetoothAdapter, so a non-null scanner means the
        // adapter is non-null too.
        boolean canScan = bleScanner != null && bluetoothAdapter.isEnabled();
        if(isScanning) {
            // The earlier timer is removed first, so repeated starts leave one pending stop.
            // SCAN_PERIOD is 1000 * 60 * 1 = 60,000 ms, so the scan stops one minute after the
            // last start. The timer is posted even when the scan cannot start.
            handler.removeCallbacks(stopScanRunnable);
            handler.postDelayed(stopScanRunnable, SCAN_PERIOD);
            if(canScan) {
                bleScanner.startScan(scanCallback);
            }
        } else {
            handler.removeCallbacks(stopScanRunnable);
            if(canScan) {
                bleScanner.stopScan(scanCallback);
            }
        }
        // Asks the system to rebuild the options menu after each start or stop.
        invalidateOptionsMenu();
    }

    /**
     * Replaces the whole auto-connect record. The first commit empties the "AutoConnectFlag" file,
     * so only the three keys written next remain after the second commit.
     */
    final void saveAutoConnect(boolean connectable, String deviceName, String address) {
        prefsEditor.clear();
        prefsEditor.commit();
        prefsEditor.putBoolean("AUTO_CONNECT", connectable);
        prefsEditor.putString("AUTO_CONNECT_TYPE", deviceName);
        prefsEditor.putString("AUTO_DEVICE_ADDRESS", address);
        prefsEditor.commit();
    }

    /**
     * Reached only when the enable-Bluetooth prompt was cancelled. While Bluetooth stays off it
     * launches the prompt again with request code 1, so each cancel brings the prompt back.
     */
    private void checkBluetoothState() {
        if (bluetoothAdapter == null) {
            Toast.makeText(GattUuids.context, getString(R.string.Bluetooth_NOT_support), Toast.LENGTH_SHORT).show();
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                Toast.makeText(GattUuids.context, getString(R.string.Tunning_ble_ON), Toast.LENGTH_SHORT).show();
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1);
            } else if (!bluetoothAdapter.isDiscovering()) {
                Toast.makeText(GattUuids.context, getString(R.string.Ble_turned), Toast.LENGTH_SHORT).show();
                setScanning(false);
            } else {
                Toast.makeText(GattUuids.context, getString(R.string.ble_discovery_prcess), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Lets checkPermissions request one permission at a time.
     */
    public String[] wrapInArray(final String value) {
        return new String[] { value };
    }

    /**
     * checkPermissions and onRequestPermissionsResult both walk this list in this order.
     */
    public String[] getRequiredPermissions() {
        return new String[] {
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.VIBRATE };
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch goes to the gesture detector first, which is how a long press is caught over
        // the list. The views get the event only when the detector does not report it as handled.
        return gestureDetector.onTouchEvent(event) || super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the enable-Bluetooth prompt. Other requests and a granted prompt
        // go to the base class.
        if (requestCode == 1) {
            if (resultCode == RESULT_CANCELED) {
                checkBluetoothState();
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint({ "NewApi", "CommitPrefEdits" })
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        // Zero for both resources turns off the transition animation. onResume does the same.
        overridePendingTransition(0,0);

        setUpWindow();

        setContentView(R.layout.activity_device_scan);
        activity = this;

        guideTextView = (TextView)findViewById(R.id.guide_text);
        dismissOverlay = (DismissOverlayView) findViewById(R.id.dismiss_overlay);

        // A long press stops scanning and shows the dismiss overlay.
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            // Clears the list and resets the flag and views like the button's stop branch. A
            // failure to show the overlay is only logged.
            public void onLongPress(MotionEvent ev) {
                progressBar.setVisibility(View.INVISIBLE);
                headerTextView.setText(getString(R.string.Scan_word));
                scanning = false;
                deviceAdapter.clearDevices();
                setScanning(false);
                try {
                    dismissOverlay.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                guideTextView.setVisibility(View.VISIBLE);
            }
        });

        RelativeLayout scanImageView = (RelativeLayout) findViewById(R.id.scanBtn);
        headerTextView = ((TextView)findViewById(R.id.header_text_view));
        scanImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // When a permission is missing, checkPermissions requests it and nothing else
                // happens. The user taps again once it is granted.
                if(checkPermissions()) {
                    // The flag, not the scanner, picks the branch. After the one-minute timed stop
                    // the flag is still true, so the next tap runs the stop branch.
                    if(!scanning) {
                        progressBar.setVisibility(View.VISIBLE);
                        headerTextView.setText(getString(R.string.ScanStop_word));
                        scanning = true;
                        // Emptied before each new scan so that only devices found by this scan
                        // appear.
                        deviceAdapter.clearDevices();
                        setScanning(true);
                        guideTextView.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                        headerTextView.setText(getString(R.string.Scan_word));
                        scanning = false;
                        deviceAdapter.clearDevices();
                        setScanning(false);
                        guideTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Assigned after the click listener is set. The listener only runs after onCreate returns.
        progressBar = ((ProgressBar)findViewById(R.id.scanProgress));
        handler = new Handler();

        final BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(BLUETOOTH_SERVICE);
        if(bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        // Null when there is no adapter or the adapter gives no scanner yet.
        bleScanner = bluetoothAdapter != null ? bluetoothAdapter.getBluetoothLeScanner() : null;

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothStateReceiver, filter);
        WearableRecyclerView recyclerView = (WearableRecyclerView)findViewById(R.id.recycler_view);
        // Aligns the first and last items on the list vertically centered on the screen.
        recyclerView.setCenterEdgeItems(true);
        recyclerView.setLayoutManager(new ScalingOffsettingHelper(activity));

        // Mode 0 is Context.MODE_PRIVATE.
        prefsEditor = getSharedPreferences("AutoConnectFlag", 0).edit();

        // Created after prefsEditor and the views, because taps in DeviceConnectAdapter reach them
        // through this activity.
        deviceAdapter = new DeviceConnectAdapter(this, activity);
        recyclerView.setAdapter(deviceAdapter);

        // Shown whenever the scanner is null at this point, including when there is no adapter.
        if(bleScanner == null) {
            Toast.makeText(GattUuids.context, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Removes the pending timed stop so it cannot run after the activity is gone, and stops a
        // running scan.
        setScanning(false);

        if(bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        unregisterReceiver(bluetoothStateReceiver);
    }

    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        progressBar.setVisibility(View.INVISIBLE);
        headerTextView.setText(getString(R.string.Scan_word));
        // Resets the flag and the views so that the first tap after returning starts a fresh scan.
        scanning = false;
        deviceAdapter.clearDevices();
        setScanning(false);
        deviceAdapter.clearDevices();
        guideTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Code 1130 matches checkPermissions. Each permission in the list that is still missing shows
     * its own toast.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 1130) {
            for(String permission : getRequiredPermissions()) {
                boolean isPermission = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
                if(!isPermission) {
                    showToast(getString(R.string.Permission_is_required));
                }
            }
        }
    }

    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        // Records this screen as the current one in the shared DeviceState each time it comes to
        // the front.
        DeviceState.currentActivity = this;
        overridePendingTransition(0,0);

    }

    /**
     * Set in onCreate to a DeviceConnectAdapter. clearDevices and DeviceConnectAdapter reach the
     * list through this field.
     */
    protected DeviceAdapter deviceAdapter;

    /**
     * Inner class, so it can write selectedDeviceName and use the activity's resources. Subclasses
     * decide what a row tap does through onItemClick.
     */
    protected abstract class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
        /**
         * Devices in the order they were first seen. List indexes match adapter positions.
         */
        private ArrayList<BluetoothDevice> devices = new ArrayList();
        private final LayoutInflater inflater;
        protected abstract void onItemClick(int pos);
        protected DeviceAdapter(Context cont) {
            this.inflater = LayoutInflater.from(cont);
        }

        class DeviceViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameView;

            DeviceViewHolder(View v) {
                super(v);
                nameView = v.findViewById(R.id.device_name);
            }

            @Override
            public String toString() {

                // Returns the row's current label, including the line break added in
                // onBindViewHolder.
                return (String) nameView.getText();
            }
        }

        @Override
        public int getItemCount() {
            return devices.size();

        }

        @Override
        public long getItemId(int pos) {
            return super.getItemId(pos);
        }

        void addDevice(BluetoothDevice device) {
            // contains uses BluetoothDevice.equals, which compares hardware addresses, so a device
            // reported many times is kept once.
            if(!devices.contains(device)) {
                devices.add(device);
            }
        }

        void clearDevices() {
            Log.d(TAG, "clear begin");
            devices.clear();
            // Notifies through the activity's field, which is this same adapter once onCreate has
            // run.
            deviceAdapter.notifyDataSetChanged();
        }

        protected BluetoothDevice getDevice(int pos) {
            // Throws for a position outside the list.
            return devices.get(pos);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(DeviceViewHolder deviceViewHolder, int pos) {
            // The views are looked up on each bind instead of through the holder's nameView.
            TextView deviceText = deviceViewHolder.itemView.findViewById(R.id.device_name);
            ImageView deviceImage = deviceViewHolder.itemView.findViewById(R.id.device_Image);
            deviceText.setGravity(Gravity.CENTER);

            BluetoothDevice device = null;
            // A position past the end of the list leaves the recycled row unchanged.
            if(pos < devices.size()) {
                device = devices.get(pos);
                if(device != null) {
                    String str = device.getName();
                    String adress = device.getAddress();
                    // The first two address octets become the suffix. An address beginning "AA:BB"
                    // gives the substring "AA:BB", which splits into "AA" and "BB", so sub is
                    // "AABB".
                    String[] arr = adress.substring(0, 5).split(":");
                    String sub = arr[0] + arr[1];

                    // The localized Language string picks the label for each VOICE variant: the
                    // Korean value shows VOICE3, and any other value shows VOICEX.
                    String language = getString(R.string.Language);

                    // Unlisted names leave the row's text and image as they are.
                    switch (str) {
                        case "VOICE3":
                        case "VOICEX":
                        case "VOICE"  :
                        case "voice"  :
                            if(language.equals("한국어")) {
                                deviceText.setText("VOICE3\n("+sub+")");
                            } else {
                                deviceText.setText("VOICEX\n("+sub+")");
                            }
                            deviceImage.setImageResource(R.drawable.ic_voice_x_3);
                            break;
                        case "V10":
                            deviceText.setText("V10\n("+sub+")");
                            deviceImage.setImageResource(R.drawable.ic_v10);
                            break;
                        case "W10":
                            deviceText.setText("W10\n("+sub+")");
                            deviceImage.setImageResource(R.drawable.ic_w10);
                            break;
                        case "W11":
                        // Both W11 names share the W11 label and image.
                        case "W11 Premium":
                            deviceText.setText("W11\n("+sub+")");
                            deviceImage.setImageResource(R.drawable.ic_w11);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public DeviceAdapter.DeviceViewHolder onCreateViewHolder(ViewGroup v, int pos) {
            final DeviceViewHolder holder = new DeviceViewHolder(inflater.inflate(R.layout.listitem_device, null));
            // The listener is attached once per holder and reads that holder's label and position
            // at tap time, so it stays correct after the row is rebound to another device.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The tapped row's label on one line, e.g. "W10(C0FF)", names the picked watch.
                    selectedDeviceName = holder.toString().replace("\n", "");
                    onItemClick(holder.getAdapterPosition());
                }
            });
            return holder;
        }
    }

    /**
     * Walks the list in order and stops at the first missing permission. It requests only that
     * one, with code 1130, and returns false. It returns true only when every permission is
     * granted, so each tap requests at most one permission.
     */
    public boolean checkPermissions() {
        boolean isGranted = true;
        for(String permission : getRequiredPermissions()) {
            boolean isPermission = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            if(!isPermission) {
                isGranted = false;
                ActivityCompat.requestPermissions(activity, wrapInArray(permission), 1130);
                break;
            }
        }
        return isGranted;
    }

}
