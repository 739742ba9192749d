/*
 * Lets the user turn a find signal on the connected wearable on and off by writing a single byte
 * to one GATT characteristic: 2 when a search starts and 0 when it stops. searchState holds 0
 * while idle and 1 while a search runs. The start button, the top back layout and the hardware
 * back key all read it, so leaving the screen mid-search first sends the stop byte. A runnable
 * that returns the screen to idle is stored in two shared AppState fields in onCreate. onDestroy
 * clears each field only while it still holds that runnable.
 */
package com.dorravel.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.core.ble.BleConstants;
import app.common.base.BaseActivity;
import app.core.util.AppContext;
import com.dorravel.smart.support.log.AppLog;
import app.common.util.AppState;
import app.core.util.Toaster;
import app.core.util.TypefaceSpan;

import com.dorravel.customs.TextViewEx;
import com.mediatek.wearable.WearableManager;

import java.util.Arrays;
import java.util.UUID;

public class FindMeActivity extends BaseActivity {
    private static final String TAG = FindMeActivity.class.getSimpleName();
 
	/**
	 * 0 means idle and 1 means searching; at each change the button label, the button background
	 * and the status text are updated to match it.
	 */
	private int searchState = 0;
  
    private TextViewEx statusText;
    private LinearLayout backLayout;
    private TextViewEx startButton;

    private Activity activity = null;

    /**
     * Kept in a field so onDestroy can compare it by reference with the shared AppState fields and
     * leave alone a runnable that another instance stored there later.
     */
    private Runnable ownFindMeRunnable = null;

    /**
     * Applies the bundled NanumSquareB font over the whole title; SPAN_EXCLUSIVE_EXCLUSIVE keeps
     * text inserted at either edge outside the span.
     */
    private static SpannableString createTitle(String title) {
        SpannableString s = new SpannableString(title);
        s.setSpan(new TypefaceSpan(AppContext.context, "NanumSquareB.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppLog.log(TAG, "start");

        activity = this;

        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(createTitle(getString(R.string.Find_Me_word)));
        }

        Window window = getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Resources.getColor with a Theme argument exists only from API 23, so older versions fall
        // back to the one-argument form.
        window.setStatusBarColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getResources().getColor(R.color.colorPrimaryDark, activity.getTheme()) : getResources().getColor(R.color.colorPrimaryDark));

        setContentView(R.layout.activity_find_me);
        
        AppLog.log(TAG, "start");

        startButton = findViewById(R.id.findbtn);
        statusText = findViewById(R.id.findtext);

		//뒤로가기
		backLayout = findViewById(R.id.top_back);
		backLayout.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {

                // A running search is stopped on the wearable before the activity finishes; while
                // idle nothing is sent.
                if(searchState == 1){
                    final byte[] data = new byte[]{0};
                    sendData(data);
                    statusText.setText(getString(R.string.Find_Start_word));
                    startButton.setText(getString(R.string.START_word));
                    startButton.setBackgroundResource(R.drawable.st_bg_login);
                    searchState = 0;
                }

				 activity.finish();
			 }
		});

        // Resets only the views and searchState and sends no byte, unlike the button and back
        // paths; because it touches views, it must be run on the main thread.
        ownFindMeRunnable = new Runnable() {
            public void run() {
                statusText.setText(getString(R.string.Find_Start_word));
                startButton.setText(getString(R.string.START_word));
                startButton.setBackgroundResource(R.drawable.st_bg_login);
                searchState = 0;
            }
        };
        AppState.findMeRunnable = ownFindMeRunnable;
        // The GATT service posts this name when the watch reports its button (1 on its status).
        AppState.statusRunnable = AppState.findMeRunnable;

        startButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint({"NewApi", "SetTextI18n"})
            public void onClick(View v) {

                final byte[] data;

                // While a map download is flagged, a tap only shows a toast: no byte is sent and
                // searchState does not change.
                if(AppState.mapDownloading){
                    Toaster.show(getString(R.string.Auto_map_is_downloading_word));
                } else {

                    // Example: from idle (0) a tap sends {2}, shows the stop label and reverse
                    // background and moves to 1; the next tap sends {0} and returns to 0.
                    if (searchState == 0) {
                        data = new byte[]{2};
                        sendData(data);
                        statusText.setText(getString(R.string.Find_Stop_word));
                        startButton.setText(getString(R.string.STOP_word));
                        startButton.setBackgroundResource(R.drawable.st_bg_login_reverse);
                        searchState = 1;
                    } else {
                        data = new byte[]{0};
                        sendData(data);
                        statusText.setText(getString(R.string.Find_Start_word));
                        startButton.setText(getString(R.string.START_word));
                        startButton.setBackgroundResource(R.drawable.st_bg_login);
                        searchState = 0;
                    }
                }
            }
        });
    }

    @SuppressLint("LongLogTag")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each shared field is cleared only if it still holds this instance's runnable, so a newer
		// FindMeActivity that has replaced it keeps its own.
		if (AppState.findMeRunnable == ownFindMeRunnable) {
			AppState.findMeRunnable = null;
		}
		if (AppState.statusRunnable == ownFindMeRunnable) {
			AppState.statusRunnable = null;
		}
		AppLog.log(TAG, "finish");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back is consumed by returning true, so the default handling does not finish the
			// activity a second time; all other keys go to super.
			case KeyEvent.KEYCODE_BACK:{
                final byte[] data;

                if(searchState == 1){
                    data = new byte[]{0};
                    sendData(data);
                    statusText.setText(getString(R.string.Find_Start_word));
                    startButton.setText(getString(R.string.START_word));
                    startButton.setBackgroundResource(R.drawable.st_bg_login);
                    searchState = 0;
                }
                activity.finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

    @SuppressLint("LongLogTag")
	@Override
	protected void onPause() {
		super.onPause();
        AppLog.log(TAG, "pause");

	}

    @SuppressLint("LongLogTag")
    @Override
	protected void onResume() {
		super.onResume();
        AppLog.log(TAG, "resume");
		// Zero resource ids turn off the enter and exit animations.
		overridePendingTransition(0, 0);
	}
    
    /**
     * Looks up the service and characteristic through AppState.bluetoothGatt on every call, logs
     * the payload, sets it and writes it. The two conditions are checked separately, so when the
     * wearable is available and a GATT handle exists, both blocks run and the characteristic is
     * written in each.
     */
    public void sendData(byte[] data) {
		try {
	        if (WearableManager.getInstance().isAvailable()) {
	            BluetoothGattCharacteristic bc = AppState.bluetoothGatt.getService(UUID.fromString(BleConstants.serviceUuid)).getCharacteristic(UUID.fromString(BleConstants.characteristicUuid));
	        	
	            AppLog.log(TAG, "FindMESend_data_check : " + Arrays.toString(data));
	            
                bc.setValue(data);
	            AppState.bluetoothGatt.writeCharacteristic(bc);
	        }
			if(AppState.bluetoothGatt != null) {
	            BluetoothGattCharacteristic bc = AppState.bluetoothGatt.getService(UUID.fromString(BleConstants.serviceUuid)).getCharacteristic(UUID.fromString(BleConstants.characteristicUuid));
	        	
	            AppLog.log(TAG, "FindMESend_data_check : " + Arrays.toString(data));
	            
                bc.setValue(data);
	            AppState.bluetoothGatt.writeCharacteristic(bc);
	        }
		} catch (Exception e) {
			// Any exception in either block is logged and ends the activity. This includes the
			// first block reaching a null bluetoothGatt, and getService or getCharacteristic
			// returning null for an absent UUID.
			AppLog.log(TAG, "FindMESend Error");

            if (activity != null) {
                activity.finish();
            }
		}
    }
}
