/*
 * Shows the installed app version and whether the store lists a different one. onCreate writes the
 * package version name into one text view. If a network is reported, it starts VersionCheckThread,
 * which fetches the store version and the device version off the UI thread and then sends an empty
 * message to UpdateHandler. The handler calls updateVersionStatus, which compares the two strings
 * and sets the status text. With no network, the status simply reads as the latest version without
 * any check.
 */
package com.dorravel.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.base.BaseActivity;
import app.common.util.AppState;
import app.core.util.AppUtils;

import com.dorravel.customs.TextViewEx;

import java.lang.ref.WeakReference;

public class VersionActivity extends BaseActivity {
    private static final String TAG = VersionActivity.class.getSimpleName();
    private String storeVersion;
    private String deviceVersion;
    private Activity activity = null;
    /**
     * Created during field initialisation, so it uses the looper of the thread that constructs the
     * activity, and handleMessage runs there.
     */
    private final UpdateHandler handler = new UpdateHandler(this);
    private TextView statusView;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.top_back) {
                activity.finish();
            }
        }

    };

    @SuppressLint("LongLogTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "Create");

        activity = this;
        setContentView(R.layout.activity_version_phone);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppState.formatTitle(getString(R.string.Version_word)));
        }  //뒤로가기 버튼


        LinearLayout backBtnLayout = findViewById(R.id.top_back);

        backBtnLayout.setOnClickListener(backClickListener);

        TextViewEx titleTextView = findViewById(R.id.top_title);
        titleTextView.setText(getString(R.string.Version_word));

        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String curVer = pi.versionName;
        // The installed version name is appended to the Current_Version_word prefix.
        String currentVer = getString(R.string.Current_Version_word) + curVer;
        Log.i(TAG, currentVer);
        TextView textView = findViewById(R.id.app_version_info);
        textView.setText(currentVer);



        statusView = findViewById(R.id.app_version_info_2);

        boolean isAvalilable = isNetworkAvailable();
        if(isAvalilable) {
            new VersionCheckThread().start();
        } else {
            statusView.setText(getString(R.string.This_is_the_latest_version_word));
        }

    }

    @SuppressLint("SetTextI18n")
    private void updateVersionStatus() {
        Log.e(TAG, "storeVersion : " + storeVersion);
        Log.e(TAG, "deviceVersion : " + deviceVersion);
        // Plain string equality is used, so any difference counts as an update: store "1.2.0"
        // against device "1.2" shows Software_Update_Available_word, and so would an older store
        // version.
        if(!storeVersion.equals(deviceVersion))
            statusView.setText(getString(R.string.Software_Update_Available_word));
        else
            statusView.setText(getString(R.string.This_is_the_latest_version_word));
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.i(TAG, "finish");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "pause");
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, "resume");
        AppState.currentActivity = activity;
        overridePendingTransition(0, 0);
    }

    /**
     * Holds the activity only weakly, so a pending version check does not keep a destroyed
     * activity alive; if the activity is gone, the message is dropped.
     */
    private static class UpdateHandler extends Handler {
        private final WeakReference<VersionActivity> activityRef;
        UpdateHandler(VersionActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VersionActivity activity = activityRef.get();
            if (activity != null)
                activity.updateVersionStatus();
        }
    }


    private class VersionCheckThread extends Thread {
        public void run() {
			// Both version fields are written on this background thread and read later by
			// updateVersionStatus, through the handler.
			storeVersion = AppUtils.getStoreVersion(activity);
            try {
                deviceVersion = getPackageManager()
                        .getPackageInfo(VersionActivity.this.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The message carries no data; it only signals that storeVersion and deviceVersion
            // have been set.
            handler.sendMessage(handler.obtainMessage());
        }
    }

    private boolean isNetworkAvailable() {
        // Same test as in SignUpActivity: any active network entry counts as available, even when
        // it is not connected.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null;
    }
}
