/*
 * Shows a confirmation screen that either goes back or exits the app, chosen by the
 * "StoryRootName" extra. With "Back", the title changes and the check button calls goBack on the
 * shared BleServiceManager. Any other non-null value makes the check button call exitApp, and a
 * missing value makes it do nothing. The cancel button only closes this screen.
 */
package com.dorravel.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import core.bluetooth.app.state.DeviceState;
import core.bluetooth.app.service.BleServiceManager;

import com.dorravel.main.R;

import java.util.Objects;

public class ExitActivity extends BaseActivity {
    private static final String TAG = ExitActivity.class.getSimpleName();
    private BleServiceManager exitManager = BleServiceManager.getInstance();
    private Activity activity = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        
        overridePendingTransition(0,0);
        

        setUpWindow();

        setContentView(R.layout.activity_exit);

        activity = this;
		// Registers this screen with the shared manager that carries out goBack and exitApp.
		exitManager.register(this);

        ImageView exitCheckImageView = (ImageView)findViewById(R.id.exit_check_btn);
        ImageView exitCancelImageView = (ImageView)findViewById(R.id.exit_cancel_btn);
        TextView exitTitleTextView = (TextView)findViewById(R.id.exit_title_name);
        Bundle bundle = getIntent().getExtras();
        // Throws when the screen is launched with no extras at all. The "StoryRootName" value
        // itself may still be absent.
        Objects.requireNonNull(bundle);
        String storyRootName = bundle.getString("StoryRootName");
        if(storyRootName != null) {
			if(storyRootName.equals("Back")) {
				setUpWindow();
				exitTitleTextView.setText(getString(R.string.Menu_Back_word));
			}
		}

		exitCheckImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				if(storyRootName != null) {
					if (storyRootName.equals("Back")) {
						exitManager.goBack();
					} else {
						exitManager.exitApp();
					}
				}
            }
        });

		exitCancelImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				activity.finish();
            }
        });

    }

    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Marks this screen as current in the shared DeviceState.
        DeviceState.currentActivity = this;
    }
}
