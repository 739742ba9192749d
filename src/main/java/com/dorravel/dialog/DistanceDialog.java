/*
 * Shows a borderless, transparent activity saying distance measurement has started or stopped,
 * then closes itself after 2000 ms. The "DIS_DOALOG" extra picks the content: "START" gives the
 * start text and green image, any other non-null value gives the stop text and red image, and a
 * missing value leaves the layout defaults. A Handler posts the finish runnable, and onDestroy
 * removes it. The back key is consumed, so the timer is the only way out.
 */
package com.dorravel.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.dorravel.customs.TextViewEx;
import com.dorravel.main.R;

public class DistanceDialog extends Activity {

    private Handler handler;
    private Runnable finishRunnable;
    GeofenceViews views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        setContentView(R.layout.activity_distance_dialog);

        views = new GeofenceViews();

        // Callers must put at least one extra on the intent, because getExtras returns null for an
        // intent without extras.
        String msg = getIntent().getExtras().getString("DIS_DOALOG");
        if (msg != null) {
            if (msg.equals("START")) {
                /* 거리 측정 시작 */
                views.guideText = findViewById(R.id.geofence_text_1);
                views.guideText.setText(getString(R.string.Dis_Start_Guide_word));
                views.guideImage = (ImageView) findViewById(R.id.geofence_img);
                views.guideImage.setImageResource(R.drawable.img_geofence_green);
            } else {
                views.guideText = findViewById(R.id.geofence_text_1);
                views.guideText.setText(getString(R.string.Dis_Stop_Guide_word));
                views.guideImage = (ImageView) findViewById(R.id.geofence_img);
                views.guideImage.setImageResource(R.drawable.img_geofence_red);
            }
        }
        finishRunnable = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };

        // Created on the UI thread in onCreate, so finish runs on that thread's looper.
        handler = new Handler();
        handler.postDelayed(finishRunnable, 2000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing the pending callback stops finish from running on an already destroyed instance
        // when the activity closes before the 2000 ms are up.
        handler.removeCallbacks(finishRunnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    static class GeofenceViews {
        TextViewEx guideText;
        ImageView guideImage;
    }
}
